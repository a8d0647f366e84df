/*
 * A nested scroll view holding an intraday chart, a buy/deal chart, a lower chart switched through
 * an IndexBar, and a thumbnail chart shown only at the bottom. setStock must run before
 * setChartCallback, since it creates the fragments used there. Fragments attach through the
 * support FragmentManager of the hosting BaseActivity. Broadcast DataBus data goes to the
 * full-queue fragment or waits in pendingData. dispatchTouchEvent decides whether this view
 * scrolls or a scrollable descendant of the chart container gets the gesture, and it synthesizes
 * CANCEL and DOWN events when that changes.
 */
package com.elveza.android.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.DataBus;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.fragment.BuySellDetailFragment;
import com.elveza.android.stockdetail.fragment.BuySellFullQueueFragment;
import com.elveza.android.stockdetail.fragment.OrderRestoreFragment;
import com.elveza.android.stockdetail.fragment.TradeInfoFragment;
import com.elveza.android.stockdetail.fragment.chart.OneDayChartFragment;
import com.elveza.android.stockdetail.fragment.chart.ThumbnailChartGroupFragment;
import com.elveza.android.stockdetail.fragment.chart.buydeal.BuyDealFragmentFactory;
import com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.AbsBuyDealFragment;
import com.elveza.android.ui.tableview.TableView;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.FragmentUtil;
import com.elveza.android.util.LogUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

public class StockSuperL2Item extends NestedScrollView implements IndexBar.OnIndexClickListener {

    private IndexBar indexBar;
    private LinearLayout chartContainer;

    /**
     * Cached scrollable descendant of the chart container that gestures may be handed to. It is
     * searched for again whenever it is null or not shown.
     */
    private View scrollTarget;

    private static ViewConfiguration viewConfiguration = ViewConfiguration.get(AppContext.getContext());
    /**
     * Computed once per process from the application context and shared by all instances.
     */
    private static int touchSlop = viewConfiguration.getScaledTouchSlop();

    private float lastRawY;
    private float lastRawX;

    /**
     * True when the latest event lay lower on screen than the previous one, in raw coordinates.
     */
    private boolean scrollingDown;

    /**
     * Both offsets are subtracted from the visible height when adjustChartHeight sizes the chart
     * container.
     */
    private static int minOffset = DensityUtil2.dpToPx(35.0f);
    private static int maxOffset = DensityUtil2.dpToPx(105.0f);

    private BaseActivity activity;
    private OneDayChartFragment oneDayChartFragment;
    private AbsBuyDealFragment buyDealFragment;
    private View thumbChartGroup;

    private StockItemBaseFragment thumbChartFragment;

    private Stock stock;

    private StockItemBaseFragment chartFragment;

    /**
     * Whether the current gesture began inside the scroll target's visible rectangle.
     */
    private boolean touchInTarget = false;

    /**
     * True while the chart container, not this view, is receiving the current gesture.
     */
    private boolean dispatchedToChild = false;
    /**
     * Set when a gesture changes owner partway through. The matching UP may then be turned into a
     * CANCEL.
     */
    private boolean cancelPending = false;
    /**
     * Copy of the synthesized DOWN, kept to measure how far the finger travelled before UP.
     */
    private MotionEvent pendingEvent;

    /**
     * DataBus messages carry broadcast queue data under this key.
     */
    public static final DataKey<DataMap> broadcastDataKey = DataKey.create("广播五档明细数据");

    private StockChart currentChart = StockChart.QXDL;

    /**
     * Broadcast data that could not be delivered to the full-queue fragment. It is replayed when
     * index 0 is clicked.
     */
    private DataMap pendingData;

