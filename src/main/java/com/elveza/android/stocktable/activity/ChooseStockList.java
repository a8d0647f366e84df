/*
 * Shows one of ten picked-stock lists, chosen by the "type" extra, as a table sorted by one of
 * three header columns. sendFirstRequest fetches the list, and a NetworkResponse with code 1053
 * fills fetchedStocks, which requestQuotes turns into a quote request whose reply applyQuotes
 * merges back. For types 0 and 2 the PacketResponse is instead parsed directly as a page with a
 * total. httpCompleted posts a snapshot of the rows to dataHandler, which swaps it into
 * displayStocks and the table. Header clicks, scrolling to either end and retries reissue requests
 * from the shared sort and window fields, and the requests table keeps the latest request of each
 * step.
 */
package com.elveza.android.stocktable.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.bean.OptionPage;
import com.elveza.android.network.req.IndexRequests;
import com.elveza.android.network.req.QuoteRequests;
import com.elveza.android.network.req.RequestFactory;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.resp.ListParser;
import com.elveza.android.network.resp.PageParser;
import com.elveza.android.network.resp.QuoteParser;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.StockTableAdapter;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stocktable.bean.ChooseStockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 菜单中需要传数据进来的几个界面
 */
public class ChooseStockList extends BaseStockTableActivity {
    /**
     * Deduplicated after each list reply; requestQuotes builds its code list from it, and
     * applyQuotes writes prices into these same objects.
     */
    List<ChooseStockInfo> fetchedStocks; // 网络返回的原始股票数据
    /**
     * Rebuilt on every quote or page reply; only a clone of it is handed to dataHandler.
     */
    private List<ChooseStockInfo> matchedStocks; // 与原始数据匹配完成的数据
    /**
     * Reassigned rather than cleared when new rows arrive, and each tableView.setData call passes
     * whichever list is current.
     */
    List<ChooseStockInfo> displayStocks; // 界面加载使用的数据
    StockTableAdapter adapter;

    /**
     * Holds the latest request of each step under the two keys below, so a new request of a step
     * replaces the older one; acceptResponse and loadNextPage read from here.
     */
    private Hashtable<String, Request2> requests = new Hashtable<String, Request2>();
    private final String firstRequestKey = "first_request";
    private final String secondRequestKey = "second_request";
    /**
     * Passed to needChangeBG for every row, so all rows and all refreshes share one cache.
     */
    private Hashtable<String, int[]> colorCache = new Hashtable<String, int[]>();

    private TitleBar titleBar;
    /**
     * The third title is filled in onCreate from typeLabels by list type; the array length fixes
     * the three header columns used by the arrays below.
     */
    private String[] sortTitles = new String[] { "最新", "涨幅", "" };
    LinearLayout[] headerLayouts = new LinearLayout[sortTitles.length];
    TextView[] headerViews = new TextView[sortTitles.length];
    ImageView[] sortArrows = new ImageView[sortTitles.length];
    /**
     * Marks the column that currently shows an arrow; clicking an active column flips the order
     * instead of restarting at descending.
     */
    boolean[] sortActive = new boolean[sortTitles.length];

    private final String shPrefix = "SH";
    private final String szPrefix = "SZ";

    /**
     * Values 0, 2 and 6 also select the request path and whether the table pages at its ends.
     */
    int listType = 0; // 列表类型，对应标题数组的下标
    private String[] typeLabels = new String[] { "统计时间", "起始时间", "净流入", "统计时间",
            "统计时间", "统计时间", "一周预测", "统计时间", "统计时间", "统计时间" };
    private final String[] listTitles = new String[] { "东方金股", "上升趋势个股", "今日主力净流入排名",
            "高管增持", "大股东增持", "机构增仓", "一致预期", "高成长低估值", "机构推荐", "热点追击" };

    private final int codeFirst = 1;
    private final int codeSecond = 2;
    /**
     * Delay between installing new rows (message 1) and the follow-up message 2 that redraws them
     * with the adapter's refreshing flag set.
     */
    private final int delayMillis = 3000;

