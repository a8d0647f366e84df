/*
 * Shows a sortable, paged ranking table for one market list. The parity of the hgtkind argument
 * chooses between a list addressed by a numeric id (isHs) and a list addressed by a code string.
 * onActivityCreated picks the sort-field codes and list types, and initTable wires the title bar,
 * the eleven column headers and the scroll callbacks. A delayed measure then sets the page size
 * and clicks the second header, which sends the first request. loadData stores each request under
 * key "0"; httpCompleted parses the reply, two handlers copy it into dataList and move firstRow,
 * and reaching either edge of the table requests a new row window.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.constant.EventConstants;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.bean.OptionPage;
import com.elveza.android.network.bean.OuterRankingResponse;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.req.outer.OuterRankingRequestFactory;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.network.resp.outer.OuterRankingParser;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.RankingTableAdapter;
import com.elveza.android.stocktable.outer.adapter.OuterRankingTableAdapter;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.table.OnPositionChangeListener;
import com.elveza.android.stocktable.ui.view.table.OnTableItemClickListener;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.OnReachEndListener;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.Logger3;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stocktable.bean.RankingStockInfo;
import com.elveza.stock.stocktable.bean.outer.OuterRankingInfo;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

public class HGTListFragment extends BaseStockTableFragment {

    private TextView noticeTextView; //温馨提示

    /**
     * Odd values select the numeric-id list and even values the code list; 2 and 4 also show the
     * delay notice in initTable.
     */
    private int hgtKind = 1;
    private int hgtId = 702;
    private String hgtCode = "MK0143";

    /**
     * Decides every market-specific branch: adapters, list types, sort codes, request factory,
     * parser and refresh policy.
     */
    boolean isHs = true;

    OuterRankingTableAdapter   outerAdapter   = null;
    RankingTableAdapter    rankingAdapter      = null;

    /**
     * All per-column arrays below are sized from this, and the id arrays in initTable list the
     * same eleven columns in the same order.
     */
    private String[] columnTitles = {"最新", "涨幅", "涨跌", "总手", "金额", "最高", "最低", "换手%", "市盈", "总市值", "流通市值"};

    /**
     * Request field code for each column, replaced in onActivityCreated by the set for the chosen
     * market; a negative entry would leave that header unclickable.
     */
    byte[]          sortFields    = new byte[columnTitles.length];

    /**
     * True for the column clicked last; it decides whether the next click on that column starts a
     * descending sort or toggles the direction.
     */
    boolean[]       columnSorted  = new boolean[columnTitles.length];

    LinearLayout[]  headerLayouts = new LinearLayout[columnTitles.length];
    TextView[]      headerViews   = new TextView[columnTitles.length];
    ImageView[]     sortArrows    = new ImageView[columnTitles.length];

    /**
     * Only the list matching isHs is created in onActivityCreated; the other stays null.
     */
    List<RankingStockInfo>                rankingList = null;
    List<OuterRankingInfo>                outerRankingList = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = this.getArguments();
        if (args != null) {
            titleName = args.getString("titleName");
            hgtKind = args.getInt("hgtkind");
            // A negative odd hgtkind gives -1 here and matches neither branch, so isHs and the ids
            // keep their defaults.
            if (hgtKind%2==1) {
                isHs = true;
                hgtId = args.getInt("hgtId");
            } else if (hgtKind%2==0) {
                isHs = false;
                // The code list is addressed by the argument with "DL" put in front of it.
                hgtCode = args.getString("hgtId");
                hgtCode = "DL" + hgtCode;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tableview2, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Sort codes, list element type and adapter must all match isHs, because the handlers and
        // the click listener cast dataList elements to the type chosen here.
        if (isHs) {
            sortFields = new byte[]{3, 4, 5, 9, 11, 18, 19, 14, 12, 23, 25};
            dataList = new ArrayList<RankingStockInfo>();
            rankingList = new ArrayList<RankingStockInfo>();
            rankingAdapter = new RankingTableAdapter(mActivity, null, dataList);
        } else {
            sortFields = new byte[]{12, 33, 34, 13, 14, 10, 11, 46, 39, 44, 45};
            dataList = new ArrayList<OuterRankingInfo>();
            outerRankingList = new ArrayList<OuterRankingInfo>();
            outerAdapter = new OuterRankingTableAdapter(mActivity, null, dataList, false);
        }
        // The first sort uses the second column; scheduleRowMeasure later clicks that same header,
        // so the arrow and the request agree.
        reqType = sortFields[1]; // 涨幅
        initTable();
        // Must follow initTable, because the delayed runnable clicks headerLayouts[1], which
        // initTable fills.
        this.scheduleRowMeasure(tableView);
        viewReady = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops loading and marks the view not ready, so onResume passes true to refreshData.
        stopLoading();
        viewReady = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        dataReady = false;
        if (isActive()) {
            // viewReady is false only after onPause, so true is passed only when coming back from a
            // pause.
            refreshData(!viewReady, "HGTListFragment");
        }
    }

    @Override
    public void reSkin(SkinTheme skinTheme) {
        super.reSkin(skinTheme);
        // 提示栏只在港股列表中存在
        if (noticeTextView != null) {
            // Integer.toHexString of an opaque ARGB colour gives eight digits, and substring(2)
            // drops the alpha byte, leaving the RRGGBB form used in the font tag.
            noticeTextView.setText(Html.fromHtml("<font color='#" + Integer.toHexString((SkinManager.getSkinResources().getColor(R.color.tableview_name_color))).substring(2) + "'>"
                            + "温馨提示：根据港交所规定，行情列表延时15分钟，"
                            + "</font><font color='#" + Integer.toHexString((SkinManager.getSkinResources().getColor(R.color.tableview_range_color))).substring(2) + "'>"
                            + "点击股票可查看实时行情"
                            + "</font>"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // When this list goes away, refreshing goes back to whichever parent is visible; the
        // column fragment is checked first and the market fragment only when it is not visible.
        HGTColumnFragment hgtColumnFragment = (HGTColumnFragment) getFragmentManager().findFragmentByTag("HGTColumnFragment");
        MarketFragment marketFragment = (MarketFragment) getFragmentManager().findFragmentByTag("MarketFragment");
        if ((hgtColumnFragment != null) && hgtColumnFragment.isVisible()) {
            hgtColumnFragment.setActive(true);
            hgtColumnFragment.refreshData(true, "HGTColumnFragment");
        }  else if ((marketFragment != null) && marketFragment.isVisible()) {
            marketFragment.setRefreshEnabled(true);
            marketFragment.loadPage(true, "MarketFragment");
        }

    }

    private void initTable() {

        // Needs the inflated view, so this can only run after onCreateView.
        TitleBar titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitle(titleBar, titleName);
        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        titleBar.setProgressBarInTitle(false);

        tableView = (SeparateTableView) this.getView().findViewById(R.id.listview);

        Paint paint=new Paint();
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.rankinglistrow_text_size_middle));
        // The left part is sized from the rendered width of a sample name, 1.5 times for the
        // numeric-id list and twice for the code list.
        tableView.setLeftPartWidth((int) (paint.measureText("长虹CWB1") * (isHs ? 1.5 : 2)));

        int leftPartWidth = 0;
        int rightPartWidth = 0;
        leftPartWidth = (int) (paint.measureText("长虹CWB1") * (isHs ? 1.5 : 2));
        // Each column gets a third (numeric-id list) or a half (code list) of the screen width
        // left after the name part, times eleven columns. Example: width 1080 and left 300 give 11
        // * 780 / 3 = 2860 pixels.
        rightPartWidth = columnTitles.length * (getResources().getDisplayMetrics().widthPixels - leftPartWidth) / (isHs ? 3 : 2);
        tableView.setLeftPartWidth(leftPartWidth);
        tableView.setLeftHeader(R.layout.leftsortheader);
        tableView.setRightHeader(R.layout.rightsortheader11lines, rightPartWidth);
        tableView.setCacheDataCount(cacheDataCount);
        tableView.setOnTableItemClickListener(tableItemClickListener);
        tableView.setOnLeftHeaderClickListener(null);
        // Shows a toast with the 1-based range of rows on screen and the total; lastFirstRow stops
        // a repeat toast while the top row is unchanged.
        tableView.setOnPositionChangeListener(new OnPositionChangeListener() {
            private int lastFirstRow = 0;

            @Override
            public void onPositionChanged(int position, int totalCount) {
                // The totalCount parameter is the number of visible rows, while
                // HGTListFragment.this.totalCount is the server total. Example: firstRow 20 and
                // position 5 give row 26.
                int curPos = firstRow + position + 1;
                if (curPos != lastFirstRow) {
                    lastFirstRow = curPos;
                    String text = "当前显示：" + curPos + "~" + (curPos + totalCount - 1) + " 总共：" + HGTListFragment.this.totalCount;
                    if (toast == null) {
                        toast = Toast.makeText(mActivity, text, Toast.LENGTH_SHORT);
                    } else {
                        toast.setText(text);
                    }
                    toast.show();
                }
            }
        });
        tableView.setOnReachEndListener(new OnReachEndListener() {
            @Override
            public void onReachEnd(int endType) { // 0: start 1: end
                if (endType == 0) // 到达开头
                {
                    if (firstRow > 0) {
                        // This asks for two windows, starting one window before the current one.
                        // Example: cacheDataCount 20 and firstRow 40 give start 20 and count 40.
                        startIndex = firstRow - cacheDataCount;
                        pageSize = cacheDataCount << 1;
                        closeProgress();
                        loadData();
                    }
                } else if (endType == 1) // 到达结尾
                {
                    // More rows exist past the loaded window. The new window keeps the last
                    // cacheDataCount rows and asks for two windows: firstRow 20, 40 rows loaded
                    // and cacheDataCount 20 give start 40 and count 40.
                    if (firstRow + dataList.size() < totalCount) {
                        startIndex = firstRow + dataList.size() - cacheDataCount;
                        pageSize = cacheDataCount << 1;
                        closeProgress();
                        loadData();
                    }

                }
            }
        });
        if(isHs){
            tableView.setTableAdapter(rankingAdapter);
        } else {
            tableView.setTableAdapter(outerAdapter);
        }

        final int rightPartWidthFinal = rightPartWidth;
        // Posted so the actual right width and the first (empty) data set are applied after the
        // table has been laid out.
        tableView.post(new Runnable() {
            @Override
            public void run() {
                tableView.setRightPartActualWidth(rightPartWidthFinal);
                tableView.setData(false, null, dataList);
            }
        });

        final int[] headerlayoutIds = new int[] {
                R.id.headerlayout1, R.id.headerlayout2, R.id.headerlayout3, R.id.headerlayout4, R.id.headerlayout5,
                R.id.headerlayout6, R.id.headerlayout7, R.id.headerlayout8, R.id.headerlayout9, R.id.headerlayout10, R.id.headerlayout11};
        final int[] headerViewIds = new int[] {
                R.id.headview1, R.id.headview2, R.id.headview3, R.id.headview4, R.id.headview5,
                R.id.headview6, R.id.headview7, R.id.headview8, R.id.headview9, R.id.headview10, R.id.headview11};
        final int[] headerArrowIds = new int[] {
                R.id.sortarrow1, R.id.sortarrow2, R.id.sortarrow3, R.id.sortarrow4, R.id.sortarrow5,
                R.id.sortarrow6, R.id.sortarrow7, R.id.sortarrow8, R.id.sortarrow9, R.id.sortarrow10, R.id.sortarrow11};
        // Hides every arrow, attaches the shared click listener and sets the titles;
        // headerClickListener finds the clicked column by comparing against headerLayouts.
        for (int i = 0; i < headerLayouts.length; i++) {
            headerLayouts[i] = (LinearLayout) getView().findViewById(headerlayoutIds[i]);
            headerViews[i] = (TextView) getView().findViewById(headerViewIds[i]);
            sortArrows[i] = (ImageView) getView().findViewById(headerArrowIds[i]);
            sortArrows[i].setVisibility(View.GONE);
            if (sortFields[i] < 0) {
                headerLayouts[i].setOnClickListener(null);
            } else {
                headerLayouts[i].setOnClickListener(headerClickListener);
            }
            headerViews[i].setText(columnTitles[i]);
        }

        // Only hgtkind 2 and 4, both code lists, show the delay notice; reSkin redraws it when the
        // theme changes.
        if (hgtKind == 4 || hgtKind == 2) {
            noticeTextView = (TextView) getView().findViewById(R.id.notice_textview);
            noticeTextView.setVisibility(View.VISIBLE);
            noticeTextView.setText(Html.fromHtml("<font color='#" + Integer.toHexString((SkinManager.getSkinResources().getColor(R.color.tableview_name_color))).substring(2) + "'>"
                    + "温馨提示：根据港交所规定，行情列表延时15分钟，"
                    + "</font><font color='#" + Integer.toHexString((SkinManager.getSkinResources().getColor(R.color.tableview_range_color))).substring(2) + "'>"
                    + "点击股票可查看实时行情"
                    + "</font>"));
            noticeTextView.setOnClickListener(null);
        }
    }

    private void scheduleRowMeasure(final SeparateTableView tableView) {
        // Runs 100 ms after posting so the table has a measured height.
        tableView.postDelayed(new Runnable() {
            @Override
            public void run() {
                float tableViewHeight = tableView.getHeight();
                float rowHeight = tableView.getRowHeight();
                // Number of rows that fit below the header. Example: height 900, head 60 and row
                // 40 give 21 rows, over 10, so 20 rows per window.
                float percent = (tableViewHeight - tableView.getHeadHeight()) / rowHeight;
                if (percent > 10.0F) {
                    cacheDataCount = 20;
                } else {
                    cacheDataCount = 10;
                }
                pageSize = cacheDataCount;
                // Resets the window to the top, so the first request asks for rows 0 to
                // cacheDataCount - 1.
                firstRow = 0;
                startIndex = 0;
                pageSize = cacheDataCount;
                totalCount = 0;
                tableView.setCacheDataCount(cacheDataCount);
                sortDirection ^= 1;
                // Marking column 1 as already sorted sends the click into the toggle branch, which
                // keeps reqType from onActivityCreated; the direction it reaches is toggled from
                // the value just flipped.
                columnSorted[1] = true;
                // This click is what sends the first request. Every requestRanking before this
                // point returns early because cacheDataCount is still 0.
                headerLayouts[1].performClick(); // 对第1列做初始排序点击事件
            }
        }, 100L); // 防止第一次显示无任何数据，待measure好
    }

    @Override
    protected void loadData() {

        // The superclass step runs before the cacheDataCount check, so it happens even when no
        // request is sent.
        super.loadData();

        // cacheDataCount stays 0 until the delayed measure has run. Title bar or header clicks before
        // then send nothing.
        if(cacheDataCount == 0){
            //      非已完成状态，第一次cachecount为0
            return;
        }

        dataReady = false;
        if (!tableView.isProgressBarShowing()) {
            showProgress();
        }

        // Extra columns requested with each page: one set for the numeric-id request, another for
        // the code request.
        int[] optionalColumns = {1, 2, 3, 4, 5, 9, 11, 18, 19, 14, 12, 23, 25};
        int[] outerOptionalColumns = {3, 4, 9, 12, 33, 34, 10, 11, 13, 14, 35, 36, 39, 44, 45, 46};

        BaseRequest request = null;
        if (isHs) {
            request = RequestFactory2.createHsRanking(10, reqType, sortDirection, startIndex, pageSize, optionalColumns, hgtId);
        } else {
            // The outer request wants 1 for descending and 0 otherwise, not the raw sortDirection.
            request = OuterRankingRequestFactory.createRanking(reqType, sortDirection == sortDesc ? 1 : 0, startIndex, pageSize,
                                            outerOptionalColumns, 2, new String[] {hgtCode});
        }

        // Each new group replaces the one under "0", so acceptResponse, refreshHs and refreshHk
        // only ever see the latest request.
        RequestGroup requestGroup = new RequestGroup(request, 0);
        this.addRequest(requestGroup);
        requestMap.put("0", requestGroup);
    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // Any exception thrown by the lookup or comparison is swallowed and the response is
        // rejected.
        boolean b = false;
        try {
            b = requestMap.get("0").equals(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return b;
    }

    @Override
    public synchronized void httpCompleted(ResponseHandler nr) {
        // A null handler does nothing. Otherwise only the parser for the current market runs,
        // dataReady is set only when it returns a page, and onDataLoaded is called either way.
        PacketResponse response = null;
        OptionPage rankingPage = null;
        OuterRankingResponse outerRankingPage = null;
        if (nr != null) {
            response = (PacketResponse) nr;
            if (isHs) {
                // latestPrices, filled by the apply methods from earlier pages, is handed back to
                // the parser.
                rankingPage = ResponseParser.parseRanking(response, latestPrices);
            } else {
                outerRankingPage = OuterRankingParser.parse(response, latestPrices, String.valueOf(116), mActivity);
            }


            if(rankingPage != null){
                applyRankingResponse(rankingPage);
                dataReady = true;
            }
            if (outerRankingPage != null) {
                applyOuterRankingResponse(outerRankingPage);
                dataReady = true;
            }
            onDataLoaded();
        }
    }

    @Override
    public void onRefreshRequested() {
        // The numeric-id list refreshes when no data has arrived, or when it has and the network
        // is available. The code list refreshes only while no data has arrived.
        if (isHs) {
            if (!dataReady) {
                refreshHs();
            } else if (NetworkUtil.isAvailable()) {
                refreshHs();
            }
        } else {
            if (!dataReady) {
                refreshHk();
            }
        }

    }

    private void refreshHs() {
        // Both refresh methods log an event and send the stored request again, so a refresh
        // repeats the current sort and window.
        EventConstants.pendingRefreshLog = true;
        Logger3.write(EventConstants.requestEventPrefix + "_HS_" + titleName);
        this.addRequest(requestMap.get("0"));
    }

    private void refreshHk() {
        EventConstants.pendingRefreshLog = true;
        Logger3.write(EventConstants.requestEventPrefix + "_HK_" + titleName);
        this.addRequest(requestMap.get("0"));
    }

    private void applyRankingResponse(OptionPage rankingPage) {
        if (rankingPage != null) {
            List<RankingStockInfo> tmpList = rankingPage.getList();
            // An empty or missing list keeps the previous rows, but the total is still sent below.
            if (tmpList != null && tmpList.size() > 0) {
                rankingList.clear();
                rankingList.addAll(tmpList);
                for (RankingStockInfo stock : tmpList) {
                    latestPrices.put(stock.getCode(), stock.getPrice());
                }
            }
            // The server total is passed as Message.what; updateHandler copies it into totalCount
            // and replaces dataList.
            updateHandler.sendEmptyMessage(rankingPage.getTotal());
            // Three seconds later refreshHandler redraws the same rows with the adapter's refresh
            // flag set.
            refreshHandler.sendEmptyMessageDelayed(0, 3000L);
        }
    }

    private void applyOuterRankingResponse(OuterRankingResponse rankingPage) {
        if (rankingPage != null) {
            List<OuterRankingInfo> tmpList = rankingPage.getList();
            if (tmpList != null && tmpList.size() > 0) {
                outerRankingList.clear();
                outerRankingList.addAll(tmpList);

                for (OuterRankingInfo stock : tmpList) {
                    // The price is cast to int, so any fractional part is dropped in latestPrices.
                    latestPrices.put(stock.getCode(), (int) stock.getPrice());
                }
            }

            updateHandler.sendEmptyMessage(rankingPage.getTotal());
            refreshHandler.sendEmptyMessageDelayed(0, 3000L);
        }
    }

    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked column is selected and sorted; any other column still marked sorted is
            // cleared, so at most one arrow stays visible.
            for (int i = 0; i < headerLayouts.length; i++) {
                if (headerLayouts[i].equals(v)) {
                    headerViews[i].setSelected(true);
                    sortArrows[i].setVisibility(View.VISIBLE);
                    clearSelection();
                    // A first click on a column always sorts descending on that column's field
                    // code; later clicks only flip the direction and keep reqType.
                    if (columnSorted[i] == false) { // 未排序
                        columnSorted[i] = true;
                        sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
                        reqType = sortFields[i];
                        sortDirection = sortDesc;
                        HGTListFragment.this.loadData();
                    } else if (sortDirection == sortDesc) {
                        sortDirection = sortAsc;
                        sortArrows[i].setBackgroundResource(R.drawable.sortuparrow);
                        HGTListFragment.this.loadData();
                    } else {
                        sortDirection = sortDesc;
                        sortArrows[i].setBackgroundResource(R.drawable.sortdownarrow);
                        HGTListFragment.this.loadData();
                    }

                    // sortDirection is used as an array index here, so it must stay 0 or 1.
                    EMLogEvent.onEvent(mActivity, ActionEvent.SORT_EVENTS[sortDirection][i]);
                } else {
                    // Only columns marked sorted are reset, so untouched headers are left as they
                    // are.
                    if (columnSorted[i]) {
                        headerViews[i].setSelected(false);
                        columnSorted[i] = false;
                        sortArrows[i].setVisibility(View.GONE);
                    }
                }
            }
        }
    };


    private OnTableItemClickListener tableItemClickListener = new OnTableItemClickListener() {
        @Override
        public void onTableItemClick(boolean left, AdapterView<?> parent, View view, int position, long id) {
            NearStockManager stockManager = null;
            if (isHs) {
                // The manager is built from dataList, the loaded window only, so position indexes
                // that window in the same order as the rows.
                stockManager = buildStockManager(dataList);
            } else {
                stockManager = buildOuterStockManager(dataList);
            }
            // getPreviousStock and then getNextStock are called in this order, and the stock
            // returned by getNextStock is opened as the current one.
            stockManager.setCurrentPosition(position);
            stockManager.getPreviousStock();
            Stock currentStock = stockManager.getNextStock();
            openStockActivity(stockManager, currentStock);
        }
    };

    private NearStockManager buildStockManager(List<?> tmpList) {
        NearStockManager stockManager = NearStockManager.newInstance();
        if (tmpList != null) {
            for (int i = 0; i < tmpList.size(); i++) {
                // Every element is cast to RankingStockInfo, so this only suits the numeric-id
                // list.
                RankingStockInfo item = (RankingStockInfo) tmpList.get(i);
                stockManager.add(item.getCode(), item.getName());
            }
        }
        return stockManager;
    }

    final NearStockManager buildOuterStockManager(List<?> tmpList) {
        NearStockManager stockManager = NearStockManager.newInstance();
        for (int i = 0; i < tmpList.size(); ++i) {
            // Every element is cast to OuterRankingInfo, so the list must come from the code-list
            // branch.
            OuterRankingInfo item = (OuterRankingInfo) tmpList.get(i);
            stockManager.add(item.getCode(), item.getName());
        }
        return stockManager;
    }

    private Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // msg.what carries the server total from applyRankingResponse or
            // applyOuterRankingResponse.
            totalCount = msg.what;
            if (isHs) {
                if (rankingList != null && rankingList.size() > 0) {
                    dataList.clear();
                    // The old list is emptied and replaced by a shallow ArrayList copy, so later
                    // clears of rankingList in applyRankingResponse do not empty the rows the
                    // table shows.
                    dataList = (ArrayList<RankingStockInfo>) ((ArrayList<RankingStockInfo>) rankingList).clone();
                    rankingAdapter.setNeedRefresh(false);
                }
            } else {
                if (outerRankingList != null && outerRankingList.size() > 0) {
                    dataList.clear();
                    dataList = (ArrayList<OuterRankingInfo>) ((ArrayList<OuterRankingInfo>) outerRankingList).clone();
                    outerAdapter.setNeedRefresh(false);
                }
            }
            if (dataList != null && dataList.size() > 0) {
                // The first argument is true only when the window start moved. firstRow is
                // updated only after that check.
                tableView.setData(firstRow == startIndex ? false : true, null, dataList);
                // Updated only after setData has compared it, so the next setData passes false
                // until a new window is requested.
                firstRow = startIndex;
                refreshAdapter();
            }
        }
    };

    private Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Sets the adapter's refresh flag, which updateHandler clears on each new page.
            if (isHs) {
                rankingAdapter.setNeedRefresh(true);
            } else {
                outerAdapter.setNeedRefresh(true);
            }
            // Once updateHandler has run, firstRow equals startIndex, so this passes false unless
            // a new window was requested during the three-second delay.
            tableView.setData(firstRow == startIndex ? false : true, null, dataList);
        }
    };
}
