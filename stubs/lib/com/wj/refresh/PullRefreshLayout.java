/*
 * Stand-in for the PullRefreshLayout library (com.wj.refresh), written for this project from the
 * calls its code makes. It holds one content view (the list). Pulling the content down while it
 * is scrolled to its top calls onPullDownRefresh, pulling it up while it is scrolled to its end
 * calls onPullUpRefresh, each only where the mode allows it: 1 pull down only, 2 pull up only,
 * 3 both. While one runs no other starts, until onRefreshComplete() ends it.
 */
package com.wj.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class PullRefreshLayout extends FrameLayout {

    private static final int PULL_FROM_START = 1;
    private static final int PULL_FROM_END = 2;

    private OnRefreshListener listener;
    private int mode = PULL_FROM_START;
    private boolean refreshing;
    private float downY;
    private final int touchSlop;
    private final float pullDistance;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        pullDistance = 64 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    private boolean canPullDown() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return (mode & PULL_FROM_START) != 0 && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        return (mode & PULL_FROM_END) != 0 && (content == null || !content.canScrollVertically(1));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            return (dy > touchSlop && canPullDown()) || (dy < -touchSlop && canPullUp());
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                // The content follows the finger at half speed while it is pulled.
                if (content != null) content.setTranslationY(dy / 2);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) content.setTranslationY(0);
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && !refreshing && listener != null) {
                    if (dy > pullDistance && canPullDown()) {
                        refreshing = true;
                        listener.onPullDownRefresh();
                    } else if (dy < -pullDistance && canPullUp()) {
                        refreshing = true;
                        listener.onPullUpRefresh();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
