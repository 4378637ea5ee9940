package com.melritor.meitui.ui.widget

import android.graphics.Rect
import android.support.v7.widget.RecyclerView
import android.view.View

/**
 * List spacing in px: [horizontal] is kept free on the left and right of every item, [vertical]
 * below it, so (0, 8dp) leaves an 8dp gap between the rows of a full-width list.
 */
class SpaceItemDecoration(private val horizontal: Int, private val vertical: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.set(horizontal, 0, horizontal, vertical)
    }
}
