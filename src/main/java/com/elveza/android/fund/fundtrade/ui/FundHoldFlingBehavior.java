/*
 * Extends the app bar's nested-scroll behavior so that a fling started in a child RecyclerView can
 * carry on into the app bar once the list reaches its top. Pre-scroll records the last scroll
 * direction. Pre-fling attaches one reused FlingScrollListener to the RecyclerView and stores the
 * layout, views and velocities in it. Fling corrects the sign of the vertical velocity and, for
 * negative values, refreshes that stored state. When the list goes idle at its top, the listener
 * starts a second fling on the app bar with a scaled velocity, then detaches itself and clears its
 * state.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * fling竖直方向的行为
 */
public final class FundHoldFlingBehavior extends AppBarLayout.Behavior {


    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float velocityX, float velocityY) {
        return dispatchPreFling(coordinatorLayout, abl, target, velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int dx, int dy, int[] consumed) {
        dispatchPreScroll(coordinatorLayout, abl, target, dx, dy, consumed);
    }

    @Override
    public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, float vX, float vY, boolean consumed) {
        return dispatchFling(coordinatorLayout, abl, target, vX, vY, consumed);
    }


    /**
     * Its state is written by dispatchPreFling and dispatchFling and read once, when the
     * RecyclerView stops; reset runs after every idle event so that a later idle cannot reuse old
     * views.
     */
    public class FlingScrollListener extends RecyclerView.OnScrollListener {
        int totalDy = 0;
        boolean wasFling;
        CoordinatorLayout coordinatorLayout;
        AppBarLayout appBarLayout;
        View targetView;
        float startVelocity;
        float velocity;

        public FlingScrollListener(Context context) {
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Sums the vertical pixels scrolled since the last reset; the sum damps the follow-up
            // fling computed when scrolling stops.
            totalDy += dy;
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    if (appBarLayout != null && targetView != null && coordinatorLayout != null && targetView instanceof RecyclerView) {
                        RecyclerView targetViewRecyclerView = (RecyclerView) targetView;
                        View topView = recyclerView.getChildAt(0);
                        // Continues into the app bar only when the first visible child is adapter
                        // item 0 and its top sits exactly at the list's top, so the list is
                        // scrolled fully up.
                        if (recyclerView.getChildAdapterPosition(topView) == 0) {
                            if (topView.getY() == 0) {
                                // The stored velocity is scaled by the app bar's share of the
                                // distance covered. For example, velocity -3000, totalDy -900 and
                                // an app bar 600 px tall give -3000 / (900 + 600) * 600 = -1200,
                                // and the int cast truncates toward zero. The result becomes the
                                // vertical velocity of the new fling.
                                int distance = (int) (velocity / (Math.abs(totalDy) + appBarLayout.getMeasuredHeight()) * appBarLayout.getMeasuredHeight());
                                superNestedFling(coordinatorLayout, appBarLayout, targetView, startVelocity, distance, false);
                                //监听到 滑动结束，再执行 附加fling
                            }
                        }
                        // Detaching limits the listener to one fling; dispatchPreFling attaches it
                        // again for the next one.
                        targetViewRecyclerView.removeOnScrollListener(FlingScrollListener.this);
                    }
                    reset();
                    break;
            }
        }


        public void reset() {
            totalDy = 0;
            appBarLayout = null;
            targetView = null;
            coordinatorLayout = null;
            startVelocity = 0;
            velocity = 0;
            wasFling = false;
        }
    }


    FlingScrollListener scrollListener;

    public FundHoldFlingBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The field is always null at this point, so each behavior instance builds exactly one
        // listener and reuses it for every fling.
        if (scrollListener == null) {
            scrollListener = new FlingScrollListener(context);
        }
    }

    private boolean scrollingDown;

    public void dispatchPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, int dx, int dy, int[] consumed) {
        super.onNestedPreScroll(coordinatorLayout, appBarLayout, target, dx, dy, consumed);
        // Keeps only the sign of the last pre-scroll step; a dy of 0 counts as not scrolling down.
        scrollingDown = dy > 0;
    }


    public boolean dispatchPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, float vX, float vY) {
        if (target instanceof RecyclerView) {//为了兼容手势从子rclyview中传递过来
            RecyclerView recyclerView = (RecyclerView) target;
            // Removing before adding keeps the listener registered only once when several flings
            // start on the same list.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);

            scrollListener.coordinatorLayout = coordinatorLayout;
            scrollListener.appBarLayout = appBarLayout;
            scrollListener.targetView = target;
            scrollListener.startVelocity = vX;
            scrollListener.velocity = vY;
            scrollListener.wasFling = false;
        }
        return super.onNestedPreFling(coordinatorLayout, appBarLayout, target, vX, vY);
    }


    public boolean dispatchFling(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, float vX, float vY, boolean consumed) {
        float flingVy = vY;
        // Forces the fling's sign to match the last pre-scroll direction, since && binds tighter
        // than ||. With scrollingDown true, a vY of -2000 becomes 2000; with scrollingDown false,
        // 2000 becomes -2000; 0 is left unchanged.
        if (vY > 0 && !scrollingDown || vY < 0 && scrollingDown) {
            flingVy = flingVy * -1;
        }
        // Only negative corrected velocities replace the state stored at pre-fling and zero
        // totalDy; otherwise the listener keeps the raw velocities set in dispatchPreFling.
        if (target instanceof RecyclerView && flingVy < 0) {//为了兼容手势从子rclyview中传递过来
            scrollListener.coordinatorLayout = coordinatorLayout;
            scrollListener.appBarLayout = appBarLayout;
            scrollListener.targetView = target;
            scrollListener.startVelocity = vX;
            scrollListener.velocity = flingVy;
            scrollListener.wasFling = consumed;
            scrollListener.totalDy = 0;
        }
        return superNestedFling(coordinatorLayout, appBarLayout, target, vX, flingVy, consumed);
    }

    /**
     * Calls the parent fling directly, so the follow-up fling from the scroll listener skips
     * dispatchFling, its sign flip and its state updates.
     */
    public boolean superNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout appBarLayout, View target, float vX, float vY, boolean consumned) {
        return super.onNestedFling(coordinatorLayout, appBarLayout, target, vX, vY, consumned);
    }
}
