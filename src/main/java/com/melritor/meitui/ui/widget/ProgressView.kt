/*
 * Draws a pill-shaped bar: a grey rounded track, an orange fill sized by progress as a percentage,
 * and optionally the percentage text to its right. Setting progress or showText triggers a redraw,
 * and the track is shortened by the text's measured width plus a gap.
 */
package com.melritor.meitui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

import com.galmelix.frame.utils.ScreenUtils
import com.melritor.meitui.R

class ProgressView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var mPaint = Paint()
    var progress = 50
        set(value) {
            field = value
            invalidate()
        }
    var showText = false
        set(value) {
            field = value
            invalidate()
        }
    private var space = 20
    private lateinit var mRectF : RectF

    init {
        mPaint.isAntiAlias = true
        mPaint.style = Paint.Style.FILL_AND_STROKE
        mPaint.textSize = ScreenUtils.dp2px(context, 12f)
        mPaint.color = resources.getColor(R.color.colorGrey)
    }

    override fun onDraw(canvas: Canvas?) {
        val text = if (showText) "$progress%" else ""
        val measureText = mPaint.measureText(text)
        // The 20px gap is used only with text; without it the empty string measures 0, so the
        // track spans the full width.
        space = if (showText) 20 else 0

        mPaint.color = resources.getColor(R.color.colorGrey)
        mRectF = RectF(0f, 0f, width.toFloat() - measureText - space, height.toFloat())
        // A corner radius of half the height gives fully rounded ends.
        canvas?.drawRoundRect(mRectF, height / 2f, height / 2f, mPaint)

        mPaint.color = resources.getColor(R.color.colorOrange)
        // Fill width is track width × progress / 100; for example, a 200px track at 50 gives a
        // 100px fill.
        mRectF = RectF(0f, 0f, (width.toFloat() - measureText - space) * progress / 100, height.toFloat())
        canvas?.drawRoundRect(mRectF, height / 2f, height / 2f, mPaint)
        mPaint.color = resources.getColor(R.color.colorOrange)
        // x starts half the gap (10px) past the track's end, and the baseline sits 5px above the
        // bottom edge.
        canvas?.drawText(text, (width - measureText - space / 2), height.toFloat() - 5, mPaint)
        super.onDraw(canvas)
    }
}
