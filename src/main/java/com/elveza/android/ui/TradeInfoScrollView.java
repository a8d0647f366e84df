/*
 * A ScrollView that shares one vertical drag with the first scrollable view found inside its
 * inflated container. On each move of a touch that started on that inner view, dispatchTouchEvent
 * picks an owner. The outer view scrolls when the finger moves up and it is not yet at the bottom,
 * or when the finger moves down and the inner view is at its top; otherwise the inner view
 * scrolls. When ownership changes, the old owner gets a CANCEL and the new one a synthetic DOWN,
 * and pendingCancel lets a nearby UP become a CANCEL. After a layout that changes measured
 * heights, the container's height is reset from the screen height minus fixed bars and margins.
 */
package com.elveza.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StatusBarUtil;

public class TradeInfoScrollView extends ScrollView {

    /**
     * Static, so it is read once from the application context when the class loads; touchSlop is
     * the platform's drag threshold in pixels.
     */
    private static ViewConfiguration viewConfig = ViewConfiguration.get(AppContext.getContext());

    private static int touchSlop = viewConfig.getScaledTouchSlop();

    private static int smallMargin = DensityUtil2.dpToPx(35.0F);

    private static int largeMargin = DensityUtil2.dpToPx(105.0F);

    /**
     * Cached, and searched again whenever it is null or no longer shown.
     */
    private View scrollChild;

    /**
     * Set on DOWN: whether the gesture started inside the inner view's visible area. Only such
     * gestures are ever split between the two views.
     */
    private boolean touchOnChild = false;

    /**
     * True while events are being forwarded to the container instead of handled by this
     * ScrollView.
     */
    private boolean interceptingChild = false;

    /**
     * Set when ownership changed during the gesture. The following UP becomes a CANCEL if it lands
     * within touchSlop of the synthetic DOWN, so the handover is not taken as a tap.
     */
    private boolean pendingCancel = false;

    /**
     * True when the raw Y grew since the previous event, meaning the finger moves toward the
     * bottom of the screen.
     */
    private boolean scrollingDown;

    /**
     * lastChildHeight and lastScrollHeight hold the measured heights from the previous
     * childSizeChanged check.
     */
    private int lastChildHeight = 0;

    private int lastScrollHeight = 0;

    private float lastRawY;

    private float lastRawX;

    /**
     * Copy of the last synthetic DOWN, whose raw Y the next UP is compared against.
     */
    private MotionEvent lastTouchEvent;

    private LinearLayout container;

    public TradeInfoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TradeInfoScrollView(Context context) {
        super(context);
    }

