package com.melritor.meitui.ui.activity

import android.support.v4.app.Fragment
import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R
import com.melritor.meitui.ui.adapter.ViewPagerAdapter
import com.melritor.meitui.ui.fragment.AutoChargeFragment
import kotlinx.android.synthetic.main.activity_charge.*

/**
 * 充值: online payment and offline application as two tabs; each page sets RESULT_OK and
 * finishes this screen on success.
 */
class ChargeActivity : BaseActivity() {
    override fun getResId(): Int = R.layout.activity_charge

    override fun initData() {
    }

    override fun initView() {
        charge_title.setAllTitle("充值")
        charge_view_pager.adapter = ViewPagerAdapter(supportFragmentManager,
                arrayListOf<Fragment>(AutoChargeFragment(), ChargeRemainingFragment()), arrayListOf("在线充值", "线下充值"))
        charge_tab_layout.setupWithViewPager(charge_view_pager)
    }
}
