package com.galmelix.frame.layout

import android.support.v7.widget.RecyclerView

/**
 * Directions: CardItemTouchHelperCallback.SWIPED_LEFT (1) and SWIPED_RIGHT (4).
 */
interface OnSwipeListener<T> {
    /**
     * While the top card moves; ratio runs from -1 (far left) to 1 (far right).
     */
    fun onSwiping(viewHolder: RecyclerView.ViewHolder, ratio: Float, direction: Int)

    /**
     * The card has left the deck; t is the item already removed from the list.
     */
    fun onSwiped(viewHolder: RecyclerView.ViewHolder, t: T, direction: Int)

    /**
     * The last card is gone.
     */
    fun onSwipedClear()
}
