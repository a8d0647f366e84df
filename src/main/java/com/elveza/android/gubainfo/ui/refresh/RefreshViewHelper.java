/*
 * Turns a downward pull on a ViewGroup, made while its first child is already scrolled to the top,
 * into callbacks on an OnRefreshListener. The host view passes its onInterceptTouchEvent and
 * onTouchEvent calls here. The helper follows one active pointer, starts a drag once the finger
 * has gone down past the touch slop, and reports half of the further travel through
 * onUpdatePosition. On release it animates that offset back to zero; at the end it either marks
 * itself refreshing and calls onRefresh, or calls onCantRefresh. While refreshing, animating,
 * disabled or not at the top, both touch methods return false until refreshCompleted clears the
 * refreshing flag.
 */
package com.elveza.android.gubainfo.ui.refresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.Logger;

/**
 * Refresh View Logic Helper, With Overscroll OnRefreshListener, Better move RefreshView Out of Content View.
 */
public class RefreshViewHelper {
    private static final String LOG_TAG = "RefreshViewHelper";
    private static final int DURATION = 300;
    private static final float START_POSITION = 0;
    /**
     * Offset reported to the listener is finger travel times this, so 100 px of travel past
     * mInitialMotionY shows as 50.
     */
    private static final float DRAG_RATE = 0.5f;
    /**
     * Release offset must exceed this for a refresh; it is set from DensityUtil2.dpToPx(64.0f),
     * and because offsets are halved, a value of 128 needs more than 256 px of travel.
     */
    private float mTotalDragDistance = -1;
    private static final int INVALID_POINTER = -1;
    private ViewGroup mView;
    /**
     * Pointer whose Y is tracked; set to INVALID_POINTER after up or cancel so a stray move is
     * rejected.
     */
    private int mActivePointerId;
    /**
     * Drag origin, placed at down Y plus slop so the offset starts at 0 when the drag begins
     * instead of jumping by the slop.
     */
    private float mInitialMotionY;
    /**
     * Set only by the ACTION_DOWN branch of onInterceptTouchEvent, so slop in onTouchEvent is
     * measured from the down seen there.
     */
    private float mInitialDownY;
    private boolean mIsBeingDragged;
    /**
     * Set true when a refresh is triggered and cleared only by refreshCompleted; while true every
     * touch is ignored.
     */
    private boolean mRefreshing;
    private float mTouchSlop;
    private OnRefreshListener mOnRefreshListener;
    private ValueAnimator mAnimator;
    /**
     * True from finishSpinner's start() until the animator ends or is cancelled, blocking new
     * gestures during the return animation.
     */
    private boolean mIsAnimatorRunning;

    /**
     * The view's context supplies the platform touch slop in pixels.
     */
    public RefreshViewHelper(ViewGroup view) {
        mView = view;
        mTouchSlop = ViewConfiguration.get(mView.getContext()).getScaledTouchSlop();
        mTotalDragDistance = DensityUtil2.dpToPx(64.0f);
    }

