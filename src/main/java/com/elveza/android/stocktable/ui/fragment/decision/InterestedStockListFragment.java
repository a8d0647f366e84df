/*
 * Shows one of ten stock screening lists in a two-part table, chosen by the integer type passed in
 * the fragment arguments. For types 0 and 2, a single paged request sorted on the server fills the
 * table. Reaching the top or bottom edge reloads a two-page window around the current rows. For
 * the other types, a list request returns stock codes; the codes are deduplicated and sent in a
 * second request for price and change fields, and the quotes are merged into the list and sorted
 * locally. Responses are matched against the requests stored in requestMap, and each packet
 * response is passed to dataHandler, which copies stocks into dataList and redraws the table.
 */
package com.elveza.android.stocktable.ui.fragment.decision;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.content.Intent;

import com.elveza.android.stocktable.activity.ChooseStockComparator;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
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
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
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
 * 股票信息列表
 */
public class InterestedStockListFragment extends BaseStockTableFragment {

    /**
     * Working list from the latest response. It is copied into dataList only when dataHandler
     * handles message 1, so the table never shows a list that is still being filled.
     */
    List<ChooseStockInfo> stocks;
    /**
     * Created over dataList in onActivityCreated and bound to the table at the end of initViews.
     */
    StockTableAdapter adapter;

    /**
     * Holds the latest first and second requests. acceptResponse compares incoming replies against
     * them, and onRefreshRequested resends the first.
     */
    private Hashtable<String, Request2> requestMap = new Hashtable<String, Request2>();
    private final String firstRequestKey = "first_request";
    private final String secondRequestKey = "second_request";

    /**
     * 空数据提示handler
     */
    private Handler emptyHandler;
    /**
     * 异步完成处理handler
     */
    private Handler dataHandler;

    /**
     * One map shared by every row, passed to needChangeBG each time a row's values are refreshed.
     */
    private Hashtable<String, int[]> colorMap = new Hashtable<String, int[]>();

    /**
     * Three slots, matching the three id arrays used in initHeaders.
     */
    private LinearLayout[] headerLayouts = new LinearLayout[3];
    private TextView[] headerTexts = new TextView[3];
    private ImageView[] sortArrows = new ImageView[3];

    /**
     * Added to each code in sendSecondRequest and removed again by substring(2) in applyQuotes.
     */
    private final String shPrefix = "SH";
    private final String szPrefix = "SZ";

    /**
     * Read from the "type" argument and used as an index into headerTitles and titles, so it must
     * lie between 0 and 9.
     */
    int type = 0;

    /**
     * Text for the third header, indexed by type.
     */
    private String[] headerTitles = { "统计时间", "起始时间", "净流入", "统计时间", "统计时间", "统计时间", "一周预测", "统计时间", "统计时间", "统计时间"};

    /**
     * Title bar text, indexed by type.
     */
    private final String[] titles = { "东方金股", "上升趋势个股", "今日主力净流入排名", "高管增持", "大股东增持", "机构增仓", "一致预期", "高成长低估值",
            "机构推荐", "热点追击" };

    private final int typeOne = 1;
    /**
     * Selects the paged index request in sendRequest and the third column as the default sort.
     */
    private final int typeTwo = 2;

    /**
     * Delay before the message 2 that dataHandler schedules after each data update.
     */
    private final int delayMillis = 3000;

