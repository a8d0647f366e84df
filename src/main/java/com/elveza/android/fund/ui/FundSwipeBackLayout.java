/*
 * Lets the user close an Activity by dragging its content right from the left edge.
 * attachToActivity moves the decor view's first child into this layout and puts this layout into
 * the decor view, so contentView is this layout and dragging scrolls its content.
 * onInterceptTouchEvent claims a gesture whose down lands within edgeSize of the left edge, unless
 * the touch is over a ViewPager past its first page. onTouchEvent then follows the finger once
 * horizontal travel passes the touch slop, and on release starts a Scroller either off screen
 * (past half the width) or back to 0. computeScroll drives that Scroller and, when a finishing
 * scroll ends, calls the back listener or finishes the Activity; dispatchDraw paints a shadow at
 * the content's left edge.
 */
package com.elveza.android.fund.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.elveza.android.fund.base.R;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.LinkedList;
import java.util.List;

public class FundSwipeBackLayout extends FrameLayout {
    private static final String TAG = "FundSwipeBackLayout";

    /**
     * Set only by attachToActivity and finished by computeScroll when no back listener is set.
     */
    private Activity activity;
    /**
     * Set by attachToActivity; touch handling, animations and the shadow all act on it, so
     * attachToActivity must run first.
     */
    private View contentView;
    /**
     * 是否正在拖动、结束滚动后是否关闭页面
     **/
    private boolean dragging, finishing;

    /**
     * 布局中的所有ViewPager
     **/
    private List<ViewPager> viewPagers = new LinkedList<ViewPager>();

    /**
     * 触发区域范围大小
     **/
    private int edgeSize = 30;
    /**
     * 滑动判断阈值
     **/
    private int touchSlop;
    /**
     * 记录按下时的X，Y坐标点
     **/
    private int downRawX, downRawY, lastRawX, contentWidth;

    /**
     * True when the gesture's down landed within edgeSize of the left edge.
     */
    private boolean edgeTracking = false;

    private Drawable shadowDrawable;
    private Scroller mScroller;

    private OnBackListener backListener;

    public FundSwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public FundSwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mScroller = new Scroller(context);