    /**
     * Returning true once a drag has started lets the parent take the following events away from
     * its child.
     */
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);

        if (mView.isEnabled() && !canChildScrollUp() && !mRefreshing && !mIsAnimatorRunning) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = event.getPointerId(0);
                    mIsBeingDragged = false;

                    // A down whose first pointer cannot be found is not intercepted, and
                    // mInitialDownY keeps its earlier value.
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }

                    mInitialDownY = event.getY(pointerIndex);
                    break;
                case MotionEvent.ACTION_MOVE:
                    final int pointerIndex1 = event.findPointerIndex(mActivePointerId);

                    if (mActivePointerId == INVALID_POINTER) {
                        Logger.e(LOG_TAG, "Got ACTION_MOVE event but don't have an active pointer id.");
                        return false;
                    }

                    if (pointerIndex1 < 0) {
                        return false;
                    }

                    // May set mIsBeingDragged, which is the value returned below.
                    startDragging(event.getY(pointerIndex1));
                    break;
                case MotionEventCompat.ACTION_POINTER_UP:
                    onSecondaryPointerUp(event);
                    break;

                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mIsBeingDragged = false;
                    mActivePointerId = INVALID_POINTER;
                    break;
            }

            return mIsBeingDragged;
        } else {
            return false;
        }
    }

    /**
     * Consumes events with true while a drag is possible; up and cancel always return false after
     * ending the gesture.
     */
    public boolean onTouchEvent(final MotionEvent event) {
        int action = MotionEventCompat.getActionMasked(event);

        if (mView.isEnabled() && !canChildScrollUp() && !mRefreshing && !mIsAnimatorRunning) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mActivePointerId = event.getPointerId(0);
                    mIsBeingDragged = false;
                    break;

                case MotionEvent.ACTION_MOVE: {
                    final int pointerIndex = event.findPointerIndex(mActivePointerId);

                    if (pointerIndex < 0) {
                        Logger.e(LOG_TAG, "Got ACTION_MOVE event but have an invalid active pointer id.");
                        return false;
                    }

                    final float y = event.getY(pointerIndex);
                    startDragging(y);

                    if (mIsBeingDragged) {
                        // With y = 300 and mInitialMotionY = 200 the offset is (300 - 200) * 0.5 =
                        // 50.
                        final float overscrollTop = (y - mInitialMotionY) * DRAG_RATE;
                        if (overscrollTop > 0) {
                            moveSpinner(overscrollTop);
                        } else {
                            // Moving back above the origin reports nothing new, so the listener
                            // keeps the last positive offset until release.
                            return false;
                        }
                    }
                    break;
                }
                case MotionEventCompat.ACTION_POINTER_DOWN: {
                    final int index = MotionEventCompat.getActionIndex(event);
                    if (index < 0) {
                        Logger.e(LOG_TAG, "Got ACTION_POINTER_DOWN event but have an invalid action index.");
                        return false;
                    }
                    // A newly pressed finger takes over tracking, and its Y is measured against
                    // the same mInitialMotionY.
                    mActivePointerId = event.getPointerId(index);
                    break;
                }

                case MotionEventCompat.ACTION_POINTER_UP:
                    onSecondaryPointerUp(event);
                    break;

                case MotionEvent.ACTION_UP: {
                    final int pointerIndex1 = event.findPointerIndex(mActivePointerId);
                    if (pointerIndex1 < 0) {
                        Logger.e(LOG_TAG, "Got ACTION_UP event but don't have an active pointer id.");
                        return false;
                    }

                    if (mIsBeingDragged) {
                        final float y = event.getY(pointerIndex1);
                        final float overscrollTop = (y - mInitialMotionY) * DRAG_RATE;
                        mIsBeingDragged = false;
                        // The flag is cleared before the animation so later moves cannot report
                        // offsets while it runs.
                        finishSpinner(overscrollTop);
                    }
                    mActivePointerId = INVALID_POINTER;
                    return false;
                }

                case MotionEvent.ACTION_CANCEL:
                    if (mIsBeingDragged) {
                        mIsBeingDragged = false;
                        // Cancel snaps straight to the start position without animating and always
                        // reports that no refresh happens.
                        moveSpinner(START_POSITION);
                        if (mOnRefreshListener != null) {
                            mOnRefreshListener.onCantRefresh();
                        }
                    }
                    mActivePointerId = INVALID_POINTER;
                    return false;
            }
        } else {
            return false;
        }

        return true;
    }

    public interface OnRefreshListener {
        void onPreDrag();

        void onCantRefresh();

        void onRefresh();

        void onUpdatePosition(float overscrollTop);
    }

    /**
     * Animates the release offset back to 0 over 300 ms, forwarding each frame to
     * onUpdatePosition. The refresh decision is made only when the animation ends, using the
     * offset at release. With no listener set, mRefreshing stays false.
     */
    private void finishSpinner(final float overscrollTop) {
        Logger.d(LOG_TAG, "finishSpinner overScrollTop:" + overscrollTop);
        reset();

        mAnimator = ValueAnimator.ofFloat(overscrollTop, START_POSITION);
        mAnimator.setDuration(DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (mOnRefreshListener != null) {
                    mOnRefreshListener.onUpdatePosition((Float) animation.getAnimatedValue());
                }
            }
        });
        mAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android delivers this after onAnimationCancel as well, so a cancelled return
                // animation still runs the refresh check.
                mIsAnimatorRunning = false;
                if (overscrollTop > mTotalDragDistance) {
                    if (mOnRefreshListener != null) {
                        mRefreshing = true;
                        mOnRefreshListener.onRefresh();
                    }
                } else {
                    if (mOnRefreshListener != null) {
                        mOnRefreshListener.onCantRefresh();
                    }
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mIsAnimatorRunning = false;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        mIsAnimatorRunning = true;
        mAnimator.start();
    }


    private void moveSpinner(float overscrollTop) {
        Logger.d(LOG_TAG, "moveSpinner overScrollTop:" + overscrollTop);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onUpdatePosition(overscrollTop);
        }
    }

    /**
     * When the tracked finger lifts, tracking moves to another pointer: index 0 lifting hands over
     * to index 1, any other index hands over to index 0.
     */
    private void onSecondaryPointerUp(MotionEvent event) {
        final int pointerIndex = MotionEventCompat.getActionIndex(event);
        final int pointerId = event.getPointerId(pointerIndex);

        if (pointerId == mActivePointerId) {
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = event.getPointerId(newPointerIndex);
        }
    }

    /**
     * Only downward movement past the slop starts a drag, and only once per gesture: down at 100
     * with slop 16 and a move to 120 gives a diff of 20, so the origin becomes 116.
     */
    private void startDragging(final float y) {
        final float yDiff = y - mInitialDownY;
        if (yDiff > mTouchSlop && !mIsBeingDragged) {
            mInitialMotionY = mInitialDownY + mTouchSlop;
            mIsBeingDragged = true;

            if (mOnRefreshListener != null) {
                mOnRefreshListener.onPreDrag();
            }
        }
    }

    /**
     * Direction -1 asks whether the first child can still scroll toward its top; if so, pulling
     * belongs to the child and the refresh gesture stays off.
     */
    private boolean canChildScrollUp() {
        return ViewCompat.canScrollVertically(mView.getChildAt(0), -1);
    }

    /**
     * Listeners are removed before cancel, so the end callback that cancel would deliver cannot
     * set mRefreshing or call the listener.
     */
    public void destroy() {
        if (mAnimator != null) {
            mAnimator.removeAllListeners();
            mAnimator.removeAllUpdateListeners();
            mAnimator.cancel();
            mIsAnimatorRunning = false;
            mAnimator = null;
        }
    }

    /**
     * Drops any earlier animator before finishSpinner builds a new one.
     */
    private void reset() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    /**
     * Must follow onRefresh for touches to be handled again; it moves no views.
     */
    public void refreshCompleted() {
        mRefreshing = false;
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        mOnRefreshListener = onRefreshListener;
    }
}