    public StockSuperL2Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The order added here defines the IndexBar indices. Index 0 must be the full-queue chart,
        // because onIndexClick casts the fragment for index 0 to BuySellFullQueueFragment.
        chartTypes.add(StockChart.QXDL);
        chartTypes.add(StockChart.ZBHY);
        chartTypes.add(StockChart.JYFB);
        chartTypes.add(StockChart.ZBWT);
        // Zero baselines make the first hasSizeChanged call report a change as soon as anything
        // has a measured height.
        lastChildHeight = 0;
        lastHeight = 0;
        initView(context);
    }

    public StockSuperL2Item(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        chartTypes.add(StockChart.QXDL);
        chartTypes.add(StockChart.ZBHY);
        chartTypes.add(StockChart.JYFB);
        chartTypes.add(StockChart.ZBWT);
        lastChildHeight = 0;
        lastHeight = 0;
        initView(context);
    }

    private void initView(Context context) {
        // The cast throws ClassCastException if the view is inflated with a context that is not a
        // BaseActivity.
        activity = (BaseActivity) context;
        LayoutInflater.from(context).inflate(R.layout.stock_lv2_item, this);

        indexBar = (IndexBar) findViewById(R.id.index_bar);
        chartContainer = (LinearLayout) findViewById(R.id.chart_container);
        this.setVerticalScrollBarEnabled(false);

        indexBar = (IndexBar) findViewById(R.id.index_bar);
        indexBar.setOnIndexClickListener(this);
        indexBar.setPressed(0);

        thumbChartGroup = this.findViewById(R.id.thumb_chart_group);

        // 2 is View.OVER_SCROLL_NEVER.
        setStockItemScrollMode(2);
    }

    private void showThumbChart() {
        thumbChartGroup.setVisibility(View.VISIBLE);
        // The fragment is created once and reused, so later calls only rebind and activate it.
        if (thumbChartFragment == null) {
            thumbChartFragment = (StockItemBaseFragment) attachFragment(R.id.thumb_chart_group, ThumbnailChartGroupFragment.class, "ThumbnailChartGroupFragment");
        }

        // Without a stock, the thumbnail area is shown but its fragment is neither bound nor
        // activated.
        if (stock != null) {
            thumbChartFragment.bindStock(stock);
            thumbChartFragment.activate();
        }
    }

    private void hideThumbChart() {
        // INVISIBLE keeps the layout space, so toggling the thumbnail does not change the content
        // height that isAtBottom compares against.
        thumbChartGroup.setVisibility(View.INVISIBLE);
        if (thumbChartFragment != null) {
            thumbChartFragment.inactivate();
        }
    }

    @Override
    public void onIndexClick(int index) {
        logChartClick(index);

        if (chartFragment != null) {
            chartFragment.inactivate();
        }

        switchChart(chartTypes.get(index));

        // Only index 0 replays held data. Any exception here, including a failed cast, is
        // swallowed so the switch still completes, and pendingData stays set when it has no queue
        // data.
        if (pendingData != null && index == 0) {
            try {
                if (pendingData.get(Protocol5056Fields.QUEUE_DATA) != null) {
                    ((BuySellFullQueueFragment) chartFragment).onQuoteUpdate(pendingData.get(Protocol5056Fields.QUEUE_DATA).get(Protocol5056Fields.FULL_QUEUE));
                    pendingData = null;
                }
            } catch (Exception e) {
                //ignore
            }
        }
        chartFragment.bindStock(stock);
        chartFragment.activate();
    }

    private void logChartClick(int index) {
        StockChart chartType = chartTypes.get(index);
        if (chartType == StockChart.QXDL) {
            EMLogEvent.w(getContext(), "l2sp.qxdl");
        } else if (chartType == StockChart.ZBHY) {
            EMLogEvent.w(getContext(), "l2sp.zbhy");
        } else if (chartType == StockChart.JYFB) {
            EMLogEvent.w(getContext(), "l2sp.jyfb");
        } else if (chartType == StockChart.ZBWT) {
            EMLogEvent.w(getContext(), "l2sp.zbwt");
        }
    }

    public List<StockChart> chartTypes = new ArrayList<StockChart>();

    /**
     * The tag "TAG-" plus the chart name is the same one setChartCallback uses to find the
     * full-queue fragment.
     */
    private synchronized void switchChart(StockChart type) {
        currentChart = type;
        chartFragment = (StockItemBaseFragment) attachFragment(R.id.chart_container, type.clazz, "TAG-" + type.name);
        chartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
    }

    private Fragment attachFragment(int containerViewId, Class<? extends Fragment> clazz, String tag) {
        return FragmentUtil.showFragmentAnimated(activity.getSupportFragmentManager(), containerViewId, clazz, tag, -1, -1, false);
    }

    /**
     * Attaches and binds the intraday and buy/deal fragments, trims the chart list, then selects
     * and attaches the first lower chart. For a stock number starting with "SH", ZBWT is removed
     * and ZBHY at index 1 is pressed, so three buttons show with the second active. Otherwise all
     * four show and currentChart is used, which is QXDL by default. The lower chart is bound here
     * but not activated; activateFragments does that.
     */
    public void setStock(Stock stock) {
        this.stock = stock;

        oneDayChartFragment = (OneDayChartFragment) attachFragment(R.id.one_day_chart_container,
                OneDayChartFragment.class, "OneDayChartFragment");
        oneDayChartFragment.setChartMode(ChartFragment.ChartMode.SUPER_L2_MAIN_CHART);
        oneDayChartFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
        oneDayChartFragment.bindStock(stock);

        // The factory may return null. buyDealFragment then keeps its previous value, which is
        // null on the first call, and later methods skip it.
        Fragment tempBuyDealFragment = BuyDealFragmentFactory.createSuperBuyDealFragment(stock, activity.getSupportFragmentManager(), R.id.buy_sell_chart_container);

        if (tempBuyDealFragment == null) {
            if (stock == null) {
                LogUtil.Logger2.e("SuperL2", "Failed to get BuyDealFragment: stock: null");
            } else {
                LogUtil.Logger2.e("SuperL2", "Failed to get BuyDealFragment: stock:" + stock.getStockNum() + " l2 permission:" + SocketManager.hasL2Permission());
            }
        } else {
            buyDealFragment = (AbsBuyDealFragment) tempBuyDealFragment;
            buyDealFragment.setParameter("KEY_CHART_ORIENTATION_TYPE", "CHART_ORIENTATION_PORTRAIT");
            buyDealFragment.bindStock(stock);
        }

        // remove does nothing once ZBWT is gone, so repeated calls never shrink the list further.
        if (stock != null && stock.getStockNum().startsWith("SH")) {
            chartTypes.remove(StockChart.ZBWT);
        }

        indexBar.setButtons(StockChart.toChartNames(chartTypes));

        if (stock != null && stock.getStockNum().startsWith("SH")) {
            currentChart = StockChart.ZBHY;
            indexBar.setPressed(1);
        }

        switchChart(currentChart);
        chartFragment.bindStock(stock);
    }

    /**
     * Requires setStock to have run, since oneDayChartFragment is used here without a null check.
     */
    public void setChartCallback(DataBus dataBus) {
        oneDayChartFragment.setDataBus(dataBus);
        if (buyDealFragment != null) {
            buyDealFragment.setDataBus(dataBus);
        }

        dataBus.register(new DataBus.DataBusSubscriber() {
            @Override
            public void onData(DataMap data) {
                // Every DataBus message passes through here, and those without the broadcast key
                // are ignored.
                DataMap broadcastData = data.get(broadcastDataKey);

                if (broadcastData != null) {
                    try {
                        // The lookup by the switchChart tag finds the full-queue fragment only if
                        // it has been attached. Any exception, such as a failed cast, is swallowed
                        // and that data is dropped.
                        BuySellFullQueueFragment subFragment = (BuySellFullQueueFragment) FragmentUtil.findFragmentByTag(activity.getSupportFragmentManager(), "TAG-" + StockChart.QXDL.name);
                        if (subFragment != null
                                && broadcastData.get(Protocol5056Fields.QUEUE_DATA) != null
                                && broadcastData.get(Protocol5056Fields.QUEUE_DATA).get(Protocol5056Fields.FULL_QUEUE) != null) {
                            subFragment.onQuoteUpdate(broadcastData.get(Protocol5056Fields.QUEUE_DATA).get(Protocol5056Fields.FULL_QUEUE));
                        } else {
                            // Keep the data until the full queue chart is shown
                            pendingData = broadcastData;
                        }
                    } catch (Exception e) {

                    }
                }
            }
        });
    }

    /**
     * Activates the intraday, buy/deal and lower charts in that order, skipping any that have not
     * been created.
     */
    public void activateFragments() {
        if (oneDayChartFragment != null) {
            oneDayChartFragment.activate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.activate();
        }
        if (chartFragment != null) {
            chartFragment.activate();
        }
    }

    public void inactivateFragments() {
        if (oneDayChartFragment != null) {
            oneDayChartFragment.inactivate();
        }
        if (buyDealFragment != null) {
            buyDealFragment.inactivate();
        }
        if (chartFragment != null) {
            chartFragment.inactivate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // This runs on every scroll step, so showThumbChart rebinds and activates the thumbnail on
        // each step while at the bottom.
        if (isAtBottom()) {
            showThumbChart();
        } else {
            hideThumbChart();
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout pass, but work is scheduled only when a measured height changed.
        scheduleHeightAdjust();
    }

    private void scheduleHeightAdjust() {
        if (hasSizeChanged()) {
            // The adjustment runs 200 ms later on the main thread, after the current layout pass
            // has finished.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adjustChartHeight(chartContainer, indexBar);
                }
            }, 200);
        }
    }

    private void adjustChartHeight(final LinearLayout chartContainer, final IndexBar indexBar) {
        if (chartContainer == null || indexBar == null) {
            return;
        }
        try {
            Rect rect = new Rect();
            getGlobalVisibleRect(rect);
            if (rect.height() > 0) {
                // The new height is the visible height minus both offsets plus 1 dp. At density 3,
                // a 2000 px visible height gives 2000 - 105 - 315 + 3 = 1583 px. A result of zero
                // or less is ignored, and an unchanged height skips the layout request.
                int containerHeight = rect.height() - minOffset - maxOffset + DensityUtil2.dpToPx(1.0f);
                ViewGroup.LayoutParams params = chartContainer.getLayoutParams();
                if (params.height != containerHeight && containerHeight > 0) {
                    params.height = containerHeight;
                    chartContainer.setLayoutParams(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private int lastChildHeight;
    private int lastHeight;

    /**
     * Compares the first child's and this view's measured heights with the last seen values and
     * stores any new ones, so each new size is reported once. At least one child must exist.
     */
    private boolean hasSizeChanged() {
        boolean changed = false;
        int childHeight = this.getChildAt(0).getMeasuredHeight();
        int height = this.getMeasuredHeight();
        if (childHeight != lastChildHeight || height != lastHeight) {
            lastChildHeight = childHeight;
            lastHeight = height;
            changed = true;
        }
        return changed;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    public void setStockItemScrollMode(int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            setOverScrollMode(mode);
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception during handling leaves the event unconsumed instead of propagating.
        try {
            return handleTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Sends each event either to this scroll view through super, or to the chart container with
     * coordinates shifted into its space. A gesture that starts inside the target while this view
     * is at its bottom goes to the child. During MOVE the child keeps the gesture unless the
     * finger pulls down with the target at its top, or pushes up while this view is not at its
     * bottom. Ownership then passes to this view through a CANCEL to the child and a fresh DOWN,
     * or the other way round.
     */
    private boolean handleTouchEvent(MotionEvent ev) {
        // With no visible scrollable child, every event gets the normal scroll handling.
        if (scrollTarget == null || !scrollTarget.isShown()) {
            scrollTarget = findScrollableChild(chartContainer);

            if (scrollTarget == null || !scrollTarget.isShown()) {
                dispatchedToChild = false;
                return super.dispatchTouchEvent(ev);
            }
        }

        // Deltas are taken from the previous event of any kind, so the first MOVE is compared with
        // the DOWN position.
        float dy = ev.getRawY() - lastRawY;
        float dx = ev.getRawX() - lastRawX;
        scrollingDown = dy > 0;
        lastRawY = ev.getRawY();
        lastRawX = ev.getRawX();

        switch (ev.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                if (scrollTarget != null) {
                    cancelPending = false;
                    Rect rect = new Rect();
                    // Raw screen coordinates are tested against the global visible rect, so this
                    // view's scroll offset does not affect the check.
                    touchInTarget = scrollTarget.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY());
                }
                if (isAtBottom() && touchInTarget) {
                    dispatchedToChild = true;
                    return chartContainer.dispatchTouchEvent(offsetEventTo(ev, chartContainer));
                }
                break;

            case MotionEvent.ACTION_UP:

                if (cancelPending) {
                    // If the synthesized DOWN and the UP are within touch slop vertically, the UP
                    // becomes a CANCEL so the handoff is not taken as a tap. With a 24 px slop, a
                    // DOWN at 500 and an UP at 510 is cancelled.
                    if (pendingEvent != null && Math.abs(pendingEvent.getRawY() - ev.getRawY()) < touchSlop) {
                        ev.setAction(MotionEvent.ACTION_CANCEL);
                    }
                    cancelPending = false;
                }

                // dispatchedToChild is left unchanged here. The next DOWN either sets it or falls
                // through to the reset at the end.
                touchInTarget = false;

                if (dispatchedToChild) {
                    return chartContainer.dispatchTouchEvent(offsetEventTo(ev, chartContainer));
                }
                break;

            case MotionEvent.ACTION_MOVE:
                if (touchInTarget) {
                    // The finger is pulling down and the inner view is already at its top, so the
                    // outer view scrolls instead.
                    if (scrollingDown && isViewAtTop(scrollTarget)) {
                        if (dispatchedToChild) {
                            // Cancel the child's gesture and restart it here as a new DOWN
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            chartContainer.dispatchTouchEvent(cancelEvent);

                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            pendingEvent = MotionEvent.obtain(cancelEvent);

                            cancelPending = true;
                            dispatchedToChild = false;
                            super.dispatchTouchEvent(cancelEvent);
                        }
                        return super.dispatchTouchEvent(ev);
                    }

                    // The finger is moving up while this view is not at its bottom, so this view
                    // scrolls until the bottom is reached before the child gets the gesture.
                    if (!scrollingDown && !isAtBottom()) {
                        if (dispatchedToChild) {
                            MotionEvent cancelEvent = MotionEvent.obtain(ev);
                            cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                            chartContainer.dispatchTouchEvent(cancelEvent);

                            cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                            pendingEvent = MotionEvent.obtain(cancelEvent);

                            cancelPending = true;
                            dispatchedToChild = false;
                            super.dispatchTouchEvent(cancelEvent);
                        }
                        return super.dispatchTouchEvent(ev);
                    }

                    // Reached when the touch began inside the target and neither hand-back case
                    // applies, for example moving up while already at the bottom.
                    if (!dispatchedToChild) {
                        // Cancel this view's gesture and hand it to the chart container as a new DOWN
                        MotionEvent cancelEvent = MotionEvent.obtain(ev);
                        cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancelEvent);

                        cancelEvent.setAction(MotionEvent.ACTION_DOWN);
                        pendingEvent = MotionEvent.obtain(cancelEvent);

                        dispatchedToChild = true;
                        cancelPending = true;
                        chartContainer.dispatchTouchEvent(offsetEventTo(cancelEvent, chartContainer));
                    }

                    // In this branch, every MOVE returns the chart container's result.
                    return chartContainer.dispatchTouchEvent(offsetEventTo(ev, chartContainer));
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                cancelPending = false;
                touchInTarget = false;
                if (dispatchedToChild) {
                    return chartContainer.dispatchTouchEvent(offsetEventTo(ev, chartContainer));
                }
                break;

            // Pointer down and up events for extra fingers reach neither this view nor the child.
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_POINTER_DOWN:
                return false;
        }

        // Every event not returned above goes to this view's own scrolling, and the child loses
        // the gesture.
        dispatchedToChild = false;
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Depth-first search that returns the first shown view of one of the scrollable types.
     * Subtrees that are not shown are skipped.
     */
    public View findScrollableChild(View view) {
        if (view == null || !view.isShown()) {
            return null;
        }

        if (view instanceof ScrollView
                || view instanceof ListView
                || view instanceof WebView
                || view instanceof TableView
                || view instanceof ScrollRelativeLayout) {
            return view;
        }

        if (view instanceof ViewGroup) {
            ViewGroup container = (ViewGroup) view;

            for (int i = 0, count = container.getChildCount(); i < count; i++) {
                View child = findScrollableChild(container.getChildAt(i));
                if (child != null) {
                    return child;
                }
            }
        }

        return null;
    }

    private boolean isViewAtTop(View view) {

        if (view == null) {
            return true;
        }

        if (view instanceof ListView) {
            ListView listView = (ListView) view;
            View child = listView.getChildAt(0);
            if (child == null) {
                return true;
            }

            // The first visible row counts as fully shown when its top is at or below the list's
            // top padding.
            boolean topVisible = (child.getTop() - listView.getPaddingTop()) >= 0;
            return listView.getFirstVisiblePosition() <= 0 && topVisible;
        }

        if (view instanceof ScrollView) {
            return ((ScrollView) view).getScrollY() <= 0;
        }

        if (view instanceof WebView) {
            return ((WebView) view).getScrollY() <= 0;
        }

        if (view instanceof TableView) {
            return ((TableView) view).isReachTop();
        }

        if (view instanceof ScrollRelativeLayout) {
            // The result of canScroll is used as the at-top answer.
            return ((ScrollRelativeLayout) view).canScroll();
        }

        // Any other view type counts as not at its top, so pulling down never hands the gesture
        // back for it.
        return false;
    }

    private MotionEvent offsetEventTo(MotionEvent ev, View target) {
        MotionEvent event = MotionEvent.obtain(ev);
        // Moves coordinates from this view's space into the target's by adding the scroll offset
        // and subtracting the target's position. With scrollY 300 and a target top of 900, y
        // shifts by -600. A new event is returned and the input event is left unchanged.
        event.offsetLocation(getScrollX() - target.getLeft(), getScrollY() - target.getTop());
        return event;
    }

    public boolean isAtBottom() {
        // Allows 1 px of slack. With a child height of 3000, a view height of 1600 and scrollY
        // 1399, 3000 <= 3000 holds.
        return getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight() + 1;
    }

    /**
     * The button order comes from chartTypes, not from this declaration. name is the button label
     * and the tag suffix, and clazz is the fragment class that switchChart attaches.
     */
    private enum StockChart {
        QXDL("全息队列", BuySellFullQueueFragment.class),
        ZBHY("逐笔还原", OrderRestoreFragment.class),
        JYFB("交易分布", TradeInfoFragment.class),
        ZBWT("逐笔委托", BuySellDetailFragment.class);

        public final String name;
        public final Class<? extends StockItemBaseFragment> clazz;


        StockChart(String name, Class<? extends StockItemBaseFragment> clazz) {
            this.name = name;
            this.clazz = clazz;
        }

        /**
         * Labels are built in list order, so each label's index matches its chartTypes index.
         */
        public static String[] toChartNames(List<StockChart> types) {
            String[] names = new String[types.size()];
            for (int i = 0; i < types.size(); i++) {
                names[i] = types.get(i).name;
            }
            return names;
        }

    }
}
