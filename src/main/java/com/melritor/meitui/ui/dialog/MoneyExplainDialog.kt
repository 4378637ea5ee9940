/*
 * An explanation dialog with a single close icon; tapping it reports position 0 with empty text to
 * the optional listener and then dismisses.
 */
package com.melritor.meitui.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R

class MoneyExplainDialog constructor(context: Context, private val selectId: Int) : BaseDialog(context) {


    override fun init() {
        findViewById<ImageView>(R.id.dialog_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // With no listener set, the tap only dismisses the dialog.
                if (onGenderListener != null) {
                    onGenderListener?.onPick(0, "")
                }
                dismiss()
            }
        })
    }

    private var onGenderListener: OnGenderListener? = null

    /**
     * Returns this so the listener can be set in the same expression that builds the dialog.
     */
    fun setOnPickListener(onPickListener: OnGenderListener?): MoneyExplainDialog {
        onGenderListener = onPickListener
        return this
    }

    interface OnGenderListener {
        fun onPick(position: Int, text: String)
    }

    override fun getResId(): Int {
        return R.layout.money_explain_dialog
    }
}
