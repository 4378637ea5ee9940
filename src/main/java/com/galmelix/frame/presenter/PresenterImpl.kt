/*
 * Creates one LoadingDialog lazily from the screen's Context and reuses it, so later calls either
 * show it or only update its text.
 */
package com.galmelix.frame.presenter

import com.galmelix.frame.ui.IBaseUi
import com.galmelix.frame.ui.LoadingDialog

class PresenterImpl constructor(override val iBaseUi: IBaseUi) : IPresenter {
    private var mLoadingDialog: LoadingDialog? = null

    override fun showLoadingDialog(text: String) {
        if (mLoadingDialog == null) {
            // getContext() can be null, for example on a detached fragment; then no dialog shows.
            mLoadingDialog = iBaseUi.getContext()?.let { LoadingDialog(it) }
        }
        // A dialog that is already showing only gets the new text, so repeated calls never call
        // show() again.
        if (mLoadingDialog != null && !mLoadingDialog!!.isShowing()) {
            mLoadingDialog?.setText(text)?.show()
        } else {
            mLoadingDialog?.setText(text)
        }
    }

    fun dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog!!.dismiss()
        }
    }
}
