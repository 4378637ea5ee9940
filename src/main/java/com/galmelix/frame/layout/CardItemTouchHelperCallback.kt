package com.galmelix.frame.layout

import android.graphics.Canvas
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.helper.ItemTouchHelper

/**
 * Lets the top card (position 0) of a CardLayoutManager deck be swiped left or right. A swiped
 * card's item is removed from dataList, the adapter is notified, and the item goes to the listener.
 */
class CardItemTouchHelperCallback<T>(private val adapter: RecyclerView.Adapter<*>?,
                                     private val dataList: MutableList<T>) : ItemTouchHelper.Callback() {
    companion object {
        const val SWIPED_LEFT = 1
        const val SWIPED_RIGHT = 4
        private const val MAX_ROTATION = 15f
    }

    private var mListener: OnSwipeListener<T>? = null

    fun setOnSwipedListener(listener: OnSwipeListener<T>) {
        mListener = listener
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Only the top card moves; the cards under it stay put.
        val swipeFlags = if (viewHolder.adapterPosition == 0) ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT else 0
        return makeMovementFlags(0, swipeFlags)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                        target: RecyclerView.ViewHolder): Boolean {
        return false
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        val position = viewHolder.adapterPosition
        if (position < 0 || position >= dataList.size) {
            return
        }
        val item = dataList.removeAt(position)
        adapter?.notifyDataSetChanged()
        mListener?.onSwiped(viewHolder, item, if (direction == ItemTouchHelper.LEFT) SWIPED_LEFT else SWIPED_RIGHT)
        if (dataList.isEmpty()) {
            mListener?.onSwipedClear()
        }
    }

    override fun onChildDraw(c: Canvas, recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder,
                             dX: Float, dY: Float, actionState: Int, isCurrentlyActive: Boolean) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE && recyclerView.width > 0) {
            // Half the list's width away counts as fully swiped for the tilt.
            val ratio = Math.max(-1f, Math.min(1f, dX / (recyclerView.width / 2f)))
            viewHolder.itemView.rotation = ratio * MAX_ROTATION
            if (ratio != 0f) {
                mListener?.onSwiping(viewHolder, ratio, if (ratio < 0) SWIPED_LEFT else SWIPED_RIGHT)
            }
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        viewHolder.itemView.rotation = 0f
    }
}
