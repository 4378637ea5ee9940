package com.melritor.meitui.ui.weight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * TextView whose left drawable and text are drawn together in the middle of the view, instead of
 * the drawable sticking to the left edge. The text is laid out from the start and the canvas is
 * moved, so the horizontal gravity set in XML is replaced.
 */
public class TextViewImageCenter extends AppCompatTextView {

    public TextViewImageCenter(Context context) {
        super(context);
        init();
    }

    public TextViewImageCenter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextViewImageCenter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setGravity(Gravity.START | (getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width of drawable, gap and text; the canvas moves so that this block is centred.
        Drawable left = getCompoundDrawables()[0];
        float bodyWidth = getPaint().measureText(getText().toString());
        if (left != null) {
            bodyWidth += left.getIntrinsicWidth() + getCompoundDrawablePadding();
        }
        float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
        canvas.save();
        canvas.translate(Math.max(free, 0) / 2, 0);
        super.onDraw(canvas);
        canvas.restore();
    }
}
