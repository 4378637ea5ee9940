/*
 * Shows a one-button dialog built on BaseDialog, which takes its layout from getResId and calls
 * init. The button reports position 0 with empty text to the optional listener, then dismisses the
 * dialog.
 */
package com.melritor.meitui.ui.dialog

import android.content.Context
import android.widget.TextView

import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R

class RewardSuccessDialog(context: Context, private val selectId: Int) : BaseDialog(context) {

    private var onGenderListener: OnRewardSuccessListener? = null
    private var thisChose: Int = 0

    override fun init() {
        findViewById<TextView>(R.id.dialog_reward_click).setOnClickListener {
            onGenderListener?.onPick(0, "")//取消
            this.dismiss()
        }
    }


    /**
     * Returns the dialog so setting the listener can be chained before show().
     */
    fun setOnPickListener(onPickListener: OnRewardSuccessListener?): RewardSuccessDialog {
        this.onGenderListener = onPickListener
        return this
    }

    override fun getResId(): Int {
        return R.layout.dialog_reward_success
    }

    interface OnRewardSuccessListener {
        fun onPick(position: Int, text: String)
    }
}
