package com.elveza.android.stockdetail.fragment.chart;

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
import com.elveza.android.data.DataFormatter;
import com.elveza.android.data.DataRequest;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.protocol.p5056.P5056Fields;
import com.elveza.android.sdk.net.socket.protocol.push.PushFields;
import com.elveza.android.sdk.net.socket.protocol.qiandang.QiandangFields;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.activity.BuySellQueueDetailActivity;
import com.elveza.android.stockdetail.activity.Level2QuotationActivity;
import com.elveza.android.util.DensityUtil;
import com.elveza.android.util.log.AppLog;
import com.elveza.android.util.log.LogFactory;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.Stock;

import java.lang.ref.WeakReference;

public class BuySellAndDealDetailChartFragment extends ChartFragment {
    private final static LogFactory.TagLogger logger = LogFactory.getLogger("BuySellAndDealDetailChartFragment");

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
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    BuySellHeaderPainter dealPanel;
    BuySellChart buySell10Detail18Drawer;
    BuySellArea buySell5Detail9Drawer;
    BuySellView bigOrderChart;
    DealDetailPanel buySell1000Detail18Drawer;
    private FrameLayout container;
    private ChartView chartView;
    private ViewGroup container2;
    private ListView listView;
    private DealDetailAdapter adapter;
    private Job quoteJob;
    private Job dealJob;
    private Job loadJob;
    private Stock stock;
    private UIType uiType;
    private WeakReference<Activity> activityRef;
    private int defaultCount = 10;
    private int buyStartIndex = 1;
    private int rowCount = defaultCount;
    private int currentPage = 1;
    private int pageSize = defaultCount;
    private boolean showHeader = true;
    /**
     * priceDecimals is -1 until a snapshot arrives. basePrice is set from that same snapshot.
     */
    private short priceDecimals = -1;
    private short priceScale = -1;
    private long basePrice = 0L;

    public BuySellAndDealDetailChartFragment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activityRef = new WeakReference<>(activity);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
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
        Logger.log("BuySellAndDealDetailChartFragment", String.format("onReset stock:%s", this.stock));
        // Jobs are cancelled before the stock and views are cleared, so no request keeps running
        // against the stock that is being unbound.
        cancelJobs();
        // 盘口中的最大小数位置，初始化为-1
        priceDecimals = -1;
        priceScale = -1;
        basePrice = 0;

        buyStartIndex = 1;
        rowCount = defaultCount;
        currentPage = 1;
        pageSize = defaultCount;

        uiType = null;
        stock = null;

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
        this.showHeader = getParameter("KEY_CHART_ORIENTATION_TYPE") == "CHART_ORIENTATION_PORTRAIT";

        // The order of the branches decides the layout. Market types 1, 3 and 4, and HK stocks
        // without HK permission, show nothing. Options come before the isToWindowsServer, GuZhi
        // and Level-2 checks.
        if (stock.getMarketType() == 1 || stock.getMarketType() == 4
                || stock.getMarketType() == 3
                || (stock.isGangGu() && !com.elveza.android.sdk.net.socket.SocketPermission.hasHkPermission())) {
            uiType = UIType.None;
        } else if (stock.isStockOptions()) { // 股票期权
            uiType = UIType.BuySell5;
            // set chart view
            bigOrderChart = new BuySellView();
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
        } else if (stock.supportLevel2() && com.elveza.android.sdk.net.socket.SocketPermission.hasLevel2Permission()) {
            // With Level-2 access, codes starting with "SZ" get the 1000-level queue list. Other
            // Level-2 stocks get ten levels.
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
            uiType = UIType.BuySell5Detail9;
            buySell5Detail9Drawer = new BuySellArea();
            chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
        }

