/*
 * Shows option quotes in T form for one underlying, with the underlying's quote in a header strip.
 * After the activity is created, adjustCacheCount measures the table and starts a load. loadData
 * sends one group of four requests and stores it under key "0" in requestMap. httpCompleted parses
 * the expiration list and three result pages, and updateQuotes pairs pages[1] items with pages[2]
 * items into OptionRow entries. It posts a copy of those rows to dataHandler, which repaints the
 * strip and table and moves firstRow to startIndex. Scrolling to an edge widens the paging window
 * and reloads, and the expiration dialog restarts paging at row 0 through mainHandler messages.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.constant.EventConstants;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.OptionItem;
import com.elveza.android.network.bean.OptionPage;
import com.elveza.android.network.bean.OptionRow;
import com.elveza.android.network.req.RequestFactory1;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.resp.ExpirationParser;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.OptionAdapterListener;
import com.elveza.android.stocktable.adapter.OptionTableAdapter;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stocktable.bean.RankingStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows option quotes in T-type form for one underlying: each row pairs a call with a put, and a
 * header strip shows the underlying's quote. Paging state (firstRow, startIndex,
 * pageSize, cacheDataCount, totalCount) is shared with the base class.
 */
public class OptionTTypeFragment extends BaseStockTableFragment {
    private final int typeUnderlying = 0;
    private final int typeExpiration = 1;
    private final int typeQuote = 2;
    private final int typeOptionTable = 3;
    /**
     * Rebuilt from scratch by updateQuotes on each response; dataHandler never receives this list
     * itself, only a clone of it.
     */
    private List<OptionRow> optionList = null;           /* T型报价行 */
    /**
     * Comes from the "stock" argument or a dash placeholder. updateQuotes overwrites its price
     * fields so the header strip tap opens the detail page with current values.
     */
    Stock stock;
    /**
     * First entry of the underlying page; dataHandler reads it without a null check, so it must be
     * set before any data message is handled.
     */
    RankingStockInfo underlyingInfo = null; /* 标的行情 */

    @SuppressWarnings("deprecation")
    private String stockCode = "SH510050";            /* 标的股 */
    /**
     * Sent with both option requests; 0 is the value formatExpirations labels as "全部日期". The
     * dialog changes it.
     */
    int selectedExpiration = 0;   /* 当前选择的到期日期 */
    String selectedExpirationLabel = "全部期权"; /* 标的选期日期 */
    /**
     * Re-parsed from every response and may become null. The dialog's selectable values come from
     * here, and expirationLabels holds the text for the same index.
     */
    int[] expirationDates;                       /* 标的全部到期日期 */
    String[] expirationLabels;                   /* 标的全部到期日期-列表 */

    /* UI */
    TextView[] dividerViews = null;     /* 标的信息 */
    /**
     * Its text changes only through mainHandler message 3, after the dialog is confirmed.
     */
    TextView expirationView = null;  /* 选期View */

    /* 请求 */
    RequestType requestType = RequestType.REQUEST_TYPE_OPTION_QUOTE; /* 请求类型 */
    /**
     * Keeps a second dialog from being queued. It is set true when message 2 is queued and reset
     * by message 1, which arrives 2000 ms after the dialog opens even if the dialog is still
     * showing.
     */
    boolean expirationShown = false;/* 选期日期列表是否展示 */

