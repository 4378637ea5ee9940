/*
 * A BaseDialog subclass that supplies the dialog_choose_address layout through getResId and holds
 * an optional pick listener; its init performs no view setup.
 */
package com.melritor.meitui.ui.dialog

import android.content.Context

import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R

class ChooseAddressDialog constructor(context: Context, private val selectId:Int) : BaseDialog(context) {

    private var onGenderListener: OnGenderListener? = null
    private var thisChose: Int = 0

    override fun init() {
    }

    /**
     * Stores the listener and returns this, so construction, listener setup and show can be
     * chained in one expression.
     */
    fun setOnPickListener(onPickListener: OnGenderListener?): ChooseAddressDialog {
        onGenderListener = onPickListener
        return this
    }

    interface OnGenderListener {
        fun onPick(position: Int, text: String)
    }

    override fun getResId(): Int {
        return R.layout.dialog_choose_address
    }
}