    @Override
    public void onAttach(Activity activity) {

        super.onAttach(activity);

        Bundle args = getArguments();
        // Without arguments, type stays 0.
        if (args != null) {
            type = args.getInt("type", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_tableview2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        stocks = new ArrayList<ChooseStockInfo>();
        dataList = new ArrayList<>();
        adapter = new StockTableAdapter(mActivity, null, dataList);

        // Default sort column is the third header for type 2 and the second header for every other
        // type.
        if (type == typeTwo) {
            columnIndex = 2;
        } else {
            columnIndex = 1;
        }
        initViews();
        // Cleared after the views are built, so the first onResume passes true to refreshData.
        viewReady = false;
    }

    @Override
    public void onResume() {

        super.onResume();
        if (isActive()) {

            // viewReady is false after creation and after every pause, so in both cases
            // refreshData receives true.
            refreshData(!viewReady, "InterestedStockListFragment");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Loading and periodic refresh are stopped while the fragment is not visible; onResume
        // starts them again.
        stopLoading();
        viewReady = false;
        NetworkUtil2.stopRefresh();
    }

    @Override
    public boolean acceptResponse(Request2 request) {

        // Because && binds tighter than ||, the accepted replies are a RequestGroup equal to
        // either stored request, or a RequestFailure equal to the stored first request.
        return request instanceof RequestGroup
                && (request.equals(requestMap.get(firstRequestKey))
                || request.equals(requestMap.get(secondRequestKey)))
                || request instanceof RequestFailure
                && requestMap.get(firstRequestKey).equals(request);
    }

    @Override
    public void exception(Exception e, HttpHandler error) {

        failProgress(e.getMessage());

        // A timeout with exactly this message triggers a reload only while no rows are shown, so a
        // timeout during paging keeps the rows already displayed.
        if ("网络连接超时...".equals(e.getMessage())
                && dataList.size() == 0) {
            loadData();
        }
    }

    @Override
    public void httpCompleted(ResponseHandler r) {

        if (r == null) {
            return;
        }

        if (r != null && r instanceof NetworkResponse) {
            NetworkResponse cr = (NetworkResponse) r;
            // Only code 1053, the stock list reply, is handled; other codes are ignored.
            switch (cr.code) {
                case 1053:
                    stocks = ListParser.parse(cr, type);
                    if (stocks.size() > 0) {
                        stocks.add(stocks.get(0));
                        removeDuplicateStocks();
                        // The parsed codes drive the quote request; the reply is merged into this
                        // same list by applyQuotes.
                        sendSecondRequest();
                    } else {
                        showEmptyState();
                    }
                    break;
            }

        } else if (r instanceof PacketResponse) {

            PacketResponse rr = (PacketResponse) r;

            // type decides how the packet is read: type 0 and type 2 packets carry a whole page
            // with a total, while the other types carry quote fields for codes already in stocks.
            switch (type) {
                case 0:
                    OptionPage quote = QuoteParser.parse(rr);
                    stocks = quote.getStockInfos();
                    totalCount = quote.getTotal();
                    showStocks();
                    break;

                case typeTwo:
                    OptionPage pb = PageParser.parse(rr);
                    stocks = pb.getStockInfos();
                    totalCount = pb.getTotal();
                    applyTypeToStocks();
                    break;

                // Type 1 falls through to default and is handled like every type other than 0 and
                // 2.
                case 1:

                default:
                    applyQuotes(rr);
            }
            // Once true, onRefreshRequested resends only when NetworkUtil2.shouldRefresh() allows.
            dataReady = true;
            dataHandler.sendEmptyMessage(1);
        }


    }

    private void initViews() {

        // getView() already has a value here, because this runs from onActivityCreated after
        // onCreateView has returned the layout.
        TitleBar titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitle(titleBar, titles[type]);
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        titleBar.setProgressBarInTitle(false);

        tableView = (SeparateTableView) getView().findViewById(R.id.listview);
        Paint p = new Paint();
        p.setTextSize(getResources().getDimensionPixelSize(
                R.dimen.rankinglistrow_text_size_middle));
        // Left column width is a sample stock label measured at the row text size, plus 10 pixels.
        tableView.setLeftPartWidth(((int) p.measureText("长虹CWB1")) + 10);
        tableView.setLeftHeader(R.layout.leftsortheader);

        tableView.setRightHeader(R.layout.rightsortheader3lines1);

        // cacheDataCount is also the step used when onReachEnd moves the window.
        tableView.setCacheDataCount(cacheDataCount);
        tableView.setOnTableItemClickListener(itemClickListener);
        tableView.setOnPositionChangeListener(new OnPositionChangeListener() {

            // Remembers the last first row shown, so the toast is not shown again while the top
            // row stays the same.
            private int lastPosition = 0;

            @Override
            public void onPositionChanged(int first, int visibleCount) {
                // first is 0-based within the dataReady window; adding firstRow + 1 gives the 1-based
                // row in the full list, e.g. firstRow 20, first 0, visibleCount 10 shows "21~30".
                first += firstRow + 1;
                if (first != lastPosition) {
                    lastPosition = first;
                    String text = "当前显示：" + first + "~" + (first + visibleCount - 1)
                            + " 总共：" + totalCount;

                    /*
                     * 判断Toast是否已存在，如已存在，更新掉Toast中的数据 toast为父类变量
                     */
                    if (toast == null) {
                        toast = Toast.makeText(mActivity, text,
                                Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(text);
                    }
                    toast.show();
                }
            }
        });

        tableView.setOnReachEndListener(new OnReachEndListener() {

            @Override
            public void onReachEnd(int direction) {
                // Only the paged types 0 and 2 fetch more rows; the other lists arrive whole.
                if (type == typeTwo || type == 0) {
                    // 0：到达顶部，1：到达底部
                    if (direction == 0) {
                        // At row 0 there is nothing above to load.
                        if (firstRow > 0) {
                            // Loads the page above plus the current one, e.g. cacheDataCount 20 and
                            // firstRow 40 give start 20, size 40.
                            startIndex = firstRow - cacheDataCount;
                            pageSize = (cacheDataCount << 1);

                            closeProgress();
                            loadData();
                        }
                    } else if (direction == 1) {
                        // Stops once the loaded rows reach totalCount.
                        if (firstRow + dataList.size() < totalCount) {
                            // Loads the last dataReady page plus the next, e.g. firstRow 0, 40 rows,
                            // cacheDataCount 20 give start 20, size 40.
                            startIndex = firstRow + dataList.size() - cacheDataCount;
                            pageSize = (cacheDataCount << 1);

                            closeProgress();
                            loadData();
                        }
                    }
                }
            }
        });
        // Must run after tableView is assigned, because initHeaders posts work to it.
        initHeaders();

        adapter.bindTableView(tableView);

    }

    private void initHeaders() {

        int[] layoutId = { R.id.headerlayout1, R.id.headerlayout2,
                R.id.headerlayout3};
        int[] textId = { R.id.headview1, R.id.headview2, R.id.headview3};
        int[] arrowId = { R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3};

        // Looks up each header's layout, text and arrow by position. The entry at columnIndex
        // starts selected, and its arrow shows the current direction.
        for (int i = 0; i < headerLayouts.length; i++) {
            headerLayouts[i] = (LinearLayout) getView().findViewById(
                    layoutId[i]);
            headerTexts[i] = (TextView) getView().findViewById(textId[i]);
            sortArrows[i] = (ImageView) getView().findViewById(
                    arrowId[i]);

            headerLayouts[i].setOnClickListener(headerClickListener);

            // 初始化箭头及文字颜色
            if (i == columnIndex) {
                sortArrows[i].setVisibility(View.VISIBLE);
                headerTexts[i]
                        .setTextColor(getResources()
                                .getColor(
                                        R.color.tableview_header_textcolor_selected));
                if (sortDirection == sortAsc) {
                    sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);
                } else {
                    sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
                }
            } else {
                sortArrows[i].setVisibility(View.GONE);
            }
            // Only the third header's text depends on type; the first two keep the text from the
            // layout.
            if (i == 2) {
                headerTexts[i].setText(headerTitles[type]);
            }
        }

        // Posted so the right part width is read after the table has been laid out. At this point
        // dataList is still the empty list created in onActivityCreated.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                tableView.setRightPartActualWidth(tableView
                        .getRightPartWidth());
                tableView.setData(false, null, dataList);
            }
        });
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The clicked header gets the selection and the arrow; every other header loses both.
            for (int i = 0; i < headerLayouts.length; i++) {
                if (headerLayouts[i].equals(v)) {
                    clearSelection();
                    headerTexts[i].setSelected(true);
                    // A hidden arrow means a newly chosen column, which always starts descending.
                    // Clicking the current column again flips the direction.
                    if (sortArrows[i].getVisibility() == View.GONE) {
                        sortArrows[i]
                                .setBackgroundResource(R.drawable.sortdownarrow);
                        sortArrows[i].setVisibility(View.VISIBLE);
                        // The same index is used as the sort column in sendRequest,
                        // sendSecondRequest and the comparator in applyQuotes.
                        columnIndex = (byte) i;
                        sortDirection = sortDesc;
                    } else {
                        if (sortDirection == sortAsc) {
                            sortDirection = sortDesc;
                            sortArrows[i]
                                    .setBackgroundResource(R.drawable.sortdownarrow);
                        } else {
                            sortDirection = sortAsc;
                            sortArrows[i]
                                    .setBackgroundResource(R.drawable.sortuparrow);
                        }
                    }
                    // Every header click reloads, including for the types that sort locally.
                    loadData();

                } else {
                    sortArrows[i].setVisibility(View.GONE);
                    headerTexts[i].setSelected(false);

                }
            }
        }
    };

    @Override
    protected void loadData() {
        super.loadData();
        // Stays false until the next packet reply is handled; until then onRefreshRequested
        // resends the first request without checking shouldRefresh.
        dataReady = false;
        sendRequest(false);
    }

    private void sendRequest(boolean isPreload) {

        stopLoading();

        BaseRequest request;

        // 请求股票列表数据
        if (type == 0) {
            // Type 0 sends columnIndex plus 3 and type 2 sends columnIndex plus 1, each with the
            // current sort direction and paging window.
            BaseRequest br = QuoteRequests.create(columnIndex + 3,
                    sortDirection, startIndex, pageSize);
            request = new RequestGroup(br, 5044);
        } else if (type == typeTwo) {

            BaseRequest br = IndexRequests.create((byte) (columnIndex + 1),
                    sortDirection, startIndex, pageSize);
            request = new RequestGroup(new BaseRequest[]{br}, 5002, true, true);

        } else {
            // Every other type requests its whole list, with no sort or paging parameters.
            request = RequestFactory.create(type);
        }
        // Only the first request is stored here. The second is stored once the list reply arrives.
        requestMap.put(firstRequestKey, request);
        addRequest(request);
    }

    private void sendSecondRequest() {
        if (stocks == null || stocks.size() == 0) {
            showEmptyState();
            return;
        }
        Vector<String> codes = new Vector<String>();
        for (ChooseStockInfo csi : stocks) {
            String code = csi.getCode();
            // Codes starting with 6 get the SH prefix and all others get SZ, so "600000" becomes
            // "SH600000" and "000001" becomes "SZ000001".
            if (code.startsWith("6")) {
                codes.add(shPrefix + code);
            } else {
                codes.add(szPrefix + code);
            }
        }

        // Requests every code at once (offset 0, count equal to codes.size()) and asks for fields
        // 1, 3 and 4, which are the keys applyQuotes reads.
        BaseRequest br = RequestFactory2.create(0, columnIndex, sortDirection, 0,
                codes.size(), 0, new int[]{1, 3, 4}, codes);
        br.setPushFlag((byte) 1);
        BaseRequest[] brs = {br};
        RequestGroup rg = new RequestGroup(brs, 5028, true, true);
        requestMap.put(secondRequestKey, rg);
        addRequest(rg);
    }

    @Override
    public void onRefreshRequested() {

        // Before a packet reply has been handled, the first request is always resent; after that,
        // it is resent only when shouldRefresh allows.
        if (!dataReady) {
            if (requestMap.get(firstRequestKey) != null) {
                addRequest(requestMap.get(firstRequestKey));
            }
        } else {
            if (NetworkUtil2.shouldRefresh()) {
                if (requestMap.get(firstRequestKey) != null) {
                    addRequest(requestMap.get(firstRequestKey));
                }
            }
        }
    }

    /**
     * Keeps the first occurrence of each code. j walks down from the end, so a removal never
     * shifts an index that is still to be checked. For example, codes A,B,A,C,A: at i=0 indexes 4
     * and 2 are removed, leaving A,B,C.
     */
    private void removeDuplicateStocks() {

        if (stocks != null && stocks.size() > 1) {
            for (int i = 0; i < stocks.size() - 1; i++) {
                for (int j = stocks.size() - 1; j > i; j--) {
                    if (stocks.get(j).getCode()
                            .equals(stocks.get(i).getCode())) {
                        stocks.remove(j);
                    }
                }
            }
        }
    }

    private OnTableItemClickListener itemClickListener = new OnTableItemClickListener() {
        @Override
        public void onTableItemClick(boolean outPart, AdapterView<?> parent, View view,
                     int position, long id) {


            // Every dataReady row is added with its market prefix so the opened page can step through
            // neighbouring stocks.
            NearStockManager manager = NearStockManager.newInstance();
            if (dataList != null) {
                for (int i = 0; i < dataList.size(); i++) {

                    ChooseStockInfo bean = (ChooseStockInfo) dataList.get(i);
                    String code = bean.getCode();
                    manager.add(code.startsWith("6") ? "SH" + code : "SZ" + code, bean.getName());

                }
            }
            manager.setCurrentPosition(position);

            manager.getPreviousStock();
            // The stock opened is the one getNextStock returns after getPreviousStock; if it is
            // null, no page opens.
            Stock st = manager.getNextStock();

            if (st == null)
                return;

            Intent it = new Intent();
            it.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
            Bundle extras = new Bundle();
            // Both extras are passed as Serializable, so the stock and the manager reach the new
            // activity as serialized values.
            extras.putSerializable("stock", st);
            extras.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
            it.putExtras(extras);

            startActivity(it);

        }
    };

    /**
     * Used for type 2: rows keep the server's order and only get their type, colours and display
     * values set.
     */
    private void applyTypeToStocks() {
        for (ChooseStockInfo stock : stocks) {
            stock.setType(type);
            stock.needChangeBG(colorMap);
            stock.refreshData();
        }
    }

    private void applyQuotes(PacketResponse quote) {
        // Each row is a map keyed by field number: "1" is the prefixed code, and "3" and "4" are
        // integers, each paired with its "_dec" value and passed on as is.
        List<Map<String, String>> response = ResponseParser.parse(quote);

        for (Map<String, String> values : response) {

            // Drops the two-letter market prefix, so "SH600000" matches the stored code "600000".
            String code = values.get("1").substring(2);
            int price = Integer.parseInt(values.get("3"));
            int price_dec = Integer.parseInt(values.get("3_dec"));
            int range = Integer.parseInt(values.get("4"));
            int range_dec = Integer.parseInt(values.get("4_dec"));

            // Every stock is checked for each reply row, so the work grows with rows times stocks.
            for (ChooseStockInfo c : stocks) {
                if (c.getCode().equals(code)) {

                    c.setPrice(price, price_dec);
                    c.setRate(range, range_dec);
                    c.needChangeBG(colorMap);
                    c.refreshData();
                }

            }
        }
        // Sorted locally by the current column and direction, because the list request carries no
        // sort parameters.
        ChooseStockComparator comparator = new ChooseStockComparator(this, sortDirection,
                columnIndex);
        Collections.sort(stocks, comparator);
    }

    private void showStocks() {
        // Message 0 hides the table and shows the empty tip; message 1 shows the table again.
        if (stocks == null || stocks.size() == 0) {
            emptyHandler.sendEmptyMessage(0);
        } else {
            emptyHandler.sendEmptyMessage(1);
        }
        for (ChooseStockInfo stock : stocks) {
            stock.setType(type);
            stock.needChangeBG(colorMap);
            stock.refreshData();
        }
    }

    {
        // 空数据提示handler
        emptyHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // Both messages show or hide the same tip view; message 0 also sets its text.
                TextView tv = (TextView) getView().findViewById(R.id.tip);
                if (msg.what == 0) {

                    Date date = new Date();
                    int hours = date.getHours();
                    int min = date.getMinutes();
                    String tipText = "当日没有符合条件的金股";

                    // Between 8:50 and 8:59 local time, an empty list shows an initialising tip
                    // instead of the no-match tip.
                    if (hours == 8 && min >= 50 && min <= 59) {
                        tipText = "行情初始化，请稍后";
                    }

                    tableView.setVisibility(View.GONE);
                    tv.setText(tipText);
                    tv.setVisibility(View.VISIBLE);
                } else {
                    tableView.setVisibility(View.VISIBLE);
                    tv.setVisibility(View.GONE);
                }
            }
        };

        // 异步完成处理handler
        dataHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case 1:
                        // Each update schedules message 2 three seconds later; that message turns
                        // the adapter's refreshing flag on and redraws the same rows.
                        dataHandler.sendEmptyMessageDelayed(2, delayMillis);
                        // The contents are replaced instead of the list itself, because the
                        // adapter and the table keep references to this instance.
                        dataList.clear();
                        ((ArrayList) dataList).addAll(stocks);
                        refreshAdapter();
                        adapter.setRefreshing(false);
                        // The first argument is true only when the dataReady window has moved; firstRow
                        // is updated after this call so the comparison still uses the old start.
                        tableView.setData(firstRow != startIndex, null, dataList);
                        firstRow = startIndex;
                        // Runs after firstRow is updated, so the base class sees the new window
                        // start.
                        onDataLoaded();
                        break;

                    case 2:
                        adapter.setRefreshing(true);
                        tableView.setData(false, null, dataList);
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }
}
