/*
 * Shows two pages of OLSDetailIncomeFragment in a ViewPager, built with the arguments "0" and "1".
 * The tab layout is linked to that pager, so each tab takes its label from the adapter's titles.
 */
package com.melritor.meitui.ui.activity

import android.support.v4.app.Fragment
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.ui.adapter.ViewPagerAdapter
import com.melritor.meitui.ui.fragment.OLSDetailIncomeFragment
import kotlinx.android.synthetic.main.activity_money_detail.*

class OLSMoneyDetailActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_money_detail
    }

    private var mAdapter: ViewPagerAdapter? = null
    var mTitles: ArrayList<String> = arrayListOf()
    var mPagers: ArrayList<Fragment> = arrayListOf()

    override fun initView() {
        initViewPager()
    }

    override fun initData() {

    }
    var isFirst = true
    // The isFirst guard builds the pages only once, because a second call would append two more
    // titles and fragments. Titles and pagers are added in step, so index 0 pairs the first title
    // with the "0" fragment.
    private fun initViewPager() {
        if (isFirst) {
            isFirst = false
            mTitles.add("转入")
            mTitles.add("转出")
            mPagers.add(OLSDetailIncomeFragment().newInstance("0"))
            mPagers.add(OLSDetailIncomeFragment().newInstance("1"))
            mAdapter = ViewPagerAdapter(supportFragmentManager, mPagers, mTitles)
            view_pager.adapter = mAdapter
            mTabLayout.setupWithViewPager(view_pager)
        }
    }
}
