/*
 * A bottom-anchored reward dialog built on a plain Dialog with DialogStyle. onCreate inflates
 * dialog_reward, allows cancelling by tapping outside, pins the window to the bottom with a
 * transparent background, then wires the send button and fills the tab titles. The send button
 * reports position 0 with empty text to the optional listener and dismisses.
 */
package com.melritor.meitui.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.Gravity
import android.view.View
import android.widget.TextView

import com.melritor.meitui.R

class RewardDialog constructor(context: Activity, private val selectId: Int) : Dialog(context, R.style.DialogStyle) {

    var mTitles = ArrayList<String>()
    var mPagers = ArrayList<Fragment>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getResId())
        setCanceledOnTouchOutside(true)

        val window = window
        // The attributes are read, changed and written back so the new gravity takes effect on the
        // window.
        val wlp = window?.attributes
        wlp?.gravity = Gravity.BOTTOM
        window?.attributes = wlp
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        init()
        initViewPager()
    }

    fun init() {
        findViewById<TextView>(R.id.dialog_send_click).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (onGenderListener != null) {
                    onGenderListener?.onPick(0, "")
                }
                dismiss()
            }
        })
    }

    //弹窗打赏ViewPager
    var isFirst: Boolean = true

    private fun initViewPager() {
        // isFirst keeps the titles from being added twice if onCreate runs again, so mTitles holds
        // two entries.
        if (isFirst) {
            isFirst = false

            mTitles.add("现金打赏")
            mTitles.add("OLS打赏")
        }
    }

    private var onGenderListener: OnRewardSuccessListener? = null

    fun setOnPickListener(onPickListener: OnRewardSuccessListener?): RewardDialog {
        onGenderListener = onPickListener
        return this
    }

    interface OnRewardSuccessListener {
        fun onPick(position: Int, text: String)
    }

    fun getResId(): Int {
        return R.layout.dialog_reward
    }
}
