/*
 * Lets the user drag the page rightwards from the left screen edge. On release it either slides
 * the page back or slides it fully off and finishes the hosting Activity. onInterceptTouchEvent
 * claims a gesture that starts near the left edge and moves sideways; onTouchEvent then follows
 * the finger with a negative scrollX and, on ACTION_UP, chooses close or return from the distance
 * and fling speed. The chosen animation runs through the shared Scroller, which computeScroll
 * advances frame by frame, and the closing flag set beforehand makes computeScroll finish the
 * Activity when the scroll ends.
 */
package com.elveza.android.news.article.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;
import android.widget.Scroller;

import com.elveza.android.news.R;
import com.elveza.android.util.DensityUtil2;

public class ArticleRelativeLayout extends RelativeLayout {

    /**
     * Drives both the return and the close animation; computeScroll reads its position on each
     * frame.
     */
    private Scroller scroller;
    private int lastX;
    private int downX, downY;
    /**
     * Captured in onLayout and used for the halfway test on release and for the close distance.
     */
    private int viewWidth;
    private int touchSlop;
    private int maxFlingVelocity;
    private int minFlingVelocity;

    /**
     * Because raw X is used, a gesture only counts as a back-swipe when ACTION_DOWN lands within
     * this many pixels of the screen's left edge.
     */
    private final int edgeThreshold = DensityUtil2.dpToPx(15.0F);  //页面手势选择的边界
    private boolean dragging;   //是否处于拖动状态
    /**
     * Set on release before the animation starts; computeScroll finishes the Activity only when a
     * scroll completes with this set.
     */
    private boolean closing;    //页面是否需要关闭
    private VelocityTracker velocityTracker;
    /**
     * Taken from the first pointer at ACTION_DOWN in onInterceptTouchEvent and used to read the X
     * velocity on release.
     */
    private int activePointerId;
    private Drawable shadowDrawable;

    public ArticleRelativeLayout(Context context) {
        super(context);
        init(context);
    }

    public ArticleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
        scroller = new Scroller(context);
        shadowDrawable = getResources().getDrawable(R.drawable.news_shadow_left);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shadowDrawable != null) {
            // The shadow sits immediately left of the first child, and the canvas is shifted by
            // the scroll, so the shadow travels with the content's left edge as it is dragged
            // right.
            int left = getChildAt(0).getLeft() - shadowDrawable.getIntrinsicWidth();
            int right = left + shadowDrawable.getIntrinsicWidth();
            int top = getTop();
            int bottom = getBottom();
            shadowDrawable.setBounds(left, top, right, bottom);
            shadowDrawable.draw(canvas);
        }

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                // Start point in raw screen coordinates; the edge test and both slop tests measure
                // from it.
                downX = lastX = (int) ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) ev.getRawX();
                int dx = moveX - downX;
                int dy = (int) ev.getRawY() - downY;
                // Intercepts only a rightward drag past the slop with little vertical drift. For
                // example, with a slop of 8 px, a move of +20 px across and 3 px down is
                // intercepted, while +20 across and 12 down is left to the children.
                if (downX < edgeThreshold && dx > touchSlop && Math.abs(dy) < touchSlop) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The tracker is created on first use and released on UP or CANCEL, here or in
        // onInterceptTouchEvent.
        obtainVelocityTracker();
        velocityTracker.addMovement(event);
        VelocityTracker tracker = velocityTracker;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int curX = (int) event.getRawX();
                // Measured from the previous X and reversed, so a rightward finger move gives a
                // negative value and scrollBy shifts the content right.
                int dx = lastX - curX;
                lastX = curX;
                int dy = (int) event.getRawY() - downY;
                int totalX = curX - downX;
                // 跟随移动
                if (downX < edgeThreshold && totalX > touchSlop && Math.abs(dy) < touchSlop) {
                    // Same test as interception; once set it stays true until release, even if
                    // later moves drift vertically.
                    dragging = true;
                }

                // Stops following while the finger is left of where the drag started.
                if (totalX >= 0 && dragging) {
                    scrollBy(dx, 0);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Velocity in pixels per second, capped at the system maximum fling speed.
                tracker.computeCurrentVelocity(1000, maxFlingVelocity);
                float xVelocity = tracker.getXVelocity(activePointerId);


                if (dragging) {
                    // Slides back only when the page moved less than half its width and the
                    // rightward velocity is not above the minimum fling. With a width of 1080,
                    // scrollX -300 at 50 px/s returns, while scrollX -600 closes.
                    if (getScrollX() > -viewWidth / 2 && !(xVelocity > minFlingVelocity)) {
                        animateBack();
                        closing = false;
                    } else {
                        closing = true;
                        animateClose();
                    }
                    dragging = false;
                }
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Always consumes the event, so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            viewWidth = getWidth();
        }
    }

    /*
     * @description
     * 滑动至不可见的位置
     */
    private void animateClose() {
        //滚动的距离
        int dx = viewWidth + getScrollX() + shadowDrawable.getIntrinsicWidth();
        // Ends at scrollX = -(viewWidth + shadow width). With width 1080, a 20 px shadow and
        // scrollX -600, dx is 500, so it scrolls from -600 to -1100 over 500 ms.
        scroller.startScroll(getScrollX(), 0, -dx, 0, Math.abs(dx));
        postInvalidate();
    }

    /*
     * @description
     * 滑动至初始位置
     */
    private void animateBack() {
        int startX = getScrollX();
        // Scrolls back to zero at one millisecond per pixel; from -300 the animation lasts 300 ms.
        scroller.startScroll(getScrollX(), 0, -startX, 0, Math.abs(startX));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Applies the interpolated offset and requests another frame, repeating until the
            // Scroller stops reporting offsets.
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            if (scroller.isFinished()) {
                // Only a close animation finishes the host; a finished return leaves the page in
                // place.
                if (closing) {
                    Context context = getContext();
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            }
        }
    }

    /*
     *初始化速度检测
     */
    private void obtainVelocityTracker() {
        if (velocityTracker == null) {
            // Created lazily, so only gestures that reach onTouchEvent hold a tracker.
            velocityTracker = VelocityTracker.obtain();
        }
    }

    /*
     *回收速度检测
     */
    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Nulled after recycling so the next gesture obtains a fresh tracker.
            velocityTracker = null;
        }
    }
}
