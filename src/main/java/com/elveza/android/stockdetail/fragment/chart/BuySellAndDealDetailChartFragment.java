/*
 * Shows a stock's order-book levels and latest trades, picking one drawing layer in onBindStock
 * from the stock's market, kind and level-2 permission. Socket jobs for quote levels (5056), deal
 * details (5058) and Shenzhen thousand-level order-queue pages (5064), plus price-board data
 * reaching onDataChanged, feed that layer, which is then passed to the ChartView at position 7
 * again. Inner layers share fragment fields such as priceDecimals (-1 makes most paths draw
 * dashes), basePrice and showHeader. onBindStock must precede onActivate, which starts the jobs;
 * onInactivate and onReset cancel them, and thousand-level mode shows a ListView fed by
 * DealDetailAdapter instead.
 */
package com.elveza.android.stockdetail.fragment.chart;

import com.elveza.android.data.NumberFormatUtil;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.activity.StockActivity;
import com.elveza.android.activity.StockMoreActivity;
import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.protocol.p5056.Protocol5056Fields;
import com.elveza.android.sdk.net.socket.protocol.p5064.Protocol5064Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5514.Protocol5514Fields;
import com.elveza.android.sdk.net.socket.protocol.p2200.StockBasicProtocol;
import com.elveza.android.sdk.net.socket.protocol.common.ProtocolKeys;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.Level2QuotationActivity;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.android.util.log.LogFactory;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.widget.BaseAdapter;
import android.widget.TextView;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.request.RequestPriority;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.util.ResourceUtil;
import java.util.Arrays;
import com.elveza.android.data.PriceFormatter;
import android.graphics.Paint.Align;
import android.graphics.Paint.FontMetrics;
import android.graphics.Paint.FontMetricsInt;
import android.graphics.Paint.Style;

/**
 * Lifecycle hooks, getParameter, getStock, dispatchData and fragmentHandler are used unqualified
 * and are not declared here, so they come from ChartFragment; the fragment only reacts to those
 * hooks and owns no drawing of its own beyond swapping container children.
 */
public class BuySellAndDealDetailChartFragment extends ChartFragment {
    private final static LogFactory.TagLogger logger = LogFactory.getLogger("BuySellAndDealDetailChartFragment");

    /**
     * Display mode chosen once per bound stock in onBindStock; displayBuySellData switches on it
     * to route quote data to the matching layer, and None makes onActivate draw a text placeholder
     * instead of starting any job.
     */
    private enum UIType {
        None("不显示"),
        BuySell5("只显示买卖5档"),
        BuySell1Detail9("买卖1档和明细9"),
        BuySell5Detail9("买卖5档和明细9"),
        BuySell10Detail18("买卖10档和明细18"),
        BuySell1000Detail18("买卖1000档和明细18");
        String type;

