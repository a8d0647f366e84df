/*
 * Outer vertical scroll view that hands a drag over to a separate bottom container once its own
 * content is scrolled to the end, so a nested scrollable view and the page above it move as one.
 * dispatchTouchEvent finds the first shown ScrollView, ListView or WebView inside the content.
 * While a gesture that started on it runs with this view at the bottom, it routes events to
 * bottomContainer with coordinates shifted by offsetEventForView, and swaps ownership with
 * synthetic CANCEL and DOWN events. After each layout that changes heights, bottomContainer's
 * height is set from this view's visible height. Touch and scroll-to-top listeners are notified
 * along the way.
 */
package com.elveza.integration.widget;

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

public class FundTradeScrollView extends ScrollView {

    private final String logTag = getClass().getSimpleName();

    /**
     * Set through init; while null, touches take the plain ScrollView path and no height
     * adjustment is applied.
     */
    private View bottomContainer;

    private TouchListener touchListener;


    /**
     * Raw Y of the previously dispatched event, used only to tell whether the finger is moving
     * down.
     */
    private float lastRawY;

    private float downY = 0f;

    /**
     * 是否在包含可滚动的View的上面
     */
    private boolean isTapChildScrollable = false;

    /**
     * 是否有向父容器取消事件
     */
    private boolean childCancelSent;

    /**
     * Preferred height for bottomContainer; it is applied only when it is positive and below this
     * view's visible height, see initBottomContainerHeight.
     */
    private int bottomHeight;

    public FundTradeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must be called with the view that receives drags once this view is at its bottom; until then
     * dispatchTouchEvent behaves as a plain ScrollView.
     */
    public void init(View bottomContainer) {
        this.bottomContainer = bottomContainer;
    }

    public void setmListener(TouchListener listener) {
        touchListener = listener;
    }

    public interface TouchListener {
        void onTouchDown(MotionEvent evt);

        void onTouchMove(MotionEvent evt);

        void onTouchUp(MotionEvent evt);
    }

    /**
     * 通知外部容器已滑动到顶部的监听器
     */
    public interface ScrollListener {
        void onScrollTop();
    }

    /**
     * 是否向下滚动
     */
    private boolean isScrollingDown;

    /**
     * When set, it decides whether the inner scrollable view is at its top; otherwise only a
     * ListView can be checked.
     */
    private InnerScrollTools innerScrollTools;

    public void setmInnerScrollTools(InnerScrollTools tools) {
        innerScrollTools = tools;
    }

    public interface InnerScrollTools {
        boolean isScrollableViewTop();
    }


    /**
     * Created on the first add; duplicates are allowed, and each entry is called once per
     * notification.
     */
    private ArrayList<ScrollListener> scrollListeners;


    public void addScrollListener(ScrollListener listener) {
        if (this.scrollListeners == null) {
            scrollListeners = new ArrayList<>();
        }
        this.scrollListeners.add(listener);
    }

    /**
     * Cached result of findShownScrollableView, searched again whenever it is null or no longer
     * shown.
     */
    private View scrollableView;//要嵌套的可以滚动的View

