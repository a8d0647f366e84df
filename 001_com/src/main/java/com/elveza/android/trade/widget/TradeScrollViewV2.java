/*
 * A ScrollView that hands a touch gesture to a separate target view once it is scrolled to its
 * bottom and the gesture started over a scrollable descendant (the first ListView, ScrollView or
 * WebView found under its child). dispatchTouchEvent decides for each event whether this view or
 * the target gets it, and records the owner in childDispatching. When ownership changes in the
 * middle of a gesture, the old owner gets a made-up CANCEL and the new owner a made-up DOWN.
 * Without setTargetView it behaves as a plain ScrollView. After a layout that changes its size, it
 * later resizes the target to this view's visible height.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import java.util.ArrayList;

public class TradeScrollViewV2 extends ScrollView {

    private float downY = 0.0f;
    /**
     * Receives the handed-off events, shifted into its own coordinates by obtainOffsetEvent, and
     * is the view that fitViewToVisibleHeight resizes.
     */
    private View targetView;
    /**
     * Set only on DOWN and kept for the rest of the gesture: true when the DOWN landed inside the
     * inner scrollable view's on-screen rectangle.
     */
    private boolean touchInside = false;

    private TouchListener touchListener;
    private InnerScrollTools innerScrollTools;
    /**
     * Cached result of findScrollableChild; it is searched again whenever it is null or not shown.
     */
    private View innerScrollView;
    /**
     * True while the target owns the current gesture; it decides where UP and CANCEL go and
     * whether a switch needs made-up events.
     */
    private boolean childDispatching;
    /**
     * Both start at 0, so the first layout with a non-zero size counts as a change.
     */
    private int lastChildHeight = 0;
    private int lastHeight = 0;
    /**
     * Raw Y of the previous dispatched event; scrollingDown is true when the finger moved down or
     * stayed still, e.g. 300 then 320 gives true.
     */
    private float lastRawY;
    private boolean scrollingDown;

    private ArrayList<ScrollToTopListener> scrollListeners;
    private boolean descendantFocusAllowed = false;

    /**
     * Called from onScrollChanged every time the scroll position lands on (0,0).
     */
    public interface ScrollToTopListener {

        public void onScrolledToTop();
    }

    public interface TouchListener {

        void onDown(MotionEvent event);

        void onMove(MotionEvent event);

        void onUp(MotionEvent event);
    }

    public TradeScrollViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTargetView(View view) {
        targetView = view;
    }

    public void setmListener(TradeScrollViewV2.TouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * The list is created on first use; adding the same listener twice makes it run twice.
     */
    public void addScrollListener(ScrollToTopListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Reports DOWN and UP to the touch listener but leaves the intercept decision to
        // ScrollView.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onUp(ev);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onDown(ev);
                }
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Once this view is scrolled to the bottom and the touch started inside the inner
     * scrollable view, touches go to the target view until the inner view is back at its top.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // The search starts from the single child; if nothing scrollable is visible, events take
        // the normal ScrollView path.
        if (innerScrollView == null || !innerScrollView.isShown()) {
            innerScrollView = findScrollableChild((ViewGroup) getChildAt(0));
            if (innerScrollView == null || !innerScrollView.isShown()) {
                return super.dispatchTouchEvent(ev);
            }
        }

        if (targetView == null)
            return super.dispatchTouchEvent(ev);

        // Runs for every action, so on DOWN it compares against the last event of the previous
        // gesture.
        scrollingDown = ev.getRawY() - lastRawY >= 0;
        lastRawY = ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Rect rect = new Rect();
                // Raw coordinates are used because getGlobalVisibleRect gives screen coordinates;
                // it returns false when the inner view is fully clipped.
                touchInside = innerScrollView.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
                if (touchInside && isAtBottom()) {
                    childDispatching = true;
                    return dispatchToTarget(ev);
                } else {
                    childDispatching = false;
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Up and cancel go to whichever view currently owns the gesture, so the view that
                // got the gesture also gets its end.
                if (childDispatching) {
                    return dispatchToTarget(ev);
                } else {
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_MOVE:
                // Still inside and at the bottom: a downward drag with the inner view at its top
                // gives the gesture back to this view. Any other move gives it to the target. This
                // is also how a gesture that scrolled the outer view to its bottom moves on to the
                // target on the next MOVE.
                boolean onChildTouch = isAtBottom();
                if (touchInside && onChildTouch) {
                    if (scrollingDown && isInnerAtTop()) {
                        if (childDispatching) {
                            // One copy serves as both made-up events and is recycled afterwards;
                            // the caller's event is left unchanged.
                            MotionEvent evv = MotionEvent.obtain(ev);
                            evv.setAction(MotionEvent.ACTION_CANCEL);
                            targetView.dispatchTouchEvent(evv);

                            childDispatching = false;
                            evv.setAction(MotionEvent.ACTION_DOWN);
                            // Going through super lets ScrollView start a fresh drag from this
                            // point instead of jumping.
                            super.dispatchTouchEvent(evv);
                            evv.recycle();
                        }
                        return super.dispatchTouchEvent(ev);
                    } else {

                        if (!childDispatching) {
                            MotionEvent evv = MotionEvent.obtain(ev);
                            evv.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(evv);
                            childDispatching = true;
                            evv.setAction(MotionEvent.ACTION_DOWN);
                            dispatchToTarget(evv);
                            evv.recycle();
                        }

                        return dispatchToTarget(ev);
                    }
                } else {
                    // The DOWN landed outside the inner view, or this view is not at its bottom,
                    // so it keeps the gesture.
                    return super.dispatchTouchEvent(ev);
                }
            default:
                return super.dispatchTouchEvent(ev);

        }
    }

    /**
     * Returns true and stores the new sizes when either the child's or this view's measured height
     * differs from the stored value, so repeated layouts at the same size return false.
     */
    private boolean checkSizeChanged() {
        boolean changed = false;
        int childMeasureHeight = getChildAt(0).getMeasuredHeight();
        int height = getMeasuredHeight();

        if (childMeasureHeight != lastChildHeight || height != lastHeight) {
            changed = true;
            lastChildHeight = childMeasureHeight;
            lastHeight = height;
        }
        return changed;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        if (checkSizeChanged()) {
            // The Runnable reads targetView when it runs, 200 ms later on the main thread, not
            // when it is posted.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    fitViewToVisibleHeight(targetView);
                }
            }, 200);
        }
    }

    /**
     * Makes the target exactly as tall as the on-screen part of this view; e.g. a visible
     * rectangle 1200 px tall sets lp.height to 1200. It does nothing when no part is visible or
     * the height already matches.
     */
    private void fitViewToVisibleHeight(View target) {
        if (target == null) {
            return;
        }

        Rect screenVisibleRect = new Rect();
        this.getGlobalVisibleRect(screenVisibleRect);

        int hintViewHeight;
        if (screenVisibleRect.height() > 0) {
            hintViewHeight = screenVisibleRect.height();
        } else {
            return;
        }

        ViewGroup.LayoutParams lp = target.getLayoutParams();
        if (lp.height == hintViewHeight || hintViewHeight <= 0) {
            return;
        }

        lp.height = hintViewHeight;
        target.setLayoutParams(lp);
    }

    /**
     * Moves the event from this view's coordinates into the target's: e.g. y=100 with scrollY=800
     * and target top=600 becomes y=300.
     */
    private MotionEvent obtainOffsetEvent(MotionEvent event, View listView) {
        MotionEvent newEvent = MotionEvent.obtain(event);
        newEvent.offsetLocation(getScrollX() - listView.getLeft(), getScrollY() - listView.getTop());
        return newEvent;
    }

    private boolean dispatchToTarget(MotionEvent event) {
        MotionEvent offsetEvent = obtainOffsetEvent(event, targetView);
        boolean handled = targetView.dispatchTouchEvent(offsetEvent);
        offsetEvent.recycle();
        return handled;
    }

    /**
     * E.g. child 2000 px, height 1200 px: at the bottom once scrollY reaches 800.
     */
    private boolean isAtBottom() {
        int childHeight = getChildAt(0).getMeasuredHeight();
        return childHeight <= getHeight() + getScrollY();
    }

    public void setmInnerScrollTools(InnerScrollTools innerScrollTools) {
        this.innerScrollTools = innerScrollTools;
    }

    /**
     * InnerScrollTools takes priority. For a ListView, only the first visible position is checked,
     * so a first row that is partly scrolled still counts as the top. Any other type reports
     * false, so without tools the gesture is never handed back.
     */
    private boolean isInnerAtTop() {
        if (innerScrollTools != null) {
            return innerScrollTools.isAtTop();
        } else if (innerScrollView instanceof ListView) {
            return ((ListView) innerScrollView).getFirstVisiblePosition() <= 0;
        } else {
            return false;
        }
    }

    /**
     * Depth-first in child order, returning the first match; hidden subtrees are skipped, and the
     * given group itself is returned if it is scrollable.
     */
    public ViewGroup findScrollableChild(ViewGroup viewParent) {
        if (viewParent == null || !viewParent.isShown()) {
            return null;
        }

        if (viewParent instanceof ListView || viewParent instanceof ScrollView || viewParent instanceof WebView) {
            return viewParent;
        } else {
            final int count = viewParent.getChildCount();
            for (int i = 0; i < count; i++) {
                final View child = viewParent.getChildAt(i);
                if (child instanceof ViewGroup) {
                    ViewGroup result = findScrollableChild((ViewGroup) child);
                    if (result != null) {
                        return result;
                    }
                }
            }
            return null;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // Fires before super and again on every return to the origin.
        if (l == 0 && t == 0 && scrollListeners != null) {
            for (ScrollToTopListener listener : scrollListeners) {
                listener.onScrolledToTop();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    /**
     * Lets the caller report the top position of inner views that isInnerAtTop cannot check
     * itself.
     */
    public interface InnerScrollTools {

        boolean isAtTop();

    }

    // Keeps the view from scrolling by itself to bring a focused child on screen.
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }

    /**
     * Reports DOWN, MOVE and UP to the listener; an exception from ScrollView is printed and the
     * event is reported as not handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onUp(ev);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onDown(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    touchListener.onMove(ev);
                }
                break;
        }

        boolean result = false;
        try {
            result = super.onTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public void enableDescendantFocus() {
        descendantFocusAllowed = true;
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (descendantFocusAllowed) {
            return true;
        } else {
            return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
        }
    }
}
