/*
 * Screen that shows activity_my_dynamic; its initView and initData hooks do nothing.
 */
package com.melritor.meitui.ui.activity

import com.galmelix.frame.ui.BaseActivity
import com.melritor.meitui.R

/**
 * 我的动态
 */
class MyDynamicActivity : BaseActivity() {
    override fun getResId(): Int {
        return R.layout.activity_my_dynamic
    }

    override fun initView() {
    }

    override fun initData() {
    }
}