    public ChooseStockList() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_tableview2);
        try {
            Intent intent = getIntent();
            if (intent != null) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    // A missing extra leaves type 0.
                    listType = b.getInt("type", 0);
                }
                // Both label arrays have ten entries, so a type outside 0 to 9 throws here, is
                // caught below and finishes the activity.
                sortTitles[2] = typeLabels[listType];
            }
        } catch (Exception e) {
            finish();
            return;
        }
        fetchedStocks = new ArrayList<ChooseStockInfo>();
        displayStocks = new ArrayList<ChooseStockInfo>();
        matchedStocks = new ArrayList<ChooseStockInfo>();
        // Created before initViews so bindTableView can attach it to the table at the end of
        // initViews.
        adapter = new StockTableAdapter(this, null, displayStocks);
        initViews();
        // The starting column is picked by simulating a header click, which runs
        // headerClickListener and so sends the first request. Type 2 starts on the third column
        // and the rest on the second (index 1). sortActive is still all false, so the first order
        // is descending.
        if (listType == 2) {
            sortType = 2;
            isActive = true;
            headerLayouts[2].performClick();
        } else {
            sortType = codeFirst;
            headerLayouts[codeFirst].performClick();
            isActive = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // isActive is true after onCreate and false after onPause, so the first resume passes
        // false and a resume after a pause passes true.
        refreshData(!isActive, "ChooseStockList");
    }

    @Override
    public void onPause() {
        // Clearing isActive makes the next onResume pass true; pending requests are cancelled
        // before the network helper is paused.
        isActive = false;
        cancelRequests();
        NetworkUtil2.pause();
        super.onPause();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.TitleBar);
        titleBar.setTitleName(listTitles[listType]);
        titleBar.setActivity(this);
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The refresh button goes through sendRequest, which restarts from the list
                // request.
                ChooseStockList.this.sendRequest();
            }
        });
        titleBar.setProgressBarInTitle(true);
        titleBar.setLeftButtonListener(new View.OnClickListener() {
            public void onClick(View v) {
                ChooseStockList.this.finish();
            }
        });
        tableView = (SeparateTableView) findViewById(R.id.listview);

        // 获取左靠列宽度
        Paint fontPaint = new Paint();
        fontPaint.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.rankinglistrow_text_size_middle));
        // The left column is as wide as a sample name measured at the row text size, plus 10
        // pixels.
        int width = (int) fontPaint.measureText("长虹CWB1");
        tableView.setLeftPartWidth(10 + width);
        tableView.setLeftHeader(R.layout.leftsortheader);
        tableView.setRightHeader(R.layout.rightsortheader3lines1);

        // cacheCount is also the paging step used in onReachEnd.
        tableView.setCacheDataCount(cacheCount);
        tableView.setOnTableItemClickListener(tableItemClickListener);

        // 设置一个位置变化监听器，这里实现了在屏幕上显示Toast提示
        tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
            private int lastShownPosition = 0;

            @Override
            public void onPositionChanged(int firstVisiblePosition, int count) {
                // Converts to a 1-based absolute row: dataStart 40 and first visible 5 give 46,
                // and count 10 shows "46~55".
                int middlePosition = dataStart + firstVisiblePosition + 1;
                // 位置与上次显示的相同时忽略
                if (middlePosition == lastShownPosition) {
                    return;
                }
                lastShownPosition = middlePosition;
                String msg = new StringBuilder().append("当前显示：")
                        .append(middlePosition).append("~")
                        .append(middlePosition + count - 1).append(" 总共：")
                        .append(totalCount).toString();
                // One toast is reused, so fast scrolling updates its text instead of queuing new
                // toasts.
                if (toast == null) {
                    toast = Toast.makeText(ChooseStockList.this, msg,
                            Toast.LENGTH_SHORT);
                } else {
                    toast.setText(msg);
                }
                toast.show();
            }
        });

        // 设置读到末尾监听器
        tableView.setOnReachEndListener(new OnReachEndListener() {

            @Override
            public void onReachEnd(int type) {
                // Only types 0, 2 and 6 page at the ends; for the other types requestQuotes asks
                // for all fetched codes at once.
                if (listType != 2 && listType != 0 && listType != 6) {
                    return;
                }
                // 到顶了
                if (type == 0) {
                    // With dataStart 0 the top is the real start and nothing is sent.
                    if (dataStart > 0) {
                        // The new window starts one cache size before the current one and spans
                        // two cache sizes: cacheCount 20 and dataStart 40 request rows 20 to
                        // 59.
                        requestStart = dataStart - cacheCount;
                        pageSize = cacheCount << 1;
                        closeProgress();
                        // Type 6 keeps its fetched codes and only re-requests quotes for the new
                        // window, while types 0 and 2 resend the list request.
                        if (listType == 6) {
                            ChooseStockList.this.requestQuotes();
                        } else {
                            ChooseStockList.this.sendRequest();
                        }
                    }
                } else if (type == 1) {// 到底了
                    // 是否滑至完全板块的末尾
                    if (dataStart + displayStocks.size() < totalCount) {
                        // Overlaps the shown rows by one cache size: dataStart 0, 40 rows shown
                        // and cacheCount 20 request rows 20 to 59.
                        requestStart = dataStart + displayStocks.size() - cacheCount;
                        pageSize = cacheCount << 1;
                        closeProgress();
                        if (listType == 6) {
                            ChooseStockList.this.requestQuotes();
                        } else {
                            ChooseStockList.this.sendRequest();
                        }
                    }
                }
            }
        });
        initHeaders();
        adapter.bindTableView(tableView);
    }

    /**
     * Wires the three header cells by matching indexes in the three id arrays; every arrow stays
     * hidden until its column is clicked.
     */
    private void initHeaders() {
        int[] r_header_layouts = new int[] { R.id.headerlayout1,
                R.id.headerlayout2, R.id.headerlayout3 };
        int[] r_header_title = new int[] { R.id.headview1, R.id.headview2,
                R.id.headview3 };
        int[] r_sort_arrows = new int[] { R.id.sortarrow1, R.id.sortarrow2,
                R.id.sortarrow3 };

        for (int index = 0; index < headerLayouts.length; index++) {
            headerLayouts[index] = (LinearLayout) findViewById(r_header_layouts[index]);
            headerViews[index] = (TextView) findViewById(r_header_title[index]);
            sortArrows[index] = (ImageView) findViewById(r_sort_arrows[index]);
            if (listType == 0 && index == headerLayouts.length - 1) {// 东方金股的最后一列不可点击排序
                headerLayouts[index].setOnClickListener(null);
            } else {
                headerLayouts[index].setOnClickListener(headerClickListener);
            }
            headerViews[index].setText(sortTitles[index]);
            sortArrows[index].setVisibility(View.GONE);
        }

        // Posted to the view's queue so it runs after the pending layout pass; the still empty
        // displayStocks is set so the headers and table draw before any data.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                tableView.setRightPartActualWidth(tableView.getRightPartWidth());
                tableView.setData(false, null, displayStocks);
            }
        });
    }

    /**
     * Fills a NearStockManager with every displayed row so the detail screen can step through
     * neighbours, then opens StockActivity for the tapped row.
     */
    private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {
        @Override
        public void onTableItemClick(boolean isStickyHeader, AdapterView<?> parent,
                View view, int position, long id) {
            NearStockManager manager = NearStockManager.newInstance();
            if(displayStocks != null)
            for (ChooseStockInfo stock : displayStocks) {
                String code = stock.getCode();
                // Codes starting with 6 get the SH prefix and all others SZ, as in requestQuotes:
                // 600000 becomes SH600000 and 000001 becomes SZ000001.
                code = (code.startsWith("6") ? shPrefix : szPrefix) + code;
                manager.add(code, stock.getName());
            }
            // position is used as an index into displayStocks both here and in the get below.
            manager.setCurrentPosition(position);
            ChooseStockInfo currentStock = displayStocks.get(position);
            String code = currentStock.getCode();
            code = (code.startsWith("6") ? shPrefix : szPrefix) + code;
            Stock stock = new Stock(code, currentStock.getName());
            stock.setCurrentPrice(currentStock.getPrice());
            stock.setDeltaRate(currentStock.getRate());

            Intent intent = new Intent();
            // The target screen is started by class name string, not by class reference.
            intent.setClassName(ChooseStockList.this,
                    "com.elveza.android.activity.StockActivity");
            Bundle b = new Bundle();
            b.putSerializable("stock", stock);
            b.putSerializable("KEY_NEAR_STOCK_MANAGER",
                    manager);
            intent.putExtras(b);
            startActivity(intent);
        }
    };

    @Override
    protected TitleBar getTitleBar() {
        return titleBar;
    }

    @Override
    public void exception(Exception e, HttpHandler error) {
        failProgress(e.getMessage());
        if ("网络连接超时...".equals(e.getMessage()) && displayStocks.size() == 0) {
            sendRequest();
        }
    }

    @Override
    protected void sendRequest() {
        super.sendRequest();
        refreshPending = false;
        sendFirstRequest(true);
    }

    /**
     * Type 0 passes sortType + 3 to QuoteRequests and type 2 passes sortType + 1 to IndexRequests,
     * both with sortOrder and the requestStart/pageSize window; for sortType 1 that gives 4 and 2.
     * Other types use RequestFactory by type only, with no window or sort.
     */
    private void sendFirstRequest(boolean force) {
        refreshPending = false;
        startProgress();
        BaseRequest request;
        if (listType == 0) {// 东方金股
            BaseRequest baseRequest = QuoteRequests.create(sortType + 3, sortOrder, requestStart, pageSize);
            RequestGroup rg = new RequestGroup(baseRequest, 5044);
            request = rg;
        } else if (listType == 2) {// 净流入
            BaseRequest[] reqs = new BaseRequest[1];
            reqs[0] = IndexRequests.create((byte)(sortType + 1), sortOrder, requestStart, pageSize);
            RequestGroup rg = new RequestGroup(reqs, 5002, true, true);
            request = rg;
        } else {
            request = RequestFactory.create(listType);
        }
        // Kept so acceptResponse recognises the reply and onRetry can repeat the same request.
        requests.put(firstRequestKey, request);
        addRequest(request);
    }

    final void requestQuotes() {
        // Without fetched codes there is nothing to price, so the progress is closed and no
        // request is sent.
        if (fetchedStocks == null || fetchedStocks.size() == 0) {
            closeProgress();
            return;
        }
        refreshPending = false;
        startProgress();
        // 创建实时行情订阅的code
        Vector<String> codes = new Vector<String>();
        for (ChooseStockInfo chooseStockInfo : fetchedStocks) {
            String code = chooseStockInfo.getCode();
            if (code.startsWith("6")) {
                codes.addElement("SH" + code);
            } else {
                codes.addElement("SZ" + code);
            }
        }
        // sortType 0, 1 and 2 map to 3, 4 and 0; when column 2 is the sort column the fetched list
        // has already been sorted locally before this call.
        int[] r_sort = new int[] { 3, 4, 0 };
        BaseRequest baserequest;

        int count = fetchedStocks.size();
        // Paged types ask for pageSize rows from requestStart; the others ask for as many rows as
        // there are codes.
        if (listType == 0 || listType == 2 || listType == 6) {
            count = pageSize;
        }
        baserequest = RequestFactory2.create(0, r_sort[sortType], sortOrder,
                requestStart, count, 0,
                new int[] { 1, 3, 4 }, codes);
        BaseRequest[] reqs = new BaseRequest[1];
        reqs[0] = baserequest;
        RequestGroup requestGroup = new RequestGroup(reqs, 0, true, true);
        // Replaces any earlier quote request so loadNextPage resends this one.
        requests.put(secondRequestKey, requestGroup);
        addRequest(requestGroup);
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        if (request instanceof RequestGroup
                && (request.equals(requests.get(firstRequestKey))
                || request.equals(requests.get(secondRequestKey)))) {
            return true;
        }
        return request instanceof RequestFailure
                && requests.get(firstRequestKey).equals(request);
    }

    @Override
    public synchronized void httpCompleted(ResponseHandler response) {
        if (response != null && response instanceof NetworkResponse) {
            NetworkResponse result = (NetworkResponse) response;
            switch (result.code) {
            case 1053:
                fetchedStocks = ListParser
                        .parse(result, listType);
                if (fetchedStocks.size() > 0) {
                    fetchedStocks.add(fetchedStocks.get(0));
                    // Duplicate codes are removed before sorting and before the code list for
                    // quotes is built.
                    removeDuplicates();
                    // When column 2 is the sort column the list is ordered locally with
                    // ChooseStockComparator before quotes are requested.
                    if (sortType == 2) {
                        ChooseStockComparator comparator = new ChooseStockComparator(
                                ChooseStockList.this, sortOrder, sortType);
                        Collections.sort(fetchedStocks, comparator);
                    }
                    requestQuotes();
                } else {
                    // An empty list shows the empty tip and closes the progress indicator.
                    tipHandler.sendEmptyMessage(0);
                    closeProgress();
                }
                break;

            default:
                break;
            }
        } else if (response instanceof PacketResponse) {
            PacketResponse result = (PacketResponse) response;
            switch (listType) {
            // Types 0 and 2 take totalCount from the page reply, which drives paging; for the
            // other types applyQuotes sets it to the number of fetched codes.
            case 0://东方金股
                OptionPage qb = QuoteParser.parse(result);
                matchedStocks = qb.getStockInfos();
                totalCount = qb.getTotal();
                showStocks();
                break;
            case 2://净流入
                OptionPage pb = PageParser.parse(result);
                matchedStocks = pb.getStockInfos();
                totalCount = pb.getTotal();
                refreshStocks();
                break;
            default:
                applyQuotes(result);
                break;
            }
            // refreshPending marks that rows were delivered; from then on onRetry resends only
            // when NetworkUtil2.canRefresh() allows it.
            if (matchedStocks != null && matchedStocks.size() > 0) {
                refreshPending = true;
                Message msg = new Message();
                msg.what = 1;
                // A list snapshot is posted so that later replies rebuilding matchedStocks cannot
                // change the list being shown; the row objects themselves are shared.
                msg.obj = ((java.util.ArrayList<ChooseStockInfo>) matchedStocks)
                        .clone();
                // Dropping queued messages 1 and 2 leaves only the newest rows and cancels a
                // pending delayed redraw of older ones.
                dataHandler.removeMessages(1);
                dataHandler.removeMessages(2);
                dataHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Keeps the first occurrence of each code: for each i it scans from the end down to i + 1 and
     * removes equal codes, and scanning backwards keeps the indexes still to visit valid. Codes A,
     * B, A, C, B become A, B, C.
     */
    private void removeDuplicates() {
        if (fetchedStocks != null && fetchedStocks.size() > 1) {
            for (int i = 0; i < fetchedStocks.size() - 1; i++) {
                for (int j = fetchedStocks.size() - 1; j > i; j--) {
                    if (fetchedStocks.get(j).getCode()
                            .equals(fetchedStocks.get(i).getCode())) {
                        fetchedStocks.remove(j);
                    }
                }
            }
        }
    }

    /**
     * An empty or null result shows the empty tip instead of the table and skips the row loop;
     * otherwise the table is shown and each row gets its type, colours and display data
     * recomputed.
     */
    private void showStocks() {
        if (matchedStocks == null || matchedStocks.size() == 0) {
            tipHandler.sendEmptyMessage(0);
            return;
        } else {
            tipHandler.sendEmptyMessage(1);
        }
        for (ChooseStockInfo info : matchedStocks) {
            info.setType(listType);
            info.needChangeBG(colorCache);
            info.refreshData();
        }
    }

    /**
     * Same per-row work as showStocks, but it never switches the tip and needs matchedStocks to be
     * non-null.
     */
    private void refreshStocks() {
        for (ChooseStockInfo info : matchedStocks) {
            info.setType(listType);
            info.needChangeBG(colorCache);
            info.refreshData();
        }
    }

    /**
     * Each quote row gives a code plus price and rate, each as an integer field and a _dec field
     * passed together to the setters. Every fetched stock with that code is updated and added to
     * matchedStocks in quote order, so stocks without a quote are left out. The list is cleared
     * only when parsing returned a list.
     */
    private void applyQuotes(PacketResponse response) {
        // 用价格和涨幅填充股票数据
        List<Map<String, String>> resultList = ResponseParser
                .parse(response);
        if (resultList != null) {
            matchedStocks.clear();
            // Makes the window's end equal to the fetched count, so updateProgressBars hides the
            // bottom bar once all codes are shown.
            totalCount = fetchedStocks.size();
            for (Map<String, String> map : resultList) {
                // Drops the first two characters, the market prefix that requestQuotes put on the
                // code, so it matches the stored codes.
                String code = map.get("1").substring(2);
                int curPrice = Integer.parseInt(map.get("3"));
                int curPriceDec = Integer.parseInt(map.get("3_dec"));
                int rate = Integer.parseInt(map.get("4"));
                int rateDec = Integer.parseInt(map.get("4_dec"));
                for (ChooseStockInfo fetchedStock : fetchedStocks) {
                    if (fetchedStock.getCode().equals(code)) {
                        fetchedStock.setPrice(curPrice, curPriceDec);
                        fetchedStock.setRate(rate, rateDec);
                        fetchedStock.needChangeBG(colorCache);
                        fetchedStock.refreshData();
                        matchedStocks.add(fetchedStock);
                    }
                }
            }
        }
    }

    /**
     * what 0 hides the table and shows the tip text, and any other value does the reverse; between
     * 8:50 and 8:59 local time a different tip text is used.
     */
    private Handler tipHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            TextView tip = (TextView) findViewById(R.id.tip);
            if (msg.what == 0) {
                Date date = new Date();
                int hour = date.getHours();
                int minute = date.getMinutes();
                String tipMsg = "当日没有符合条件的金股";
                if (hour == 8 && minute >= 50 && minute <= 59) {
                    tipMsg = "行情初始化，请稍后";
                }
                tableView.setVisibility(View.GONE);
                tip.setText(tipMsg);
                tip.setVisibility(View.VISIBLE);
            } else {
                tableView.setVisibility(View.VISIBLE);
                findViewById(R.id.tip).setVisibility(View.GONE);
            }
        }
    };

    /**
     * Message 1 installs new rows and schedules message 2 after delayMillis; message 2 redraws the
     * same rows with the adapter's refreshing flag on.
     */
    private Handler dataHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1:
                if (msg.obj != null) {
                    dataHandler.sendEmptyMessageDelayed(2, delayMillis);
                    displayStocks = (List<ChooseStockInfo>) msg.obj;
                    adapter.setRefreshing(false);
                    // The first argument is true only when the window moved; dataStart is
                    // updated after it so the comparison uses the old start.
                    tableView.setData(dataStart != requestStart, null, displayStocks);
                    dataStart = requestStart;
                    ChooseStockList.this.closeProgress();
                    ChooseStockList.this.updateProgressBars();
                }
                break;
            case 2:
                adapter.setRefreshing(true);
                tableView.setData(false, null, displayStocks);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * The top bar shows when the window does not start at row 0, and the bottom bar while rows
     * remain past it. With requestStart 20, 40 rows and totalCount 100 both show; with totalCount
     * 60 the bottom one hides.
     */
    final void updateProgressBars() {
        int topProgressBarVisibility = requestStart > 0 ? View.VISIBLE : View.GONE;

        int bottomProgressBarVisibility = requestStart + displayStocks.size() >= totalCount ? View.GONE
                : View.VISIBLE;
        tableView.setTopProgressBarVisibility(topProgressBarVisibility);
        tableView.setBottomProgressBarVisibility(bottomProgressBarVisibility);
    }

    /**
     * For types 0 and 2, or when nothing has been fetched, the list is requested again from the
     * server; otherwise the fetched list is re-priced with requestQuotes, after a local sort when
     * the third column was clicked. Every other column loses its arrow and selection.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (int index = 0; index < headerLayouts.length; index++) {
                if (headerLayouts[index].equals(v)) {
                    resetSortArrows();
                    headerViews[index].setSelected(true);
                    if (sortActive[index] == false) {
                        sortArrows[index]
                                .setBackgroundResource(R.drawable.sortdownarrow);
                        sortArrows[index].setVisibility(View.VISIBLE);
                        sortType = (byte) index;
                        sortOrder = orderDesc;
                        sortActive[index] = true;
                    } else {
                        if (sortOrder == orderAsc) {
                            sortOrder = orderDesc;
                            sortArrows[index]
                                    .setBackgroundResource(R.drawable.sortdownarrow);
                        } else {
                            sortOrder = orderAsc;
                            sortArrows[index]
                                    .setBackgroundResource(R.drawable.sortuparrow);
                        }
                    }
                    if ((listType == 0 || listType == 2 || fetchedStocks == null || fetchedStocks
                            .size() == 0)) {
                        sendFirstRequest(true);
                    } else {
                        if (index == 2) {// 本地排序
                            ChooseStockComparator comparator = new ChooseStockComparator(
                                    ChooseStockList.this, sortOrder, sortType);
                            Collections.sort(fetchedStocks, comparator);
                        }
                        requestQuotes();
                    }
                } else {
                    if (sortActive[index]
                            || sortArrows[index].getVisibility() == View.VISIBLE) {
                        sortArrows[index].setVisibility(View.GONE);
                        headerViews[index].setSelected(false);
                        sortActive[index] = false;
                    }
                }
            }
        }
    };

    @Override
    public void onRetry() {
        if (!refreshPending) {
            loadNextPage();
        } else if (NetworkUtil2.canRefresh()) {
            loadNextPage();
        }
    }

    /**
     * Resends the stored request object, so the earlier window and sort are repeated: the first
     * request for types 0 and 2 or when no codes were fetched, otherwise the quote request.
     * Nothing is sent if that step never ran.
     */
    private void loadNextPage() {
        if (listType == 0 || listType == 2 || fetchedStocks == null
                || fetchedStocks.size() == 0) {
            if (requests.get(firstRequestKey) != null) {
                addRequest(requests.get(firstRequestKey));
            }
            return;
        }
        if (requests.get(secondRequestKey) != null) {
            addRequest(requests.get(secondRequestKey));
        }
    }
}
