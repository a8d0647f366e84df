package com.elveza.android.fund.centralis.activity.market;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * The fixed-income page's scroll view: it tells its listener whether it stands at the top (the
 * pull-to-refresh works only there) and whether it has reached the bottom (the next page loads);
 * setCanScroll(false) holds it still while the sort panel is open. The float container (the sort
 * bar above the list) is laid out again after its content changes.
 */
public class FundFloatScrollView extends ScrollView {

    public interface OnMyChangeListener {
        void onTopStateChanged(boolean isTop);

        void onBottomReached(boolean isBottom);
    }

    private OnMyChangeListener listener;
    private boolean canScroll = true;
    private boolean top = true;
    private boolean bottom;

    public FundFloatScrollView(Context context) {
        super(context);
    }

    public FundFloatScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundFloatScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnMyChangeListener(OnMyChangeListener listener) {
        this.listener = listener;
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    public void mScrollTo(int x, int y) {
        smoothScrollTo(x, y);
    }

    public void refreshFloatContainerView() {
        requestLayout();
    }

    public void reLayoutFloatConainerView() {
        requestLayout();
        invalidate();
    }

    /** Checks the bottom again after the content's height changed (a page was added). */
    public void refreshScrollHeigh() {
        bottom = false;
        checkEdges();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return canScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canScroll && super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkEdges();
    }

    private void checkEdges() {
        boolean atTop = getScrollY() <= 0;
        if (atTop != top) {
            top = atTop;
            if (listener != null) {
                listener.onTopStateChanged(atTop);
            }
        }
        View content = getChildCount() > 0 ? getChildAt(0) : null;
        boolean atBottom = content != null && getScrollY() + getHeight() >= content.getHeight();
        if (atBottom != bottom) {
            bottom = atBottom;
            if (listener != null) {
                listener.onBottomReached(atBottom);
            }
        }
    }
}