     /**
      * Only reports DOWN and UP to touchListener and then leaves the intercept decision to
      * ScrollView. A DOWN that this view also handles in onTouchEvent can therefore reach the
      * listener twice.
      */
     @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onTouchDown(ev);
                }
                Logger2.log(logTag, "ACTION_DOWN");
                downY = ev.getY();

                break;
            case MotionEvent.ACTION_MOVE:
                Logger2.log(logTag, "ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                if (touchListener != null) {
                    touchListener.onTouchUp(ev);
                }
                Logger2.log(logTag, "ACTION_UP");
                break;

            case MotionEvent.ACTION_CANCEL:
                Logger2.log(logTag, "ACTION_CANCEL");
                break;
            default:
                break;
        }
        boolean b = super.onInterceptTouchEvent(ev);
        Logger2.log(logTag, "onInterceptTouchEvent ret = " + b);
        return b;
    }

    /**
     * Reports DOWN, MOVE and UP to touchListener, then lets ScrollView scroll. If ScrollView's
     * handling throws, the trace is printed and false is returned, so the event counts as not
     * consumed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchListener != null) {
                    touchListener.onTouchDown(ev);
                }
                Logger2.log(logTag, "onTouchEvent ACTION_DOWN");
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchListener != null) {
                    touchListener.onTouchMove(ev);
                }
                Logger2.log(logTag, "onTouchEvent ACTION_MOVE");
                break;
            case MotionEvent.ACTION_UP:
                Logger2.log(logTag, "onTouchEvent ACTION_UP");
                if (touchListener != null) {
                    touchListener.onTouchUp(ev);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                Logger2.log(logTag, "onTouchEvent ACTION_CANCEL");
                break;

        }
        boolean b = false;
        try {
            b = super.onTouchEvent(ev);
            Logger2.log(logTag, "onTouchEvent ret = " + b);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return b;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean ret = false;
        Logger2.log(logTag, "dispatchTouchEvent " + ev.getAction() + ",rawX="
                + ev.getRawX() + ",x=" + ev.getX() + ",rawY=" + ev.getRawY()
                + ",y=" + ev.getY());
        // No shown scrollable descendant means no handoff is possible, so the event is handled as
        // by a plain ScrollView.
        if (scrollableView == null || !scrollableView.isShown()) {
            scrollableView = findShownScrollableView((ViewGroup) getChildAt(0));
            if (scrollableView != null && scrollableView.isShown()) {
            } else {
                Logger2.log(logTag, "super dispatchTouchEvent");
                return super.dispatchTouchEvent(ev);
            }
        }

        if (bottomContainer == null) {
            return super.dispatchTouchEvent(ev);
        }

        // Equal raw Y counts as moving down, so a MOVE with no vertical change still goes through
        // the inner view's top check.
        isScrollingDown = ev.getRawY() - lastRawY >= 0;
        lastRawY = ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each gesture starts with fresh state; childCancelSent true means bottomContainer
                // currently owns the gesture.
                isTapChildScrollable = false;
                childCancelSent = false;
                //判断是否包含在可滚动的View上面
                Rect mRectTemp = new Rect();
                // Raw screen coordinates are compared with the scrollable view's global visible
                // rect, so only a press on its visible part counts.
                if (scrollableView.getGlobalVisibleRect(mRectTemp)) {
                    if (mRectTemp.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        isTapChildScrollable = true;
                        Logger2.log(logTag, "super ACTION_DOWN");
                    }
                }
                // If the page is already at the bottom when the finger goes down, bottomContainer
                // owns the gesture from its first event and ScrollView never sees it.
                if (isTapChildScrollable && isBottomReached()) {
                    Logger2.log(logTag, "1_bottom_tab_content_container " + ev.getAction());
                    ret = bottomContainer.dispatchTouchEvent(offsetEventForView(ev, bottomContainer));
                    childCancelSent = true;
                } else {
                    Logger2.log(logTag, "1_super " + ev.getAction());
                    ret = super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                boolean b = isBottomReached();
                if (isTapChildScrollable && b) {
                    //判断是否手指移动是向上滑的，
                    if (!(isScrollingDown && isContainerScrollableViewTop())) {
                        // The first move routed here after the page owned the gesture cancels the
                        // page's touch sequence. It then starts a new sequence in bottomContainer
                        // with a DOWN at the same point, so each side sees a DOWN followed by
                        // CANCEL or UP.
                        if (!childCancelSent) {
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            Logger2.log(logTag, "super ACTION_CANCEL");
                            super.dispatchTouchEvent(cancelEvent);
                            childCancelSent = true;
                            //发送一个DOWN事件让下面的View（即bottom_tab_content_container）
                            // 认为在其内部按下，从而正常消费事件
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            bottomContainer.dispatchTouchEvent(offsetEventForView(cancelEvent, bottomContainer));
                        }
                        Logger2.log(logTag, "2_bottom_tab_content_container " + ev.getAction());
                        ret = bottomContainer.dispatchTouchEvent(offsetEventForView(ev, bottomContainer));
                    } else {
                        // Reverse handoff: bottomContainer gets a CANCEL, passed without a
                        // coordinate offset, and this view gets a fresh DOWN so ScrollView starts
                        // its own drag from here.
                        if (childCancelSent) {
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            bottomContainer.dispatchTouchEvent(cancelEvent);
                            childCancelSent = false;
                            //发送一个DOWN事件让自己的View（即可内部可滚动view）
                            // 认为在其内部按下，从而正常滚动内容
                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            Logger2.log(logTag, "super ACTION_DOWN we set");
                            super.dispatchTouchEvent(cancelEvent);
                        }
                        Logger2.log(logTag, "2_super " + ev.getAction());
                        ret = super.dispatchTouchEvent(ev);
                    }

                } else {
                    // A gesture that started off the scrollable view, or any move before the
                    // bottom is reached, stays with ScrollView. Once ScrollView scrolls away from
                    // the bottom, later moves of a handed-back gesture land here too.
                    Logger2.log(logTag, "2_super " + ev.getAction()
                            + ",mIsTapChildScrollableView="
                            + isTapChildScrollable + ",bIsBottomReached=" + b);
                    ret = super.dispatchTouchEvent(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP/CANCEL go to bottomContainer only while still at the bottom.
                // isTapChildScrollable is cleared on that path and on the next DOWN.
                if (isTapChildScrollable && isBottomReached()) {
                    Logger2.log(logTag, "3_bottom_tab_content_container " + ev.getAction());
                    ret = bottomContainer.dispatchTouchEvent(offsetEventForView(ev, bottomContainer));
                    isTapChildScrollable = false;
                } else {
                    Logger2.log(logTag, "3_super " + ev.getAction());
                    ret = super.dispatchTouchEvent(ev);
                }

                break;
            default:
                // Other actions, such as secondary pointer events whose action value carries a
                // pointer index, go to ScrollView even during a handoff.
                Logger2.log(logTag, "default  " + ev.getAction());
                ret = super.dispatchTouchEvent(ev);
                break;
        }
        return ret;
    }

    /**
     * Returning 0 stops ScrollView from scrolling by itself to bring a focused child's rectangle
     * on screen, so focus changes inside the content do not move the page.
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        return 0;
    }


    /**
     * Heights seen at the previous check; they start at 0, so the first layout with a non-zero
     * height triggers an adjustment.
     */
    private int lastChildHeight = 0;
    private int lastHeight = 0;

    /**
     * Returns true, and records the new pair, when this view's or its first child's measured
     * height changed since the last call. For example, a child going from 1800 to 2000 with the
     * same own height returns true once, then false on the next unchanged layout.
     */
    private boolean needsBottomLayoutAdjust() {
        int childHeight = getChildAt(0).getMeasuredHeight();
        int scrollViewHeight = getMeasuredHeight();
        Logger2.log(logTag, "needAdjustBottomLayout " +
                "currentChild0Height=" + childHeight + ",lastChild0Height=" + lastChildHeight + "," +
                "currentHeight=" + scrollViewHeight + ",lastHeight=" + lastHeight);
        if (childHeight == lastChildHeight && scrollViewHeight == lastHeight) {
            return false;
        } else {
            lastChildHeight = childHeight;
            lastHeight = scrollViewHeight;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger2.log(logTag, "onLayout " + l + "," + t + "," + r + "," + b);
        // The resize runs 200 ms later on the main thread through a new Handler, and only when
        // heights changed. Layouts with unchanged heights therefore do not resize bottomContainer
        // again.
        if (needsBottomLayoutAdjust()) {
            Handler mainH = new Handler(Looper.getMainLooper());
            mainH.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initBottomContainerHeight(bottomContainer);
                }
            }, 200);
        }

    }

    /**
     * Sizes v from the on-screen visible height of this view, not its measured height; while this
     * view has no visible area, v is left alone.
     */
    private void initBottomContainerHeight(View v) {
        if (v == null) {
            return;
        }
        Rect rect = new Rect();
        this.getGlobalVisibleRect(rect);
        if (rect.height() <= 0) { // 最小高度
            return;
        }
        int scrollViewHeight = rect.height();
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        Logger2.log(logTag, "initBottomContainerHeight " + rect.toString()
                + ",lp.height=" + lp.height);
        /*判断只有当bottomContainer的高度不等于排除其上面的ScrollView的高度scrollViewHeight才去赋值*/
        if (lp.height != scrollViewHeight && scrollViewHeight > 0) {
            // For example, with a visible height of 1500, bottomHeight 1200 gives 1200, while
            // bottomHeight 0 or 1800 gives 1500.
            if (bottomHeight > 0 && bottomHeight < scrollViewHeight) {
                lp.height = bottomHeight;
            } else {
                lp.height = scrollViewHeight;
            }
            v.setLayoutParams(lp);
        }
    }

    /**
     * Applies the height at once, and later layouts that change heights apply it again.
     */
    public void setBottomHeight(int height) {
        bottomHeight = height;
        initBottomContainerHeight(bottomContainer);
    }

    // 将事件坐标转换到view自身的坐标系中
    private MotionEvent offsetEventForView(MotionEvent event, View view) {
        Logger2.log(logTag, "offsetEventForView " + "view.getLeft()=" + view.getLeft() +
                ",getScrollX()=" + this.getScrollX() +
                ",view.getTop()=" + view.getTop() +
                ",getScrollY()=" + getScrollY());
        // A copy is returned, so the caller's event keeps its coordinates. For example, y=500 in
        // this view, scrollY 600 and container top 900 give y = 500 + 600 - 900 = 200 in the
        // container.
        MotionEvent e = MotionEvent.obtain(event);
        e.offsetLocation(this.getScrollX() - view.getLeft(), this.getScrollY() - view.getTop());
        return e;
    }

    /**
     * True when the first child's measured height fits within the viewport plus the current
     * scroll. For example, content 2000, height 800 and scrollY 1200 give 2000 <= 2000. Content
     * shorter than the view counts as at the bottom at any scroll.
     */
    private boolean isBottomReached() {
        boolean b = false;
        View child1 = getChildAt(0);
        int height = getHeight();
        int scrollViewMeasuredHeight = child1.getMeasuredHeight();
        if (scrollViewMeasuredHeight <= height + getScrollY()) {
            b = true;
        }
        return b;
    }

    /**
     * innerScrollTools overrides the default. Otherwise a ListView counts as at its top when its
     * first visible position is 0 or less, and any other view never does. Drags over any other
     * view therefore go to bottomContainer whenever the page is at its bottom.
     */
    private boolean isContainerScrollableViewTop() {
        Logger2.log(logTag, "isContainerScrollableViewTop ");
        boolean scrollTop;
        if (innerScrollTools != null) {
            scrollTop = innerScrollTools.isScrollableViewTop();
        } else {
            // 默认只考虑ListView的情况
            if (scrollableView instanceof ListView) {
                ListView listView = (ListView) scrollableView;
                scrollTop = listView.getFirstVisiblePosition() <= 0;
            } else {
                scrollTop = false;
            }
        }
        return scrollTop;
    }

    /**
     * Depth-first search in child order that returns the first shown ScrollView, ListView or
     * WebView, including viewgroup itself. Children that are not ViewGroups are skipped, and a
     * group that is not shown ends its branch.
     */
    public ViewGroup findShownScrollableView(ViewGroup viewgroup) {
        ViewGroup scrollableView = null;
        if (viewgroup == null || !viewgroup.isShown()) {
            return scrollableView;
        }
        if (viewgroup instanceof ScrollView || viewgroup instanceof ListView || viewgroup instanceof WebView) {
            scrollableView = viewgroup;
        } else {
            int count = viewgroup.getChildCount();
            for (int i = 0; i < count; i++) {
                View childAt = viewgroup.getChildAt(i);
                if (childAt instanceof ViewGroup) {
                    scrollableView = findShownScrollableView((ViewGroup) childAt);
                    if (scrollableView != null) {
                        return scrollableView;
                    }
                }
            }
        }
        return scrollableView;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        Logger2.log(logTag, "onScrollChanged " + l + "," + t + ",oldl=" + oldl + "," +
                "oldt=" + oldt);
        // Listeners fire each time the scroll position changes to exactly (0, 0), before
        // ScrollView's own handling of the change.
        if (l == 0 && t == 0) {
            if (scrollListeners != null) {
                for (ScrollListener listener : scrollListeners) {
                    listener.onScrollTop();
                }
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }
}
