package com.melritor.meitui.ui.activity

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View
import com.galmelix.frame.utils.ScreenUtils

/** Puts a 6dp gap after each portrait in the horizontal row of rewarders. */
class PortraitItemDecoration : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(0, 0, ScreenUtils.dp2px(parent.context, 6f).toInt(), 0)
    }
}
