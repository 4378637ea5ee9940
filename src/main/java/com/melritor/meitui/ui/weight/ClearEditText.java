/*
 * An edit text that shows a clear icon on its right while it is focused and not empty; tapping the
 * icon empties the field. Focus changes and text changes both recompute whether the icon shows,
 * and afterTextChanged passes each edit to the optional listener set through AddTextChange.
 */
package com.melritor.meitui.ui.weight;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.melritor.meitui.R;

public class ClearEditText extends AppCompatEditText implements
        View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean hasFoucs;
    private AfterTextChanged textChanged;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Index 2 of the compound drawables is the right one. A drawableRight from XML is reused
        // as the clear icon, and R.mipmap.close is used otherwise.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.mipmap.close);
        }
        // setCompoundDrawables needs the bounds set beforehand, or the icon would be drawn with
        // zero size.
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                int height = getCompoundDrawables()[2].getBounds().height();
                // 清除图标在垂直方向上的起始位置
                int distance = (getHeight() - height) / 2;
                boolean touchable = x > (getWidth() - getTotalPaddingRight())
                        && (x < ((getWidth() - getPaddingRight())));
                boolean touchablev = y > distance && y < (distance + height);
                if (touchable && touchablev) {
                    this.setText("");
                }
            }
        }
        // The event is still passed on, so cursor placement and focus handling keep working after
        // a clear.
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFoucs = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? mClearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // hasFoucs is checked so that text set while the field is unfocused does not show the
        // icon.
        if (hasFoucs) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChanged != null){
            textChanged.AfterChangeText(s);
        }
    }

    public void AddTextChange(AfterTextChanged textChanged) {
        this.textChanged = textChanged;
    }

    public interface AfterTextChanged{
        void AfterChangeText(Editable editable);
    }
}
