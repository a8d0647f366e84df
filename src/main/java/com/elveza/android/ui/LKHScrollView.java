/*
 * A vertical scroll view that hands a touch gesture back and forth between itself and the first
 * scrollable view (ScrollView, ListView, WebView or RecyclerView) found inside a container view.
 * Each event goes either to the normal scroll handling or, shifted into the container's
 * coordinates, to the container, depending on where the gesture began, whether the outer view has
 * reached its bottom and whether the inner view is at its top. When ownership changes mid-gesture,
 * the old owner gets ACTION_CANCEL and the new owner gets a synthetic ACTION_DOWN at the current
 * point. The container comes from an attribute id resolved in onMeasure, or from
 * setContainerHeight. onMeasure sizes the container to this view's height minus an optional offset
 * view and the value from setAddOffset.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.IdRes;
import android.support.v4.view.NestedScrollingChild;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.base.R;
import com.elveza.android.ui.view.MyScrollView;

public class LKHScrollView extends MyScrollView {

    /**
     * Read from the scrollContainerId attribute and 0 when absent; onMeasure returns at once while
     * this is 0 or below, so it never sizes anything.
     */
    @IdRes
    private int scrollContainerId;

    /**
     * Optional view whose measured height and vertical margins onMeasure subtracts from the
     * container height.
     */
    @IdRes
    private int scrollOffsetId;

    /**
     * scrollContainer receives the forwarded events; scrollChild caches the scrollable view found
     * inside it until that view is hidden or leaves the screen.
     */
    private ViewGroup scrollContainer, scrollChild;
    /**
     * downRawY is the screen Y of the last ACTION_DOWN, used for the slop test; lastRawY is the
     * previous event's screen Y, used to find the direction.
     */
    private float downRawY, lastRawY;
    /**
     * True when the screen Y did not decrease since the previous event, so a finger that has not
     * moved also counts as moving down.
     */
    private boolean scrollingDown;
    /**
     * Set by an ACTION_DOWN inside the inner view's visible area and cleared on ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean touchInContainer = false;
    /**
     * True while the current gesture is routed to the container instead of to super.
     */
    private boolean containerIntercepting = false;
    private int touchSlop;
    /**
     * addOffset is the requested extra height reduction; appliedOffset is the value last used in
     * onMeasure, and a mismatch makes the next measure resize the container.
     */
    private int addOffset;
    private int appliedOffset;

    /**
     * Shared scratch rectangle for visibility tests, so none is allocated per event.
     */
    Rect visibleRect = new Rect();

    /**
     * Built from code, no attribute ids are read, so the container can only be supplied through
     * setContainerHeight.
     */
    public LKHScrollView(Context context) {
        super(context);
        init();
    }

    public LKHScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.LKHScrollView);
        scrollContainerId = a.getResourceId(
                R.styleable.LKHScrollView_scrollContainerId, 0);
        scrollOffsetId = a.getResourceId(
                R.styleable.LKHScrollView_scrollOffsetId, 0);
        a.recycle();
        init();
    }

    /**
     * Turns off the over-scroll effect on API levels that have it and caches the touch slop for
     * the drag test in dispatchTouchInternal.
     */
    private void init() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(OVER_SCROLL_NEVER);
        }
        this.touchSlop = ViewConfiguration.get(getContext())
                .getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An exception in the routing is printed and the event is reported as unhandled, so the
        // event is dropped rather than propagated.
        try {
            return dispatchTouchInternal(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private boolean dispatchTouchInternal(MotionEvent ev) {
        // Searches the container again when the cached inner view is missing, hidden or has no
        // part on screen.
        if (this.scrollChild == null || !scrollChild.isShown() || !this.scrollChild.getLocalVisibleRect(visibleRect)) {
            this.scrollChild = findScrollableChild(scrollContainer);
            // With no visible inner scrollable view, the gesture goes to plain scroll handling
            // only.
            if(this.scrollChild == null || !scrollChild.isShown()) {
                containerIntercepting = false;
                return super.dispatchTouchEvent(ev);
            }
        }
        // For example, a last Y of 300 and a new Y of 320 gives 20 ≥ 0, so scrollingDown becomes
        // true.
        if (ev.getRawY() - this.lastRawY >= 0.0F) {
            this.scrollingDown = true;
        } else {
            this.scrollingDown = false;
        }
        this.lastRawY = ev.getRawY();
        int action;
        action = ev.getActionMasked();
        int locPos;
        // locPos becomes 1 only when the raw touch point lies inside the inner view's global
        // visible rectangle; only a DOWN there marks the gesture as starting inside.
        if (scrollChild != null) {
            Rect scrollRect = new Rect();
            ViewGroup view = scrollChild;
            if (view.getGlobalVisibleRect(scrollRect)) {
                if (scrollRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    if (action == MotionEvent.ACTION_DOWN) {
                        touchInContainer = true;
                    }
                    locPos = 1;
                } else {
                    locPos = 0;
                }
            } else {
                locPos = 0;
            }
        } else {
            locPos = 0;
        }
        // True when the inner view is scrolled to its top, as decided by isAtTop for each
        // supported view type.
        boolean found = isAtTop(scrollChild);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downRawY = ev.getRawY();
                break;
            // The gesture ends at whichever side owned it, chosen by containerIntercepting.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchInContainer = false;
                if(!containerIntercepting) {
                    return super.dispatchTouchEvent(ev);
                }
                return dispatchTransformed(ev);
            case MotionEvent.ACTION_MOVE:
                // The gesture began inside the inner view, and either the outer view is at its
                // bottom or the inner view is scrolled away from its top.
                if (touchInContainer && (isAtBottom() || !found)) {
                    // Give the gesture to the outer view when the finger moves down with the inner
                    // view at its top, or when the finger has moved up more than the slop since
                    // DOWN while the outer view is not at its bottom. Example: with slop 8, DOWN
                    // at 500 and now 480, 20 > 8 passes.
                    if ((scrollingDown && found)
                            || (downRawY - ev.getRawY() > touchSlop && !isAtBottom())) {
                        // Cancel the container's gesture first, then feed super a DOWN at the
                        // current point so its drag starts from here and not from the original
                        // DOWN.
                        if (containerIntercepting) {//请求scroll拦截
                            MotionEvent cancelE = MotionEvent.obtain(ev);
                            cancelE.setAction(MotionEvent.ACTION_CANCEL);
                            dispatchTransformed(cancelE);
                            cancelE.setAction(MotionEvent.ACTION_DOWN);
                            containerIntercepting = false;
                            super.dispatchTouchEvent(cancelE);
                            cancelE.recycle();
                        }
                        return super.dispatchTouchEvent(ev);
                    } else {//请求内部view拦截
                        // Mirror of the switch above: cancel the outer scroll, then open a new
                        // gesture in the container with a DOWN.
                        if(!containerIntercepting) {
                            MotionEvent cancelE = MotionEvent.obtain(ev);
                            cancelE.setAction(MotionEvent.ACTION_CANCEL);
                            super.dispatchTouchEvent(cancelE);
                            cancelE.setAction(MotionEvent.ACTION_DOWN);
                            containerIntercepting = true;
                            dispatchTransformed(cancelE);
                            cancelE.recycle();
                        }
                        return dispatchTransformed(ev);
                    }
                } else if (touchInContainer && found&&!isAtBottom()) {
                    // The gesture began inside, the inner view is at its top and the outer view is
                    // not yet at its bottom, so the outer view scrolls.
                    if (containerIntercepting) {
                        MotionEvent cancelE = MotionEvent.obtain(ev);
                        cancelE.setAction(MotionEvent.ACTION_CANCEL);
                        dispatchTransformed(cancelE);
                        cancelE.setAction(MotionEvent.ACTION_DOWN);
                        containerIntercepting = false;
                        super.dispatchTouchEvent(cancelE);
                        cancelE.recycle();
                    }
                    return super.dispatchTouchEvent(ev);
                } else if (!touchInContainer) {
                    // A gesture that began outside the inner view always stays with the outer
                    // view.
                    containerIntercepting = false;
                    return super.dispatchTouchEvent(ev);
                }
                break;
            // Other actions, such as extra pointers going down or up, are not dispatched and are
            // reported as unhandled.
            default:
                return false;
        }
        // Only ACTION_DOWN reaches here; it picks the gesture's owner, choosing the container when
        // the touch is inside the inner view and the outer view is at its bottom or the inner view
        // is not at its top.
        if ((isAtBottom() || !found) && locPos != 0) {
            containerIntercepting = true;
            return dispatchTransformed(ev);
        } else {
            containerIntercepting = false;
            return super.dispatchTouchEvent(ev);
        }
    }

    /**
     * Copies the event and shifts it by this view's scroll minus the view's left and top. Example:
     * scrollY 600, container top 800 and touch Y 300 give 300 + 600 − 800 = 100.
     */
    private MotionEvent transformEvent(MotionEvent ev, View view) {
        MotionEvent transformed = MotionEvent.obtain(ev);
        transformed.offsetLocation(getScrollX() - view.getLeft(), getScrollY() - view.getTop());
        return transformed;
    }

    /**
     * The caller keeps ownership of ev; only the shifted copy is recycled here.
     */
    private boolean dispatchTransformed(MotionEvent ev) {
        MotionEvent transformed = transformEvent(ev, scrollContainer);
        boolean handled = scrollContainer.dispatchTouchEvent(transformed);
        transformed.recycle();
        return handled;
    }

    /**
     * A null view counts as at top. A ListView is at top when its first child starts at or below
     * the top padding and the first visible position is 0, and an empty ListView counts as at top.
     * Unsupported types are never at top.
     */
    private boolean isAtTop(ViewGroup view) {
        boolean b = true;
        if (view != null) {
            if (view instanceof ListView) {
                ListView v = (ListView) view;
                View child = v.getChildAt(0);
                if (child != null) {
                    b = ((child.getTop() - v.getPaddingTop()) >= 0);
                    b = b && v.getFirstVisiblePosition() <= 0;
                }
            } else if (view instanceof ScrollView) {
                b = ((ScrollView) view).getScrollY() <= 0;
            } else if (view instanceof WebView) {
                b = ((WebView) view).getScrollY() <= 0;
            } else if (view instanceof RecyclerView) {
                b = !((RecyclerView) view).canScrollVertically(-1);
            } else {
                b = false;
            }
        }
        return b;
    }

    /**
     * Depth-first search that returns the first supported scrollable view, skipping any subtree
     * that is hidden or fully off screen. It overwrites visibleRect.
     */
    public ViewGroup findScrollableChild(ViewGroup parent) {
        if (parent == null || !parent.isShown() || !parent.getLocalVisibleRect(visibleRect))
            return null;
        if (parent instanceof ScrollView
                || parent instanceof ListView
                || parent instanceof WebView
                || parent instanceof RecyclerView) {
            // Nested scrolling is switched off on the found view, so it does not pass its scroll
            // to ancestors through that mechanism while this class routes the events.
            if (parent instanceof NestedScrollingChild) {
                ((NestedScrollingChild) parent).setNestedScrollingEnabled(false);
            }
            return parent;
        }

        for (int i = 0, count = parent.getChildCount(); i < count; ++i) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                ViewGroup result = findScrollableChild((ViewGroup) child);
                if (result != null) {
                    return result;
                }
            }
        }
        return null;
    }

    /**
     * True when the content child's measured height fits within the scroll position plus the view
     * height. Example: content 2000, height 800 and scrollY 1200 give 2000 ≤ 2000.
     */
    public boolean isAtBottom() {
        return getChildAt(0).getMeasuredHeight() <= getScrollY()
                + getHeight();
    }

    /**
     * Also stores the container for event forwarding. The layout is set only when the height
     * changes, and a later onMeasure can replace both when an attribute id is present.
     */
    public void setContainerHeight(ViewGroup container, int height) {
        this.scrollContainer = container;
        ViewGroup.LayoutParams params = container.getLayoutParams();
        if (params.height != height) {
            params.height = height;
            container.setLayoutParams(params);
        }
    }

    /**
     * Sizing runs on the first measure and again after setAddOffset changes the offset. Example:
     * spec height 1000, offset 50 and an offset view of 120 with margins of 10 and 10 give 1000 −
     * 50 − 120 − 20 = 810.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        if ((this.scrollContainer != null && this.appliedOffset == this.addOffset) || scrollContainerId <= 0)
            return;
        this.appliedOffset = this.addOffset;
        this.scrollContainer = (ViewGroup) findViewById(scrollContainerId);
        View offsetView = null;
        if (scrollOffsetId > 0) {
            offsetView = findViewById(scrollOffsetId);
        }
        int height = MeasureSpec.getSize(heightSpec) - appliedOffset;
        if (offsetView != null) {
            height -= offsetView.getMeasuredHeight();
            ViewGroup.LayoutParams lp = offsetView.getLayoutParams();
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
                height = height - mlp.topMargin - mlp.bottomMargin;
            }
        }
        // setLayoutParams requests a new layout; the next onMeasure returns early because
        // appliedOffset now equals addOffset.
        ViewGroup.LayoutParams lp = this.scrollContainer.getLayoutParams();
        lp.height = height;
        this.scrollContainer.setLayoutParams(lp);
    }

    /**
     * A new layout is requested only when the value differs from the one already applied, so
     * repeated calls with the same offset cost nothing.
     */
    public void setAddOffset(int offset) {
        addOffset = offset;
        if (addOffset != appliedOffset)
            requestLayout();
    }
}
