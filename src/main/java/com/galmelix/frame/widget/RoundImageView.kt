/*
 * Clips the image to a rounded rectangle covering the whole view, rebuilding the path on each draw
 * so it follows size changes.
 */
package com.galmelix.frame.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.ImageView

/**
 * An ImageView whose image is drawn with rounded corners (radius 5dp).
 */
class RoundImageView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ImageView(context, attrs, defStyleAttr) {
    private val mPath = Path()
    private val mRect = RectF()
    /**
     * Converts 5dp to pixels, for example 10px at density 2.
     */
    private val mRadius = 5 * resources.displayMetrics.density

    override fun onDraw(canvas: Canvas) {
        mRect.set(0f, 0f, width.toFloat(), height.toFloat())
        mPath.reset()
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW)
        // Save and restore limit the clip to this view's own drawing.
        canvas.save()
        canvas.clipPath(mPath)
        super.onDraw(canvas)
        canvas.restore()
    }
}