        edgeSize = DisplayFormatUtil.dpToPx(context, 20.0F);
        shadowDrawable = getResources().getDrawable(R.drawable.f_shadow_left);
    }

    /**
     * 绑定Activity，将decorView的内容移入本布局
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // Gives the moved child the theme's window background resource; getResourceId returns 0
        // when the theme has none.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup child = (ViewGroup) decorView.getChildAt(0);
        child.setBackgroundResource(background);
        // The child must leave the decor view before addView, since a view can have only one
        // parent.
        decorView.removeView(child);
        addView(child);
        setContentView(child);
        decorView.addView(this);
    }

    /**
     * 设置内容view
     */
    private void setContentView(View view) {
        // After addView the child's parent is this layout, so contentView is this layout itself.
        contentView = (View) view.getParent();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        /** 获取触摸点下的ViewPager，避免与ViewPager冲突*/
        ViewPager mViewPager = findViewPagerAt(viewPagers, event);
        Log.i(TAG, "mViewPager = " + mViewPager);
        // A pager showing any page but the first keeps the gesture so it can page back; on its
        // first page an edge swipe still closes the screen.
        if (mViewPager != null && mViewPager.getCurrentItem() != 0) {
            return super.onInterceptTouchEvent(event);
        }
        int currentX;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN: {
                downRawX = lastRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                currentX = (int) event.getX();
                edgeTracking = false;
                // getX is relative to this layout, so the edge zone is its left edgeSize pixels.
                if (currentX <= edgeSize) {
                    edgeTracking = true;
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                edgeTracking = false;
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                final int rawX = (int) event.getRawX();
                final int rawY = (int) event.getRawY();

                if (rawX - downRawX > touchSlop && Math.abs(rawY - downRawY) < touchSlop) {
                    if (edgeTracking) {
                        return true;
                    }
                }
                // Any move after an edge down is intercepted, whatever its direction, so the slop
                // test above adds no case of its own.
                if (edgeTracking) {
                    return true;
                }
                break;
            }
            default: {
                break;
            }
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
                // scrollX goes negative as content moves right; with width 1080 a release at -540
                // or beyond closes, anything less springs back.
                if (contentView.getScrollX() <= -contentWidth / 2) {
                    dragging = false;
                    finishing = true;
                    animateFinish();
                } else {
                    dragging = false;
                    animateBack();
                    finishing = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                final int rawX = (int) event.getRawX();
                final int rawY = (int) event.getRawY();
                // dx is previous minus current X, so a finger moving right from 100 to 130 gives
                // -30 and scrollBy moves the content right by 30.
                int dx = lastRawX - rawX;
                lastRawX = rawX;
                // use (rawX - downRawX) instead of (rawX - lastRawX),because:(rawX - lastRawX) always > touchSlop if move fast
                if (rawX - downRawX > touchSlop && Math.abs(rawY - downRawY) < touchSlop) {
                    dragging = true;
                }

                // 跟随手指移动内容
                if (rawX - downRawX >= 0 && dragging) {
                    contentView.scrollBy(dx, 0);
                }
                break;

            default:
                break;
        }
        // Always consumes, so once intercepted every event of the gesture arrives here.
        return true;
    }

    /**
     * Depth-first; a ViewPager's own children are not searched, so pagers inside another pager are
     * not collected.
     */
    private void collectViewPagers(List<ViewPager> hitList, ViewGroup parent) {
        int cnt = parent.getChildCount();
        for (int i = 0; i < cnt; i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ViewPager) {
                hitList.add((ViewPager) view);
            } else if (view instanceof ViewGroup) {
                collectViewPagers(hitList, (ViewGroup) view);
            }
        }
    }

    /**
     * 查找手指按下位置的ViewPager
     */
    private ViewPager findViewPagerAt(List<ViewPager> hitList, MotionEvent event) {
        if (hitList == null || hitList.size() == 0) {
            return null;
        }

        Rect hit = new Rect();

        int[] location = new int[2];

        // The first pager whose on-screen rectangle holds the raw point is returned; both sides
        // are in screen coordinates.
        for (ViewPager child : hitList) {
            child.getLocationOnScreen(location);
            hit.set(location[0], location[1], location[0] + child.getWidth(), location[1] + child.getHeight());
            if (hit.contains((int) event.getRawX(), (int) event.getRawY())) {
                return child;
            }
        }

        return null;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            // contentWidth stays 0 until a layout with changed bounds, so before that any release
            // at scrollX 0 or below closes.
            contentWidth = getWidth();
            collectViewPagers(viewPagers, this);

            Log.i(TAG, "ViewPager size = " + viewPagers.size());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);

        // 在内容左侧绘制阴影
        if (shadowDrawable != null && contentView != null) {

            // Bounds end at contentView's left edge; the canvas follows the scroll, so the shadow
            // comes into view as the content is dragged right.
            int left = contentView.getLeft() - shadowDrawable.getIntrinsicWidth();
            int right = left + shadowDrawable.getIntrinsicWidth();
            int top = contentView.getTop();
            int bottom = contentView.getBottom();
            shadowDrawable.setBounds(left, top, right, bottom);
            shadowDrawable.draw(canvas);
        }
    }


    private void animateFinish() {
        // distance is what is left to travel; e.g. width 1080 and scrollX -600 give 480, so the
        // scroll goes from -600 by -479 to -1079 over 480 ms.
        final int distance = contentWidth + contentView.getScrollX();
        mScroller.startScroll(contentView.getScrollX(), 0, -distance + 1, 0, Math.abs(distance));
        postInvalidate();
    }

    private void animateBack() {
        final int scrollX = contentView.getScrollX();
        // Returns from the current scrollX to 0, taking as many ms as pixels; e.g. -300 takes 300
        // ms.
        mScroller.startScroll(contentView.getScrollX(), 0, -scrollX, 0, Math.abs(scrollX));
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset also returns true on the call that reaches the end, so the last
        // position is applied and isFinished is seen on that same call.
        if (mScroller.computeScrollOffset()) {
            contentView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
            // A back listener, when set, is called in place of finishing the Activity.
            if (mScroller.isFinished() && finishing) {
                if (backListener != null) {
                    backListener.onBack();
                } else {
                    activity.finish();
                }
            }
        }
    }

    public void setBackListener(final OnBackListener listener) {
        this.backListener = listener;
    }

    /**
     * Called when a finishing swipe ends, in place of finishing the Activity.
     */
    public interface OnBackListener {
        /**
         * 自定义Back点击实现
         */
        void onBack();
    }
}
