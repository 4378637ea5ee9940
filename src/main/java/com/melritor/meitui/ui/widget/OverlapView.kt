/*
 * Shows up to maxShowItem child views in a horizontal row, each sized wh by wh pixels, with every
 * item after the first pulled left so that neighbours overlap. setView only appends children and
 * reads leftMargin and wh when it runs, so set those first.
 */
package com.melritor.meitui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.galmelix.frame.utils.ScreenUtils

class OverlapView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var maxShowItem = 5

    init {
        orientation = HORIZONTAL
    }

    /**
     * A negative margin of 5dp makes each item cover the previous one's right edge; for example,
     * three 20dp items take 20 + 15 + 15 = 50dp.
     */
    var leftMargin = ScreenUtils.dp2px(context, -5f).toInt()
    var wh = ScreenUtils.dp2px(context, 20f).toInt()
    fun setView(views: List<View>) {
        // Each item is a 20dp square, at most maxShowItem of them.
        views.take(maxShowItem).forEachIndexed { i, view ->
            val layoutParams = ViewGroup.MarginLayoutParams(wh, wh)
            // The first item keeps zero margin so the row starts flush with the view's left edge.
            if (i == 0) {
                layoutParams.setMargins(0, 0, 0, 0)
            } else {
                layoutParams.setMargins(leftMargin, 0, 0, 0)
            }
            addView(view, layoutParams)
        }
    }
}