        UIType(String type) {
            this.type = type;
            // Boolean.FALSE unboxes to false, so this print never runs; the same guard recurs in
            // the constructors and anonymous classes below and changes no behaviour.
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    /**
     * Only the layer that matches uiType is created in onBindStock and the rest stay null, so any
     * code that dereferences one of these five must run only in the matching mode.
     */
    BuySellHeaderPainter dealPanel;
    BuySellChart buySell10Detail18Drawer;
    BuySellArea buySell5Detail9Drawer;
    BuySellView bigOrderChart;
    DealDetailPanel buySell1000Detail18Drawer;
    /**
     * Root view returned by onCreateView; it holds either chartView or the inflated thousand-level
     * layout, and showChartView and setupQiandangView swap its single child.
     */
    private FrameLayout container;
    private ChartView chartView;
    /**
     * Inflated thousand-level layout; DealDetailPanel.onClick puts it back into container, so it
     * must stay non-null while that panel can be tapped.
     */
    private ViewGroup container2;
    private ListView listView;
    private DealDetailAdapter adapter;
    /**
     * Each of the three jobs is replaced whenever a new request starts and cancelled together in
     * cancelJobs; quoteJob is reused for both 5056 quotes and 5064 order-book pages depending on
     * the mode.
     */
    private Job quoteJob;
    private Job dealJob;
    private Job loadJob;
    private Stock stock;
    private UIType uiType;
    /**
     * A weak reference lets the activity be collected; get() can then return null, which
     * isLevel2Enabled checks before click handlers cast the result to StockActivity.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Rows per order-book page; starts at 10 and is raised from the measured list height in the
     * global-layout callback, never lowered, because that callback takes the larger of the old and
     * new value.
     */
    private int defaultCount = 10;
    /**
     * Paging state for requestOrderBook: buyStartIndex is the 1-based first sell level and
     * rowCount the number of sell rows, currentPage the 1-based first buy level and pageSize the
     * number of buy rows; the scroll listener rewrites all four.
     */
    private int buyStartIndex = 1;
    private int rowCount = defaultCount;
    private int currentPage = 1;
    private int pageSize = defaultCount;
    private boolean showHeader = true;
    /**
     * Number of price decimals; -1 means not yet known, and most draw, click and callback paths
     * then show dashes or skip redrawing until a full quote snapshot sets it.
     */
    private short priceDecimals = -1;
    private short priceScale = -1;
    /**
     * Reference price that displayed prices are compared with through compareLongSign and
     * getPriceColor; full snapshots in displayBuySellData set it from the settle or pre-close
     * price, and BuySellView.setData from the options base price.
     */
    private long basePrice = 0L;

    public BuySellAndDealDetailChartFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        // The activity is kept only through activityRef so later click handlers can reach
        // StockActivity.onPriceSelected.
        super.onAttach(activity);
        this.activityRef = new WeakReference<>(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        // chartView is built here but not attached; container is returned empty and onBindStock
        // decides whether chartView or the list layout becomes its child.
        chartView = new ChartView(getContext());
        chartView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        container = new FrameLayout(getContext());
        container.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return container;
    }

    @Override
    protected void onReset() {
        Logger.d("BuySellAndDealDetailChartFragment", String.format("onReset stock:%s", this.stock));
        // Jobs are cancelled before the layers and adapter are nulled below, because their success
        // callbacks dereference those objects; the order-book callback still checks adapter for
        // null in case a response lands afterwards.
        cancelJobs();
        // 盘口中的最大小数位置，初始化为-1
        priceDecimals = -1;
        priceScale = -1;
        basePrice = 0;

        // Paging values go back to their defaults here, but defaultCount itself keeps whatever
        // height-based value the last layout produced.
        buyStartIndex = 1;
        rowCount = defaultCount;
        currentPage = 1;
        pageSize = defaultCount;

        uiType = null;
        stock = null;

        // Clearing the layers and the container's children leaves the fragment blank until the
        // next onBindStock adds a layer and picks a container child again.
        chartView.clearLayers();

        container.removeAllViews();
        dealPanel = null;
        buySell10Detail18Drawer = null;
        buySell5Detail9Drawer = null;
        bigOrderChart = null;
        buySell1000Detail18Drawer = null;
        container2 = null;
        adapter = null;
        listView = null;
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);

        this.stock = stock;
        // showHeader is true only in portrait; it decides whether the list's more button shows and
        // whether layers reserve and draw a "更多成交" bar at the bottom.
        this.showHeader = "CHART_ORIENTATION_PORTRAIT".equals(getParameter("KEY_CHART_ORIENTATION_TYPE"));

        // Branches are tested in order and the first match wins, so market types 1, 3 and 4, and
        // Hong Kong stocks without level-2 HK permission, all get None before the later Hong Kong
        // branch is reached.
        if (stock.getMarketType() == 1 || stock.getMarketType() == 4
                || stock.getMarketType() == 3
                || (stock.isGangGu() && !com.elveza.android.sdk.net.socket.SocketManager.isLevel2HkPermission())) {
            uiType = UIType.None;
        } else if (stock.isStockOptions()) { // 股票期权
            // Options get only the five-level BuySellView; loadDetailData later fills it through
            // refreshBuySell.
            uiType = UIType.BuySell5;
            // set chart view
            bigOrderChart = new BuySellView();
            // Every layer here goes in at ChartView position 7, the same slot that the data
            // callbacks pass the layer to again after each update.
            chartView.addLayersAt(7, new ChartView.ChartLayer[]{bigOrderChart});
        } else if (stock.isToWindowsServer()) {
            // 港股
            if (stock.isGangGu()) {
                uiType = UIType.BuySell10Detail18;
                buySell10Detail18Drawer = new BuySellChart();
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell10Detail18Drawer});
            } else {
                uiType = UIType.BuySell1Detail9;
                dealPanel = new BuySellHeaderPainter();
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{dealPanel});
            }
        } else if (stock.isGuZhi()) {
            uiType = UIType.BuySell1Detail9;
            dealPanel = new BuySellHeaderPainter();
            chartView.addLayersAt(7, new ChartView.ChartLayer[]{dealPanel});
        } else if (stock.supportLevel2() && com.elveza.android.sdk.net.socket.SocketManager.isLevel2Permission()) {
            if (stock.getStockNum().startsWith("SZ")) {
                uiType = UIType.BuySell1000Detail18;
                buySell1000Detail18Drawer = new DealDetailPanel();
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell1000Detail18Drawer});
            } else {
                uiType = UIType.BuySell10Detail18;
                buySell10Detail18Drawer = new BuySellChart();
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell10Detail18Drawer});
            }
        } else {
            // Everything not matched above falls back to five levels and nine deals in
            // BuySellArea.
            uiType = UIType.BuySell5Detail9;
            buySell5Detail9Drawer = new BuySellArea();
            chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
        }

        // Thousand-level mode fills the container with the list layout; every other mode, None
        // included, puts chartView in the container.
        if (uiType == UIType.BuySell1000Detail18) {
            setupQiandangView();
        } else {
            showChartView();
        }
        Logger.d("BuySellAndDealDetailChartFragment", "onBindStock " + stock.getStockName() + " " + stock.getStockNum()
                + "\nUIType:" + uiType);
    }

    /**
     * Builds the thousand-level list view: it inflates the layout, creates the adapter and wires
     * layout, scroll, click and touch listeners; the adapter is attached to the list only later,
     * in displayBuySellData, once a snapshot has given it data.
     */
    private void setupQiandangView() {
        container.removeAllViews();
        container2 = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.layer_qiandang,
                null);
        container.addView(container2);
        adapter = new DealDetailAdapter(getContext());
        listView = (ListView) container2.findViewById(R.id.lv_qiandang);
        listView.setDividerHeight(0);
        // Page size depends on the list's measured height, which is only known after layout, so
        // the first order-book request waits for this callback.
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onGlobalLayout() {
                if (listView != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        // The listener removes itself on first call, so the sizing and first
                        // request happen once per setup; API 16 renamed the removal method, hence
                        // the two calls.
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // 设置每页行数
                    defaultCount = Math.max((int) ((double) listView.getMeasuredHeight() / DensityUtil.dpToPx(14.0F) - 10) + 1,
                            defaultCount);
                    // With 14dp rows at a density giving 28px, a 420px list yields 420/28 - 10 + 1
                    // = 6, kept at 10 by the max; an 840px list yields 30 - 10 + 1 = 21, so both
                    // sides ask for 21 rows.
                    pageSize = rowCount = defaultCount;
                    // 发页请求
                    if (getUserVisibleHint()) {
                        quoteJob = requestOrderBook(stock, buyStartIndex, rowCount, currentPage, pageSize);
                        quoteJob.start();
                    }
                }
            }
        });

        // onScroll only records the visible window; the request is made once scrolling settles, so
        // a fling sends one request instead of one per frame.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int firstVisibleItem, visibleItemCount;

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    // List positions 0 to sellSlots-1 are sell levels from the highest down to 卖1,
                    // and later positions are buy levels from 买1 up; lastVisibleItem is one past
                    // the last visible row.
                    long sellSlots = adapter.getSellSlots();
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    // With sellSlots 100 and ten rows visible: first 20 gives sell-only, rowCount
                    // 10 and buyStartIndex 100-30+1 = 71 (rows 卖80..卖71); first 120 gives
                    // buy-only, currentPage 21; first 95 straddles, asking 5 sell and 5 buy rows
                    // from level 1.
                    if (lastVisibleItem < sellSlots) { // 卖盘
                        pageSize = 0;
                        currentPage = 0;
                        rowCount = visibleItemCount;
                        buyStartIndex = (int) (sellSlots - lastVisibleItem) + 1;
                    } else if (firstVisibleItem >= sellSlots) { // 买盘
                        rowCount = 0;
                        buyStartIndex = 0;
                        pageSize = visibleItemCount;
                        currentPage = (int) (firstVisibleItem - sellSlots) + 1;
                    } else { // 都有
                        buyStartIndex = 1;
                        currentPage = 1;
                        rowCount = (int) (sellSlots - firstVisibleItem);
                        pageSize = (int) (lastVisibleItem - sellSlots);
                    }
                    // The request always uses the four fields just set, so the scroll position
                    // alone decides what part of the book is fetched next.
                    quoteJob = requestOrderBook(stock, buyStartIndex, rowCount, currentPage, pageSize);
                    quoteJob.start();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                this.firstVisibleItem = firstVisibleItem;
                this.visibleItemCount = visibleItemCount;
            }
        });

        // The more button opens the separate level-2 quotation screen for the bound stock.
        container2.findViewById(R.id.btn_more).setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                openLevel2Quotation();
            }
        });
        // Tapping the layout background swaps the container back to chartView, leaving the list
        // and its adapter in place for DealDetailPanel to restore.
        container2.setOnClickListener(new View.OnClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onClick(View v) {
                showChartView();
            }
        });
        // The more button is shown only in portrait, matching the bottom bars the chart layers
        // draw under the same flag.
        if (showHeader) {
            container2.findViewById(R.id.btn_more).setVisibility(View.VISIBLE);
        } else {
            container2.findViewById(R.id.btn_more).setVisibility(View.GONE);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With level-2 enabled a tapped row passes its formatted price to the activity;
                // otherwise a tap leaves the list for the chart view.
                if (isLevel2Enabled()) {
                    // Without known decimals no price can be formatted, so taps are ignored until
                    // a quote snapshot arrives.
                    if (priceDecimals == -1) {
                        return;
                    }
                    // getEntry can return the shared empty entry, which has no price field, so
                    // that case and a missing price both become the dash.
                    DataMap r = adapter.getEntry(position);
                    String price;
                    if (r == null || r.get(Protocol5064Fields.ITEM_PRICE) == null) {
                        price = "—";
                    } else {
                        price = NumberFormatUtil.formatLongOrDash(r.get(Protocol5064Fields.ITEM_PRICE).longValue(), priceDecimals);
                    }
                    // A dash means there is no real price to pick, so nothing reaches
                    // onPriceSelected.
                    if ("—".equals(price)) {
                        // ignore
                    } else {
                        ((StockActivity) activityRef.get()).onPriceSelected(price);
                    }
                } else {
                    showChartView();
                }
            }
        });

        // Shares vertical drags between the list and its scrolling parent: the list keeps the
        // gesture while it can scroll and hands it back at either end or on a horizontal drag.
        listView.setOnTouchListener(new View.OnTouchListener() {
            boolean horizontal;
            boolean firstMove;
            int lastAction;
            float downX, downY;
            // The platform touch slop is the minimum movement before a drag is classed; smaller
            // jitters leave intercept settings as they were on DOWN.
            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        firstMove = true;
                        horizontal = false;
                        // Before the adapter is attached the list has nothing to scroll, so the
                        // parent may intercept from the start; once attached the list claims the
                        // gesture.
                        if (listView.getAdapter() == null) {
                            listView.getParent().requestDisallowInterceptTouchEvent(false);
                        } else {
                            listView.getParent().requestDisallowInterceptTouchEvent(true);
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float moveX = event.getX() - downX;
                        float moveY = event.getY() - downY;
                        float absX = Math.abs(moveX);
                        float absY = Math.abs(moveY);
                        if (absX >= touchSlop || absY >= touchSlop) {
                            boolean ifDisallowParentIntercept = true;
                            // The direction is fixed on the first move past the slop: a mostly
                            // horizontal first move releases the parent for the rest of the
                            // gesture, since horizontal is never reset until the next DOWN.
                            if (firstMove) {
                                firstMove = false;
                                if (absX > absY) {
                                    ifDisallowParentIntercept = false;
                                    horizontal = true;
                                    listView.getParent().requestDisallowInterceptTouchEvent(ifDisallowParentIntercept);
                                }
                            }

                            /** 竖向滑动 **/
                            if (!horizontal) {
                                // canScrollVertically with -1 asks whether the list can still
                                // scroll toward its top, with 1 toward its bottom; their negations
                                // mark the two ends.
                                boolean isTop = !ViewCompat.canScrollVertically(listView, -1);
                                boolean isLast = !ViewCompat.canScrollVertically(listView, 1);
                                if (moveY > 0) { // 下滑
                                    if (isTop) { // 滑到最顶端，主图应拿到事件截断滑动
                                        ifDisallowParentIntercept = false;
                                    }
                                } else if (moveY < 0) { // 上滑
                                    if (isLast) { // 滑到最底部，则主图应拿到事件截断滑动
                                        ifDisallowParentIntercept = false;
                                    }
                                }

                                // A move with no vertical change leaves the last intercept request
                                // in force.
                                if (moveY != 0) {
                                    listView.getParent().requestDisallowInterceptTouchEvent(ifDisallowParentIntercept);
                                }
                            }

                            // The reference point moves with each handled move, so moveX and moveY
                            // are deltas since the last move, not since DOWN.
                            downY = event.getY();
                            downX = event.getX();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Lifting the finger always returns intercept rights to the parent.
                        listView.getParent().requestDisallowInterceptTouchEvent(false);
                        // An UP right after DOWN is a tap without movement; when no adapter is
                        // attached yet such a tap shows the chart view and consumes the event.
                        if (lastAction == MotionEvent.ACTION_DOWN) { // 点击空白区域
                            if (listView.getAdapter() == null) {
                                showChartView();
                                return true;
                            }
                        }
                        break;
                }
                // lastAction records every action this listener sees, which is how the tap check
                // above tells a bare DOWN-UP from a drag.
                lastAction = action;
                return false;
            }
        });
    }

    /**
     * Removing all children first keeps the container holding exactly one child, either chartView
     * or the list layout.
     */
    private void showChartView() {
        container.removeAllViews();
        container.addView(chartView);
    }

    @Override
    protected void onInactivate() {
        // Jobs stop whenever the fragment becomes inactive; onActivate starts fresh ones through
        // refreshBuySell.
        cancelJobs();
    }

    @Override
    protected void onActivate() {
        // onActivate does nothing until onBindStock has set stock, so binding must come first.
        if (stock != null) {
            Logger.d("BuySellAndDealDetailChartFragment", "onActivate stock:" + stock);
            if (uiType == UIType.None) {
                // The final local shadows the field so the anonymous layer can read it in draw; it
                // comes from getStock rather than the stock field.
                final Stock stock = getStock();
                // 大盘、板块、指数和港股非Level2没有买卖和明细
                ChartView.ChartLayer none = new ChartView.ChartLayer() {
                    {
                        if (Boolean.FALSE) {
                            System.out.println(Hack.class);
                        }
                    }

                    @Override
                    public void draw(Canvas canvas) {
                        Paint paint = new Paint();
                        paint.setTextSize(15);
                        paint.setColor(0xFF666666);
                        String none = "大盘、板块、指数和港股非Level2没有买卖和明细:" + stock.getStockName();
                        canvas.drawText(none, 0, 50, paint);
                    }
                };

                // The placeholder is drawn only for None; no socket job is started for such
                // stocks.
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{none});
            } else {
                refreshBuySell();
            }
        }
    }

    @Override
    protected boolean isReadyToDraw() {
        // Both the bound stock and the ChartView must exist before anything is drawn.
        return stock != null && chartView != null;
    }

    @Override
    protected void onDataChanged(DataMap data) {
        super.onDataChanged(data);
        // Data arriving while the fragment is hidden is dropped, not stored, so the view relies on
        // a later snapshot or reload after it becomes visible again.
        if (!getUserVisibleHint()) {
            AppLog.d("BuySellAndDealDetailChartFragment", String.format("Fragment is not visible to user:%s", this.stock));
            return;
        }
        // Only messages nested under broadcastBoardKey and then entrustQueueKey carry order-book
        // data; any other bus message is ignored here.
        DataMap priceBoardRequest = data.get(PriceBoardFragment.broadcastBoardKey);
        if (priceBoardRequest != null) {
            DataMap buySellDataRequest = priceBoardRequest.get(PriceBoardFragment.entrustQueueKey);
            if (buySellDataRequest != null) {
                Logger.d("BuySellAndDealDetailChartFragment", "onDataReceiveFromBus " + data);
                displayBuySellData(buySellDataRequest);
            }
        }
    }

    /**
     * Applies one 5056 quote message to the current layer: a full update stores the data and sets
     * priceDecimals and basePrice, while an incremental push merges into what is stored, so a push
     * arriving before any full update is rejected by the layer's own null check.
     */
    private void displayBuySellData(DataMap data) {
        Logger.d("BuySellAndDealDetailChartFragment", String.format("displayLinuxBuySellData %s,UIType:%s", data, uiType));
        boolean push = data.get(ProtocolKeys.UPDATE_TYPE).isIncremental();
        DataMap buySellData = data.get(Protocol5056Fields.RESPONSE_DATA);
        if (!push) {
            // Only full updates carry the decimals; pushes keep the value set by the last full
            // update.
            priceDecimals = buySellData.get(Protocol5056Fields.PRICE_DECIMALS).shortValue();
        }
        // Modes without a case here, None and BuySell5, get no quote data through this path;
        // options data goes straight to BuySellView from loadDetailData.
        switch (uiType) {
            case BuySell1Detail9:
                if (!push) {
                    // The one-level mode compares prices with the settle price, while the other
                    // modes use the previous close.
                    basePrice = buySellData.get(Protocol5056Fields.SETTLE_PRICE).longValue();
                    dealPanel.setBuySellData(buySellData);
                } else {
                    dealPanel.updateBuySellData(buySellData);
                }
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{dealPanel});
                break;
            case BuySell5Detail9:
                if (!push) {
                    basePrice = buySellData.get(Protocol5056Fields.PRE_CLOSE_PRICE).longValue();
                    buySell5Detail9Drawer.setQuoteData(buySellData);
                } else {
                    buySell5Detail9Drawer.updateBuySell(buySellData);
                }
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
                break;
            case BuySell10Detail18:
                // 买卖十档
                if (!push) {
                    basePrice = buySellData.get(Protocol5056Fields.PRE_CLOSE_PRICE).longValue();
                    buySell10Detail18Drawer.setBuySellData(buySellData);
                } else {
                    buySell10Detail18Drawer.updateBuySellData(buySellData);
                }
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell10Detail18Drawer});
                break;
            case BuySell1000Detail18:
                // 买卖一千档
                if (!push) {
                    buySell1000Detail18Drawer.setBuySellData(buySellData);
                    basePrice = buySellData.get(Protocol5056Fields.PRE_CLOSE_PRICE).longValue();
                    // The adapter is attached only once, on a full quote, after a 5064 snapshot
                    // has given it rows; attaching earlier would show an all-dash list.
                    if (adapter != null && adapter.hasData()
                            && listView.getAdapter() == null) {
                        // Position sellSlots is 买1, and an offset of half the list height places
                        // that row mid-screen, so the sell and buy sides meet in the middle.
                        listView.setAdapter(adapter);
                        // setSelectionFromTop 比 setSelection要好，用listView.getHeight() / 2来获取center显示
                        listView.setSelectionFromTop((int) adapter.getSellSlots(), listView.getHeight() / 2);
                    }
                } else {
                    buySell1000Detail18Drawer.updateBuySellData(buySellData);
                }
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell1000Detail18Drawer});
                break;
        }
    }

    /**
     * && binds tighter than ?:, so the permission is read only when a live StockActivity holds the
     * fragment; any other host gives false, which makes the click handlers cast safely only on the
     * true path.
     */
    private boolean isLevel2Enabled() {
        return activityRef.get() != null
                && activityRef.get() instanceof StockActivity ?
                com.elveza.android.sdk.net.socket.SocketManager.isLevel2Permission()
                : false;
    }

    // 打开成交信息界面
    private void openDealInfoPage() {
        // The anchor string names the fragment class that the more screen is asked to show, and
        // the stock travels as a serializable extra.
        Intent intent = new Intent();
        intent.setClass(getContext(), StockMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_STOCK", stock);
        bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    private void openLevel2Quotation() {
        // The level-2 screen receives the stock under the key "stock", unlike the "KEY_STOCK" key
        // used for the deal-info screen.
        Intent intent = new Intent();
        intent.setClass(getContext(), Level2QuotationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
        EMLogEvent.w(getContext(), "fx.l2.qdmx");
    }

    /**
     * Starts the jobs for the bound stock along the same kinds onBindStock used: options load five
     * levels, Hong Kong windows-server stocks get ten levels plus eighteen deals, other
     * windows-server stocks one level plus nine deals, and the rest go through startJobs.
     */
    private void refreshBuySell() {
        if (stock.isStockOptions()) {
            loadDetailData(stock);
        } else if (stock.isToWindowsServer()) {
            if (stock.isGangGu()) {
                loadBuySellData(stock);
            } else {
                startLevel2Jobs(stock);
            }
        } else {
            startJobs(stock);
        }
    }

    /**
     * Each job is created only on some paths, so each is null-checked before cancelling.
     */
    private void cancelJobs() {
        if (loadJob != null) {
            loadJob.cancel();
        }
        if (quoteJob != null) {
            quoteJob.cancel();
        }
        if (dealJob != null) {
            dealJob.cancel();
        }
    }

    private void displayStockOptionsData(DataMap data) {
        // The data is wrapped in the same two keys that onDataChanged unwraps, so it is
        // drawn through the normal bus path.
        DataMap quote = new DataMap();
        quote.put(PriceBoardFragment.entrustQueueKey, data);
        DataMap r = new DataMap();
        r.put(PriceBoardFragment.broadcastBoardKey, quote);

        dispatchData(r);
    }

    /**
     * Requests for the general path: an optional quote when opened from the queue-detail screen,
     * the first order-book page for Shenzhen level-2, a price-board reload and the deal details.
     */
    private void startJobs(Stock stock) {
        if (getArguments() != null) {
            String strShowQueue = getArguments().getString("BuySellQueueDetailActivity");
            // 请求盘口分档数
            if ("BuySellQueueDetailActivity".equals(strShowQueue)) {
                // The depth picks 1, 10 or 1000 from the same rules as onBindStock, but
                // requestStockBasicInfo only puts it in the job tag; the request fields are the
                // same for every depth.
                int depth = 5;
                if (stock.isGuZhi()) {
                    depth = 1;
                } else if (stock.supportLevel2() && com.elveza.android.sdk.net.socket.SocketManager.isLevel2Permission()) {
                    depth = stock.getStockNum().startsWith("SZ") ? 1000 : 10;
                }
                loadJob = requestStockBasicInfo(stock, depth);
                loadJob.start();
            }
        }

        // Only the thousand-level mode needs order-book pages; the four paging fields hold their
        // defaults here unless scrolling has changed them.
        if (stock.supportLevel2() && com.elveza.android.sdk.net.socket.SocketManager.isLevel2Permission()) {
            if (stock.getStockNum().startsWith("SZ")) {
                // 请求买卖队列
                quoteJob = requestOrderBook(stock, buyStartIndex, rowCount, currentPage, pageSize);
                quoteJob.start();
            }
        }

        // This asks the price board to send its data again. It comes back through
        // onDataChanged.
        dispatchData(new DataMap().put(PriceBoardFragment.reloadBoardRequestKey, new DataMap()));

        // 请求明细数据
        int lines = 9;
        // Gu-zhi stocks are checked first, so they keep 9 deal lines even with level-2 permission;
        // other level-2 stocks get 18 to fill the taller deal views.
        if (stock.isGuZhi()) {
            lines = 9;
        } else if (stock.supportLevel2() && com.elveza.android.sdk.net.socket.SocketManager.isLevel2Permission()) {
            lines = 18;
        }
        dealJob = requestDealDetail(stock, lines);
        dealJob.start();
    }

    /**
     * Windows-server stocks other than Hong Kong need one quote level and nine deals, both for
     * BuySellHeaderPainter.
     */
    private void startLevel2Jobs(Stock stock) {
        quoteJob = requestBuySellQuote(stock);
        quoteJob.start();

        dealJob = requestDealSummary(stock);
        dealJob.start();
    }


    // 请求成交明细
    private Job requestDealDetail(final Stock stock, final int level) {
        // Builds a 5058 request for the last level deals with five fields; the success callback
        // sends full updates to a layer's set method and incremental ones to its append method,
        // and picks the layer by stock kind and level, so level must be 9 or 18 and the matching
        // layer must exist.
        DataMap dataRequest = new DataMap();
        dataRequest.put(Protocol5058Fields.STOCK_CODE, stock.getStockNum());
        dataRequest.put(Protocol5058Fields.FIELDS, new Packet2[]{
                Protocol5058Fields.TIME,
                Protocol5058Fields.PRICE,
                Protocol5058Fields.VOLUME,
                Protocol5058Fields.DIRECTION,
                Protocol5058Fields.AMOUNT
        });
        // COUNT asks for a fixed number of records, which is the level passed in: 9 or 18.
        dataRequest.put(Protocol5058Fields.REQUEST_TYPE, RequestType.COUNT);
        dataRequest.put(Protocol5058Fields.COUNT, level);

        return SocketJobBuilder.create(new Protocol5058Fields(), "BuySellAndDealDetailChartFragment-P5058")
                .setRequestParam(dataRequest).bindLifecycle(this)
                .onSuccess(new JobCallback() {

            @Override
            public void run(Job job) {
                DataMap data = job.getResponse();
                boolean isGaoji = data.get(ProtocolKeys.UPDATE_TYPE).isIncremental();
                // The gu-zhi check reads the fragment's stock field, while the Shenzhen check
                // below reads the parameter; both refer to the bound stock when the job was
                // started.
                if (BuySellAndDealDetailChartFragment.this.stock.isGuZhi()) {
                    if (!isGaoji) {
                        dealPanel.setDealData(data);
                    } else {
                        dealPanel.appendDealDetail(data);
                    }
                    // New deals are stored even before decimals are known, but the layer is passed
                    // to the ChartView again only after a quote has set priceDecimals.
                    if (priceDecimals != -1) {
                        chartView.addLayersAt(7, new ChartView.ChartLayer[]{dealPanel});
                    }
                } else if (level == 18) {
                    if (stock.getStockNum().startsWith("SZ")) {//深市
                        if (!isGaoji) {
                            buySell1000Detail18Drawer.setDealDetails(data);
                        } else {
                            buySell1000Detail18Drawer.appendDealDetails(data);//合并数据
                        }
                        if (priceDecimals != -1) {
                            chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell1000Detail18Drawer});
                        }
                    } else {
                        if (!isGaoji) {
                            buySell10Detail18Drawer.setDealData(data);
                        } else {
                            buySell10Detail18Drawer.appendDealDetail(data);//合并数据
                        }
                        if (priceDecimals != -1) {
                            chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell10Detail18Drawer});
                        }
                    }
                } else if (level == 9) {
                    if (!isGaoji) {
                        buySell5Detail9Drawer.setBuyData(data);
                    } else {
                        buySell5Detail9Drawer.appendDeals(data);//合并数据
                    }
                    if (priceDecimals != -1) {
                        chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
                    }

                }
            }
        }).onFail(new JobCallback() {

            @Override
            public void run(Job job) {
                // A failed deal request only logs; the layer keeps its earlier rows or its dashes.
                Logger.d("onFail p5058");
            }
        }).build();
    }
    /** The stock-options five levels as BuySellView draws them: the base price and {price, volume} rows. */
    static final DataKey<Integer> OPTION_BASE_PRICE = DataKey.of("optionBasePrice");
    static final DataKey<Integer[][]> OPTION_PRICE_LEVELS = DataKey.of("optionPriceLevels");

    /**
     * Every 5056 request asks for the same basic fields, so the depth-specific wrappers below
     * differ only in tag and callback.
     */
    private static final Packet2[] BUY_SELL_FIELDS = {Protocol5056Fields.PRE_CLOSE_PRICE,
            Protocol5056Fields.DECIMAL_PLACES, Protocol5056Fields.VOLUME_DECIMALS, Protocol5056Fields.BUY_SELL_LIST};

    /**
     * Shared builder for all 5056 quote jobs; the tag is appended to the job name so concurrent
     * quote jobs can be told apart in logs.
     */
    private Job buildQuoteJob(Stock stock, String tag, JobCallback onSuccess) {
        DataMap param = new DataMap();
        param.put(Protocol5056Fields.STOCK_NUM, stock.getStockNum());
        param.put(Protocol5056Fields.BASIC_FIELDS, BUY_SELL_FIELDS);
        return SocketJobBuilder.create(new Protocol5056Fields(), "BuySellAndDealDetailChartFragment-P5056-" + tag)
                .setRequestParam(param).bindLifecycle(this).onSuccess(onSuccess).build();
    }

    // 请求盘口: the quote's levels drawn as the price board's broadcast of them is (on the main thread)
    private Job requestStockBasicInfo(Stock stock, int depth) {
        // The Job is captured final so the posted Runnable can read its response on the handler's
        // thread after this callback returns.
        return buildQuoteJob(stock, "requestStockBasicInfo" + depth, new JobCallback() {
            @Override
            public void run(final Job job) {
                fragmentHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        displayBuySellData(job.getResponse());
                    }
                });
            }
        });
    }

    // 港股十档 and its deals
    private void loadBuySellData(Stock stock) {
        // Hong Kong windows-server stocks use quoteJob and dealJob, so cancelJobs stops both.
        quoteJob = requestStockBasicInfo(stock, 10);
        quoteJob.start();
        dealJob = requestDealDetail(stock, 18);
        dealJob.start();
    }

    private Job requestBuySellQuote(Stock stock) {
        // Depth 1 only labels the job; the request fields match every other quote job.
        return requestStockBasicInfo(stock, 1);
    }

    private Job requestDealSummary(Stock stock) {
        // Nine deal lines feed BuySellHeaderPainter through the gu-zhi or level-9 branch of
        // requestDealDetail.
        return requestDealDetail(stock, 9);
    }

    // 股票期权: five levels of each side into BuySellView
    private void loadDetailData(final Stock stock) {
        // Turns one 5056 quote into the two keys BuySellView reads and sets priceDecimals from it,
        // so the options view needs no bus data at all.
        loadJob = buildQuoteJob(stock, "loadDetailData", new JobCallback() {
            @Override
            public void run(Job job) {
                DataMap quote = job.getResponse().get(Protocol5056Fields.RESPONSE_DATA);
                priceDecimals = quote.get(Protocol5056Fields.DECIMAL_PLACES);
                DataMap levels = quote.get(Protocol5056Fields.BUY_SELL_LIST);
                // The two arrays share one order, sell 5 down to sell 1 then buy 1 up to buy 5,
                // which is the top-to-bottom order BuySellView draws.
                Packet2[] prices = {Protocol5056Fields.SELL_PRICE_5, Protocol5056Fields.SELL_PRICE_4, Protocol5056Fields.SELL_PRICE_3,
                        Protocol5056Fields.SELL_PRICE_2, Protocol5056Fields.SELL_PRICE_1, Protocol5056Fields.BUY_PRICE_1,
                        Protocol5056Fields.BUY_PRICE_2, Protocol5056Fields.BUY_PRICE_3, Protocol5056Fields.BUY_PRICE_4, Protocol5056Fields.BUY_PRICE_5};
                Packet2[] volumes = {Protocol5056Fields.SELL_VOLUME_5, Protocol5056Fields.SELL_VOLUME_4, Protocol5056Fields.SELL_VOLUME_3,
                        Protocol5056Fields.SELL_VOLUME_2, Protocol5056Fields.SELL_VOLUME_1, Protocol5056Fields.BUY_VOLUME_1,
                        Protocol5056Fields.BUY_VOLUME_2, Protocol5056Fields.BUY_VOLUME_3, Protocol5056Fields.BUY_VOLUME_4, Protocol5056Fields.BUY_VOLUME_5};
                Integer[][] rows = new Integer[10][];
                for (int i = 0; i < 10; i++) {
                    // A missing level list or field becomes 0, so rows are never null; intValue
                    // keeps only the low 32 bits of each long.
                    Long price = levels == null ? null : (Long) levels.get(prices[i]);
                    Long volume = levels == null ? null : (Long) levels.get(volumes[i]);
                    rows[i] = new Integer[]{price == null ? 0 : price.intValue(), volume == null ? 0 : volume.intValue()};
                }
                DataMap data = new DataMap();
                data.put(OPTION_BASE_PRICE, quote.get(Protocol5056Fields.PRE_CLOSE_PRICE).intValue());
                data.put(OPTION_PRICE_LEVELS, rows);
                // setData also sets the fragment's basePrice from OPTION_BASE_PRICE, so price
                // colours in the options view follow this quote's pre-close.
                bigOrderChart.setData(data);
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{bigOrderChart});
            }
        });
        loadJob.start();
    }

    // 千档: a page of the level-2 order queue into the list
    private Job requestOrderBook(Stock stock, int buyStart, int rows, int page, int size) {
        // Builds one 5064 page request; the 1-based start values become 0-based positions, so
        // buyStart 71 with 10 rows asks for offer positions from 70, and the sell-only case with
        // page 0 sends bid position -1 with count 0.
        DataMap param = new DataMap();
        param.put(Protocol5064Fields.CODE, stock.getStockNum());
        param.put(Protocol5064Fields.REQUEST_FIELDS, new Packet2[]{Protocol5064Fields.ITEM_POSITION,
                Protocol5064Fields.ITEM_PRICE, Protocol5064Fields.ITEM_VOLUME});
        param.put(Protocol5064Fields.REQ_OFFER_POSITION, buyStart - 1);
        param.put(Protocol5064Fields.REQ_OFFER_COUNT, rows);
        param.put(Protocol5064Fields.REQ_BID_POSITION, page - 1);
        param.put(Protocol5064Fields.REQ_BID_COUNT, size);
        return SocketJobBuilder.create(new Protocol5064Fields(), "BuySellAndDealDetailChartFragment-P5064")
                .setRequestParam(param).bindLifecycle(this).onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // After onReset the adapter is null, so a late page response is dropped
                        // rather than applied.
                        if (adapter == null) {
                            return;
                        }
                        // Incremental responses merge rows into the stored page by position; full
                        // ones replace the page, and either way the list is told to rebind.
                        if (job.getResponse().get(ProtocolKeys.UPDATE_TYPE).isIncremental()) {
                            adapter.applyChanges(job.getResponse());
                        } else {
                            adapter.applySnapshot(job.getResponse());
                        }
                        adapter.notifyDataSetChanged();
                    }
                }).build();
    }

    //获取小数点位数
    private Job requestPriceDecimals(Stock stock) {
        DataMap dataRequest = new DataMap();
        dataRequest.put(StockBasicProtocol.stockCode, stock.getStockNum());
        return SocketJobBuilder.create(new StockBasicProtocol(), "BuySellAndDealDetailChartFragment-P2200")
                .setRequestParam(dataRequest).enableLooping()
                .onSuccess(new JobCallback() {

            @Override
            public void run(Job job) {
                DataMap data = job.getResponse();
                priceDecimals = data.get(StockBasicProtocol.decimalKey).shortValue();
            }
        }).onFail(new JobCallback() {

            @Override
            public void run(Job job) {
                Logger.d("onFail P2200");
            }
        }).build();
    }

    /**
     * 将行情颜色值映射为主题中的红、绿或普通字体颜色
     *
     * @param compareResult
     * @return
     */
    private int getPriceColor(int compareResult) {
        // Maps a compareLongSign result to a theme colour: one specific value selects red, two
        // other values select green, and anything else gets the normal text colour.
        return compareResult == -65536 ? ResourceUtil.getColor
                (R.color.stock_minute_red_color) : (compareResult != -16724992 && compareResult != -16711936) ? ResourceUtil.getColor(R.color.stock_minute_text_normal_color) : ResourceUtil.getColor(R.color.stock_minute_green_color);
    }

    BuySellHeaderPainter headerPainter;

    BuySellChart buySellChart;

    BuySellArea buySellArea;

    BuySellView buySellView;

    DealDetailPanel dealDetailPanel;

    private short valueDecimals = -1;

    BuySellHeaderPainter buySell5Detail9;
    BuySellChart buySell10Detail18;
    DealDetailPanel buySell1000Detail18;

    BuySellHeaderPainter buySell105Header;

    /**
     * Backs the thousand-level list with sellSlots + buySlots rows while holding only the last
     * fetched page of each side; sellBase and buyBase, the positions of the first stored items,
     * map list rows onto those arrays and rows outside them show dashes.
     */
    class DealDetailAdapter extends BaseAdapter {

        /**
         * Zero means no page has been stored for that side yet, and getEntry then returns the
         * empty entry for every row of it.
         */
        private int sellBase;
        private int buyBase;
        /**
         * Row counts start at 10 and only grow, since both apply methods take the larger of the
         * stored and received count.
         */
        private long sellSlots = 10L;
        private long buySlots = 10L;
        private DataMap[] sellData;//卖table[]
        private DataMap[] buyData;//买table[]
        private LayoutInflater inflater;
        private int changedCount;
        /**
         * Shared placeholder for rows with no stored data; getEntry writes the row label into it
         * on every call.
         */
        private DataMap emptyEntry = new DataMap();

        /**
         * Holds the row label text such as 卖3 or 买12 on whatever entry getEntry returns.
         */
        private DataKey<String> priceKey = DataKey.of("mPk");

        /**
         * 快照
         * @param buySellData
         */
        public void applySnapshot(DataMap buySellData){
            // Replaces both stored pages with the snapshot's arrays; a side whose array is empty
            // or missing keeps its old base position.
            changedCount = 0;
            sellData = buySellData.get(Protocol5064Fields.OFFER_ITEMS);
            buyData = buySellData.get(Protocol5064Fields.BID_ITEMS);

            if(sellData != null && sellData.length != 0){
                sellBase = sellData[0].get(Protocol5064Fields.ITEM_POSITION);
            }
            if(buyData != null && buyData.length != 0){
                buyBase = buyData[0].get(Protocol5064Fields.ITEM_POSITION);
            }
            //卖盘数和买盘数
            long lastSellSlots = sellSlots;
            // Counts never shrink: with 10 stored, a snapshot reporting 8 keeps 10, while one
            // reporting 150 sets 150 and changedCount 140.
            sellSlots = Math.max(buySellData.get(Protocol5064Fields.SELL_COUNT), sellSlots);
            buySlots = Math.max(buySellData.get(Protocol5064Fields.BUY_COUNT), buySlots);
            if(lastSellSlots < sellSlots){
                changedCount = (int) (sellSlots - lastSellSlots);
            }
            AppLog.debug("spy",String.format("sellTableData:%s\nbuyTableData:%s",
                    Arrays.toString(sellData),Arrays.toString(buyData)));
        }

        /**
         * 合并变更数据
         */
        public synchronized void applyChanges(DataMap changedData){
            // Merges changed rows into the stored pages by item position; a changed row whose
            // position is not in the current page is dropped, and each side is skipped when its
            // stored array is null.
            changedCount = 0;

            DataMap[] changedSellTableData = changedData.get(Protocol5064Fields.OFFER_ITEMS);
            DataMap[] changedBuyTableData = changedData.get(Protocol5064Fields.BID_ITEMS);
            AppLog.debug("spy",String.format("changedData:sellTableData:%s\nbuyTableData:%s",
                    Arrays.toString(changedSellTableData),Arrays.toString(changedBuyTableData)));
            //卖合并
            if(changedSellTableData != null && changedSellTableData.length != 0 && sellData != null){
                // Each changed row is matched by a linear scan, so the cost is changed rows times
                // page rows, which stays small at page-size scale.
                for (DataMap rowData : changedSellTableData){
                    int index = rowData.get(Protocol5064Fields.ITEM_POSITION);
                    for (DataMap sellRow : sellData){
                        int sellIndex = sellRow.get(Protocol5064Fields.ITEM_POSITION);
                        if(index == sellIndex){
                            sellRow.merge(rowData);
                            break;
                        }
                    }
                }
            }
           //买合并
            if(changedBuyTableData != null && changedBuyTableData.length != 0 && buyData != null){
                for (DataMap rowData : changedBuyTableData){
                    int index = rowData.get(Protocol5064Fields.ITEM_POSITION);
                    for (DataMap buyRow : buyData){
                        int buyIndex = buyRow.get(Protocol5064Fields.ITEM_POSITION);
                        if(buyIndex == index){
                            buyRow.merge(rowData);
                            break;
                        }
                    }
                }
            }

            long lastSellSlots = sellSlots;
            // Counts follow the same only-grow rule as snapshots, and changedCount records how
            // many sell rows were added above.
            sellSlots = Math.max(changedData.get(Protocol5064Fields.SELL_COUNT), sellSlots);
            buySlots = Math.max(changedData.get(Protocol5064Fields.BUY_COUNT), buySlots);

            if(lastSellSlots < sellSlots){
                changedCount = (int) (sellSlots - lastSellSlots);
            }
            AppLog.debug("spy",String.format("alterUpdate:sellTableData:%s\nbuyTableData:%s",
                    Arrays.toString(sellData),Arrays.toString(buyData)));
        }

        public DealDetailAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        /**
         * The row count is the long sum of both sides cast to int, so every known level gets a row
         * even when no page holds its data.
         */
        @Override
        public int getCount() {
            // 将总数转为int，Adapter最多支持int类型大小
            return (int) (buySlots + sellSlots);
        }

        /**
         * Sell rows count down from the top: with sellSlots 100, position 29 is 卖71, and if
         * sellBase is 71 that is sellData[0]; buy rows count up from 1, so position 100 is 买1.
         * Positions outside the stored page return the empty entry.
         */
        public DataMap getEntry(int position) {
            DataMap dataRequest = emptyEntry;//空的DataRequest
            if (position < sellSlots) {
                int p = (int) (sellSlots - position);
                // A zero base means that side has no stored page yet, so the label is set on the
                // empty entry.
                if(sellBase != 0){
                    int idx = p - sellBase;
                    if(sellData != null && idx >= 0 && idx < sellData.length){
                        dataRequest = sellData[idx] ;
                    }
                }
                dataRequest.put(priceKey, "卖" + String.valueOf(p));
            } else {
                int p = (int) (position - sellSlots) + 1;
                if(buyBase != 0){
                    int idx = p - buyBase;
                    if(buyData != null && idx >= 0 && idx < buyData.length){
                        dataRequest = buyData[idx] ;
                    }
                }
                dataRequest.put(priceKey, "买" + String.valueOf(p));
            }
            return dataRequest;
        }

        @Override
        public Object getItem(int position) {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // List rows are recycled: a new view is inflated only when convertView is null, and
            // its holder is stored as the tag for later reuse.
            final DataMap entry = getEntry(position);
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(
                        R.layout.list_item_layer_qiandang, parent, false);
                //买卖、编号
                holder.noText = (TextView) convertView.findViewById(R.id.tv_buy_sell_no);
                //价格
                holder.priceText = (TextView) convertView.findViewById(R.id.tv_buy_sell_price);
                //数量
                holder.amountText = (TextView) convertView.findViewById(R.id.tv_buy_sell_amount);
                holder.separator = convertView.findViewById(R.id.separator_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.noText.setText(entry.get(priceKey));
            // The separator shows only on the 卖1 row, marking the border between the sell and buy
            // sides.
            if ("卖1".equals(entry.get(priceKey))) {
                holder.separator.setVisibility(View.VISIBLE);
            } else {
                holder.separator.setVisibility(View.GONE);
            }
            // Only stored rows carry ITEM_POSITION, so its presence separates real data from the
            // empty placeholder.
            if (entry.get(Protocol5064Fields.ITEM_POSITION) != null) {
                long price = entry.get(Protocol5064Fields.ITEM_PRICE);
                long amount = entry.get(Protocol5064Fields.ITEM_VOLUME);
                holder.priceText.setTextColor(getPriceColor(NumberFormatUtil.compareLongSign(price, basePrice)));
                holder.priceText.setText(NumberFormatUtil.formatLongOrDash(price, priceDecimals));
                // A price and volume both zero means an empty level, shown as a dash instead of a
                // zero volume.
                holder.amountText.setText((0 == price && 0 ==amount )? "—": NumberFormatUtil.formatWanYiNumber((amount)));
            } else {
                holder.priceText.setTextColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                holder.priceText.setText("—");
                holder.amountText.setText("—");
            }
            return convertView;
        }

        class ViewHolder {
            TextView noText;
            TextView priceText;
            TextView amountText;
            View separator;
        }

        /**
         * Either side having a page counts as data, which is what lets displayBuySellData attach
         * the adapter.
         */
        public synchronized boolean hasData() {
            return buyData != null || sellData != null;
        }

        public int getChangedCount() {
            return changedCount;
        }

        public long getSellSlots() {
            return sellSlots;
        }
    }

    /**
     * 显示买卖盘口1-5，并可以点击进入到买卖盘口1-9
     */
    class BuySellArea extends ChartView.ChartLayer {
        /**
         * Mode 0 draws five levels per side, mode 1 the nine latest deals; onClick switches
         * between them when level-2 is off.
         */
        byte mode = 0;
        /**
         * On the first kept deal row this key holds the price of the deal trimmed just before it,
         * so the first row can still show an up or down arrow.
         */
        DataKey<Long> upsidePrice = DataKey.of("upsidePrice");
        Paint paint = new Paint();
        Bitmap upArrow, downArrow;
        /**
         * Height of the tab header at the top; the level rows and deal rows are both laid out
         * below it.
         */
        final int padding = DensityUtil.dipToPx(22);
        /**
         * Height of the bottom "更多成交" bar; it starts from showHeader at construction and
         * drawDealLevels sets it again on every deal-mode draw.
         */
        int bottomInset = showHeader ? DensityUtil.dipToPx(30) : 0;
        ChartView.ChartLayer.HitRegion[] areas;
        DataMap quote;
        DataMap buyData;

        BuySellArea() {
            // Arrows are scaled to 60% of the 12dp text line height, so a 20px line gives
            // 12px-high arrows; the decoded bitmaps are recycled when scaling made a new bitmap,
            // since createScaledBitmap can return its input unchanged.
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dipToPx(12));
            Paint.FontMetrics fm = paint.getFontMetrics();
            int h = (int) Math.ceil(fm.descent - fm.top);
            Bitmap ua = BitmapFactory.decodeResource(getResources(), R.drawable.uparrow);
            Bitmap da = BitmapFactory.decodeResource(getResources(), R.drawable.downarrow);
            upArrow = Bitmap.createScaledBitmap(ua, ua.getWidth(), (int) (h * 0.6f), false);
            downArrow = Bitmap.createScaledBitmap(da, da.getWidth(), (int) (h * 0.6f), false);
            if (ua != upArrow) {
                ua.recycle();
            }
            if (da != downArrow) {
                da.recycle();
            }
        }

        public void setQuoteData(DataMap req) {
            this.quote = req;
        }

        //最新一条数据
        public void updateBuySell(DataMap data) {
            // An update before the first full quote, or an empty one, is logged and dropped
            // because there is nothing to merge into.
            if(quote == null || data == null){
                AppLog.e("BuySellAndDealDetailChartFragment","updateBuySellData error!");
                return;
            }
            // The merge locks the stored quote map so it does not interleave with other code that
            // locks the same map.
            synchronized (quote){
                DataMap request = quote.get(Protocol5056Fields.BUY_SELL_LIST);
                request.merge(data.get(Protocol5056Fields.BUY_SELL_LIST));
            }
        }


        public void setBuyData(DataMap buyData) {
            this.buyData = buyData;
        }

        public void appendDeals(DataMap data){
            // Needs a stored full deal list to append to; an empty update or a missing store is
            // logged and ignored.
            if(data.get(Protocol5058Fields.DEAL_DETAILS) == null || 0 == data.get(Protocol5058Fields.DEAL_DETAILS).length || buyData == null){
                AppLog.e("BuySellAndDealDetailChartFragment","appendDealDetail error!");
                return;
            }
            synchronized (buyData){
                DataMap[] oldData = buyData.get(Protocol5058Fields.DEAL_DETAILS);
                DataMap[] newData = data.get(Protocol5058Fields.DEAL_DETAILS);

                int length1 = oldData.length;
                int length2 = newData.length;

                DataMap[] appendDatas = new DataMap[length1 + length2];
                System.arraycopy(oldData, 0, appendDatas, 0, length1);
                System.arraycopy(newData, 0, appendDatas, length1, length2);

                // Seven stored plus five new makes 12; the price of index 2 goes onto the new
                // first row, index 3, and indexes 3 to 11 are kept.
                if (appendDatas.length > 9) {
                    //只保留最后9条，并把被移除的最后一条的价格记在第一条上
                    Long prevPrice = appendDatas[appendDatas.length - 10].get(Protocol5058Fields.PRICE);
                    appendDatas = Arrays.copyOfRange(appendDatas, appendDatas.length - 9, appendDatas.length);
                    appendDatas[0].put(upsidePrice, prevPrice);
                }
                buyData.put(Protocol5058Fields.DEAL_DETAILS, appendDatas);
            }

        }

        @Override
        public ChartView.ChartLayer.HitRegion[] getHitRegions() {
            // Regions are computed once from the size and bottomInset at the first call and reused
            // afterwards.
            if (areas == null) {
                Rect top = new Rect(0, 0, getLayerWidth(), getLayerHeight() - bottomInset);
                Rect bottom = new Rect(0, getLayerHeight() - bottomInset, getLayerWidth(), getLayerHeight());
                areas = new ChartView.ChartLayer.HitRegion[]{new ChartView.ChartLayer.HitRegion("按钮上方区域", top),
                        new ChartView.ChartLayer.HitRegion("更多成交", bottom)};
            }
            return areas;
        }

        @Override
        public void onClick(ChartView.ChartLayer.HitRegion area) {
            // In mode 0 with level-2 on, a tap picks a level's price; with level-2 off it switches
            // to deals. In mode 1 the bottom bar opens the deal page and any other tap returns to
            // levels.
            if (mode == 0) {
                if (isLevel2Enabled()) {
                    String target = getAreaText(area);
                    if (!target.equals("—")) {
                        ((StockActivity) activityRef.get()).onPriceSelected(target);
                    }
                } else {
                    mode = 1;
                    chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
                }
            } else if (mode == 1) {
                if (area.name.equals("更多成交")) {
                    openDealInfoPage();
                } else {
                    mode = 0;
                    chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
                }
            }
        }

        private String getAreaText(ChartView.ChartLayer.HitRegion area) {
            // Uses the same geometry as drawLevels: with layer height 500 and padding 44,
            // mainHeight is 456 and each row is (228 - 20) / 5 = 41.6, so y = 100 falls in sell
            // row 1 (95.6 to 137.2), which is 卖4; buy rows start at 44 + 228 + 10 = 282.
            float y = area.touchY;
            float mainHeight = getLayerHeight() - padding;
            float h = (mainHeight / 2 - 10 * 2) / 5;
            // Without a quote or known decimals every tap returns the dash, which onClick ignores.
            if (quote != null && priceDecimals != -1) {
                DataMap dataRequest = quote.get(Protocol5056Fields.BUY_SELL_LIST);
                for (int i = 0; i < 10; ++i) {
                    if (i < 5) {
                        float top = padding + 10 + h * i;
                        if (y >= top && y < top + h) {
                            return NumberFormatUtil.formatLongOrDash(getLevelValues(dataRequest, i)[0], priceDecimals);
                        }
                    } else {
                        float top = padding + mainHeight / 2 + 10 + h * (i - 5);
                        if (y >= top && y < top + h) {
                            return NumberFormatUtil.formatLongOrDash(getLevelValues(dataRequest, i)[0], priceDecimals);
                        }
                    }
                }
            }
            return "—";
        }

        @Override
        public void draw(Canvas canvas) {
            // The header is drawn first and the frame last so the frame outlines whichever content
            // the mode chose.
            drawTabHeader(canvas);

            if (mode == 0) {
                drawLevels(canvas);
            } else {
                drawDealLevels(canvas);
            }

            drawBorder(canvas);
        }

        private void drawBorder(Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Splits the area below the header into a sell half and a buy half, each with a 10px
         * margin top and bottom and five equal rows, and writes a large 卖 or 买 centred in each
         * half behind the rows.
         */
        private void drawLevels(Canvas canvas) {
            final int width = canvas.getWidth();
            final float height = (canvas.getHeight() - padding);
            float area = (height / 2 - 10 * 2) / 5;// 区域高度

            // 上下分割线
            paint.setStrokeWidth(DensityUtil.dpToPx(1f));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, (height / 2 + padding), width,
                    (height / 2 + padding), paint);

            paint.setTextSize(BuySellAndDealDetailChartFragment.this.getResources().getDimension(
                    R.dimen.minline_textsize_big));
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            paint.setTextAlign(Paint.Align.CENTER);

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float bigTextHeight = fontMetrics.bottom - fontMetrics.top;
            // Adding half the text height and subtracting the font bottom turns the centre of each
            // half into a text baseline.
            float top = padding + (height / 4) + (bigTextHeight / 2) - fontMetrics.bottom;
            float bottom = padding + (height / 4) * 3 + (bigTextHeight / 2) - fontMetrics.bottom;
            canvas.drawText("卖", width / 2, top, paint);
            canvas.drawText("买", width / 2, bottom, paint);

            paint.setTextSize(DensityUtil.dpToPx(12.0F));
            fontMetrics = paint.getFontMetrics();
            final float textHeight = fontMetrics.bottom - fontMetrics.top;

            // The price column starts 1.8 digit widths in, past the level number drawn at x = 0.
            float x = paint.measureText("8") * 1.8f;
            float y;

            // Without a quote or decimals the level numbers still show, with dashes in both value
            // columns.
            if (priceDecimals == -1 || quote == null) {
                for (int i = 0; i < 10; i++) {

                    String sb = "—";
                    String so = "—";

                    if (i < 5) {
                        // Row i is centred at the midpoint of its top and bottom edges, 10px below
                        // the header; sell rows are labelled 5 - i (5 down to 1) and buy rows i -
                        // 4 (1 up to 5).
                        y = padding + 10 + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                                - fontMetrics.bottom;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(5 - i), 0, y, paint);
                    } else {
                        y = padding + height / 2 + 10 + (((i - 5) * area + (i - 4) * area) / 2)
                                + textHeight / 2 - fontMetrics.bottom;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(i - 4), 0, y, paint);
                    }
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(sb, x, y, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(so, width, y, paint);
                }
            } else {
                DataMap buy = null;
                buy = quote.get(Protocol5056Fields.BUY_SELL_LIST);

                for (int i = 0; i < 10; i++) {
                    long[] array = getLevelValues(buy, i);
                    String sb = NumberFormatUtil.formatLongOrDash(array[0], priceDecimals);
                    // Volumes here are plain String.valueOf output, unlike the deal rows, which
                    // use formatWanYiNumber.
                    String so = array[0] == 0 && array[1] == 0 ? "—"
                            : String.valueOf(array[1]);
                    if (i < 5) {
                        y = padding + 10 + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                                - fontMetrics.bottom;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(5 - i), 0, y, paint);
                    } else {
                        y = padding + height / 2 + 10 + (((i - 5) * area + (i - 4) * area) / 2)
                                + textHeight / 2 - fontMetrics.bottom;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Paint.Align.LEFT);
                        canvas.drawText(String.valueOf(i - 4), 0, y, paint);
                    }
                    paint.setColor(BuySellAndDealDetailChartFragment.this.getPriceColor(
                            NumberFormatUtil.compareLongSign(array[0], basePrice)));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(sb, x, y, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(so, width, y, paint);
                }
            }
        }

        /**
         * Lays out the deal mode: the bottom bar when showHeader is on, a 卖1/买1 strip taking a
         * sixth of the remaining height, then nine deal rows. With height 500, padding 44 and
         * inset 60, top is 44 + 396/6 = 110 and each row (500 - 110 - 60)/9, about 36.7.
         */
        private void drawDealLevels(Canvas canvas) {
            final int width = canvas.getWidth();
            final int height = canvas.getHeight();

            float top;

            if (showHeader) {
                bottomInset = DensityUtil.dpToPx(30.0F);
                drawMoreDeals(canvas);
            } else {
                bottomInset = 0;
            }

            top = padding + ((canvas.getHeight() - padding - bottomInset) / 6.0F);

            drawLatestDeals(canvas);

            float area = (height - top - bottomInset) / 9;// 区域高度

            paint.setTextSize(DensityUtil.dpToPx(12.0F));

            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            final float textHeight = fontMetrics.bottom - fontMetrics.top;

            // The width of one character is reserved right of the volume column for the arrow
            // bitmap.
            float wwidth = paint.measureText("万");
            float y;
            // Without deals or decimals all nine rows are dashes.
            if (buyData == null || priceDecimals == -1) {
                for (int i = 0; i < 9; i++) {

                    y = top + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                            - fontMetrics.bottom;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2f, y, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - wwidth, y, paint);
                }
            } else {
                DataMap[] buySellArray = buyData.get(Protocol5058Fields.DEAL_DETAILS);
                String sb, buySell;
                DataMap item;
                for (int i = 0; i < buySellArray.length; i++) {
                    y = top + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                            - fontMetrics.bottom;
                    item = buySellArray[i];
                    int time = item.get(Protocol5058Fields.TIME)
                            .intValue();
                    long price = item.get(Protocol5058Fields.PRICE)
                            .longValue();
                    long dealCount = item.get(Protocol5058Fields.VOLUME)
                            .longValue();
                    short dealType;
                    // A missing direction counts as 0 and gets the normal colour; 1 selects green
                    // and 2 red.
                    if (item.get(Protocol5058Fields.DIRECTION) == null) {
                        dealType = 0;
                    } else {
                        dealType = item.get(Protocol5058Fields.DIRECTION)
                                .toValue();
                    }

                    sb = formatTime(time);
                    buySell = NumberFormatUtil.formatLongOrDash(price, priceDecimals);
                    String so = price == 0 && dealCount == 0 ? "—" : NumberFormatUtil.formatWanYiNumber(dealCount);

                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    canvas.drawText(sb, 0, y, paint);

                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(BuySellAndDealDetailChartFragment.this.getPriceColor(
                            NumberFormatUtil.compareLongSign(price, basePrice)));
                    canvas.drawText(buySell, width / 2f, y, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    if (dealType == 1) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                    } else if (dealType == 2) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    }
                    canvas.drawText(so, width - wwidth, y, paint);

                    long prevPrice;
                    // The first row compares with the trimmed deal's price when present, otherwise
                    // with itself, so it has no arrow until rows have been trimmed.
                    if (i == 0) {
                        prevPrice = buySellArray[0].get(upsidePrice) == null
                                ? (Long) buySellArray[0].get(Protocol5058Fields.PRICE)
                                : (Long) buySellArray[0].get(upsidePrice);
                    } else {
                        prevPrice = buySellArray[i - 1].get(Protocol5058Fields.PRICE)
                                .longValue();
                    }

                    if (price > prevPrice) {
                        canvas.drawBitmap(upArrow, width - wwidth + 3, y - upArrow.getHeight(),
                                paint);
                    } else if (price < prevPrice) {
                        canvas.drawBitmap(downArrow, width - wwidth + 3, y - downArrow.getHeight(),
                                paint);
                    }
                }
                // Rows past the stored deals are filled with dashes up to nine.
                for (int i = buySellArray.length; i < 9; i++) {
                    y = top + (((i * area) + ((i + 1) * area)) / 2) + textHeight / 2
                            - fontMetrics.bottom;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2f, y, paint);

                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - wwidth, y, paint);
                }

            }

        }

        /**
         * Draws the strip between the header and the deal list: 卖1 in the upper half and 买1 in the
         * lower half, reading level indexes 4 and 5 of getLevelValues.
         */
        private void drawLatestDeals(Canvas canvas) {
            float top = padding + ((canvas.getHeight() - padding - bottomInset) / 6.0F);
            paint.setStrokeWidth(DensityUtil.dpToPx(1f));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, top, canvas.getWidth(), top, paint);

            paint.setTextSize(DensityUtil.dpToPx(12.0F));

            float osb, oso;

            // osb is the midpoint of the strip, and each baseline centres the text in one half of
            // it.
            osb = (padding + top) * 0.5f;
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            float y = (padding + osb + textHeight) * 0.5f - fontMetrics.bottom;
            oso = (osb + top + textHeight) * 0.5f - fontMetrics.bottom;

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            paint.setTextAlign(Paint.Align.LEFT);

            canvas.drawText("卖1", 0, y, paint);
            canvas.drawText("买1", 0, oso, paint);

            if (priceDecimals == -1 || quote == null) {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, y, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);

                canvas.drawText("—", canvas.getWidth(), y, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, oso, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), oso, paint);
            } else {
                DataMap buy = null;
                buy = quote.get(Protocol5056Fields.BUY_SELL_LIST);
                long[] buy1 = getLevelValues(buy, 4);
                String sb = NumberFormatUtil.formatLongOrDash(buy1[0], priceDecimals);
                String so = (buy1[0] == 0 && buy1[1] == 0) ? "—" : NumberFormatUtil.formatWanYiNumber(buy1[1]);
                paint.setColor(BuySellAndDealDetailChartFragment.this.getPriceColor(
                        NumberFormatUtil.compareLongSign(buy1[0], basePrice)));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(sb, canvas.getWidth() / 2f, y, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(so, canvas.getWidth(), y, paint);

                long[] sell1 = getLevelValues(buy, 5);
                sb = NumberFormatUtil.formatLongOrDash(sell1[0], priceDecimals);
                so = (sell1[0] == 0 && sell1[1] == 0) ? "—" : NumberFormatUtil.formatWanYiNumber(sell1[1]);
                paint.setColor(BuySellAndDealDetailChartFragment.this.getPriceColor(
                        NumberFormatUtil.compareLongSign(sell1[0], basePrice)));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(sb, canvas.getWidth() / 2f, oso, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(so, canvas.getWidth(), oso, paint);
            }

        }

        // Turns a HHMMSS number into "HH:MM"
        private String formatTime(long time) {
            // Pads to six digits then cuts to five characters: 93005 becomes 093005, then
            // 09:30:05, then 09:30.
            StringBuilder sb = new StringBuilder(String.valueOf(time));
            while (sb.length() < 6) {
                sb.insert(0, '0');
            }
            sb.insert(2, ':');
            sb.insert(5, ':');
            return sb.substring(0, 5);
        }

        /**
         * Fills the bottom inset with the selection background and centres the "更多成交" label in it;
         * the same rectangle is the "更多成交" hit region.
         */
        private void drawMoreDeals(Canvas canvas) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            Rect rect = new Rect(0, height - bottomInset, width,
                    height);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(DensityUtil.dpToPx(14.0F));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;

            float top = height - bottomInset / 2f + textHeight / 2 - fontMetrics.bottom;
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            canvas.drawRect(rect, paint);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
            canvas.drawText("更多成交", width / 2f, top, paint);

        }

        // Index 0..4: sell 5..sell 1, index 5..9: buy 1..buy 5; returns {price, volume}
        private long[] getLevelValues(DataMap buy, int i) {
            // An index outside 0 to 9 returns {0, 0}, which the callers draw as a dash.
            long price;
            long amount;
            switch (i) {
                case 0:
                    price = buy.get(Protocol5056Fields.SELL_PRICE_5)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.SELL_VOLUME_5)
                            .longValue();
                    break;
                case 1:
                    price = buy.get(Protocol5056Fields.SELL_PRICE_4)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.SELL_VOLUME_4)
                            .longValue();
                    break;
                case 2:
                    price = buy.get(Protocol5056Fields.SELL_PRICE_3)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.SELL_VOLUME_3)
                            .longValue();
                    break;
                case 3:
                    price = buy.get(Protocol5056Fields.SELL_PRICE_2)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.SELL_VOLUME_2)
                            .longValue();
                    break;
                case 4:
                    price = buy.get(Protocol5056Fields.SELL_PRICE_1)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.SELL_VOLUME_1)
                            .longValue();
                    break;
                case 5:
                    price = buy.get(Protocol5056Fields.BUY_PRICE_1)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.BUY_VOLUME_1)
                            .longValue();
                    break;
                case 6:
                    price = buy.get(Protocol5056Fields.BUY_PRICE_2)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.BUY_VOLUME_2)
                            .longValue();
                    break;
                case 7:
                    price = buy.get(Protocol5056Fields.BUY_PRICE_3)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.BUY_VOLUME_3)
                            .longValue();
                    break;
                case 8:
                    price = buy.get(Protocol5056Fields.BUY_PRICE_4)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.BUY_VOLUME_4)
                            .longValue();
                    break;
                case 9:
                    price = buy.get(Protocol5056Fields.BUY_PRICE_5)
                            .longValue();
                    amount = buy.get(Protocol5056Fields.BUY_VOLUME_5)
                            .longValue();
                    break;
                default:
                    price = 0;
                    amount = 0;
                    break;
            }
            return new long[]{price, amount};
        }

        private void drawTabHeader(Canvas canvas) {
            // The tab of the current mode gets the selection colours and the other tab the plain
            // background; the baseline centres text vertically from the sum of the font's top and
            // bottom offsets.
            final int width = canvas.getWidth();
            Rect rect = new Rect(0, 0, width, padding);

            paint.setTextSize(DensityUtil.dpToPx(14.0F));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float metricsSum = fontMetrics.bottom + fontMetrics.top;
            float top = rect.height() / 2f - metricsSum / 2;

            if (mode == 0) {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
                canvas.drawRect(0, 0, width / 2f, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
                canvas.drawText("五档", width / 4, top, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
                canvas.drawRect(width / 2f, 0, width, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("明细", width * 0.75f, top, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
                canvas.drawRect(0, 0, width / 2f, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("五档", width / 4, top, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
                canvas.drawRect(width / 2f, 0, width, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
                canvas.drawText("明细", width * 0.75f, top, paint);
            }
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            paint.setStrokeWidth(0.0f);
            canvas.drawLine(0, padding, width, padding, paint);
        }
    }

    /**
     * One-level layer: the top sixth shows 卖一 and 买一, the next eighth column headings, and nine
     * deal rows fill the rest. It has no modes, and taps only forward prices when level-2 is on.
     */
    class BuySellHeaderPainter extends ChartView.ChartLayer {
        DataMap buySellData;

        DataMap dealData;

        ChartView.ChartLayer.HitRegion[] levelArray;

        /**
         * Holds the price of the deal trimmed before the first kept row, for the first row's
         * arrow.
         */
        DataKey<Long> upsidePriceKey = DataKey.create("upsidePrice");

        Paint paint;
        private Bitmap icon, downIcon;

        /**
         * With useSecond the full HH:MM:SS is returned, otherwise HH:MM; 93005 gives 09:30:05 or
         * 09:30.
         */
        private String formatTime(long time, boolean useSecond) {
            StringBuilder s = new StringBuilder(String.valueOf(time));
            while (s.length() < 6)
                s.insert(0, '0');
            s.insert(2, ':');
            s.insert(5, ':');

            return useSecond ? s.toString() : s.substring(0, 5);
        }

        BuySellHeaderPainter() {
            super();

            paint = new Paint();
            paint.setAntiAlias(true);
            float textSize = DensityUtil.dpToPx(12.0F);
            // The arrows are scaled to 60% of the text line height, with the decoded originals
            // recycled when scaling produced new bitmaps.
            paint.setTextSize(textSize);
            int itemHeight;
            {
                Paint.FontMetrics fm = paint.getFontMetrics();
                itemHeight = (int) Math.ceil(fm.descent - fm.top);
            }

            Bitmap icon = BitmapFactory.decodeResource(BuySellAndDealDetailChartFragment.this.getResources(), R.drawable.uparrow);
            Bitmap downIcon = BitmapFactory.decodeResource(BuySellAndDealDetailChartFragment.this.getResources(), R.drawable.downarrow);

            this.icon = Bitmap.createScaledBitmap(icon, icon.getWidth(), (int) (itemHeight * 0.6f), false);
            this.downIcon = Bitmap.createScaledBitmap(downIcon, downIcon.getWidth(), (int) (itemHeight * 0.6f), false);
            if (icon != this.icon)
                icon.recycle();
            if (downIcon != this.downIcon)
                downIcon.recycle();
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setBuySellData(DataMap dataRequest) {
            this.buySellData = dataRequest;
        }

        public void updateBuySellData(DataMap dataRequest) {
            if (this.buySellData == null || dataRequest == null) {
                AppLog.e("BuySellAndDealDetailChartFragment", "updateBuySellData error!");
                return;
            }

            synchronized (this.buySellData) {
                // Unlike the other layers, which merge into BUY_SELL_LIST, this update puts every
                // key of the push straight into the stored map.
                buySellData.putAll(dataRequest);
            }
        }

        public void setDealData(DataMap dealData) {
            this.dealData = dealData;
        }

        public void appendDealDetail(DataMap dataRequest) {
            DataMap[] data = dataRequest.get(Protocol5058Fields.DEAL_DETAILS);
            // An empty update or no stored deals means there is nothing to append, so it is logged
            // and dropped.
            if (data == null || data.length == 0 || this.dealData == null) {
                AppLog.e("BuySellAndDealDetailChartFragment", "appendDealDetail error!");
                return;
            }
            synchronized (this.dealData) {
                DataMap[] pairs = this.dealData.get(Protocol5058Fields.DEAL_DETAILS);
                DataMap[] pairsNew = new DataMap[data.length + pairs.length];
                System.arraycopy(pairs, 0, pairsNew, 0, pairs.length);
                System.arraycopy(data, 0, pairsNew, pairs.length, data.length);
                // Keeps the latest nine: with 12 rows the price of index 2 goes onto index 3,
                // which becomes the first kept row.
                if (pairsNew.length > 9) {
                    // 只保留最新9条，并记下其前一条的成交价
                    Long pervioudSell = pairsNew[pairsNew.length - 10].get(Protocol5058Fields.PRICE);
                    pairsNew = Arrays.copyOfRange(pairsNew, pairsNew.length - 9, pairsNew.length);
                    pairsNew[0].put(upsidePriceKey, pervioudSell);
                }
                this.dealData.put(Protocol5058Fields.DEAL_DETAILS, pairsNew);
            }
        }

        @Override
        public ChartView.ChartLayer.HitRegion[] getHitRegions() {
            // One region covers the whole layer, so every tap reaches onClick and getTouchText
            // decides from the y position.
            if (this.levelArray == null) {
                this.levelArray = new ChartView.ChartLayer.HitRegion[]{
                        new ChartView.ChartLayer.HitRegion("整个ChartView区域", new Rect(0, 0, this.getLayerWidth(), this.getLayerHeight()))};
            }
            return this.levelArray;
        }

        @Override
        public void onClick(ChartView.ChartLayer.HitRegion key) {
            if (isLevel2Enabled()) {
                String str = getTouchText(key);
                if (!str.equals("—")) {
                    ((StockActivity) activityRef.get()).onPriceSelected(str);
                }
            }
        }

        private String getTouchText(ChartView.ChartLayer.HitRegion key) {
            String price = "—";

            float y = key.touchY;
            // The top sixth of the height holds the big-order prices, split into halves: sell on
            // top, buy below. With a height of 600, y in (0, 50) is sell and [50, 100) is buy.
            float centerY = this.getLayerHeight() / 6.0F;
            // dadanY is half of the top sixth, the border between the sell and buy price rows.
            float dadanY = centerY / 2.0F;
            if (this.buySellData != null) {
                if (y > 0 && y < dadanY) {// 卖大单价格
                    short scale = this.buySellData.get(StockDetailFields.priceScale).shortValue();
                    short priceDecimals = this.buySellData.get(StockDetailFields.PRICE_DECIMALS).shortValue();
                    long dadanBuyPrice = this.buySellData.get(StockDetailFields.askPrice);
                    price = PriceFormatter.formatPrice(dadanBuyPrice, priceDecimals, scale, stock.isWaiHui());
                    return price;
                } else if (y >= dadanY && y < centerY) {// 买大单价格
                    short scale = this.buySellData.get(StockDetailFields.priceScale).shortValue();
                    short priceDecimals = this.buySellData.get(StockDetailFields.PRICE_DECIMALS).shortValue();
                    long dadanSellPrice = this.buySellData.get(StockDetailFields.bidPrice);
                    price = PriceFormatter.formatPrice(dadanSellPrice, priceDecimals, scale, stock.isWaiHui());
                    return price;
                }
            }

            // Deal rows start one eighth below the top sixth, with 10px margins: at height 600,
            // y10 is 175 and each row (600 - 175 - 20)/9 = 45, so row i spans 185 + 45i to 230 +
            // 45i.
            float y10 = centerY + this.getLayerHeight() / 8.0F;
            float childHeight = (this.getLayerHeight() - y10 - 10.0F * 2.0F) / 9.0F;
            if (dealData != null && priceDecimals != -1) {
                // 成交明细价格
                DataMap[] details = this.dealData.get(Protocol5058Fields.DEAL_DETAILS);
                for (int i = 0; i < details.length; i++) {
                    DataMap detail = details[i];
                    float top = y10 + 10.0F + i * childHeight;
                    float bottom = top + childHeight;
                    if (y >= top && y < bottom) {
                        price = NumberFormatUtil.formatLongScaled(detail.get(Protocol5058Fields.PRICE),
                                priceScale, priceDecimals);
                        break;
                    }
                }
            }
            return price;
        }

        @Override
        public void draw(Canvas canvas) {
            this.drawBuySellTable(canvas);
            this.drawDetailRows(canvas);

            this.drawBorder(canvas);
        }

        private void drawBorder(Canvas canvas) {
            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setStrokeWidth(0);
            this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), this.paint);

            this.paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Draws nine deal rows below the headings; gu-zhi stocks format prices with priceDecimals
         * alone, others with priceScale and priceDecimals, and WaiHui stocks show time and a
         * right-aligned price without volume or arrows.
         */
        private void drawDetailRows(Canvas canvas) {
            String timeStr = null, price = null, amount = null;
            int width = canvas.getWidth(), height = canvas.getHeight();
            float centerY = height / 6.0F + height / 8.0F;
            // size2 reserves room right of the volume for the wider arrow plus 5px.
            float size2 = Math.max(icon.getWidth(), downIcon.getWidth()) + 5;
            float childHeight = (height - centerY - 10.0F * 2.0F) / 9.0F;
            this.paint.setTextSize(DensityUtil.dpToPx(12.0F));
            Paint.FontMetrics fontMetrics = this.paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;// 计算文字高度
            float y = centerY + 10.0F;
            if (this.dealData != null && priceDecimals != -1) {
                DataMap[] details;
                if (stock.isGuZhi()) {
                    details = this.dealData.get(Protocol5058Fields.DEAL_DETAILS);
                    DataMap detail;
                    for (int i = 0; i < details.length; i++) {
                        detail = details[i];
                        float t = i * childHeight, b = t + childHeight;
                        float r = (t + b) / 2 + y + fontHeight / 2 - fontMetrics.bottom;
                        //col #0, trade time
                        this.paint.setTextAlign(Paint.Align.LEFT);
                        this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        int timetxt = detail.get(Protocol5058Fields.TIME);
                        timeStr = formatTime(timetxt, false);
                        canvas.drawText(timeStr, 0, r, this.paint);
                        //col #1, price
                        long tradePrice = detail.get(Protocol5058Fields.PRICE);
                        long volume = detail.get(Protocol5058Fields.VOLUME);
                        price = NumberFormatUtil.formatLongOrDash(tradePrice, priceDecimals);
                        if (tradePrice == 0 && volume == 0)
                            amount = "—";
                        else
                            amount = PriceFormatter.formatVolume(volume);
                        int color2 = getPriceColor(NumberFormatUtil.compareLongSign(tradePrice, basePrice));
                        this.paint.setColor(color2);
                        this.paint.setTextAlign(Paint.Align.CENTER);
                        canvas.drawText(price, width / 2.0F, r, this.paint);
                        //col #2, volume
                        this.paint.setTextAlign(Paint.Align.RIGHT);
                        // In this branch direction 1 is green and anything else red; the branch
                        // below uses the opposite mapping.
                        short tendency = detail.get(Protocol5058Fields.DIRECTION).toValue().shortValue();
                        if (tendency == 1)
                            this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                        else
                            this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                        canvas.drawText(amount, width - size2, r, this.paint);
                        long p = 0;
                        // The first row compares with the trimmed deal's price when one was
                        // stored, otherwise with itself, so it shows no arrow.
                        if (i == 0) {
                            if (details[0].get(this.upsidePriceKey) == null) {
                                p = details[0].get(Protocol5058Fields.PRICE);
                            } else {
                                p = details[0].get(this.upsidePriceKey);
                            }
                        } else {
                            p = details[i - 1].get(Protocol5058Fields.PRICE);
                        }

                        if (tradePrice > p) {
                            canvas.drawBitmap(icon, width - size2 + 3, r - icon.getHeight(), this.paint);
                        } else if (tradePrice < p) {
                            canvas.drawBitmap(downIcon, width - size2 + 3, r - downIcon.getHeight(), this.paint);
                        }
                    }
                } else {
                    details = this.dealData.get(Protocol5058Fields.DEAL_DETAILS);
                    DataMap detail;
                    for (int i = 0; i < details.length; i++) {
                        detail = details[i];
                        float t = i * childHeight, b = t + childHeight;
                        float r = (t + b) / 2 + y + fontHeight / 2 - fontMetrics.bottom;
                        //col #0, trade time
                        timeStr = formatTime(detail.get(Protocol5058Fields.TIME), stock.isWaiHui());
                        this.paint.setTextAlign(Paint.Align.LEFT);
                        this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        canvas.drawText(timeStr, 0, r, this.paint);
                        //col #1, price
                        long price2 = detail.get(Protocol5058Fields.PRICE);
                        long amount2 = detail.get(Protocol5058Fields.VOLUME);
                        price = NumberFormatUtil.formatLongScaled(price2, priceScale, priceDecimals);
                        if (price2 == 0 && amount2 == 0)
                            amount = "—";
                        else
                            amount = PriceFormatter.formatVolume(amount2);
                        int color2 = getPriceColor(NumberFormatUtil.compareLongSign(price2, basePrice));
                        this.paint.setColor(color2);
                        if (stock.isWaiHui()) {
                            this.paint.setTextAlign(Paint.Align.RIGHT);
                        } else {
                            this.paint.setTextAlign(Paint.Align.CENTER);
                        }
                        canvas.drawText(price, stock.isWaiHui() ? width : width / 2.0F, r, this.paint);
                        if (!stock.isWaiHui()) {
                            //col #2, volume
                            this.paint.setTextAlign(Paint.Align.RIGHT);
                            if (detail.get(Protocol5058Fields.DIRECTION).toValue().shortValue() == 1)
                                this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                            else
                                this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                            canvas.drawText(amount, width - size2, r, this.paint);

                            long p = 0;
                            if (i == 0) {
                                if (details[0].get(this.upsidePriceKey) == null) {
                                    p = details[0].get(Protocol5058Fields.PRICE);
                                } else {
                                    p = details[0].get(this.upsidePriceKey);
                                }
                            } else {
                                p = details[i - 1].get(Protocol5058Fields.PRICE);
                            }
                            if (price2 > p) {
                                canvas.drawBitmap(icon, width - size2 + 3, r - icon.getHeight(), this.paint);
                            } else if (price2 < p) {
                                canvas.drawBitmap(downIcon, width - size2 + 3, r - downIcon.getHeight(), this.paint);
                            }
                        }
                    }
                }
                // 不足九条补充
                for (int i = details.length; i < 9; i++) {
                    float t = i * childHeight, b = t + childHeight;
                    float r = (t + b) / 2 + y + fontHeight / 2 - fontMetrics.bottom;
                    //col #0, trade time
                    this.paint.setTextAlign(Paint.Align.LEFT);
                    this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    String name = "—";
                    canvas.drawText(name, 0, r, this.paint);
                    //col#1, price
                    this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    this.paint.setTextAlign(Paint.Align.RIGHT);
                    name = "—";
                    canvas.drawText(name, stock.isWaiHui() ? width : width / 2.0F, r, this.paint);
                    if (!stock.isWaiHui()) {
                        //col#2, amount
                        this.paint.setTextAlign(Paint.Align.RIGHT);
                        name = "—";
                        canvas.drawText(name, width, r, this.paint);
                    }
                }
            } else {
                for (int i = 0; i < 9; i++) {
                    float t = i * childHeight, b = t + childHeight;
                    float r = (t + b) / 2 + y + fontHeight / 2 - fontMetrics.bottom;
                    //col #0, trade time
                    this.paint.setTextAlign(Paint.Align.LEFT);
                    this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    String name = "—";
                    canvas.drawText(name, 0, r, this.paint);
                    //col#1, price
                    this.paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    this.paint.setTextAlign(Paint.Align.RIGHT);
                    name = "—";
                    canvas.drawText(name, stock.isWaiHui() ? width : width / 2.0F, r, this.paint);
                    if (!stock.isWaiHui()) {
                        //col#2, amount
                        this.paint.setTextAlign(Paint.Align.RIGHT);
                        name = "—";
                        canvas.drawText(name, width, r, this.paint);
                    }
                }
            }
        }

        /**
         * Draws the two lines bounding the heading band, the headings, and the 卖一/买一 rows in the
         * top sixth; WaiHui stocks use two columns, others three.
         */
        private void drawBuySellTable(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            float startY = height / 6f;
            float endY = startY + height / 8f;

            paint.setStrokeWidth(DensityUtil.dpToPx(1));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, startY, width, startY, paint);
            canvas.drawLine(0, endY, width, endY, paint);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            paint.setTextSize(DensityUtil.dpToPx(14));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseline = (startY + endY) / 2f + (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom;
            if (stock.isWaiHui()) {
                canvas.drawText("时", width * 1 / 6f, baseline, paint);
                canvas.drawText("价", width * 5 / 6f, baseline, paint);
            } else {
                canvas.drawText("时", width * 1 / 6f, baseline, paint);
                canvas.drawText("价", width * 1 / 2f, baseline, paint);
                canvas.drawText("量", width * 5 / 6f, baseline, paint);
            }

            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTextSize(DensityUtil.dpToPx(12));
            paint.setStrokeWidth(5);
            fontMetrics = paint.getFontMetrics();
            float hack = fontMetrics.bottom - fontMetrics.top;
            // baseline0 centres text in the upper half of the top sixth and baseline1 in the lower
            // half.
            float baseline0 = (startY * 0.5f + hack) * 0.5f - fontMetrics.bottom;
            float baseline1 = (startY * 1 + startY * 0.5f + hack) * 0.5f - fontMetrics.bottom;

            if (stock.isWaiHui()) {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                canvas.drawText("卖出(ask)", 0, baseline0, paint);
                canvas.drawText("买入(bid)", 0, baseline1, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("卖一", 0, baseline0, paint);
                canvas.drawText("买一", 0, baseline1, paint);
            }
            if (buySellData != null) {
                long vmax;

                long sell1Price, buy1Price;
                long sell1Volume, buy1Volume;

                String v1, v2, v3, v4;

                // Gu-zhi data comes in 5056 form, other stocks use StockDetailFields; vmax is the
                // reference price for colours, the settle price when the stock uses it and the
                // previous close otherwise.
                if (stock.isGuZhi()) {
                    vmax = buySellData.get(Protocol5056Fields.PRE_CLOSE_PRICE);
                    short precision = buySellData.get(Protocol5056Fields.PRICE_DECIMALS);
                    DataMap buySell = buySellData.get(Protocol5056Fields.BUY_SELL_LIST);
                    sell1Price = buySell.get(Protocol5056Fields.SELL_PRICE_1);
                    buy1Price = buySell.get(Protocol5056Fields.BUY_PRICE_1);
                    sell1Volume = buySell.get(Protocol5056Fields.SELL_VOLUME_1);
                    buy1Volume = buySell.get(Protocol5056Fields.BUY_VOLUME_1);

                    v1 = NumberFormatUtil.formatLongOrDash(sell1Price, precision);
                    v3 = (sell1Price == 0 && sell1Volume == 0)
                            ? "—"
                            : NumberFormatUtil.formatWanYiNumber(sell1Volume);
                    v2 = NumberFormatUtil.formatLongOrDash(buy1Price, precision);
                    v4 = (buy1Price == 0 && buy1Volume == 0)
                            ? "—"
                            : NumberFormatUtil.formatWanYiNumber(buy1Volume);
                } else {
                    long preclose2 = buySellData.get(StockDetailFields.PREV_CLOSE);
                    long lastSettlePrice = buySellData.get(StockDetailFields.PREV_SETTLE);
                    if (stock.isUseYesterdaySettle()) {
                        vmax = lastSettlePrice;
                    } else {
                        vmax = preclose2;
                    }
                    short displayDecimals = buySellData.get(StockDetailFields.SHOW_DECIMAL);
                    short precision = buySellData.get(StockDetailFields.PRICE_DECIMALS);
                    sell1Price = buySellData.get(StockDetailFields.askPrice);
                    buy1Price = buySellData.get(StockDetailFields.bidPrice);
                    sell1Volume = buySellData.get(StockDetailFields.askAmount);
                    buy1Volume = buySellData.get(StockDetailFields.bidAmount);

                    v1 = PriceFormatter.formatPrice(sell1Price, precision, displayDecimals, stock.isWaiHui());
                    v2 = PriceFormatter.formatPrice(buy1Price, precision, displayDecimals, stock.isWaiHui());

                    v3 = (sell1Price == 0 && sell1Volume == 0)
                            ? "—"
                            : NumberFormatUtil.formatWanYiNumber(sell1Volume);
                    v4 = (buy1Price == 0 && buy1Volume == 0)
                            ? "—"
                            : NumberFormatUtil.formatWanYiNumber(buy1Volume);
                }

                if (stock.isWaiHui()) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                }
                paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(sell1Price, vmax)));
                canvas.drawText(v1, width / (stock.isWaiHui() ? 1.0f : 2.0f), baseline0, paint);
                paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(buy1Price, vmax)));
                canvas.drawText(v2, width / (stock.isWaiHui() ? 1.0f : 2.0f), baseline1, paint);

                if (!stock.isWaiHui()) {
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(v3, width, baseline0, paint);
                    canvas.drawText(v4, width, baseline1, paint);
                }
            } else {
                if (stock.isWaiHui()) {
                    paint.setTextAlign(Paint.Align.RIGHT);
                } else {
                    paint.setTextAlign(Paint.Align.CENTER);
                }
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                canvas.drawText("—", width / (stock.isWaiHui() ? 1.0f : 2.0f), baseline0, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                canvas.drawText("—", width / (stock.isWaiHui() ? 1.0f : 2.0f), baseline1, paint);

                if (!stock.isWaiHui()) {
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width, baseline0, paint);
                    canvas.drawText("—", width, baseline1, paint);
                }
            }
        }
    }

    /** 买卖盘 */
    class BuySellChart extends ChartView.ChartLayer {
        /**
         * Ten-level layer: mode 0 draws ten sell and ten buy levels, mode 1 the top of the book
         * plus eighteen deals. Hong Kong stocks read packed prices and 5514 deal keys, others
         * plain 5056 and 5058 fields.
         */
        DataKey<Long> upsidePriceKey = DataKey.create("upsidePrice");
        DataMap buySellData;
        DataMap dealData;
        ChartView.ChartLayer.HitRegion[] buttons;

        public void setBuySellData(DataMap data) {
            buySellData = data;
        }

        public void updateBuySellData(DataMap update){
            if( buySellData == null || update==null ){
                LogFactory.e("BuySellAndDealDetailChartFragment","updateBuySellData error!");
                return;
            }
            // The merge runs under the lock of the stored request. An update for the wrong
            // protocol would merge into the wrong BUY_SELL_LIST key.
            synchronized (buySellData){
                if(stock.isGangGu()) {
                    buySellData.get(Protocol5056Fields.BUY_SELL_LIST).merge(update.get(Protocol5056Fields.BUY_SELL_LIST));
                }else {
                    buySellData.get(Protocol5056Fields.BUY_SELL_LIST).merge(update.get(Protocol5056Fields.BUY_SELL_LIST));
                }
            }
        }

        public void setDealData(DataMap data) {
            dealData = data;
        }

        /**
         * Appends deals under the protocol key chosen by market and keeps the latest eighteen: 15
         * stored plus 6 new is 21, the price of index 2 goes onto index 3 and indexes 3 to 20 are
         * kept.
         */
        public void appendDealDetail(DataMap update) {
            DataKey key = (stock.isGangGu())
                    ? Protocol5514Fields.DEAL_DETAILS
                    : Protocol5058Fields.DEAL_DETAILS;
            DataMap[] bReqs = (DataMap[]) update.get(key);
            if (bReqs == null || bReqs.length == 0 || dealData == null) {
                LogFactory.e("BuySellAndDealDetailChartFragment","appendDealDetail error!");
                return;
            }
            synchronized (dealData) {
                DataMap[] adReqs = (DataMap[]) dealData.get(key);

                DataMap[] oneReqs = new DataMap[adReqs.length + bReqs.length];
                System.arraycopy(adReqs, 0, oneReqs, 0, adReqs.length);
                System.arraycopy(bReqs, 0, oneReqs, adReqs.length, bReqs.length);

                // 只保留最近的 18 条，首条记下前一条的价格
                if (oneReqs.length > 18) {
                    int len = oneReqs.length;
                    Long prePrice = (stock.isGangGu())
                            ? oneReqs[len - 19].get(Protocol5514Fields.DEAL_PRICE)
                            : oneReqs[len - 19].get(Protocol5058Fields.PRICE);
                    oneReqs = Arrays.copyOfRange(oneReqs, oneReqs.length - 18, oneReqs.length);
                    oneReqs[0].put(upsidePriceKey, prePrice);
                }
                dealData.put(key, oneReqs);
            }
        }

        @Override
        public ChartView.ChartLayer.HitRegion[] getHitRegions() {
            // Regions are built once from the size and bottomMargin at the first call; the lower
            // one is the "更多成交" bar.
            if(buttons ==null) {
                Rect tabRect = new Rect(0,0,getLayerWidth(), getLayerHeight() - bottomMargin);
                Rect btnRect = new Rect(0,getLayerHeight() - bottomMargin,getLayerWidth(), getLayerHeight() );
                buttons =  new ChartView.ChartLayer.HitRegion[] {
                        new ChartView.ChartLayer.HitRegion("按钮上方区域", tabRect),
                        new ChartView.ChartLayer.HitRegion("更多成交", btnRect),
                };
            }
            return buttons;
        }

        /**
         * 0 shows the ten levels, 1 the deal details; onClick is the only place that changes it.
         */
        byte viewMode = 0;//0--买卖盘，1--成交明细

        /** 头部的高度 */
        int headerHeight = DensityUtil.dpToPx(22);

        /**
         * Starts from showHeader at construction and is set again on every deal-mode draw.
         */
        int bottomMargin = showHeader ? DensityUtil.dpToPx(30) : 0;

        Paint paint = new Paint();
        Bitmap upArrow, downArrow; //比上一笔高 箭头向上

        BuySellChart() {
            // Arrows are scaled to 60% of the text line height; each decoded original is recycled
            // only when scaling made a new bitmap.
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dpToPx(12));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
            Paint.FontMetrics fm = paint.getFontMetrics();
            int hack = (int)Math.ceil(fm.descent - fm.top);

            Bitmap temp;
            temp = BitmapFactory.decodeResource(getResources(), R.drawable.uparrow);
            upArrow = Bitmap.createScaledBitmap(temp, temp.getWidth(), (int)(hack * 0.6f), false);
            if (temp != upArrow) {
                temp.recycle();
            }

            temp = BitmapFactory.decodeResource(getResources(), R.drawable.downarrow);
            downArrow = Bitmap.createScaledBitmap(temp, temp.getWidth(), (int)(hack * 0.6f), false);
            if (temp != downArrow) {
                temp.recycle();
            }
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        @Override
        public void onClick(ChartView.ChartLayer.HitRegion area) {
            // Mode 0 with level-2 picks a price, without level-2 it switches to deals; in mode 1
            // the bottom bar opens the deal page and any other tap returns to levels.
            if (viewMode == 0) {
                if (isLevel2Enabled()) {
                    String value = getClickedValueText(area);
                    if (!value.equals("—")){
                        ((StockActivity) activityRef.get()).onPriceSelected(value);
                    }
                } else {
                    viewMode = 1;
                    chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell10Detail18Drawer});
                }
            } else if (viewMode == 1) {
                if (area.name.equals("更多成交")){
                    openDealInfoPage();
                }else {
                    viewMode = 0;
                    chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell10Detail18Drawer});
                }
            }
        }

        private String getClickedValueText(ChartView.ChartLayer.HitRegion area) {
            String value = "—";
            float y = area.touchY;
            // Twenty equal rows sit under the header: at height 444 with a 44px header each row is
            // 20px, so y = 250 lies in row 10, which is 买1.
            float rowHeight = (getLayerHeight() - headerHeight) / 20.0F;

            if (buySellData != null) {
                // The Hong Kong branch formats the packed price from readLevel with the quote's
                // own decimals and needs no priceDecimals; other stocks need priceDecimals and use
                // getLevel.
                if (stock.isGangGu()) {
                    short precision = buySellData.get(Protocol5056Fields.PRICE_DECIMALS);
                    short scale = buySellData.get(Protocol5056Fields.VOLUME_DECIMALS);
                    DataMap buySell = buySellData.get(Protocol5056Fields.BUY_SELL_LIST);
                    for (int i = 0; i < 20; ++i) {
                        float top = headerHeight + i * rowHeight;
                        float bottom = top + rowHeight;
                        if (y >= top && y < bottom) {
                            long price = readLevel(buySell, i)[0];
                            return NumberFormatUtil.formatLongScaled(
                                    price,
                                    scale,
                                    precision);
                        }
                    }
                } else if (priceDecimals != -1) {
                    for (int i = 0; i < 20; ++i) {
                        float top = headerHeight + i * rowHeight;
                        float bottom = top + rowHeight;
                        if (y >= top && y < bottom) {
                            long price = getLevel(buySellData.get(Protocol5056Fields.BUY_SELL_LIST), i)[0];
                            return NumberFormatUtil.formatLongOrDash(
                                    price,
                                    priceDecimals);
                        }
                    }
                }
            }

            return value;
        }

        @Override
        public void draw(Canvas canvas) {
            // Hong Kong stocks use the packed drawers for both modes, everything else the plain
            // ones.
            drawModeTabs(canvas);
            if (viewMode == 0) {
                if (stock.isGangGu()) {
                    drawOrderBook2(canvas);
                } else {
                    drawBuySell(canvas);
                }
            } else {
                if (stock.isGangGu()) {
                    drawDealRows(canvas);
                } else {
                    drawDeals(canvas);
                }
            }
            drawFrame(canvas);
        }

        private void drawFrame(Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Highlights the tab of the current mode and underlines the header; the baseline centres
         * text from the sum of the font's top and bottom offsets.
         */
        private void drawModeTabs(Canvas canvas) {
            int width = canvas.getWidth();

            Rect rect = new Rect(0, 0, width, headerHeight);
            paint.setTextSize(DensityUtil.dpToPx(14));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float baseline = rect.height() / 2f - (fontMetrics.bottom + fontMetrics.top) / 2f;

            if (viewMode == 0) {
                // 左侧为买卖盘
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
                canvas.drawRect(0, 0, width / 2f, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
                canvas.drawText("十档", width / 2 / 2, baseline, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
                canvas.drawRect(width / 2f, 0, width, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("明细", width * 0.75f, baseline, paint);
            } else {
                // 右侧为成交明细
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
                canvas.drawRect(0, 0, width / 2f, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                canvas.drawText("十档", width / 2 / 2, baseline, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
                canvas.drawRect(width / 2f, 0, width, rect.height(), paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
                canvas.drawText("明细", width * 0.75f, baseline, paint);
            }

            // 标签栏底部分隔线
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            paint.setStrokeWidth(0);
            canvas.drawLine(0, headerHeight, width, headerHeight, paint);
        }


        /**
         * Draws twenty rows under the header, sell 10 down to sell 1 then buy 1 up to buy 10, with
         * a line at (h + headerHeight)/2 between 卖1 and 买1; without a quote or decimals the labels
         * stay and values are dashes.
         */
        private void drawBuySell(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();

            float height = (h - headerHeight) / 20f;
            paint.setTextSize(DensityUtil.dip2px(12));
            FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;

            float l = (h + headerHeight) / 2f;
            paint.setStrokeWidth(DensityUtil.dip2px(1));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, l, w, l, paint);

            if (buySellData != null && priceDecimals != -1) {
                for (int i = 0; i < 20; i++) {
                    long[] buySellData = getLevel(this.buySellData.get(Protocol5056Fields.BUY_SELL_LIST), i);

                    // Row i is centred between headerHeight + i·height and headerHeight + (i +
                    // 1)·height.
                    float baseLine = headerHeight + (height * i + height * (i + 1)) / 2f + fontHeight / 2f - fontMetrics.bottom;

                    String priceString = NumberFormatUtil.formatLongOrDash(buySellData[0], priceDecimals);
                    String volumeString;
                    if (buySellData[0] == 0 && buySellData[1] == 0) {
                        volumeString = "—";
                    } else {
                        volumeString = NumberFormatUtil.formatWanYiNumber(buySellData[1]);
                    }

                    if (i < 10) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(" 卖" + (10 - i), 0, baseLine, paint);
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(" 买" + (i - 9), 0, baseLine, paint);
                    }

                    paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(buySellData[0], basePrice)));
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText(priceString, w / 2f, baseLine, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText(volumeString, w, baseLine, paint);
                }
            } else {
                for (int i = 0; i < 20; i++) {
                    float baseLine = headerHeight + (height * i + height * (i + 1)) / 2f + fontHeight / 2f - fontMetrics.bottom;

                    if (i < 10) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(" 卖" + (10 - i), 0, baseLine, paint);
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(" 买" + (i - 9), 0, baseLine, paint);
                    }

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText("—", w / 2f, baseLine, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText("—", w, baseLine, paint);
                }
            }
        }

        // index 0-9 为卖10到卖1，10-19 为买1到买10；返回 {价格, 量}
        private long[] getLevel(DataMap buySellRequest, int index) {
            // An index outside 0 to 19 leaves price and volume at 0, which draws as a dash.
            long[] r = new long[2];
            long price = 0, volume = 0;
            switch (index) {
                case 0:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_10);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_10);
                    break;
                case 1:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_9);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_9);
                    break;
                case 2:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_8);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_8);
                    break;
                case 3:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_7);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_7);
                    break;
                case 4:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_6);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_6);
                    break;
                case 5:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_5);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_5);
                    break;
                case 6:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_4);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_4);
                    break;
                case 7:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_3);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_3);
                    break;
                case 8:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_2);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_2);
                    break;
                case 9:
                    price = buySellRequest.get(Protocol5056Fields.SELL_PRICE_1);
                    volume = buySellRequest.get(Protocol5056Fields.SELL_VOLUME_1);
                    break;
                case 10:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_1);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_1);
                    break;
                case 11:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_2);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_2);
                    break;
                case 12:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_3);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_3);
                    break;
                case 13:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_4);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_4);
                    break;
                case 14:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_5);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_5);
                    break;
                case 15:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_6);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_6);
                    break;
                case 16:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_7);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_7);
                    break;
                case 17:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_8);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_8);
                    break;
                case 18:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_9);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_9);
                    break;
                case 19:
                    price = buySellRequest.get(Protocol5056Fields.BUY_PRICE_10);
                    volume = buySellRequest.get(Protocol5056Fields.BUY_VOLUME_10);
                    break;
            }
            r[0] = price;
            r[1] = volume;
            return r;
        }

        /**
         * Lays out the deal mode: the bottom bar when showHeader is on, a 卖1/买1 strip taking a
         * tenth of the remaining height, then eighteen rows; with height 644, header 44 and margin
         * 60, topY is 44 + 54 = 98 and each row (644 - 98 - 60)/18, 27.
         */
        private void drawDeals(Canvas canvas) {
            int w = canvas.getWidth();
            int h = canvas.getHeight();

            if (showHeader) {
                bottomMargin = DensityUtil.dip2px(30);
                drawMoreDealsBar(canvas);
            } else {
                bottomMargin = 0;
            }

            float topY = headerHeight + (canvas.getHeight() - headerHeight - bottomMargin) / 10f;
            drawTopLevels(canvas);

            float height = (h - topY - bottomMargin) / 18f;
            paint.setTextSize(DensityUtil.dip2px(12));
            FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;

            // One character's width is kept free right of the volume for the arrow bitmap.
            float arrowWidth = paint.measureText("万");

            if (dealData != null && priceDecimals != -1) {
                DataMap[] datas = dealData.get(Protocol5058Fields.DEAL_DETAILS);
                for (int i = 0; i < datas.length; i++) {
                    float m = topY + (height * i + height * (i + 1)) / 2f;
                    float baseLine = m + fontHeight / 2f - fontMetrics.bottom;

                    DataMap pd = datas[i];

                    long time = pd.get(Protocol5058Fields.TIME).intValue();
                    long price = pd.get(Protocol5058Fields.PRICE);
                    long volume = pd.get(Protocol5058Fields.VOLUME);
                    short direction;
                    if (pd.get(Protocol5058Fields.DIRECTION) == null) {
                        direction = 0;
                    } else {
                        direction = pd.get(Protocol5058Fields.DIRECTION).toValue();
                    }

                    String timeString = formatTime(time);
                    String priceString = NumberFormatUtil.formatLongOrDash(price, priceDecimals);
                    String volumeString;
                    if (price == 0 && volume == 0) {
                        volumeString = "—";
                    } else {
                        volumeString = NumberFormatUtil.formatWanYiNumber(volume);
                    }

                    paint.setTextAlign(Align.LEFT);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    canvas.drawText(timeString, 0, baseLine, paint);

                    paint.setTextAlign(Align.CENTER);
                    paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(price, basePrice)));
                    canvas.drawText(priceString, w / 2f, baseLine, paint);

                    paint.setTextAlign(Align.RIGHT);
                    if (direction == 1) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                    } else if (direction == 2) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    }
                    canvas.drawText(volumeString, w - arrowWidth, baseLine, paint);

                    long lastPrice;
                    // The first row compares with the price stored under upsidePriceKey when rows
                    // were trimmed, otherwise with itself, which draws no arrow.
                    if (i == 0) {
                        if (datas[0].get(upsidePriceKey) == null) {
                            lastPrice = datas[0].get(Protocol5058Fields.PRICE);
                        } else {
                            lastPrice = datas[0].get(upsidePriceKey);
                        }
                    } else {
                        lastPrice = datas[i - 1].get(Protocol5058Fields.PRICE);
                    }
                    //比上一笔高 箭头向上，低则箭头向下
                    if (price > lastPrice) {
                        canvas.drawBitmap(upArrow, w - arrowWidth + 3, baseLine - upArrow.getHeight(), paint);
                    } else if (price < lastPrice) {
                        canvas.drawBitmap(downArrow, w - arrowWidth + 3, baseLine - downArrow.getHeight(), paint);
                    }
                }

                // Dashes fill the rows past the stored deals up to eighteen.
                for (int i = datas.length; i < 18; i++) {
                    float m = topY + (height * i + height * (i + 1)) / 2f;
                    float baseLine = m + fontHeight / 2f - fontMetrics.bottom;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Align.LEFT);
                    canvas.drawText("—", 0, baseLine, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText("—", w / 2f, baseLine, paint);

                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText("—", w - arrowWidth, baseLine, paint);
                }
            } else {
                for (int i = 0; i < 18; i++) {
                    float m = topY + (height * i + height * (i + 1)) / 2f;
                    float baseLine = m + fontHeight / 2f - fontMetrics.bottom;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Align.LEFT);
                    canvas.drawText("—", 0, baseLine, paint);

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Align.CENTER);
                    canvas.drawText("—", w / 2f, baseLine, paint);

                    paint.setTextAlign(Align.RIGHT);
                    canvas.drawText("—", w - arrowWidth, baseLine, paint);
                }
            }
        }

        /**
         * Draws the 卖1/买1 strip above the deal rows; level indexes 9 and 10 of getLevel are 卖1 and
         * 买1.
         */
        private void drawTopLevels(Canvas canvas) {
            float topY = headerHeight + (canvas.getHeight() - headerHeight - bottomMargin) / 10f;

            paint.setStrokeWidth(DensityUtil.dip2px(1));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, topY, canvas.getWidth(), topY, paint);

            paint.setTextSize(DensityUtil.dip2px(12));

            float middleY = (headerHeight + topY) * .5f;
            FontMetrics fontMetrics = paint.getFontMetrics();
            float fontHeight = fontMetrics.bottom - fontMetrics.top;
            float askBaseLine = (headerHeight + middleY) * .5f + fontHeight * .5f - fontMetrics.bottom;
            float bidBaseLine = (middleY + topY) * .5f + fontHeight * .5f - fontMetrics.bottom;

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            paint.setTextAlign(Align.LEFT);
            canvas.drawText("卖1", 0, askBaseLine, paint);
            canvas.drawText("买1", 0, bidBaseLine, paint);

            if (buySellData != null && priceDecimals != -1) {
                long[] ask = getLevel(buySellData.get(Protocol5056Fields.BUY_SELL_LIST), 9);
                String askPriceString = NumberFormatUtil.formatLongOrDash(ask[0], priceDecimals);
                String askVolumeString;
                if (ask[0] == 0 && ask[1] == 0) {
                    askVolumeString = "—";
                } else {
                    askVolumeString = NumberFormatUtil.formatWanYiNumber(ask[1]);
                }
                paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(ask[0], basePrice)));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(askPriceString, canvas.getWidth() / 2f, askBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(askVolumeString, canvas.getWidth(), askBaseLine, paint);

                long[] bid = getLevel(buySellData.get(Protocol5056Fields.BUY_SELL_LIST), 10);
                String bidPriceString = NumberFormatUtil.formatLongOrDash(bid[0], priceDecimals);
                String bidVolumeString;
                if (bid[0] == 0 && bid[1] == 0) {
                    bidVolumeString = "—";
                } else {
                    bidVolumeString = NumberFormatUtil.formatWanYiNumber(bid[1]);
                }
                paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(bid[0], basePrice)));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText(bidPriceString, canvas.getWidth() / 2f, bidBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText(bidVolumeString, canvas.getWidth(), bidBaseLine, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, askBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), askBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, bidBaseLine, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), bidBaseLine, paint);
            }
        }