    public TradeInfoScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.trade_info_scroll_item, this);

        container = (LinearLayout) findViewById(R.id.container);

        setVerticalScrollBarEnabled(false);
        setStockItemScrollMode(View.OVER_SCROLL_NEVER);
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setStockItemScrollMode(int mode) {
        // setOverScrollMode exists only from API level 9, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(mode);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Every layout pass checks the sizes, but the height change itself runs later from a
        // posted task, not inside this pass.
        scheduleAdjust();
    }

    /**
     * 获取屏幕高度
     *
     * @param res Resources
     * @return 屏幕高度
     */
    public static int getScreenHeight(Resources res) {
        DisplayMetrics dm = res.getDisplayMetrics();
        return dm.heightPixels;
    }

    /**
     * 获取标题栏的高度
     *
     * @return 标题栏的高度
     */
    public static int getTitleBarHeight() {
        return DensityUtil2.dpToPx(45.0F);
    }

    private void scheduleAdjust() {
        if (childSizeChanged()) {
            // Each detected size change posts its own task, delayed 200 ms, on the main thread.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustContainerHeight(container);
                }
            }, 200);
        }
    }

    private void adjustContainerHeight(LinearLayout container) {
        if (container != null) {
            try {
                int screenHeight = getScreenHeight(AppContext.getContext().getResources());
                int statusHeight = StatusBarUtil.getStatusBarHeight();
                int titleHeight = getTitleBarHeight();
                int bottomHeight = DensityUtil2.dpToPx(30.0F);
                // 预估的容器高度
                int height = screenHeight - statusHeight - titleHeight
                        - smallMargin * 2 - bottomHeight - largeMargin;

                ViewGroup.LayoutParams oldLayout = container.getLayoutParams();
                // Equal heights are skipped, so the layout this triggers does not reset the height
                // again, and non-positive results are ignored. For example, a 1920 px screen, a 75
                // px status bar and dp sizes converting to 135, 105, 90 and 315 px give 1920 - 75
                // - 135 - 210 - 90 - 315 = 1095 px.
                if (oldLayout.height != height && height > 0) {
                    oldLayout.height = height;
                    container.setLayoutParams(oldLayout);
                }
            } catch (Exception e) {
                // Any failure is only printed, and the container keeps its old height.
                e.printStackTrace();
            }
        }
    }

    private boolean childSizeChanged() {
        boolean changed = false;

        int childHeight = getChildAt(0).getMeasuredHeight();
        int scrollerHeight = getMeasuredHeight();

        // Both heights are stored whenever either changes, so the next call returns true only
        // after a further change.
        if (childHeight != lastChildHeight || scrollerHeight != lastScrollHeight) {
            changed = true;
            lastChildHeight = childHeight;
            lastScrollHeight = scrollerHeight;
        }

        return changed;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    private boolean handleTouch(MotionEvent ev) {
        // With no visible scrollable descendant, the event gets plain ScrollView handling and
        // nothing is forwarded.
        if (scrollChild == null || !scrollChild.isShown()) {
            scrollChild = findScrollableChild((View) container);
            if (scrollChild == null || !scrollChild.isShown()) {
                interceptingChild = false;
                return super.dispatchTouchEvent(ev);
            }
        }

        float deltaY, deltaX;
        deltaY = ev.getRawY() - lastRawY;
        deltaX = ev.getRawX() - lastRawX;
        // On DOWN this delta uses the previous gesture's last point, but the DOWN case never reads
        // scrollingDown.
        scrollingDown = deltaY > 0;
        lastRawY = ev.getRawY();
        lastRawX = ev.getRawX();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollChild != null) {
                    pendingCancel = false;
                    Rect rect = new Rect();
                    // DOWN decides for the whole gesture whether the finger started on the inner
                    // view. Leftover pendingCancel from an earlier gesture is cleared here.
                    if (scrollChild.getGlobalVisibleRect(rect)
                            && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                        touchOnChild = true;
                    } else {
                        touchOnChild = false;
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (pendingCancel) {
                    // Only an UP close to the synthetic DOWN in raw Y is turned into a CANCEL; a
                    // longer drag ends with a normal UP.
                    if (lastTouchEvent != null && Math.abs(lastTouchEvent.getRawY() - ev.getRawY()) < touchSlop) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    pendingCancel = false;
                }
                // An UP on the inner view that it does not own breaks to the shared handling
                // below. An UP that did not start on the inner view falls through into the CANCEL
                // case.
                if (touchOnChild) {
                    if (interceptingChild) {
                        return container.dispatchTouchEvent(offsetEvent(ev, container));
                    }
                    break;
                }
                // 未触摸到子View时按取消处理
            case MotionEvent.ACTION_CANCEL:
                pendingCancel = false;
                touchOnChild = false;
                if (interceptingChild) {
                    return container.dispatchTouchEvent(offsetEvent(ev, container));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchOnChild) {
                    break;
                }

                // Finger moving down while the inner view cannot scroll further up: the outer view
                // takes over. If the inner view owned the drag, it is cancelled and the outer view
                // gets a synthetic DOWN here, so its own drag starts from this point.
                if (scrollingDown && isViewAtTop(scrollChild)) {
                    if (interceptingChild) { //交给父类拦截 发一个取消事件给子View，让子View取消动作
                        MotionEvent event = MotionEvent.obtain(ev);

                        event.setAction(MotionEvent.ACTION_CANCEL);
                        container.dispatchTouchEvent(event);//发一个取消事件给子View，让子View取消动作

                        event.setAction(MotionEvent.ACTION_DOWN);
                        lastTouchEvent = MotionEvent.obtain(event);
                        pendingCancel = true;
                        interceptingChild = false;
                        super.dispatchTouchEvent(event); //父容器自己来处理
                    }
                    return super.dispatchTouchEvent(ev);
                }

                // Finger moving up while the outer view still has content below: the outer view
                // scrolls first, with the same handover as above.
                if (!scrollingDown && !isAtBottom()) {
                    if (interceptingChild) { //交给父类拦截 发一个取消事件给子View，让子View取消动作
                        MotionEvent event = MotionEvent.obtain(ev);

                        event.setAction(MotionEvent.ACTION_CANCEL);
                        container.dispatchTouchEvent(event);//发一个取消事件给子View，让子View取消动作

                        event.setAction(MotionEvent.ACTION_DOWN);
                        lastTouchEvent = MotionEvent.obtain(event);
                        pendingCancel = true;
                        interceptingChild = false;
                        super.dispatchTouchEvent(event); //父容器自己来处理
                    }
                    return super.dispatchTouchEvent(ev);
                }

                // Otherwise the inner view owns the drag. The outer view is cancelled once and the
                // container gets a synthetic DOWN, then the move is forwarded.
                if (!interceptingChild) { //交给子View拦截 发一个取消事件给父容器，让父容器取消动作
                    MotionEvent event = MotionEvent.obtain(ev);

                    event.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(event);//发一个取消事件给父容器，让父容器取消动作

                    event.setAction(MotionEvent.ACTION_DOWN);
                    lastTouchEvent = MotionEvent.obtain(event);
                    interceptingChild = true;

                    pendingCancel = true;
                    container.dispatchTouchEvent(offsetEvent(event, container)); //子View自己来处理
                }

                return container.dispatchTouchEvent(offsetEvent(ev, container));
        }

        // 已滚动到底部且触摸在子View上时交给子View处理，否则自己处理
        boolean intercept;

        // DOWN, an UP on the inner view that it does not own, and a CANCEL from a gesture the
        // container did not own all get here. They go to the container only when the outer view is
        // at the bottom and the touch started on the inner view.
        if (isAtBottom() && touchOnChild) {
            interceptingChild = true;
            intercept = container.dispatchTouchEvent(offsetEvent(ev, container));
        } else {
            interceptingChild = false;
            intercept = super.dispatchTouchEvent(ev);
        }

        return intercept;
    }

    private MotionEvent offsetEvent(MotionEvent event, View destView) {
        MotionEvent offset = MotionEvent.obtain(event);
        // Moves this view's coordinates into the container's space. For example, with scrollY 300
        // and the container's top at 0, a touch at y 100 becomes y 400.
        offset.offsetLocation(getScrollX() - destView.getLeft(),
                getScrollY() - destView.getTop());
        return offset;
    }

    public boolean isAtBottom() {
        View child = getChildAt(0);
        // For example, a 1500 px child in an 800 px view counts as at the bottom once scrollY
        // reaches 700.
        return child.getMeasuredHeight() <= getScrollY() + getHeight();
    }

    public View findScrollableChild(View rootView) {
        View result = null;
        if (rootView == null || !rootView.isShown()) {
            return result;
        }
        // Depth-first search that returns the first match. A hidden view is skipped along with its
        // whole subtree.
        if (rootView instanceof ScrollView
                || rootView instanceof ListView
                || rootView instanceof WebView
                || rootView instanceof TableView
                || rootView instanceof ScrollRelativeLayout) {
            result = rootView;
            return result;
        }

        if (rootView instanceof ViewGroup) {
            ViewGroup p = (ViewGroup) rootView;
            int childs = p.getChildCount();
            for (int i = 0; i < childs; i++) {
                View scrollText = findScrollableChild(p.getChildAt(i));
                if (scrollText != null) {
                    result = scrollText;
                    return result;
                }
            }
        }
        return result;
    }

    private boolean isViewAtTop(View view) {
        // A null view counts as being at the top.
        boolean attop = true;

        if (view != null) {
            if (view instanceof ListView) {
                ListView absListView = (ListView) view;
                View child = absListView.getChildAt(0);
                if (child != null) {
                    // A ListView is at the top only when its first item is at position 0 and not
                    // above the top padding; an empty list counts as at the top.
                    attop = (child.getTop() - absListView.getPaddingTop()) >= 0;

                    if (absListView.getFirstVisiblePosition() > 0 || !attop) {
                        attop = false;
                    } else {
                        attop = true;
                    }
                }
            } else if (view instanceof ScrollView) {
                attop = ((ScrollView) view).getScrollY() <= 0;
            } else if (view instanceof WebView) {
                attop = ((WebView) view).getScrollY() <= 0;
            } else if (view instanceof TableView) {
                attop = ((TableView) view).isReachTop();
            } else if (view instanceof ScrollRelativeLayout) {
                // canScroll is used directly as the at-top flag for this type.
                attop = ((ScrollRelativeLayout) view).canScroll();
            } else {
                attop = false;
            }
        }

        return attop;
    }
}
