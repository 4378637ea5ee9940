/*
 * Presenter contract that holds its screen and shows a loading dialog with text.
 */
package com.galmelix.frame.presenter

import com.galmelix.frame.ui.IBaseUi

interface IPresenter {
    val iBaseUi: IBaseUi
    fun showLoadingDialog(text: String)
}
