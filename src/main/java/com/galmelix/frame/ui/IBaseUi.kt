package com.galmelix.frame.ui

import android.content.Context

/**
 * Contract for screens used by PresenterImpl, BaseFragment and BaseActivity.
 */
interface IBaseUi {
    fun getResId(): Int
    fun getContext(): Context?
    fun initView()
    fun initData()
}
