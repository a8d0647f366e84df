/*
 * A ScrollView that forwards scroll and touch events to two optional listeners and reports when
 * the content reaches its top or bottom edge. onScrollChanged passes every offset change to the
 * scroll listener and then runs checkBorder. checkBorder compares the first child's measured
 * height with the scroll offset plus the view's own height. Finger moves and lifts are reported
 * before the normal ScrollView touch handling, and focus changes in children never cause an
 * automatic scroll. The child used for the border test is captured after inflation or when a
 * border listener is set.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 封装可监听滚动距离的ScrollView
 */
public class FundLisenerScrollView extends ScrollView {
    /**
     * 滚动距离监听
     */
    private OnCustomScrollChangeListener scrollListener;

    public interface OnCustomScrollChangeListener {
        public void touchMoving();

        public void scrollEnd(int top);

        public void onSChanged(int l, int t, int oldl, int oldt);
    }

    public FundLisenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FundLisenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundLisenerScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onSChanged(l, t, oldl, oldt);
        }
        // The border check runs after the scroll listener on every offset change, so both
        // listeners see the same position.
        checkBorder();
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // ScrollView uses this delta when a child takes focus or asks for a rectangle to be shown,
        // so zero keeps the current offset in both cases.
        return 0;// 不随获得焦点的子view自动滚动
    }

    // 滚动距离监听
    public void setOnCustomScroolChangeListener(OnCustomScrollChangeListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface OnBorderListener {
        public void onReachTop();

        public void onReachBottom();

        /**
         * 非边界状态
         */
        public void onBorderIdle();
    }

    private OnBorderListener borderListener;

    public void setOnBorderListener(OnBorderListener listener) {
        borderListener = listener;
        if (listener == null)
            return;
        // If no child has been added yet, getChildAt(0) gives null and checkBorder skips the
        // bottom test until onFinishInflate fills it.
        if (childView == null)
            childView = getChildAt(0);
    }

    private View childView;

    private void checkBorder() {
        // Bottom is tested first: with a child 2000 tall, a view 800 tall and scrollY 1200, 2000
        // <= 2000 reports bottom; content shorter than the view reports bottom even at scrollY 0,
        // never top.
        if (childView != null && childView.getMeasuredHeight() <= getScrollY() + getHeight()) {
            if (borderListener != null) {
                borderListener.onReachBottom();
            }
        } else if (getScrollY() == 0) {
            if (borderListener != null)
                borderListener.onReachTop();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Without children childView stays null, so only the top test can fire.
        if (getChildCount() > 0) childView = getChildAt(0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (null != scrollListener) {
                    scrollListener.touchMoving();
                }
                break;
            // The reported offset is where the finger lifted; a fling started by the super call
            // below can still move the content afterwards.
            case MotionEvent.ACTION_UP:
                if (null != scrollListener) {
                    scrollListener.scrollEnd(getScrollY());
                }
                break;
        }
        // Always delegates, so normal scrolling and flinging stay intact; the listener calls only
        // observe the events.
        return super.onTouchEvent(ev);
    }
}
