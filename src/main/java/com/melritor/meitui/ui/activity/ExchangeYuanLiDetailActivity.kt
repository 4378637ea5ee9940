/*
 * Shows transaction details in three tabs, all, income and expense, over one ViewPager. Each tab
 * is a DetailIncomeFragment built with mType and an index string "0", "1" or "2" that lines up
 * with the title at the same position.
 */
package com.melritor.meitui.ui.activity

import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.ui.adapter.ViewPagerAdapter
import com.melritor.meitui.ui.fragment.DetailIncomeFragment

/**
 * 明细布局
 */
class ExchangeYuanLiDetailActivity : BaseActivity() {

    var isFirst = true
    var mTitles = ArrayList<String>()
    var mPagers = ArrayList<Fragment>()
    private lateinit var mAdapter: ViewPagerAdapter
    /**
     * Passed unchanged to all three fragments.
     */
    var mType = "balance"

    override fun initView() {
        initViewPager()
    }

    override fun initData() {
    }

    private fun initViewPager(){
        // The flag makes repeat calls no-ops, so titles and fragments are never added twice.
        if (isFirst) {
            isFirst = false
            mTitles.add("全部")
            mTitles.add("收入")
            mTitles.add("支出")
            mPagers.add(DetailIncomeFragment().newInstance(mType,"0"))
            mPagers.add(DetailIncomeFragment().newInstance(mType,"1"))
            mPagers.add(DetailIncomeFragment().newInstance(mType,"2"))
            mAdapter  = ViewPagerAdapter(supportFragmentManager,mPagers,mTitles)
            findViewById<ViewPager>(R.id.view_pager).adapter = mAdapter
            // setupWithViewPager builds the tabs from the adapter's titles, so it runs after the
            // adapter is set.
            findViewById<TabLayout>(R.id.mTabLayout).setupWithViewPager(findViewById<ViewPager>(R.id.view_pager))
        }
    }

    override fun getResId(): Int {
        return R.layout.activity_money_detail
    }
}