/**
 * Draws twenty Hong Kong levels: the packed price starts after a measured label width, and the
 * volume and the bracketed count from the price's high bits are right-aligned, the count at the
 * edge and the volume one measured width to its left.
 */
private void drawOrderBook2(Canvas canvas) {
			
			int canvasWidth = canvas.getWidth();
			int height = canvas.getHeight();
			
			float cellHeight = (height - headerHeight) / 20f;
			paint.setTextSize(DensityUtil.dipToPx(12));
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textHeight = fontMetrics.bottom - fontMetrics.top;
			
			float leftWidth = paint.measureText("卖99.99");
			float rightWidth = paint.measureText("     1)");
			
			float centerLineHeight = (height + headerHeight) / 2f;
			paint.setStrokeWidth(DensityUtil.dipToPx(1));
			paint.setColor( ResourceUtil.getColor(R.color.stock_minute_frame_color) );
			canvas.drawLine(0, centerLineHeight, canvasWidth, centerLineHeight, paint);
			
			if(buySellData != null){
			    short digits = buySellData.get(Protocol5056Fields.VOLUME_DECIMALS).shortValue();
		        short decimal = buySellData.get(Protocol5056Fields.PRICE_DECIMALS).shortValue();
		        long closePrice = buySellData.get(Protocol5056Fields.PRE_CLOSE_PRICE);
		        
		        DataMap currentBuySell20GroupData = buySellData.get(Protocol5056Fields.BUY_SELL_LIST);
		        
	        	for(int i = 0;i < 20;i++){
	        		
		        	float y = headerHeight + (i * cellHeight + (i + 1) * cellHeight) / 2 + textHeight / 2 - fontMetrics.bottom;
		        	long[] priceCountData = readLevel(currentBuySell20GroupData, i);
		        	String leftText = NumberFormatUtil.formatLongScaled(priceCountData[0], digits, decimal);
		        	// A zero price with zero volume shows "—(" so the bracket pair stays aligned
		        	// with the other rows.
		        	String rightTop = priceCountData[0] == 0 && priceCountData[2] == 0 ? "—(" :  NumberFormatUtil.formatWanYiNumber(priceCountData[2]) + "(";
		        	String rightBottom = String.valueOf(priceCountData[1]) + ")";
		        	
		        	if(i < 10){
		        		paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                        paint.setTextAlign(Paint.Align.LEFT);
		        		canvas.drawText(" 卖" + (10 - i), 0, y, paint);
		        	}else{
		        		paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                        paint.setTextAlign(Paint.Align.LEFT);
		        		canvas.drawText(" 买" + (i - 9), 0, y, paint);
		        	}
		        	paint.setColor( getPriceColor(NumberFormatUtil.compareLongSign(priceCountData[0],closePrice)) );
		        	canvas.drawText(leftText, leftWidth, y, paint);
		        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
		        	paint.setTextAlign(Paint.Align.RIGHT);
		        	canvas.drawText(rightBottom, canvasWidth, y, paint);
		        	canvas.drawText(rightTop, canvasWidth - rightWidth, y, paint);
		        	
	        	}
		        
		        
			}else{
			    // With no quote each row still shows the label, a dash price and "—(" with "0)".
			    for(int i = 0;i < 20;i++){
			    	float y = headerHeight + (i * cellHeight + (i + 1) * cellHeight) / 2 + textHeight / 2 - fontMetrics.bottom;
			    	if(i < 10){
		        		paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                        paint.setTextAlign(Paint.Align.LEFT);
		        		canvas.drawText(" 卖" + (10 - i), 0, y, paint);
		        	}else{
		        		paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                        paint.setTextAlign(Paint.Align.LEFT);
		        		canvas.drawText(" 买" + (i - 9), 0, y, paint);
		        	}
			    	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
		        	canvas.drawText("—", leftWidth, y, paint);
		        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
		        	paint.setTextAlign(Paint.Align.RIGHT);
		        	canvas.drawText("0)", canvasWidth, y, paint);
		        	canvas.drawText("—(", canvasWidth - rightWidth, y, paint);
		        	
			    }
			}
			
		}
		
		/**
		 * Hong Kong deal mode: bottom bar, the packed 卖1/买1 strip from drawMiddleRows, then
		 * eighteen deal rows whose prices are formatted with priceScale and priceDecimals.
		 */
		private void drawDealRows(Canvas canvas) 
        {
            // 逐笔成交
            int width = canvas.getWidth(), height = canvas.getHeight();
            if(showHeader)
            {
        	bottomMargin = DensityUtil.dipToPx(30);
                drawMoreDealsBar(canvas);
            }else
        	bottomMargin = 0;
            float dealTop = headerHeight + (canvas.getHeight() - headerHeight - bottomMargin) / 10.0F;
            drawMiddleRows(canvas);
            float cellHeight = (height - dealTop - bottomMargin) / 18;
            paint.setTextSize(DensityUtil.dipToPx(12));
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            float common;
            common = paint.measureText("万");
            if(dealData == null || priceDecimals == -1)
            {
                for(int i = 0;i < 18;i++)
                {
                	float y = (i * cellHeight + (i + 1) * cellHeight) / 2 + dealTop + textHeight / 2 - fontMetrics.bottom;
                	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);
                    paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2.0F, y, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - common, y, paint);
                }
                return;
            }
            DataMap[] currentData = dealData.get(Protocol5058Fields.DEAL_DETAILS);
            DataMap tmp;
            for(int i = 0;i < currentData.length;i++)
            {
        	float y = (i * cellHeight + (i + 1) * cellHeight) / 2 + dealTop + textHeight / 2 - fontMetrics.bottom;
        	tmp = currentData[i];
        	long time = tmp.get(Protocol5058Fields.TIME);
        	long dealPrice = tmp.get(Protocol5058Fields.PRICE);
        	long dealCount = tmp.get(Protocol5058Fields.VOLUME);
        	short dealType = (tmp.get(Protocol5058Fields.DIRECTION) == null) ? 0 : tmp.get(Protocol5058Fields.DIRECTION).toValue();
        	
        	String timeText = formatTime(time);
        	String dealPriceText = NumberFormatUtil.formatLongScaled(dealPrice, priceScale, priceDecimals);
        	String dealCountText = (dealPrice == 0 && dealCount == 0) ? "—" : NumberFormatUtil.formatWanYiNumber(dealCount);
        	
        	paint.setTextAlign(Paint.Align.LEFT);
        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
        	canvas.drawText(timeText, 0, y, paint);
        	paint.setTextAlign(Paint.Align.CENTER);
        	paint.setColor( getPriceColor(NumberFormatUtil.compareLongSign(dealPrice,basePrice)) );
        	canvas.drawText(dealPriceText, width / 2.0F, y, paint);
        	paint.setTextAlign(Paint.Align.RIGHT);
        	// Direction colours here are fixed colour literals rather than ResourceUtil theme
        	// colours, and any direction other than 1 or 2 also gets a literal.
        	if( dealType == 2 )
                    paint.setColor( 0xFF00CC00 );
                else if( dealType == 1 )
                    paint.setColor( 0xFFFF0000 );
                else 
                    paint.setColor( 0xFFFFFFFF );
        	
        	canvas.drawText(dealCountText, width - common, y, paint);
        	long price;
        	// The first row compares with the trimmed deal's price when stored, otherwise with
        	// itself and shows no arrow.
        	if(i == 0)
        	    price = currentData[0].get(upsidePriceKey) == null ? currentData[0].get(Protocol5058Fields.PRICE) : currentData[0].get(upsidePriceKey);
        	else
        	    price = currentData[i - 1].get(Protocol5058Fields.PRICE);
        	
        	if(dealPrice > price)
        		canvas.drawBitmap(upArrow, width - common + 3, y - upArrow.getHeight(), paint);
        	else if(dealPrice < price)
        		canvas.drawBitmap(downArrow, width - common + 3, y - downArrow.getHeight(), paint);
            }
            for(int i = currentData.length;i < 18;i++)
            {
        	float y = (i * cellHeight + (i + 1) * cellHeight) / 2 + dealTop + textHeight / 2 - fontMetrics.bottom;
        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
        	paint.setTextAlign(Paint.Align.LEFT);
        	canvas.drawText("—", 0, y, paint);
        	paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
        	paint.setTextAlign(Paint.Align.CENTER);
        	canvas.drawText("—", width / 2.0F, y, paint);
        	paint.setTextAlign(Paint.Align.RIGHT);
        	canvas.drawText("—", width - common, y, paint);

            }
            
        }
        
        /**
         * Draws the packed 卖1 and 买1 rows between the header and the deal list, laid out like
         * drawOrderBook2's columns.
         */
        private void drawMiddleRows(Canvas canvas) {
            float dealTop = headerHeight + (canvas.getHeight() - headerHeight - bottomMargin) / 10.0F;
            paint.setStrokeWidth(DensityUtil.dipToPx(1));
            paint.setColor( ResourceUtil.getColor(R.color.stock_minute_frame_color) );
            canvas.drawLine(0, dealTop, canvas.getWidth(), dealTop, paint);
            
            paint.setTextSize(DensityUtil.dipToPx(12));
            float leftWidth = paint.measureText("卖99.99");
	    float rightWidth = paint.measureText("     1)");
	    
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float textHeight = fontMetrics.bottom - fontMetrics.top;
            // y1 centres text in the upper half of the strip and y2 in the lower: with header 44
            // and dealTop 98 the midpoint is 71, so the halves are centred at 57.5 and 84.5 before
            // the font offset.
            float y1 = (headerHeight + dealTop) * 0.5f;
            y1 = (headerHeight + y1) * 0.5f + textHeight * 0.5f - fontMetrics.bottom;
            float y2 = (headerHeight + dealTop) * 0.5f;
            y2 = (y2 + dealTop) * 0.5f  + textHeight * 0.5f - fontMetrics.bottom;
            
            paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_gray_color) );
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("卖1", 0, y1, paint);
            canvas.drawText("买1", 0, y2, paint);
            
            DataMap currentBuySell10GroupData;
            long[] priceCountData;
            String leftText , rightTop ,rightBottom;
            if(buySellData != null){
                short digits = buySellData.get(Protocol5056Fields.VOLUME_DECIMALS).shortValue();
                short decimal = buySellData.get(Protocol5056Fields.PRICE_DECIMALS).shortValue();
                long closePrice = buySellData.get(Protocol5056Fields.PRE_CLOSE_PRICE);
                
                currentBuySell10GroupData = buySellData.get(Protocol5056Fields.BUY_SELL_LIST);
                priceCountData = readLevel(currentBuySell10GroupData, 9);
                leftText = NumberFormatUtil.formatLongScaled(priceCountData[0], digits, decimal);
                rightTop = priceCountData[0] == 0 && priceCountData[2] == 0 ? "—(" :  NumberFormatUtil.formatWanYiNumber(priceCountData[2]) + "(";
                rightBottom = String.valueOf(priceCountData[1]) + ")";
                
                paint.setColor( getPriceColor(NumberFormatUtil.compareLongSign(priceCountData[0],closePrice)) );
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(leftText, leftWidth, y1, paint);
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(rightBottom, canvas.getWidth(), y1, paint);
                canvas.drawText(rightTop, canvas.getWidth() - rightWidth, y1, paint);
                
                priceCountData = readLevel(currentBuySell10GroupData, 10);
                leftText = NumberFormatUtil.formatLongScaled(priceCountData[0], digits, decimal);
                rightTop = priceCountData[0] == 0 && priceCountData[2] == 0 ? "—(" :  NumberFormatUtil.formatWanYiNumber(priceCountData[2]) + "(";
                rightBottom = String.valueOf(priceCountData[1]) + ")";
                
                paint.setColor( getPriceColor(NumberFormatUtil.compareLongSign(priceCountData[0],closePrice)) );
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(leftText, leftWidth, y2, paint);
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(rightBottom, canvas.getWidth(), y2, paint);
                canvas.drawText(rightTop, canvas.getWidth() - rightWidth, y2, paint);
            }else{
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("—", leftWidth, y1, paint);
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("0)", canvas.getWidth(), y1, paint);
                canvas.drawText("—(", canvas.getWidth() - rightWidth, y1, paint);
                
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText("—", leftWidth, y2, paint);
                paint.setColor( ResourceUtil.getColor(R.color.stock_minute_text_normal_color) );
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("0)", canvas.getWidth(), y2, paint);
                canvas.drawText("—(", canvas.getWidth() - rightWidth, y2, paint);
            }
        }

        /**
         * 93005 pads to 093005, becomes 09:30:05 and is cut to 09:30.
         */
        private String formatTime(long time){
            StringBuilder sb = new StringBuilder(String.valueOf(time));
            while(sb.length() < 6){
                sb.insert(0, '0');
            }
            sb.insert(2, ':');
            sb.insert(5, ':');
            return sb.substring(0, 5);
        }
        
		/**
		 * Draws the bottom bar that the "更多成交" hit region covers; bottomMargin must be set before
		 * this runs.
		 */
		private void drawMoreDealsBar(Canvas canvas) {
			
			int height = canvas.getHeight();
			int width = canvas.getWidth();
			Rect rect = new Rect(0, height - bottomMargin, width, height);
			paint.setTextAlign(Paint.Align.CENTER);
			paint.setTextSize( DensityUtil.dipToPx(14) );
			Paint.FontMetrics fontMetrics = paint.getFontMetrics();
			float textHeight = fontMetrics.bottom - fontMetrics.top;
			float y = height - 0.5f * bottomMargin + 0.5f * textHeight - fontMetrics.bottom;
			paint.setColor( ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
			canvas.drawRect(rect, paint);
			paint.setColor( ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
			canvas.drawText("更多成交", width / 2.0F, y, paint);
		}

        // level 0..9 are sell 10..1, level 10..19 are buy 1..10
        private long[] readLevel(DataMap currentData,int i) 
        {
            long price = 0, count = 0;
            // Results hold three values: the price from the low bits, the bracketed count from the
            // high bits and the volume.
            long[] rtv = new long[3];
            switch (i) 
            {
            case 0:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_10);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_10);
                break;
            case 1:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_9);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_9);
                break;
            case 2:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_8);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_8);
                break;
            case 3:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_7);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_7);
                break;
            case 4:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_6);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_6);
                break;
            case 5:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_5);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_5);
                break;
            case 6:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_4);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_4);
                break;
            case 7:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_3);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_3);
                break;
            case 8:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_2);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_2);
                break;
            case 9:
                price = currentData.get(Protocol5056Fields.SELL_PRICE_1);
                count = currentData.get(Protocol5056Fields.SELL_VOLUME_1);
                break;
            case 10:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_1);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_1);
                break;
            case 11:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_2);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_2);
                break;
            case 12:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_3);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_3);
                break;
            case 13:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_4);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_4);
                break;
            case 14:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_5);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_5);
                break;
            case 15:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_6);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_6);
                break;
            case 16:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_7);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_7);
                break;
            case 17:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_8);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_8);
                break;
            case 18:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_9);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_9);
                break;
            case 19:
                price = currentData.get(Protocol5056Fields.BUY_PRICE_10);
                count = currentData.get(Protocol5056Fields.BUY_VOLUME_10);
                break;
            }
            // the low 22 bits hold the price, the higher bits the count shown in brackets
            rtv[0] = price & 0x3FFFFF;
            // 0xFFC00000 is a negative int literal, so it widens to a long with every bit from 22
            // upward set; for 3·2²² + 1234 = 12584146, rtv[0] is 1234 and rtv[1] is 3.
            rtv[1] = (price & 0xFFC00000) >> 22;
            rtv[2] = count;
            return rtv;
        }
    }

    /**
     * Deal view of the thousand-level mode: the 卖1/买1 strip and eighteen deal rows; tapping the
     * bottom bar opens the deal page and any other tap puts the order-book list back into the
     * container.
     */
    class DealDetailPanel extends ChartView.ChartLayer {

        /**
         * 买卖盘口数据
         */
        DataMap buySellData;
        /**
         * 成交明细数据，最多保留最近的18条
         */
        DataMap dealDetails;

        /**
         * 按钮区域定义
         */
        ChartView.ChartLayer.HitRegion[] buttonAreas;

        DealDetailPanel() {
            // The paint, bitmap and key fields declared at the end of the class are initialised
            // before this body runs, so paint is ready here.
            paint.setAntiAlias(true);
            paint.setTextSize(DensityUtil.dip2px(12));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
            Paint.FontMetrics fm = paint.getFontMetrics();
            int itemHeight = (int) Math.ceil(fm.descent - fm.top);

            Bitmap s1 = BitmapFactory.decodeResource(getResources(), R.drawable.uparrow);
            Bitmap s2 = BitmapFactory.decodeResource(getResources(), R.drawable.downarrow);

            upArrowBitmap = Bitmap.createScaledBitmap(s1, s1.getWidth(), (int) (itemHeight * 0.6f), false);
            downArrowBitmap = Bitmap.createScaledBitmap(s2, s2.getWidth(), (int) (itemHeight * 0.6f), false);
            if (s1 != upArrowBitmap) s1.recycle();
            if (s2 != downArrowBitmap) s2.recycle();
        }

        public void setDealDetails(DataMap details) {
            this.dealDetails = details;
        }

        /**
         * 追加新的成交明细，只保留最近的18条
         */
        public void appendDealDetails(DataMap details) {
            DataMap[] all;
            DataMap[] newItems = details.get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.DEAL_DETAILS);
            // Appending needs stored details from a full update; an empty update or none stored is
            // logged and dropped.
            if (null == newItems || 0 == newItems.length || null == dealDetails) {
                AppLog.e("BuySellAndDealDetailChartFragment", "appendDealDetail error!");
                return;
            }

            synchronized (dealDetails) {
                DataMap[] oldItems = dealDetails.get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.DEAL_DETAILS);

                all = new DataMap[newItems.length + oldItems.length];
                System.arraycopy(oldItems, 0, all, 0, oldItems.length);
                System.arraycopy(newItems, 0, all, oldItems.length, newItems.length);
                // Keeps the latest eighteen: 15 stored plus 6 new is 21, the price of index 2 goes
                // onto the kept first row, index 3.
                if (all.length > 18) {
                    Long upsidePrice = all[all.length - 19].get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.PRICE);
                    all = Arrays.copyOfRange(all, all.length - 18, all.length);
                    all[0].put(upsidePriceKey, upsidePrice); //防止没有上一变动数据的情况
                }
                dealDetails.put(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.DEAL_DETAILS, all);
            }
        }

        public void setBuySellData(DataMap buySellData) {
            this.buySellData = buySellData;
        }

        public void updateBuySellData(DataMap buySellData) {
            if (null == this.buySellData || null == buySellData) {
                AppLog.e("BuySellAndDealDetailChartFragment", "updateBuySellData error!");
                return;
            }
            // The merge locks the stored quote map, the same lock the other level updates in this
            // class use.
            synchronized (this.buySellData) {
                DataMap oredrQueue = this.buySellData.get(Protocol5056Fields.BUY_SELL_LIST);
                oredrQueue.merge(buySellData.get(Protocol5056Fields.BUY_SELL_LIST));
            }
        }

        @Override
        public ChartView.ChartLayer.HitRegion[] getHitRegions() {
            // Regions are built once from the size and bottomBarHeight at the first call.
            if (buttonAreas == null) {
                Rect topArea = new Rect(0, 0, getLayerWidth(), getLayerHeight() - bottomBarHeight);
                Rect bottomArea = new Rect(0, getLayerHeight() - bottomBarHeight, getLayerWidth(), getLayerHeight());

                buttonAreas = new ChartView.ChartLayer.HitRegion[]{//
                        new ChartView.ChartLayer.HitRegion("按钮上方区域", topArea),
                        new ChartView.ChartLayer.HitRegion("更多成交", bottomArea)};
            }

            return buttonAreas;
        }

        @Override
        public void onClick(ChartView.ChartLayer.HitRegion area) {
            if (area.name.equals("更多成交")) {
                openDealInfoPage();
            } else {
                // The swap is posted to the UI thread, so the container's children change outside
                // the touch dispatch that reached onClick.
                runOnUiThread(new Runnable() {
                    public void run() {
                        container.removeAllViews();
                        container.addView(container2);
                    }
                });
            }
        }

        @Override
        public void draw(Canvas canvas) {
            drawTitleBar(canvas); //切换按钮区域
            drawDealDetails(canvas); //十八档成交明细列表
            drawFrame(canvas);
        }

        private void drawFrame(Canvas canvas) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(0);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setStyle(Paint.Style.FILL);
        }

        /**
         * Height of the tab bar; the 明细 tab is always drawn highlighted because this layer only
         * exists for the deal view.
         */
        int titleHeight = DensityUtil.dip2px(22);

        private void drawTitleBar(Canvas canvas) {
            int width = canvas.getWidth();
            Rect titleRc = new Rect(0, 0, width, titleHeight);
            paint.setTextSize(DensityUtil.dip2px(14));
            paint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // The baseline centres the 14dp text in the tab bar.
            float yPosTitle = titleRc.height() / 2f + (fm.bottom - fm.top) / 2 - fm.bottom;

            // 千档-明细切换区域
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_bg_color));
            canvas.drawRect(0, 0, width / 2f, titleRc.height(), paint);

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            canvas.drawText("千档", width / 4, yPosTitle, paint);

            // 高亮区域
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            canvas.drawRect(width / 2f, 0, width, titleRc.height(), paint);

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
            canvas.drawText("明细", width * 0.75f, yPosTitle, paint);

            // 标题线
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            paint.setStrokeWidth(0);
            canvas.drawLine(0, titleHeight, width, titleHeight, paint);
        }

        /**
         * 根据传入的时分秒信息，显示时分格式。 譬如 150000 --> 15:00
         */
        private String formatTime(long time) {
            StringBuilder sb = new StringBuilder(String.valueOf(time));

            while (sb.length() < 6) {
                sb.insert(0, '0');
            }

            sb.insert(2, ':');
            sb.insert(5, ':');

            return sb.substring(0, 5);
        }

        /**
         * Starts from showHeader at construction; drawDealDetails sets it again before each draw
         * and drawBuySellPrices reads it afterwards.
         */
        int bottomBarHeight = showHeader ? DensityUtil.dip2px(30) : 0;

        /**
         * 底部按钮区域
         */
        private void drawBottomBar(Canvas canvas) {
            int height = canvas.getHeight();
            int width = canvas.getWidth();
            Rect rc = new Rect(0, height - bottomBarHeight, width, height);

            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(DensityUtil.dip2px(14));
            Paint.FontMetrics fm = paint.getFontMetrics();
            float y2 = height - bottomBarHeight / 2f + (fm.bottom - fm.top) / 2 - fm.bottom;

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_bg_color));
            canvas.drawRect(rc, paint);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_wudang_select_text_color));
            canvas.drawText("更多成交", width / 2f, y2, paint);
        }

        /**
         * Layout: optional bottom bar, the strip taking a tenth of the space below the title, then
         * eighteen rows; with height 644, title 44 and bar 60, startY is 98 and each row (644 - 98
         * - 60)/18, 27.
         */
        private void drawDealDetails(Canvas canvas) {
            int width = canvas.getWidth();
            int height = canvas.getHeight();
            if (showHeader) {
                bottomBarHeight = DensityUtil.dip2px(30);
                drawBottomBar(canvas);
            } else {
                bottomBarHeight = 0;
            }
            float startY = titleHeight + (height - titleHeight - bottomBarHeight) / 10f;

            drawBuySellPrices(canvas);

            float itemHeight = (height - startY - bottomBarHeight) / 18f;

            int textSize = DensityUtil.dip2px(12);
            paint.setTextSize(textSize);
            Paint.FontMetrics fm = paint.getFontMetrics();

            float txtHeight = fm.bottom - fm.top;
            float ywOffset = txtHeight / 2;
            float yOffset = ywOffset - fm.bottom;

            float unitX = paint.measureText("万");

            if (null != dealDetails && priceDecimals != -1) {
                DataMap[] detailsArr = dealDetails.get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.DEAL_DETAILS);
                int times = detailsArr.length;
                int weight = 1;

                // Each y is the midpoint of row i plus the font offset: (i·27 + (i + 1)·27)/2 +
                // 98, so row 0 centres at 111.5.
                for (int i = 0; i < times; i++) {
                    float y = i * itemHeight;
                    y += (i + weight) * itemHeight;
                    y /= 2f;
                    y += startY;
                    y += yOffset;

                    DataMap detail = detailsArr[i];
                    long time = detail.get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.TIME).intValue();
                    long price = detail.get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.PRICE);
                    long volume = detail.get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.VOLUME);
                    short type = null == detail.get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.DIRECTION) ? 0 : detail.get(
                            com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.DIRECTION).toValue();

                    String timeStr = formatTime(time);
                    String priceStr = NumberFormatUtil.formatLongOrDash(price, priceDecimals);
                    String volumeStr = (0 == price && 0 == volume) ?
                            "—" : NumberFormatUtil.formatWanYiNumber(volume);

                    // 时间显示
                    paint.setTextAlign(Paint.Align.LEFT);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    canvas.drawText(timeStr, 0, y, paint);

                    // 价格显示
                    paint.setTextAlign(Paint.Align.CENTER);
                    paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(price, basePrice)));
                    canvas.drawText(priceStr, width / 2f, y, paint);

                    // 手数显示
                    paint.setTextAlign(Paint.Align.RIGHT);

                    // Direction 1 is drawn green, 2 red and anything else, including a missing
                    // direction, normal.
                    if (type == 1) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_green_color));
                    } else if (type == 2) {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_red_color));
                    } else {
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    }

                    canvas.drawText(volumeStr, width - unitX, y, paint);

                    long lastPrice;
                    // The first row compares with the trimmed deal's price when stored, otherwise
                    // with itself and shows no arrow.
                    if (i == 0) {
                        lastPrice = (detailsArr[0].get(upsidePriceKey) == null) ? detailsArr[0].get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.PRICE) : detailsArr[0].get(upsidePriceKey);
                    } else {
                        lastPrice = detailsArr[i - 1].get(com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields.PRICE);
                    }

                    if (price > lastPrice) {
                        canvas.drawBitmap(upArrowBitmap, width - unitX + 3, y - upArrowBitmap.getHeight(), paint);
                    } else if (price < lastPrice) {
                        canvas.drawBitmap(downArrowBitmap, width - unitX + 3, y - downArrowBitmap.getHeight(),
                                paint);
                    }
                }

                // Dashes fill the rows past the stored deals up to eighteen.
                for (int i = detailsArr.length; i < 18; i++) {
                    float y = i * itemHeight;
                    y += (i + weight) * itemHeight;
                    y /= 2f;
                    y += startY;
                    y += yOffset;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2f, y, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - unitX, y, paint);
                }
            } else {
                for (int i = 0; i < 18; i++) {
                    float y = i * itemHeight;
                    y += (i + 1) * itemHeight;
                    y /= 2f;
                    y += startY;
                    y += yOffset;

                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                    paint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText("—", 0, y, paint);
                    paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText("—", width / 2f, y, paint);
                    paint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText("—", width - unitX, y, paint);
                }
            }
        }

        private void drawBuySellPrices(Canvas canvas) {
            // 顶部显示买一卖一的具体价格
            float startY = titleHeight + (canvas.getHeight() - titleHeight - bottomBarHeight) / 10f;
            paint.setStrokeWidth(DensityUtil.dip2px(1));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, startY, canvas.getWidth(), startY, paint);

            paint.setTextSize(DensityUtil.dip2px(12));
            // y1 is the midpoint between the title and the strip's bottom line; the two baselines
            // centre text in the halves above and below it.
            float y1 = titleHeight + startY;
            y1 *= 0.5f;

            Paint.FontMetrics fm = paint.getFontMetrics();
            float txtHeight = fm.bottom - fm.top;
            // 卖1 行与买1 行的文字基线
            float yOffset3 = (titleHeight + y1 + txtHeight) * 0.5f - fm.bottom;
            float yOffset2 = (y1 + startY + txtHeight) * 0.5f - fm.bottom;

            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("卖1", 0, yOffset3, paint);
            canvas.drawText("买1", 0, yOffset2, paint);

            if (null != buySellData && priceDecimals != -1) {
                DataMap orderQueue = buySellData
                        .get(Protocol5056Fields.BUY_SELL_LIST);
                // The four values are read as Long and unboxed in the comparisons and formatting
                // below, so the stored list must hold all four fields.
                Long upPrice = orderQueue.get(Protocol5056Fields.SELL_PRICE_1);
                Long upVolume = orderQueue.get(Protocol5056Fields.SELL_VOLUME_1);
                Long downPrice = orderQueue.get(Protocol5056Fields.BUY_PRICE_1);
                Long downVolume = orderQueue.get(Protocol5056Fields.BUY_VOLUME_1);

                String upPriceStr = NumberFormatUtil.formatLongOrDash(upPrice, priceDecimals);
                String volumeStrUp = (0 == upPrice && 0 == upVolume) ? "—" : NumberFormatUtil.formatWanYiNumber(upVolume);

                paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(upPrice, basePrice)));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(upPriceStr, canvas.getWidth() / 2f, yOffset3, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(volumeStrUp, canvas.getWidth(), yOffset3, paint);
                String downPriceStr = NumberFormatUtil.formatLongOrDash(downPrice, priceDecimals);

                String volumeStrDown = (0 == downPrice && 0 == downVolume) ? "—" : NumberFormatUtil.formatWanYiNumber(downVolume);

                paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(downPrice, basePrice)));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(downPriceStr, canvas.getWidth() / 2f, yOffset2, paint);

                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(volumeStrDown, canvas.getWidth(), yOffset2, paint);
            } else {
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, yOffset3, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), yOffset3, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText("—", canvas.getWidth() / 2f, yOffset2, paint);
                paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText("—", canvas.getWidth(), yOffset2, paint);
            }
        }

        Bitmap upArrowBitmap;
        Bitmap downArrowBitmap;
        Paint paint = new Paint();
        com.elveza.android.data.DataKey<Long> upsidePriceKey = com.elveza.android.data.DataKey.create("upsidePrice");}

    /**
     * Options layer: five sell levels above and five buy levels below a middle line, with prices
     * coloured against basePrice; it takes its rows from setData and never reacts to taps.
     */
    class BuySellView extends ChartView.ChartLayer {
        Paint paint;
        DataMap data;

        BuySellView() {
            super();

            paint = new Paint();
            paint.setAntiAlias(true);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void setData(DataMap data) {
            this.data = data;
            // Setting data also moves the fragment's shared basePrice to the options base price,
            // which every later colour comparison uses.
            basePrice = this.data.get(OPTION_BASE_PRICE).intValue();
        }

        @Override
        public void draw(Canvas canvas) {
            int sepY = canvas.getHeight();
            int sepX = canvas.getWidth();
            paint.setStrokeWidth(DensityUtil.dpToPx(1.0F));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawLine(0, sepY / 2, sepX, sepY / 2, paint);

            // 绘制买卖关键字
            paint.setTextSize(BuySellAndDealDetailChartFragment.this.getResources().getDimension(R.dimen.minline_textsize_big));
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            paint.setTextAlign(Align.CENTER);
            FontMetrics fontMetrics;
            float baseLine, baseLineBuy, baseLineSell;

            fontMetrics = paint.getFontMetrics();
            float tHeight = fontMetrics.bottom - fontMetrics.top;
            baseLineSell = tHeight / 2 + sepY / 4 - fontMetrics.bottom;
            baseLineBuy = tHeight / 2 + sepY / 4 * 3 - fontMetrics.bottom;
            canvas.drawText("卖", sepX / 2, baseLineSell, paint);
            canvas.drawText("买", sepX / 2, baseLineBuy, paint);

            // 绘制买卖档位
            paint.setTextSize(DensityUtil.dpToPx(12.0F));
            Integer[][] bsDataArray;
            int numBreaks = 10, numSepBlank = numBreaks - 1, margin = 20, price, ascent, descent, dataH;
            // Each half keeps a 20px margin top and bottom and holds five rows: at height 400 each
            // row is (200 - 40)/5 = 32.
            float gapHeight = (sepY / 2.0F - 2 * margin) / 5.0F;

            Align txtAlign;

            FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
            ascent = fontMetricsInt.top;
            descent = fontMetricsInt.bottom;
            dataH = descent - ascent;

            if (data == null || priceDecimals == -1) {
                for (int i = 0; i < numBreaks; ++i) {
                    // numSepBlank / 2 is 4 by integer division, so buy index i lands in row i - 5
                    // of the lower half and is labelled i - 4; index 5 centres half a row below
                    // the lower half's margin.
                    if (i < numBreaks / 2) {
                        // 卖五到卖一
                        baseLine = margin + ((1 + i) * gapHeight + i * gapHeight) / 2 + dataH / 2.0F - descent;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        txtAlign = Align.LEFT;
                        paint.setTextAlign(txtAlign);
                        canvas.drawText("—", paint.measureText(String.valueOf(5 - i)) + 0 + 10, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(String.valueOf(5 - i), 0, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        paint.setTextAlign(Align.RIGHT);
                        canvas.drawText("—", sepX - 0, baseLine, paint);
                    } else {
                        // 买一到买五
                        baseLine = sepY / 2 + margin + (((i - numSepBlank / 2) * gapHeight + (i - numSepBlank / 2 - 1) * gapHeight) / 2)
                                + dataH / 2.0F - descent;
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        txtAlign = Align.LEFT;
                        paint.setTextAlign(txtAlign);
                        canvas.drawText("—", paint.measureText(String.valueOf(i - numSepBlank / 2)) + 0 + 10, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(String.valueOf(i - numSepBlank / 2), 0, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        paint.setTextAlign(Align.RIGHT);
                        canvas.drawText("—", sepX - 0, baseLine, paint);
                    }
                }
            } else {
                bsDataArray = data.get(OPTION_PRICE_LEVELS);
                int index = 0;
                // Rows come in loadDetailData's order, sell 5 to sell 1 then buy 1 to buy 5, so
                // index 0 to 4 fill the upper half top-down.
                for (Integer[] i : bsDataArray) {
                    price = i[0];
                    // price is an int, widened to long for compareLongSign and formatLongOrDash.
                    paint.setColor(getPriceColor(NumberFormatUtil.compareLongSign(price, basePrice)));
                    String priceStr = NumberFormatUtil.formatLongOrDash((long) price, (int) priceDecimals);
                    // Volumes are drawn as plain integers, without wan or yi formatting.
                    String amountStr = String.valueOf(i[1]);
                    if (index < numBreaks / 2) {
                        // 卖五到卖一
                        baseLine = margin + ((1 + index) * gapHeight + index * gapHeight) / 2 + dataH / 2.0F - descent;
                        txtAlign = Align.LEFT;
                        paint.setTextAlign(txtAlign);
                        canvas.drawText(priceStr, paint.measureText(String.valueOf(5 - index)) + 0 + 10, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(String.valueOf(5 - index), 0, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        paint.setTextAlign(Align.RIGHT);
                        canvas.drawText(amountStr, sepX, baseLine, paint);
                    } else {
                        // 买一到买五
                        baseLine = sepY / 2 + margin + (((index - numSepBlank / 2) * gapHeight + (index - numSepBlank / 2 - 1) * gapHeight) / 2)
                                + dataH / 2.0F - descent;
                        txtAlign = Align.LEFT;
                        paint.setTextAlign(txtAlign);
                        canvas.drawText(priceStr, paint.measureText(String.valueOf(index - 4)) + 0 + 10, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_gray_color));
                        paint.setTextAlign(Align.LEFT);
                        canvas.drawText(String.valueOf(index - 4), 0, baseLine, paint);
                        paint.setColor(ResourceUtil.getColor(R.color.stock_minute_text_normal_color));
                        paint.setTextAlign(Align.RIGHT);
                        canvas.drawText(amountStr, sepX - 0, baseLine, paint);
                    }
                    index++;
                }
            }
            drawBorder(canvas);
        }

        private void drawBorder(Canvas canvas) {
            paint.setStyle(Style.STROKE);
            paint.setStrokeWidth(0);
            paint.setColor(ResourceUtil.getColor(R.color.stock_minute_frame_color));
            canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            paint.setStyle(Style.FILL);
        }
    }
}
