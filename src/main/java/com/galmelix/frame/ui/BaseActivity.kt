package com.galmelix.frame.ui

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.inputmethod.InputMethodManager
import com.galmelix.frame.presenter.PresenterImpl

abstract class BaseActivity : AppCompatActivity(), IBaseUi {
    private val mPresenter: PresenterImpl by lazy { PresenterImpl(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view is set first, so initData() may already touch views.
        setContentView(getResId())
        initData()
        initView()
    }

    override fun getContext(): Context? = this

    fun showLoadingDialog(text: String) {
        mPresenter.showLoadingDialog(text)
    }

    /**
     * Upload callbacks may call this off the main thread, so the dismiss is posted to it.
     */
    fun dismissLoadingDialog() {
        runOnUiThread { mPresenter.dismissLoadingDialog() }
    }

    fun closeInputMethod() {
        val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
    }
}
