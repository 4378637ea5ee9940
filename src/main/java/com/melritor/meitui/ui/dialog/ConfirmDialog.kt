/*
 * A two-button confirmation dialog: the cancel and sure buttons dismiss and then notify the
 * optional listener, while the close icon only dismisses, with no callback.
 */
package com.melritor.meitui.ui.dialog

import android.content.Context
import android.widget.Button
import android.widget.ImageView

import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R

class ConfirmDialog constructor(context: Context) : BaseDialog(context) {

    private var onConfirmListener: OnConfirmListener? = null
    fun setOnConfirmListener(listener: OnConfirmListener?) { onConfirmListener = listener }

    override fun init() {
        // dismiss is called before the listener, so the callback runs after the dialog has been
        // asked to close.
        findViewById<Button>(R.id.confirm_cancel).setOnClickListener {
            dismiss()
            onConfirmListener?.onCancel()
        }
        findViewById<Button>(R.id.confirm_sure).setOnClickListener {
            dismiss()
            onConfirmListener?.onSure()
        }
        findViewById<ImageView>(R.id.dialog_confirm_cancel).setOnClickListener {
            dismiss()
        }
    }

    override fun getResId(): Int {
        return R.layout.dialog_confirm
    }

    /**
     * Uses isShowing to decide, so repeated calls alternate between dismissing and showing.
     */
    fun toggleShow(){
        if (isShowing){
            dismiss()
        }else{
            show()
        }
    }

    interface OnConfirmListener {
        fun onCancel()
        fun onSure()
    }
}
