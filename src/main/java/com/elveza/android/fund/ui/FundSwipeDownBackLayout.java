package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A page that closes when it is dragged down: a downward drag moves the content with the finger,
 * and a release past a quarter of the height calls OnLayoutCloseListener; a shorter drag springs
 * back.
 */
public class FundSwipeDownBackLayout extends FrameLayout {

    public interface OnLayoutCloseListener {
        void onLayoutClose();
    }

    private OnLayoutCloseListener closeListener;
    private android.view.View scrollingChild;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public FundSwipeDownBackLayout(Context context) {
        this(context, null);
    }

    public FundSwipeDownBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnLayoutCloseListener(OnLayoutCloseListener listener) {
        this.closeListener = listener;
    }

    /** The list inside the page: the drag is taken over only while it stands at its top. */
    public void setChildRecyclerView(android.view.View child) {
        this.scrollingChild = child;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a downward drag while the content cannot scroll further up is taken over.
                if (ev.getRawY() - downY > touchSlop && !contentCanScrollUp()) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    private boolean contentCanScrollUp() {
        android.view.View child = scrollingChild != null ? scrollingChild : (getChildCount() > 0 ? getChildAt(0) : null);
        return child != null && child.canScrollVertically(-1);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = Math.max(0, ev.getRawY() - downY);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                setTranslationY(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (dy > getHeight() / 4f && closeListener != null) {
                    closeListener.onLayoutClose();
                } else {
                    animate().translationY(0).setDuration(200).start();
                }
                return true;
            default:
                return true;
        }
    }
}
