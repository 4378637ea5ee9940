package com.melritor.meitui.ui.dialog

import android.content.Context

import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R

class RewardFaileDialog constructor(context: Context, private val selectId: Int) : BaseDialog(context) {


    override fun init() {
    }

    private var onGenderListener: OnRewardSuccessListener? = null

    /**
     * Returns this dialog so setting the listener can be chained onto construction.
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