        // Only the 1000-level layout replaces the chart with the list layer. Every other layout
        // shows chartView.
        if (uiType == UIType.BuySell1000Detail18) {
            setupQiandangView();
        } else {
            showChartView();
        }
        Logger.log("BuySellAndDealDetailChartFragment", "onBindStock " + stock.getStockName() + " " + stock.getStockNum()
                + "\nUIType:" + uiType);
    }

    private void setupQiandangView() {
        container.removeAllViews();
        container2 = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                R.layout.layer_qiandang,
                null);
        container.addView(container2);
        adapter = new DealDetailAdapter(getContext());
        listView = (ListView) container2.findViewById(R.id.lv_qiandang);
        listView.setDividerHeight(0);
        listView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onGlobalLayout() {
                // onReset nulls listView, so a layout callback that arrives after a reset does
                // nothing.
                if (listView != null) {
                    if (Build.VERSION.SDK_INT >= 16) {
                        // The listener removes itself first, so the measurement and the first page
                        // request run once for each inflated layer. Layout passes caused by the
                        // request do not start it again.
                        listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    // 设置每页行数
                    defaultCount = Math.max((int) ((double) listView.getMeasuredHeight() / DensityUtil.dpToPx(14.0F) - 10) + 1,
                            defaultCount);
                    pageSize = rowCount = defaultCount;
                    // 发页请求
                    if (getUserVisibleHint()) {
                        quoteJob = requestOrderBook(stock, buyStartIndex, rowCount, currentPage, pageSize);
                        quoteJob.start();
                    }
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int firstVisibleItem, visibleItemCount;

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // The list holds sellSlots sell rows first, then the buy rows. lastVisibleItem is
                // exclusive. A request is built only for the side or sides now on screen.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    long sellSlots = adapter.getSellSlots();
                    int lastVisibleItem = firstVisibleItem + visibleItemCount;
                    if (lastVisibleItem < sellSlots) { // 卖盘
                        pageSize = 0;
                        currentPage = 0;
                        rowCount = visibleItemCount;
                        // Sell rows are counted back from the sell/buy boundary. With sellSlots
                        // 1000 and rows 500 to 519 visible, lastVisibleItem is 520, so
                        // buyStartIndex = 1000 - 520 + 1 = 481 and rowCount is 20.
                        buyStartIndex = (int) (sellSlots - lastVisibleItem) + 1;
                    } else if (firstVisibleItem >= sellSlots) { // 买盘
                        rowCount = 0;
                        buyStartIndex = 0;
                        pageSize = visibleItemCount;
                        // Buy rows are counted forward from the boundary. With sellSlots 1000 and
                        // firstVisibleItem 1005, currentPage is 6.
                        currentPage = (int) (firstVisibleItem - sellSlots) + 1;
                    } else { // 都有
                        buyStartIndex = 1;
                        currentPage = 1;
                        // The view straddles the boundary. With sellSlots 1000 and rows 990 to
                        // 1009 visible, this asks for 10 sell rows and 10 buy rows, both starting
                        // at index 1.
                        rowCount = (int) (sellSlots - firstVisibleItem);
                        pageSize = (int) (lastVisibleItem - sellSlots);
                    }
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
        // Tapping the list layer outside a row swaps back to the chart.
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
                if (isLevel2Enabled()) {
                    // -1 means no non-push snapshot has set the decimals yet, so a price cannot be
                    // formatted. Taps are ignored until then.
                    if (priceDecimals == -1) {
                        return;
                    }
                    DataRequest r = adapter.getEntry(position);
                    String price;
                    if (r == null || r.get(QiandangFields.PRICE) == null) {
                        price = "—";
                    } else {
                        price = DataFormatter.formatPrice(r.get(QiandangFields.PRICE).longValue(), priceDecimals);
                    }
                    // "—" is the placeholder for a row with no price, so nothing is sent to the
                    // activity.
                    if ("—".equals(price)) {
                        // ignore
                    } else {
                        ((StockActivity) activityRef.get()).onPriceClick(price);
                    }
                } else {
                    // Without Level-2 access, tapping a row swaps the list back to the chart.
                    showChartView();
                }
            }
        });

        listView.setOnTouchListener(new View.OnTouchListener() {
            boolean horizontal;
            boolean firstMove;
            int lastAction;
            float downX, downY;
            int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

            {
                if (Boolean.FALSE) {
                    System.out.println(Hack.class);
                }
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The parent keeps the list's gestures only while the list has an adapter. Before
                // data arrives, the parent may take them.
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        firstMove = true;
                        horizontal = false;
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
                        // Only moves past the touch slop count. The anchor is reset after each
                        // one, so each following move is measured from the last accepted point.
                        if (absX >= touchSlop || absY >= touchSlop) {
                            boolean ifDisallowParentIntercept = true;
                            // The first accepted move fixes the direction for the whole gesture. A
                            // mostly horizontal gesture is handed back to the parent.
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
                                boolean isTop = !ViewCompat.canScrollVertically(listView, -1);
                                boolean isLast = !ViewCompat.canScrollVertically(listView, 1);
                                if (moveY > 0) { // 下滑
                                    // Dragging past the top or bottom of the list releases the
                                    // gesture to the parent so it can scroll instead.
                                    if (isTop) { // 滑到最顶端，主图应拿到事件截断滑动
                                        ifDisallowParentIntercept = false;
                                    }
                                } else if (moveY < 0) { // 上滑
                                    if (isLast) { // 滑到最底部，则主图应拿到事件截断滑动
                                        ifDisallowParentIntercept = false;
                                    }
                                }

                                if (moveY != 0) {
                                    listView.getParent().requestDisallowInterceptTouchEvent(ifDisallowParentIntercept);
                                }
                            }

                            downY = event.getY();
                            downX = event.getX();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        listView.getParent().requestDisallowInterceptTouchEvent(false);
                        // An UP that directly follows a DOWN counts as a tap. On an empty list it
                        // switches back to the chart and consumes the event.
                        if (lastAction == MotionEvent.ACTION_DOWN) { // 点击空白区域
                            if (listView.getAdapter() == null) {
                                showChartView();
                                return true;
                            }
                        }
                        break;
                }
                lastAction = action;
                return false;
            }
        });
    }

    private void showChartView() {
        container.removeAllViews();
        container.addView(chartView);
    }

    @Override
    protected void onInactivate() {
        cancelJobs();
    }

    @Override
    protected void onActivate() {
        if (stock != null) {
            Logger.log("BuySellAndDealDetailChartFragment", "onActivate stock:" + stock);
            if (uiType == UIType.None) {
                // The drawer keeps this final local, so it draws the name of the stock bound when
                // it was created.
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

                chartView.addLayersAt(7, new ChartView.ChartLayer[]{none});
            } else {
                refreshBuySell();
            }
        }
    }

    @Override
    protected boolean isReady() {
        // Both the bound stock and the view must exist before the fragment is ready.
        return stock != null && chartView != null;
    }

    @Override
    protected void onDataReceiveFromBus(DataRequest data) {
        super.onDataReceiveFromBus(data);
        // Data that arrives while the fragment is hidden is dropped. onActivate starts the
        // requests again.
        if (!getUserVisibleHint()) {
            AppLog.d("BuySellAndDealDetailChartFragment", String.format("Fragment is not visible to user:%s", this.stock));
            return;
        }
        // Only buy/sell data nested under the price-board key is handled. Other bus data is
        // ignored.
        DataRequest priceBoardRequest = data.get(PriceBoardFragment.KEY_PRICE_BOARD_DATA);
        if (priceBoardRequest != null) {
            DataRequest buySellDataRequest = priceBoardRequest.get(PriceBoardFragment.KEY_BUY_SELL_DATA);
            if (buySellDataRequest != null) {
                Logger.log("BuySellAndDealDetailChartFragment", "onDataReceiveFromBus " + data);
                displayBuySellData(buySellDataRequest);
            }
        }
    }

    private void displayBuySellData(DataRequest data) {
        Logger.log("BuySellAndDealDetailChartFragment", String.format("displayLinuxBuySellData %s,UIType:%s", data, uiType));
        boolean push = data.get(PushFields.PUSH_FLAG).isPush();
        DataRequest buySellData = data.get(P5056Fields.BUY_SELL_DATA);
        // Only a full snapshot carries the decimals and the base price. Push updates reuse them
        // and go to the update methods, which expect a snapshot to have been set first.
        if (!push) {
            priceDecimals = buySellData.get(P5056Fields.PRICE_DECIMALS).shortValue();
        }
        // uiType must already be bound here, because a switch on a null enum throws. None and
        // BuySell5 have no case, so only the decimals are kept for them.
        switch (uiType) {
            case BuySell1Detail9:
                if (!push) {
                    // This layout uses the reference price as its base. The others use the
                    // previous close.
                    basePrice = buySellData.get(P5056Fields.REFERENCE_PRICE).longValue();
                    dealPanel.setBuySellData(buySellData);
                } else {
                    dealPanel.updateBuySellData(buySellData);
                }
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{dealPanel});
                break;
            case BuySell5Detail9:
                if (!push) {
                    basePrice = buySellData.get(P5056Fields.PRE_CLOSE_PRICE).longValue();
                    buySell5Detail9Drawer.setQuoteData(buySellData);
                } else {
                    buySell5Detail9Drawer.updateBuySell(buySellData);
                }
                chartView.addLayersAt(7, new ChartView.ChartLayer[]{buySell5Detail9Drawer});
                break;
            case BuySell10Detail18:
                // 买卖十档
                if (!push) {
                    basePrice = buySellData.get(P5056Fields.PRE_CLOSE_PRICE).longValue();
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
                    basePrice = buySellData.get(P5056Fields.PRE_CLOSE_PRICE).longValue();
                    // The adapter is attached only once, and only when it has data. That first
                    // attach is also what lets the touch listener start holding gestures.
                    if (adapter != null && adapter.hasData()
                            && listView.getAdapter() == null) {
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

    private boolean isLevel2Enabled() {
        // && binds tighter than ?:, so the result is false when the activity is gone or is not a
        // StockActivity.
        return activityRef.get() != null
                && activityRef.get() instanceof StockActivity ?
                ((StockActivity) activityRef.get()).isLevel2Enabled()
                : false;
    }

    // 打开成交信息界面
    private void openDealInfoPage() {
        Intent intent = new Intent();
        intent.setClass(getContext(), StockMoreActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("KEY_STOCK", stock);
        bundle.putSerializable("KEY_ANCHOR", "com.elveza.android.stockdetail.fragment.DealInfoFragment");
        intent.putExtras(bundle);
        getContext().startActivity(intent);
    }

    private void openLevel2Quotation() {
        Intent intent = new Intent();
        intent.setClass(getContext(), Level2QuotationActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", stock);
        intent.putExtras(bundle);
        getContext().startActivity(intent);
        EMLogEvent.w(getContext(), "fx.l2.qdmx");
    }

    private void refreshBuySell() {
        // These branches follow onBindStock. Non-HK stocks served by the windows server get the
        // Level-2 quote and deal summary jobs.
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

    private void displayStockOptionsData(DataRequest data) {
        // The data is wrapped in the same two keys that onDataReceiveFromBus unwraps, so it is
        // drawn through the normal bus path.
        DataRequest quote = new DataRequest();
        quote.put(PriceBoardFragment.KEY_BUY_SELL_DATA, data);
        DataRequest r = new DataRequest();
        r.put(PriceBoardFragment.KEY_PRICE_BOARD_DATA, quote);

        sendToBus(r);
    }

    private void startJobs(Stock stock) {
        if (getArguments() != null) {
            String strShowQueue = getArguments().getString("BuySellQueueDetailActivity");
            // 请求盘口分档数
            if (BuySellQueueDetailActivity.class.getSimpleName().equals(strShowQueue)) {
                // The depth follows the same rules as the layout choice in onBindStock: 1 for
                // GuZhi, 1000 for SZ Level-2, 10 for other Level-2, and 5 otherwise.
                int depth = 5;
                if (stock.isGuZhi()) {
                    depth = 1;
                } else if (stock.supportLevel2() && com.elveza.android.sdk.net.socket.SocketPermission.hasLevel2Permission()) {
                    depth = stock.getStockNum().startsWith("SZ") ? 1000 : 10;
                }
                loadJob = requestStockBasicInfo(stock, depth);
                loadJob.start();
            }
        }

        if (stock.supportLevel2() && com.elveza.android.sdk.net.socket.SocketPermission.hasLevel2Permission()) {
            if (stock.getStockNum().startsWith("SZ")) {
                // 请求买卖队列
                quoteJob = requestOrderBook(stock, buyStartIndex, rowCount, currentPage, pageSize);
                quoteJob.start();
            }
        }

        // This asks the price board to send its data again. It comes back through
        // onDataReceiveFromBus.
        sendToBus(new DataRequest().put(PriceBoardFragment.KEY_REFRESH_REQUEST, new DataRequest()));

        // 请求明细数据
        int lines = 9;
        if (stock.isGuZhi()) {
            lines = 9;
        } else if (stock.supportLevel2() && com.elveza.android.sdk.net.socket.SocketPermission.hasLevel2Permission()) {
            lines = 18;
        }
        dealJob = requestDealDetail(stock, lines);
        dealJob.start();
    }

    private void startLevel2Jobs(Stock stock) {
        quoteJob = requestBuySellQuote(stock);
        quoteJob.start();

        dealJob = requestDealSummary(stock);
        dealJob.start();
    }
}
