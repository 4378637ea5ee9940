/*
 * Shows a list of string choices, one inflated row per item, under an optional title. Tapping a
 * row reports its index and text to the listener and dismisses. The title is read once in init, so
 * setTitle must be called before the views are built, while the listener is looked up at click
 * time.
 */
package com.melritor.meitui.ui.dialog

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.kotlinthree.andex.view.findView
import com.galmelix.frame.ui.BaseDialog
import com.melritor.meitui.R

class PickDialog constructor(context: Context, val items: List<String>) : BaseDialog(context) {

    private var onPickListener: OnPickListener? = null
    private var mTitle: String? = null

    override fun init() {
        val contentContainer = findViewById<ViewGroup>(R.id.pick_layout_content)
        // Each row's click handler captures its own index and item, so the third item reports
        // position 2 with its text.
        items.forEachIndexed { index, item ->
            val itemView = layoutInflater.inflate(R.layout.dialog_pick_item, null)
            itemView.findView<TextView>(R.id.pick_item_txt_text).text = item
            itemView.findView<View>(R.id.pick_item_layout_item).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    onPickListener?.onPick(index, item)
                    dismiss()
                }
            })
            // If the container is not found, rows are still inflated but never attached.
            contentContainer?.addView(itemView)
        }

        val txtTitle = findViewById<TextView>(R.id.pick_txt_title)
        // A null or empty title hides the title view entirely rather than leaving a blank line.
        if (mTitle.isNullOrEmpty()) {
            txtTitle.visibility = View.GONE
        } else {
            txtTitle.visibility = View.VISIBLE
            txtTitle.setText(mTitle)
        }
    }

    override fun getResId(): Int = R.layout.dialog_pick

    fun setTitle(title: String?) {
        mTitle = title
    }

    fun setOnPickListener(onPickListener: OnPickListener?): PickDialog {
        this.onPickListener = onPickListener
        return this
    }

    interface OnPickListener {
        fun onPick(position: Int, text: String)
    }
}
