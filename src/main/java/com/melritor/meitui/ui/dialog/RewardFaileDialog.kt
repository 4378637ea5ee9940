/*
 * A failure dialog with retry and cancel buttons; each notifies the optional listener and then
 * dismisses, using the dialog_reward_fail layout.
 */
package com.melritor.meitui.ui.dialog

import android.content.Context
import android.widget.TextView

import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R

class RewardFaileDialog constructor(context: Context, private val selectId: Int) : BaseDialog(context) {


    /**
     * Retry reports position 0, cancel position 1; each then dismisses.
     */
    override fun init() {
        findViewById<TextView>(R.id.dialog_reward_fail_retry).setOnClickListener {
            onGenderListener?.onPick(0, "")
            this.dismiss()
        }
        findViewById<TextView>(R.id.dialog_reward_fail_cancel).setOnClickListener {
            onGenderListener?.onPick(1, "")
            this.dismiss()
        }
    }

    private var onGenderListener: OnRewardSuccessListener? = null

    /**
     * Returns this for chaining; with a null listener both buttons only dismiss the dialog.
     */
    fun setOnPickListener(onPickListener: OnRewardSuccessListener?): RewardFaileDialog {
        onGenderListener = onPickListener
        return this
    }

    interface OnRewardSuccessListener {
        fun onPick(position: Int, text: String)
    }

    override fun getResId(): Int {
        return R.layout.dialog_reward_fail
    }
}
