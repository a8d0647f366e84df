/*
 * Acts as a nested-scrolling parent that drags itself downward through its own translation when
 * the nested list is pulled past its top, then on release springs back or slides off screen. Each
 * vertical pre-scroll delta is damped by computeDamping and applied by applyScroll. applyScroll
 * lets the frame move down only while the list cannot scroll up, and the translationY field
 * mirrors the view's translation. setNestedChild must run before a downward drag, because
 * applyScroll reads the swipe layout taken from that child. The release animator is kept so that a
 * new gesture can cancel it.
 */
package com.teldatro.weex.lib.extend.nestlist;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingParent;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.teldatro.weex.lib.util.DensityUtils;
import com.taobao.weex.ui.view.refresh.core.WXSwipeLayout;
import com.taobao.weex.ui.view.refresh.wrapper.BounceRecyclerView;

public class FPInterceptFrame extends FrameLayout implements NestedScrollingParent {

    /**
     * Base multiplier for drag deltas. computeDamping scales it by how much of the target remains
     * in place and never lets the result fall below 0.01.
     */
    private static final float DAMPING = .4f;
    /**
     * Current vertical offset in pixels, kept in step with setTranslationY. applyScroll never
     * leaves it below zero.
     */
    private float translationY;
    private WXSwipeLayout swipeLayout;
    private BounceRecyclerView nestedChild;
    private NestedScrollingParentHelper scrollHelper = new NestedScrollingParentHelper(this);
    /**
     * The last release animation, cancelled when a new nested scroll is accepted so that it does
     * not fight the new drag.
     */
    private ValueAnimator releaseAnimator;


    public FPInterceptFrame(@NonNull Context context) {
        this(context, null);
    }

    public FPInterceptFrame(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public FPInterceptFrame(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setNestedChild(BounceRecyclerView nestedChild) {
        this.nestedChild = nestedChild;
        swipeLayout = nestedChild.getSwipeLayout();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Only vertical nested scrolls are taken, and none while the frame is disabled.
        return isEnabled()
                && (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        scrollHelper.onNestedScrollAccepted(child, target, axes);
        // Stopping the spring-back lets a new drag continue from the current offset instead of
        // jumping.
        if (releaseAnimator != null) {
            releaseAnimator.cancel();
        }
    }

    @Override
    public void onStopNestedScroll(View target) {
        scrollHelper.onStopNestedScroll(target);
        // On release, an offset under half the target's measured height (integer-divided) animates
        // back to 0, and an offset over half animates to the screen height so the frame slides
        // away. An offset exactly at half starts no animation. Example: with a target 1000 high,
        // offset 420 returns to 0 and offset 600 moves to the screen height.
        int screenHeight = DensityUtils.getScreenHeight(getContext());
        if (translationY < target.getMeasuredHeight() / 2) {
            ValueAnimator valueAnimator = releaseAnimator = ValueAnimator.ofFloat(translationY, 0);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Animated values are truncated to whole pixels. The field is updated too, so
                    // a later drag starts from this position.
                    float end = (float) (int) ((Float) animation.getAnimatedValue()).floatValue();
                    translationY = end;
                    FPInterceptFrame.this.setTranslationY(end);

                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();

        } else if (translationY > target.getMeasuredHeight() / 2) {
            ValueAnimator valueAnimator = releaseAnimator = ValueAnimator.ofFloat(translationY, screenHeight);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float end = (float) (int) ((Float) animation.getAnimatedValue()).floatValue();
                    translationY = end;
                    FPInterceptFrame.this.setTranslationY(end);
                }
            });
            valueAnimator.setDuration(300);
            valueAnimator.start();
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {

    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // The target's dy is damped, truncated toward zero, then negated, so pulling down
        // (negative dy) moves the frame down. Example: a target 1000 high at y 0 gives damping
        // 0.4, so dy -10 becomes delta 4, while dy -2 gives 0.8, which truncates to 0 and changes
        // nothing. While the frame stays off zero, all of dy is consumed, not just the damped
        // part, so the list itself does not scroll.
        if (applyScroll(-(int) computeDamping(target, dy))) {
            consumed[1] += dy;
        }
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // An upward fling is swallowed while the frame is dragged down, so the list does not fling
        // under a displaced frame.
        return velocityY > 0 && translationY > 0;
    }

    @Override
    public int getNestedScrollAxes() {
        return scrollHelper.getNestedScrollAxes();
    }

    /**
     * 根据list距离其最底边的距离计算拖拉的阻尼
     *
     * @param scrollEle 滚动的view
     * @param dy        滚动距离
     * @return 乘以阻尼后的滚动距离
     */
    private double computeDamping(View scrollEle, int dy) {
        double damping;
        int totalHeight = scrollEle.getMeasuredHeight();
        float remainHeight = totalHeight - Math.abs(scrollEle.getY());
        // Damping falls as the target moves away from its top, as remaining height over total
        // height. Example: height 1000 and getY 250 give proportion 0.75 and damping 0.3, so dy 20
        // becomes 6.
        double proportion = remainHeight / 1.0 / totalHeight;
        damping = proportion * DAMPING;
        if (damping <= 0.01) {
            damping = 0.01;
        }
        return damping * dy;
    }

    /**
     * 根据delta 更新translationY，以达到滚动交互的效果
     *
     * @param delta 滚动变化量
     * @return true代表已更新且translationY不为0, 否则为false
     */
    private boolean applyScroll(float delta) {
        float y = translationY + delta;
        boolean isScrolled = false;
        // Clamped so the frame never moves above its resting position.
        if (y < 0) {
            y = 0;
        }
        // Moving down (positive delta) is allowed only once the swipe layout's child cannot scroll
        // up, that is, when the list sits at its top. Moving up is always allowed. A zero delta
        // changes nothing and returns false.
        if ((delta > 0 && !swipeLayout.canChildScrollUp()) || delta < 0) {
            this.setTranslationY(y);
            translationY = y;
            isScrolled = y != 0;
        }
        return isScrolled;
    }
}