    OptionTableAdapter adapter;     /* T型报价-适配器 */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleName = "期权T型报价";
        // Without arguments, stockCode keeps its default and titleName stays generic; the strip
        // shows dashes until the underlying's quote arrives.
        if (this.getArguments() != null) {
            // When arguments exist, a Stock must be stored under "stock", or the next line fails.
            this.stock = (Stock) this.getArguments().get("stock");
            this.stockCode = this.stock.getStockNum();
            this.titleName = this.stock.getStockName().trim() + "期权T型报价";
        } else {
            this.stock = new Stock(stockCode, "", "\u2014", "\u2014", "\u2014", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container.
        return inflater.inflate(R.layout.fragment_option_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // dataList is created before the adapter so the adapter starts with this list. initViews
        // must run before adjustCacheCount because it assigns tableView.
        dataList = new ArrayList<>();
        optionList = new ArrayList<>();
        adapter = new OptionTableAdapter(getActivity(), null, dataList);
        adapter.setOnActionListener(adapterListener);
        initViews();
        adjustCacheCount(tableView);
        viewReady = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoading();
        // Cleared so the next onResume reports a return from the background, as explained there.
        viewReady = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // viewReady is false only after onPause, so the flag is true when coming back from the
        // background and false on the first resume.
        if (isActive()) {
            refreshData(!viewReady, "OptionTTypeFragment");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        /* 重启期权标的页面 */
        OptionListFragment fragment = (OptionListFragment) getFragmentManager().findFragmentByTag(
                "UnderlyingListFragment");
        // Restarts the underlying list's requestMap when this page goes away and that list is
        // visible again.
        if (fragment != null && fragment.isVisible()) {
            fragment.setActive(true);
            fragment.refreshData(true, "UnderlyingListFragment");
        }
    }

    /* 初始化UI */
    @SuppressWarnings("deprecation")
    private void initViews() {
        // The second-to-right title button reloads the current window with the current offset and
        // size.
        TitleBar titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitle(titleBar, titleName);
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
            }
        });

        tableView = (SeparateTableView) getView().findViewById(R.id.listview);
        // A zero-width left part puts every column in the right part, which gets the full screen
        // width as its header width.
        tableView.setLeftPartWidth(0);
        tableView.setLeftHeader(R.layout.leftsortheader);
        tableView.setRightHeader(R.layout.item_option_buy_sell_title_layout, getResources()
                .getDisplayMetrics().widthPixels);
        tableView.setCacheDataCount(cacheDataCount);
        tableView.setOnLeftHeaderClickListener(null);
        tableView.setOnPositionChangeListener(positionListener);
        tableView.setOnReachEndListener(reachEndListener);
        // Row clicks are ignored here; call and put taps reach adapterListener through the adapter
        // instead.
        tableView.setOnTableItemClickListener(new OnTableItemClickListener() {
            @Override
            public void onTableItemClick(boolean isLeft, AdapterView<?> adapterview, View view, int position, long id) {
            }
        });
        // Posted so it runs after layout, when getRightPartWidth returns the measured width rather
        // than zero.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                tableView.setRightPartActualWidth(tableView.getRightPartWidth());
                tableView.setData(false, null, dataList);
            }
        });

        tableView.setTableAdapter(adapter);

        ((LinearLayout) getView().findViewById(R.id.option_layout_expiration))
                .setOnClickListener(null);

        LinearLayout layoutDivider = (LinearLayout) getView().findViewById(R.id.option_layout_divider);
        layoutDivider.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds a one-entry manager for the underlying, so the detail page has no
                // neighbours to step to.
                NearStockManager manager = NearStockManager.newInstance();
                manager.add(stock.getStockNum(), stock.getStockName(), stock.getCurrentPrice(),
                        stock.getDeltaPrice(), stock.getDeltaRate(), stock.getPriceColor());
                openStockActivity(manager, stock);
            }
        });

        expirationView = (TextView) getView().findViewById(R.id.option_type_expiration);
        expirationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the dates are already known, the dialog is queued. Otherwise only
                // requestType changes, and httpCompleted opens the dialog once a later response
                // carries dates.
                if (expirationDates != null && expirationLabels != null) {
                    if (!expirationShown) {
                        mainHandler.sendEmptyMessage(2);
                        expirationShown = true;
                    }
                } else {
                    requestType = RequestType.REQUEST_TYPE_EXPIRATION;
                }
            }
        });

        // ids and values are parallel: 0 name, 1 price, 2 rate with a "%" unless it is the dash, 3
        // change amount.
        int[] ids = {R.id.option_divider_title,
                R.id.option_divider_price,
                R.id.option_divider_rate,
                R.id.option_divider_delta};
        String[] values = {stock.getStockName(), stock.getCurrentPrice(),
                stock.getDeltaRate() + (stock.getDeltaRate().equals("\u2014") ? "" : "%"),
                stock.getDeltaPrice()};
        /* 无数据时按平盘处理 */
        double f = stock.getDeltaRate().equals("\u2014") ? 0 : Double.parseDouble(stock.getDeltaRate());
        // Rising rates are red, falling rates green.
        int color = f == 0 ? Color.WHITE : (f > 0 ? Color.RED
                : Color.GREEN);
        dividerViews = new TextView[ids.length];
        for (int i = 0; i < ids.length; i++) {
            dividerViews[i] = (TextView) getView().findViewById(ids[i]);
            dividerViews[i].setText(values[i]);
            // Index 0, the name, keeps its layout colour. When the rate is zero or the dash, no
            // colour is set at all, so the WHITE branch of color is never applied.
            if (f != 0 && i > 0) {
                dividerViews[i].setTextColor(color);
            }
        }
    }

    /* 发送请求 */
    @Override
    protected void loadData() {
        super.loadData();
        showProgress();
        // Clearing pendingLoad makes onRefreshRequested resend without checking connectivity.
        pendingLoad = false;

        int[] fields = new int[]{1, 2, 3, 215, 5, 194, 196, 197, 208, 214};
        // reqType and sortDirection are reset on every load, so each request group uses these same
        // values whatever was set before.
        reqType = 197;
        sortDirection = 1;
        // The order of the four requestMap matters: the parser reads the response pages by index.
        BaseRequest request1 = RequestFactory1.createStockInfo(stockCode);
        BaseRequest request2 = RequestFactory2.createQuoteRequest(0, reqType, 0, 0, 1,
                new int[]{1, 2, 3, 4, 5},
                new String[]{stockCode});
        // Both option requestMap share offset, size and expiration, so the two result lists line up
        // row by row.
        BaseRequest request3 = RequestFactory2.createOptionRequest(34, reqType, sortDirection,
                startIndex, pageSize, fields, stockCode, selectedExpiration);
        BaseRequest request4 = RequestFactory2.createOptionRequest(35, reqType, sortDirection,
                startIndex, pageSize, fields, stockCode, selectedExpiration);

        BaseRequest[] baseRequests = {request1, request2, request3, request4};
        RequestGroup group = new RequestGroup(baseRequests, 0, true);
        addRequest(group);
        // Each load replaces the group under "0". acceptResponse and requestData both look up this
        // key, so they always work with the latest group.
        requestMap.put(String.valueOf(0), group);
    }

    @SuppressWarnings("deprecation")
    @Override
    public synchronized void httpCompleted(ResponseHandler response) {
        if (null != response) {
            PacketResponse hp = (PacketResponse) response;

            // Replaced on every response, so a response without dates sets both arrays to null and
            // the selector falls back to the requestType path.
            expirationDates = ExpirationParser.parseExpirations(hp); /* 到期日期列表 */
            expirationLabels = formatExpirations(expirationDates); /* 列表展示用数据 */
            // Finishes a dialog request made before the dates were known, then returns to plain
            // quote requestMap.
            if (requestType == RequestType.REQUEST_TYPE_EXPIRATION
                    && expirationDates != null
                    && expirationLabels != null) {
                if (!expirationShown) {
                    mainHandler.sendEmptyMessage(2);
                    expirationShown = true;
                }
                requestType = RequestType.REQUEST_TYPE_OPTION_QUOTE; /* 恢复到默认请求 */
            }

            OptionPage[] pages = ResponseParser.parseOptionPages(hp, latestPrices, 3);
            int totalCount;
            if (pages != null) {
                // Rows pair one item from each side, so the smaller total is the number of rows
                // that can be paged. This assumes a non-null result has at least three pages.
                totalCount = Math.min(pages[1].getTotal(), pages[2].getTotal());
                updateQuotes(pages[0].getUnderlying(),
                        pages[1].getItems(), pages[2].getItems(), totalCount);
                onDataLoaded();
            }
        }
    }

    /**
     * 判断响应是否属于当前页面发出的请求
     *
     * @param request 当前的请求
     */
    @Override
    public boolean acceptResponse(Request2 request) {
        // Any exception during the comparison counts as a foreign response.
        boolean result = false;
        try {
            if (request.equals(requestMap.get(String.valueOf(0)))) {
                result = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    /**
     * 执行刷新，总入口
     */
    @Override
    public void onRefreshRequested() {
        // Both branches end in requestData. A pending load is retried only while the network is
        // connected; otherwise requestData runs unconditionally.
        if (!pendingLoad) {
            requestData();
        } else {
            if (NetworkUtil2.isConnected()) {
                requestData();
            }
        }
    }

    /**
     * 数据请求
     */
    private void requestData() {
        // The instanceof test also fails when nothing is stored yet, so no refresh is sent before
        // the first loadData. The stored group is resent unchanged, keeping the current window.
        if (requestMap.get(String.valueOf(0)) instanceof Request2) {
            EventConstants.pendingRefreshLog = true;
            Logger3.log(EventConstants.requestEventPrefix + "_" + this.titleName);
            this.addRequest(requestMap.get(String.valueOf(0)));
        }
    }

    /**
     * 计算列表的缓存量
     *
     * @param view TableView
     */
    private void adjustCacheCount(final SeparateTableView view) {
        // The 100 ms delay lets the table get a real height before rows are counted.
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                float listHeight = view.getHeight();
                float rowHeight = view.getRowHeight();
                /* 除去表头的高度 */
                float bodyHeight = listHeight - view.getHeadHeight();
                // Example: a height of 1200 with a 100 header and 100-high rows gives 11 rows, so
                // cacheDataCount becomes 20.
                float rowCount = bodyHeight / rowHeight;
                if (rowCount > 10) { /* 目前能显示十行以上，缓存两页，共20 */
                    cacheDataCount = 20;
                } else { /* 目前如果太小，缓存一页，共10 */
                    cacheDataCount = 10;
                }
                // Resets the window to the top with one cache's worth of rows and starts the first
                // load.
                firstRow = 0;
                startIndex = firstRow;
                pageSize = cacheDataCount;
                totalCount = 0;
                view.setCacheDataCount(cacheDataCount);
                loadData();
            }
        }, 100);
    }

    /* 加载滚动 */
    private OnReachEndListener reachEndListener = new OnReachEndListener() {
        @Override
        public void onReachEnd(int direction) {
            // Direction 0 is the top edge. The window is widened one page backwards. For example,
            // firstRow 20 with cacheDataCount 20 gives offset 0 and size 40.
            if (direction == 0) {
                if (firstRow > 0) {
                    startIndex = firstRow - cacheDataCount;
                    pageSize = cacheDataCount * 2;
                    loadData();
                }
            } else if (direction == 1) {
                // Direction 1 is the bottom edge. It loads only while rows remain beyond the
                // window, and the new window overlaps the current last page. For example, firstRow
                // 20, 40 rows held, totalCount 100 and cacheDataCount 20 give offset 40 and size
                // 40.
                if (firstRow + dataList.size() < totalCount) {
                    startIndex = firstRow + dataList.size() - cacheDataCount;
                    pageSize = cacheDataCount * 2;
                    loadData();
                }
            }
        }
    };

    /* 处理浏览位置变化 */
    private OnPositionChangeListener positionListener = new OnPositionChangeListener() {
        private int lastPosition = 0;

        @Override
        public void onPositionChanged(int firstIndex, int visibleCount) {
            // A 1-based absolute position. For example, firstRow 40, firstIndex 3 and visibleCount
            // 10 produce "当前显示：44~53" with the current total.
            int originalPosition = firstRow + firstIndex + 1;
            // lastPosition suppresses repeats while scrolling inside the same row, and the single
            // toast is updated rather than stacked.
            if (originalPosition != lastPosition) {
                lastPosition = originalPosition;
                String communication = "当前显示：" + originalPosition + "~" + (originalPosition + visibleCount - 1)
                        + " 总共：" + totalCount;
                if (toast == null) {
                    toast = Toast.makeText(mActivity, communication, Toast.LENGTH_SHORT);
                } else {
                    toast.setText(communication);
                }
                toast.show();
            }
        }
    };

    /* 单击T行报价行 */
    private OptionAdapterListener adapterListener = new OptionAdapterListener() {
        @Override
        public void onCallClick(int position) {
            // Only call items enter the manager. The manager moves back once and forward once from
            // the tapped position, and the Stock it then yields is the one opened.
            NearStockManager manager = buildStockManager(dataList, true);
            manager.setCurrentPosition(position);
            manager.getPreviousStock();
            Stock stock = manager.getNextStock();
            openStockActivity(manager, stock);
        }

        @Override
        public void onPutClick(int position) {
            // Same as onCallClick but built from the put side of each row.
            NearStockManager manager = buildStockManager(dataList, false);
            manager.setCurrentPosition(position);
            manager.getPreviousStock();
            Stock stock = manager.getNextStock();
            openStockActivity(manager, stock);
        }
    };

    /* 处理主动消息 */
    Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Jumps back to the first row but keeps the current pageSize, then reloads with
                // the newly selected expiration.
                case 0: /* 执行新的期权请求 */
                    firstRow = 0;
                    startIndex = firstRow;
                    loadData();
                    break;
                case 1: /* 设置临时日期列表可用 */
                    expirationShown = false;
                    break;
                case 2: /* 体现日期列表 */
                    showExpirationDialog();
                    break;
                case 3: /* 更新当前请求的到期日期 */
                    expirationView.setText(selectedExpirationLabel);
                    break;
            }
        }
    };

    /**
     * 展现页面数据
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // dividerViews comes from initViews and follows its index order. Index 0 shows the
            // name with no colour change; index 2 gets "%" appended from getRate.
            for (int i = 0; i < dividerViews.length; i++) {
                if (i == 0) {
                    dividerViews[i].setText(underlyingInfo.getName());
                } else {
                    if (i == 2) {
                        dividerViews[2].setText(underlyingInfo.getRate() + "%");
                    } else {
                        dividerViews[i].setText(underlyingInfo.getInfo(i));
                    }
                    dividerViews[i].setTextColor(underlyingInfo.getColor(i));
                }
            }
            /* 刷新数据 */
            dataList = (ArrayList) msg.obj;
            totalCount = msg.what;
            refreshAdapter();
            // The first argument is true when the window moved. firstRow is updated
            // afterwards, so this comparison still sees the old start.
            tableView.setData(firstRow != startIndex, null, dataList);
            // Clears the loading mark that delayHandler may have set.
            adapter.setLoading(false);
            firstRow = startIndex;
        }
    };

    /**
     * 延时显示加载状态
     */
    private Handler delayHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // updateQuotes queues one of these 3000 ms after every update. It marks the adapter as
            // loading until the next dataHandler message clears the mark.
            super.handleMessage(msg);
            /* 刷新数据 */
            adapter.setLoading(true);
            tableView.setData(false, null, dataList);
        }
    };

    /**
     * 展现日期列表
     */
    final void showExpirationDialog() {
        // Preselects the entry equal to selectedExpiration, or the first entry when none matches.
        int index = 0;
        for (int i = 0; i < expirationDates.length; i++) {
            if (expirationDates[i] == selectedExpiration) {
                index = i;
                break;
            }
        }

        mainHandler.sendEmptyMessageDelayed(1, 2000);
        new AlertDialog.Builder(mActivity)
                .setTitle("选择到期日期")
                .setSingleChoiceItems(expirationLabels, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap stores the choice at once. Cancel leaves these fields as tapped,
                        // and the label view changes only after OK, so a later load still uses the
                        // tapped expiration.
                        selectedExpiration = expirationDates[which];
                        selectedExpirationLabel = expirationLabels[which];
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Message 0 restarts paging with the new expiration, and message 3 shows
                        // its label.
                        mainHandler.sendEmptyMessage(0);
                        mainHandler.sendEmptyMessage(3);
                    }
                }).setNegativeButton("取消", null).create().show();
    }

    /**
     * 生成列表显示的字符串
     *
     * @param dates 日期列表
     */
    private String[] formatExpirations(int[] dates) {
        String[] labels = null;

        // Returns null for a null or empty input, and callers treat that as no dates. A value of 0
        // gets the all-dates label; any other value splits into value / 100 before "年" and value %
        // 100 before "月".
        if (dates != null && dates.length != 0) {
            labels = new String[dates.length];
            for (int i = 0; i < dates.length; i++) {
                if (dates[i] == 0) {
                    labels[i] = "全部日期";
                } else {
                    labels[i] = (dates[i] / 100) + "年"
                            + (dates[i] % 100) + "月";
                }
            }
        }
        return labels;
    }

    /**
     * 更新当前页面数据
     *
     * @param underlyings 标的行情
     * @param calls       认购列表
     * @param puts        认沽列表
     * @param limit       总数
     */
    private void updateQuotes(List<RankingStockInfo> underlyings, List<OptionItem> calls,
                              List<OptionItem> puts, int limit) {
        // Only the first underlying entry is used. Copying its values into stock keeps the strip
        // tap current.
        if (underlyings != null) {
            underlyingInfo = underlyings.get(0);
            stock.setCurrentPrice(underlyingInfo.getCurrentPrice());
            stock.setDeltaRate(underlyingInfo.getRate());
            stock.setDeltaPrice(underlyingInfo.getDelta());
        }

        // When either side is missing, optionList is left unchanged and the previous rows are
        // posted again with the new limit.
        if (calls != null && puts != null) {
            optionList.clear();
            latestPrices.clear();
            // Pairs by index up to the shorter list, so extra items on the longer side are
            // dropped. The sort value, change and volume of each row come from the call item.
            int totalCount = Math.min(calls.size(), puts.size());
            for (int i = 0; i < totalCount; i++) {
                /* 生成数据 */
                OptionItem item1 = calls.get(i);
                OptionItem item2 = puts.get(i);
                optionList.add(new OptionRow(item1, item2, item1.getPriceValue(), item1.getChangeValue(),
                        item1.getVolume()));
                /* 更新股票码表 */
                latestPrices.put(item1.getCode(), item1.getMarketId());
                latestPrices.put(item2.getCode(), item2.getMarketId());
            }
        }
        Message message = new Message();
        message.what = limit;
        // The clone gives the handler a snapshot that the next response's clear cannot empty.
        message.obj = ((ArrayList) optionList).clone();
        dataHandler.sendMessage(message);
        delayHandler.sendEmptyMessageDelayed(0, 3000);
    }

    /**
     * 构造管理器
     *
     * @param dataList 当前的行情列表
     * @return 近邻股管理器
     */
    private NearStockManager buildStockManager(List<?> dataList, boolean isCall) {
        // Each entry in dataList must be an OptionRow, or the cast below fails.
        NearStockManager manager = NearStockManager.newInstance();
        if (dataList != null) {
            for (int i = 0; i < dataList.size(); i++) {
                /* 构造管理器 */
                OptionRow row = (OptionRow) dataList.get(i);
                OptionItem item;
                if (isCall) {
                    item = row.getCall();
                } else {
                    item = row.getPut();
                }
                // Rows without this side are skipped, so manager positions match dataList only
                // when every row has it.
                if (item != null) {
                    manager.add(item.getCode(), item.getName(), item.getCurrentPrice(),
                            item.getDeltaPrice(), item.getDeltaRate(), item.getPriceColor());
                }
            }
        }
        return manager;
    }

    /**
     * requestType switches to EXPIRATION when the selector is tapped before any dates exist, and
     * httpCompleted switches it back to OPTION_QUOTE once the dialog is queued.
     */
    enum RequestType {
        REQUEST_TYPE_UNDERLYING, /* 标的股 */
        REQUEST_TYPE_EXPIRATION, /* 期权到期日期 */
        REQUEST_TYPE_OPTION_QUOTE  /* 期权报价 */
    }
}
