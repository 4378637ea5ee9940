package com.galmelix.frame.layout

import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper
import android.view.ViewGroup

/**
 * Lays the first cards out as a stack: position 0 on top, each card below a little smaller and
 * lower. touchHelper, attached to recyclerView, swipes the top card through its own gesture
 * detection once the finger moves (see CardItemTouchHelperCallback), so taps inside a card still
 * reach its views.
 */
class CardLayoutManager(private val recyclerView: RecyclerView,
                        touchHelper: ItemTouchHelper) : RecyclerView.LayoutManager() {
    companion object {
        private const val MAX_SHOW_COUNT = 3
        private const val SCALE_GAP = 0.05f
        private const val TRANS_Y_GAP_DP = 12
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        detachAndScrapAttachedViews(recycler)
        val transYGap = TRANS_Y_GAP_DP * recyclerView.resources.displayMetrics.density
        // Added from the bottom card up, so position 0 is drawn last, on top.
        for (position in Math.min(itemCount, MAX_SHOW_COUNT) - 1 downTo 0) {
            val view = recycler.getViewForPosition(position)
            addView(view)
            measureChildWithMargins(view, 0, 0)
            val childWidth = getDecoratedMeasuredWidth(view)
            val left = (width - childWidth) / 2
            layoutDecoratedWithMargins(view, left, 0, left + childWidth, getDecoratedMeasuredHeight(view))
            view.scaleX = 1 - position * SCALE_GAP
            view.scaleY = 1 - position * SCALE_GAP
            view.translationY = position * transYGap
        }
    }
}
