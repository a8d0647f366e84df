/*
 * Lets the user drag downward to dismiss by scrolling this layout's parent, not the layout itself.
 * Touch moves are intercepted only after `setInterceptTouch(true)` and a downward move past the
 * touch slop. On release, a pull beyond a tenth of this layout's height scrolls the parent out and
 * then calls `OnFinishListener`; otherwise it springs back. `computeScroll` drives the `Scroller`
 * frame by frame and triggers the finish once the out-scroll completes.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;

public class FundTopToBottomFinishLayout extends RelativeLayout {
    /**
     * This layout's height, captured when its layout changes. It sets both the dismiss threshold
     * and the out-scroll distance.
     */
    private int contentHeight;
    private int downX;
    private int downY;
    private ViewGroup contentView;// 内容区域
    private Scroller scroller;
    /**
     * Set on release past the threshold. `computeScroll` reads it when the `Scroller` finishes to
     * decide whether to finish.
     */
    private boolean finishing;
    private OnFinishListener finishListener;
    /**
     * Previous raw Y, used for the per-move scroll delta.
     */
    private int lastY;
    private boolean dragging;// 是否在拖动

    private boolean interceptTouch;

    public FundTopToBottomFinishLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundTopToBottomFinishLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();// 获得允许执行一个滑动手势的移动距离
        scroller = new Scroller(context);
    }

    private int touchSlop;

    /**
     * Raw screen coordinates are used because scrolling the parent moves this view. View-relative
     * coordinates would shift during the drag.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int y;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getRawX();
                downY = y = (int) ev.getRawY();
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                y = (int) ev.getRawY();
                int dy = y - downY;
                if (dy > touchSlop && interceptTouch) {// 下拉大于滑动距离才拦截事件
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                y = (int) event.getRawY();
                // Negative while the finger moves down. For example, `lastY` 500 and `y` 520 give
                // -20, which lowers the parent's `scrollY` and moves the content down.
                int dy = lastY - y;
                lastY = y;
                if (y - downY > touchSlop) {
                    dragging = true;
                }
                // Requiring `y - downY >= 0` stops the content being dragged up past its start.
                if (y - downY >= 0 && dragging && contentView != null) {
                    contentView.scrollBy(0, dy);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Example: with `contentHeight` 1000 the threshold is -100, so a release at
                // `scrollY` -150 finishes and -40 springs back.
                int top = contentView.getScrollY();
                if (top <= -contentHeight / 10) {
                    finishing = true;
                    scrollOutAndFinish();
                } else {
                    scrollBack();
                    finishing = false;
                }
                break;
        }
        return true;
    }

    /**
     * 当布局加载后执行
     *
     * @param changed
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The scroll target is the parent `ViewGroup`, so this layout moves together with its
        // siblings.
        if (changed) {
            contentView = (ViewGroup) getParent();
            contentHeight = getHeight();
        }
    }

    private void scrollOutAndFinish() {
        int top = contentView.getScrollY();
        // Example: `contentHeight` 1000 and `scrollY` -150 give `finalTop` -849. The scroll ends
        // at -999, one pixel short of the full height, over 850 ms.
        int finalTop = -(contentHeight + top) + 1;
        scroller.startScroll(0, contentView.getScrollY(), 0, finalTop, Math.abs(contentHeight + top));
        postInvalidate();
    }

    /**
     * 滑回初始位置
     */
    private void scrollBack() {
        int top = contentView.getScrollY();
        int finalTop = -top;
        // The duration equals the pixels left to travel, so `scrollY` -40 returns in 40 ms.
        scroller.startScroll(0, contentView.getScrollY(), 0, finalTop, Math.abs(finalTop));
        postInvalidate();
    }

    /**
     * 维持动画继续
     */
    @Override
    public void computeScroll() {
        // Called during draw. Each `postInvalidate` requests the next frame until the `Scroller`
        // stops.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {// 如果结束了
                if (finishing) {// 滑出结束后关闭
                    finishWithAnim();
                }
            }
        }
    }

    /**
     * 关闭
     */
    private void finishWithAnim() {
        if (finishListener != null) {
            finishListener.onFinish();
        } else {
            scrollBack();
            finishing = false;
        }
    }

    public interface OnFinishListener {
        void onFinish();
    }

    /**
     * 设置滑出后的关闭回调，未设置时滑回初始位置
     *
     * @param finishListener
     */
    public void setOnFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    /**
     * Defaults to false, so children keep move events unless enabled. Events that reach this
     * layout directly still drag it.
     */
    public void setInterceptTouch(boolean intercept) {
        interceptTouch = intercept;

    }

}
