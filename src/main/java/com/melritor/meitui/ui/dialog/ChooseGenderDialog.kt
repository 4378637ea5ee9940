/*
 * Lets the user choose between two genders and report the result. init marks the starting choice
 * from selectId, the two row clicks move the mark, and the confirm or cancel button notifies the
 * optional listener and then dismisses. thisChose holds the current choice between clicks and is
 * read when confirm is pressed.
 */
package com.melritor.meitui.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R

class ChooseGenderDialog constructor(context: Context, private val selectId:Int) : BaseDialog(context) {
    // 0 = man, 1 = women
    private var thisChose: Int = 0

    override fun init() {
        // Any selectId other than 0 starts with the second choice marked, so 1 and 5 both select
        // it.
        if (selectId == 0){
            setGender(0)
        }else{
            setGender(1)
        }
        findViewById<RelativeLayout>(R.id.rl_women).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setGender(1)
            }
        })
        findViewById<RelativeLayout>(R.id.rl_man).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                setGender(0)
            }
        })
        findViewById<TextView>(R.id.confirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Reports position 0 with the localized label for thisChose, so position
                // identifies the confirm button, not the chosen gender.
                if (onGenderListener != null) {
                    onGenderListener?.onPick(0, if (thisChose == 0) {
                        context.getString(R.string.man)
                    } else context.getString(R.string.women))
                }
                dismiss()
            }
        })
        findViewById<TextView>(R.id.cancel).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Cancel reports position 1 with empty text, so a listener tells the two buttons
                // apart by position alone.
                if (onGenderListener != null) {
                    onGenderListener?.onPick(1, "")
                }
                dismiss()
            }
        })
    }

    /**
     * Records the choice and gives the marker image to one ImageView while clearing the other, so
     * only one option appears selected.
     */
    private fun setGender(i: Int) {
        thisChose = i
        if (i == 0) {
            findViewById<ImageView>(R.id.c_man).setBackgroundResource(R.mipmap.p_chose)
            findViewById<ImageView>(R.id.c_women).setBackgroundResource(R.color.transparent)
        } else {
            findViewById<ImageView>(R.id.c_man).setBackgroundResource(R.color.transparent)
            findViewById<ImageView>(R.id.c_women).setBackgroundResource(R.mipmap.p_chose)
        }
    }

    private var onGenderListener: OnGenderListener? = null

    fun setOnPickListener(onPickListener: OnGenderListener?): ChooseGenderDialog {
        onGenderListener = onPickListener
        return this
    }

    interface OnGenderListener {
        fun onPick(position: Int, text: String)
    }

    override fun getResId(): Int {
        return R.layout.dialog_gender
    }
}
