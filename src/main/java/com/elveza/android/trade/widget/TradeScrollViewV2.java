/*
 * Nests a scrollable view inside a scrolling page: the first shown ListView, ScrollView or WebView
 * under the first child is treated as the inner view, and the container passed to init receives
 * redirected events. dispatchTouchEvent routes each gesture either to this ScrollView or straight
 * to that container, switching when the page reaches its bottom or the inner view returns to its
 * top, and sends matching CANCEL and DOWN events so neither side sees a broken stream. After size
 * changes the container is resized to this view's visible height, and scroll listeners hear when
 * the page is back at the origin.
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

import com.elveza.android.util.helper.Logger2;

import java.util.ArrayList;

public class TradeScrollViewV2 extends ScrollView {
    private final String logTag = getClass().getSimpleName();
    private float downY = 0;
    /**
     * Set on DOWN when the touch lands inside the inner view's visible rect; MOVE events only
     * consider a hand-off when it is true.
     */
    private boolean isTapChildScrollableView = false;
    /**
     * True while the container owns the current stream; the hand-off branches and UP/CANCEL use it
     * to close the stream on the right side.
     */
    private boolean isContentTouchActive;
    private View contentView;
    /**
     * Cached inner view, searched again whenever it is null or no longer shown.
     */
    private View shownScrollableView;
    /**
     * Last measured heights of the first child and of this view, compared by
     * needsBottomLayoutAdjust to detect a size change.
     */
    private int lastChild0Height = 0;
    private int lastHeight = 0;

    private InnerScrollTools innerScrollTools;

    private TouchListener touchListener;

    public interface TouchListener {
        public void onActionDown(MotionEvent ev);

        public void onActionUp(MotionEvent ev);

        public void onActionMove(MotionEvent ev);
    }

    /**
     * 滚动判断工具
     */
    public interface InnerScrollTools {
        public boolean isAtTop();
    }

    /**
     * 滚动到顶部 监听器
     */
    public interface ScrollListener {
        void onScrolledToTop();
    }

    private ArrayList<ScrollListener> scrollListeners;
    private float lastRawY;
    /**
     * True when this event's raw Y is at or below the previous one, that is the finger drags down
     * or holds still.
     */
    private boolean isScrollingDown;

    public TradeScrollViewV2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Until this is called, every touch gets plain ScrollView handling and no resize happens.
     */
    public void init(View bottomContainer) {
        contentView = bottomContainer;
    }

    public void setmListener(TouchListener listener) {
        touchListener = listener;
    }

    public void addScrollListener(ScrollListener listener) {
        if (scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        scrollListeners.add(listener);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // Returning 0 stops the ScrollView from scrolling itself to bring a focused or requested
        // child rect on screen, so focus changes inside the content don't move the page.
        return 0;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only reports DOWN and UP to the touch listener; the intercept decision stays the
        // ScrollView's. onTouchEvent reports the same actions, so a listener can see one gesture's
        // DOWN twice.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onActionDown(ev);
                }
                Logger2.log(logTag, "ACTION_DOWN");
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                Logger2.log(logTag, "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger2.log(logTag, "ACTION_CANCEL");
                break;

            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onActionUp(ev);
                }
                Logger2.log(logTag, "ACTION_UP");
                break;
        }
        boolean ret = super.onInterceptTouchEvent(ev);
        Logger2.log(logTag, "onInterceptTouchEvent ret = " + ret);
        return ret;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Logger2.log(logTag, "dispatchTouchEvent " + ev.getAction() + ",rawX=" + ev.getRawX() + ",x=" + ev.getX() + ",rawY=" + ev.getRawY()
                + ",y=" + ev.getY());
        // The search starts at the first child, so a page without a shown ListView, ScrollView or
        // WebView falls through to plain handling.
        if (shownScrollableView == null || !shownScrollableView.isShown()) {
            shownScrollableView = findShownScrollableView((ViewGroup) getChildAt(0));

            if (shownScrollableView == null || !shownScrollableView.isShown()) {
                Logger2.log(logTag, "super dispatchTouchEvent");
                return super.dispatchTouchEvent(ev);
            }
        }
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Updated for every event before the switch, so the direction always reflects the latest
        // movement.
        isScrollingDown = ev.getRawY() - lastRawY >= 0;
        lastRawY = ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: // 1
                Rect rect2 = new Rect();
                isTapChildScrollableView = false;
                boolean bShow = shownScrollableView.getGlobalVisibleRect(rect2);
                if (bShow) {
                    // Compares the raw touch point with the inner view's global visible rect.
                    if (rect2.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        isTapChildScrollableView = true;
                        Logger2.log(logTag, "super ACTION_DOWN");
                    }
                }
                boolean bIsBottomReached = isBottomReached();

                // The container owns the gesture only when the touch began on the inner view and
                // the page is already fully scrolled down; otherwise the ScrollView handles it.
                if (isTapChildScrollableView && bIsBottomReached) {
                    Logger2.log(logTag, "1_bottom_tab_content_container " + ev.getAction());
                    isContentTouchActive = true;
                    return dispatchToContent(ev);
                } else {
                    Logger2.log(logTag, "1_super " + ev.getAction());
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_MOVE: // 2
                boolean bIsBottomReached1 = isBottomReached();
                if (isTapChildScrollableView && bIsBottomReached1) {
                    // Dragging down while the inner view is at its top returns the gesture to the
                    // page, so it starts scrolling back up.
                    if (isScrollingDown && isContainerScrollableViewTop()) {

                        if (isContentTouchActive) {
                            // Cancel the bottom container event, set ACTION_DOWN to self
                            // so that its onTouchEvent will put its children in correct touch status(such as listView)
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            contentView.dispatchTouchEvent(cancel);
                            isContentTouchActive = false;

                            // The copy keeps the current position, so the ScrollView's new drag
                            // starts where the finger is now.
                            cancel.setAction(MotionEvent.ACTION_DOWN);
                            Logger2.log(logTag, "super ACTION_DOWN we set");
                            super.dispatchTouchEvent(cancel);
                            cancel.recycle();
                        }

                        Logger2.log(logTag, "2_super " + ev.getAction());
                        return super.dispatchTouchEvent(ev);
                    }
                    else {
                        // We should send ACTION_CANCEL to container itself, and ACTION_DOWN to bottom container.
                        // Otherwise bottom container may see ACTION_MOVE event which should be blocked by container itself.
                        if (isContentTouchActive == false) {
                            MotionEvent cancel = MotionEvent.obtain(ev);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            Logger2.log(logTag, "super ACTION_CANCEL");
                            super.dispatchTouchEvent(cancel);
                            isContentTouchActive = true;

                            cancel.setAction(MotionEvent.ACTION_DOWN);
                            dispatchToContent(cancel);
                            cancel.recycle();
                        }

                        Logger2.log(logTag, "2_bottom_tab_content_container " + ev.getAction());
                        return dispatchToContent(ev);
                    }
                } else {
                    Logger2.log(logTag, "2_super " + ev.getAction() + ",mIsTapChildScrollableView=" + isTapChildScrollableView
                            + ",bIsBottomReached=" + bIsBottomReached1);
                    return super.dispatchTouchEvent(ev);
                }
            case MotionEvent.ACTION_UP: // 3
            case MotionEvent.ACTION_CANCEL: // 3
                // UP and CANCEL go to whichever target currently holds the stream, so each
                // stream is closed where it was delivered.
                final boolean bIsBottomReached2 = isBottomReached();

                if (isContentTouchActive) {
                    isContentTouchActive = false;
                    Logger2.log(logTag, "3_bottom_tab_content_container " + ev.getAction());
                    return dispatchToContent(ev);
                } else {
                    Logger2.log(logTag, "3_super " + ev.getAction());
                    return super.dispatchTouchEvent(ev);
                }

            default:
                Logger2.log(logTag, "default  " + ev.getAction());
                return super.dispatchTouchEvent(ev);
        }
    }

    private boolean needsBottomLayoutAdjust() {
        int currentChild0Height = getChildAt(0).getMeasuredHeight();
        int currentHeight = this.getMeasuredHeight();

        Logger2.log(logTag, "needAdjustBottomLayout "
                + "currentChild0Height=" + currentChild0Height + ",lastChild0Height=" + lastChild0Height
                + ",currentHeight=" + currentHeight + ",lastHeight=" + lastHeight);

        // Returns true only when either height differs from the recorded pair, then records the
        // new pair; the first layout with non-zero sizes counts as a change. Since setLayoutParams
        // in adjustBottomContainerHeight triggers another layout, this check ends the cycle once
        // heights stop changing.
        if (currentChild0Height == lastChild0Height && currentHeight == lastHeight) {
            return false;
        }
        lastChild0Height = currentChild0Height;
        lastHeight = currentHeight;
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger2.log(logTag, "onLayout " + l + "," + t + "," + r + "," + b);
        if (needsBottomLayoutAdjust()) {
            // The resize runs 200 ms later on the main thread and reads the visible rect at that
            // time, not inside this layout pass.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {

                @Override
                public void run() {
                    adjustBottomContainerHeight(contentView);
                }
            }, 200);
        }
    }

    private void adjustBottomContainerHeight(View view) {
        if (view == null) {
            return;
        }
        // ScrollView visible rect
        Rect visibleRect = new Rect();
        // The global visible rect is the on-screen part of this view; when none of it is visible
        // the height is not positive and the resize is skipped.
        this.getGlobalVisibleRect(visibleRect);
        if (visibleRect.height() <= 0) {
            return;
        }
        int bottomHeight = visibleRect.height();
        // container height, to set child height
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        Logger2.log(logTag, "initBottomContainerHeight " + visibleRect.toString() + ",lp.height=" + lp.height);
        // Example: a visible rect 0,300-1080,1900 gives 1600, so a container with lp.height 1200
        // becomes 1600 and one already at 1600 is left alone.
        if (lp.height != bottomHeight && bottomHeight > 0) {
            lp.height = bottomHeight;
            view.setLayoutParams(lp);
        }
    }

    private MotionEvent offsetEventForView(MotionEvent ev, View view) {
        Logger2.log(logTag, "offsetEventForView view.getLeft()=" + view.getLeft() + ",getScrollX()=" + this.getScrollX()
                + ",view.getTop()=" + view.getTop() + ",getScrollY()=" + this.getScrollY());
        MotionEvent event = MotionEvent.obtain(ev);
        // Moves the copy into the container's coordinates by adding this view's scroll offset and
        // subtracting the container's position; y 100 with scrollY 1200 and container top 900
        // becomes 400. The caller recycles the returned copy.
        event.offsetLocation(this.getScrollX() - view.getLeft(), this.getScrollY() - view.getTop());
        return event;
    }

    private boolean dispatchToContent(MotionEvent ev) {
        MotionEvent event = offsetEventForView(ev, contentView);
        boolean handled = contentView.dispatchTouchEvent(event);
        event.recycle();
        return handled;
    }

    private boolean isBottomReached() {
        // Example: first child 2000 high, this view 800 high and scrollY 1200 give 2000 <= 2000,
        // so the bottom is reached; at scrollY 1199 it is not.
        return getChildAt(0).getMeasuredHeight() <= getHeight() + getScrollY();
    }

    public void setmInnerScrollTools(InnerScrollTools mInnerScrollTools) {
        this.innerScrollTools = mInnerScrollTools;
    }

    /**
     * A set InnerScrollTools decides; without one only a ListView whose first visible position is
     * 0 counts as at top, so a ScrollView or WebView never hands the gesture back.
     */
    private boolean isContainerScrollableViewTop() {
        Logger2.log(logTag, "isContainerScrollableViewTop ");
        if (innerScrollTools != null) {
            return innerScrollTools.isAtTop();
        } else {
            if (shownScrollableView instanceof ListView) {
                return ((ListView) shownScrollableView).getFirstVisiblePosition() <= 0;
            }
        }
        return false;
    }

    /**
     * Depth-first: returns the view itself if it is a ScrollView, ListView or WebView, otherwise
     * the first match among descendants in child order; hidden branches are skipped and null gives
     * null.
     */
    public ViewGroup findShownScrollableView(ViewGroup view) {
        if (view == null || !view.isShown()) return null;

        if ((view instanceof ScrollView) || (view instanceof ListView) || (view instanceof WebView)) {
            return view;
        }

        int leng = view.getChildCount();
        for (int i = 0; i < leng; i++) {
            View subView = view.getChildAt(i);
            if (subView instanceof ViewGroup) {
                ViewGroup requiredView = findShownScrollableView((ViewGroup) subView);
                if (requiredView != null) {
                    return requiredView;
                }
            }
        }

        return null;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Logger2.log(logTag, "onScrollChanged " + l + "," + t + ",oldl=" + oldl + ",oldt=" + oldt);
        // scroll to top
        if (l == 0 && t == 0 && scrollListeners != null) {
            for (ScrollListener listener : scrollListeners) {
                listener.onScrolledToTop();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean ret = false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onActionDown(ev);
                }
                Logger2.log(logTag, "onTouchEvent ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    touchListener.onActionMove(ev);
                }
                Logger2.log(logTag, "onTouchEvent ACTION_MOVE");
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger2.log(logTag, "onTouchEvent ACTION_CANCEL");
                break;
            case MotionEvent.ACTION_UP:
                Logger2.log(logTag, "onTouchEvent ACTION_UP");
                if (touchListener != null) {
                    touchListener.onActionUp(ev);
                }
                break;
        }
        // An exception from the ScrollView's handling is printed and the event reported as not
        // handled.
        try {
            ret = super.onTouchEvent(ev);
            Logger2.log(logTag, "onTouchEvent ret = " + ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
