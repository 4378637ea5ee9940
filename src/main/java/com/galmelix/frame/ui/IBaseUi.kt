package com.galmelix.frame.ui

import android.content.Context

/**
 * Contract for fragment screens used by PresenterImpl and BaseFragment.
 */
interface IBaseUi {
    val resId: Int
    fun getContext(): Context?
    fun initView()
    fun initData()
}
