/*
 * Shows a sortable stock ranking table and keeps it filled from the network. onAttach builds a
 * CommonStockDataGrid that describes the columns and the sort. initViews binds that same grid to a
 * StockTableAdapter, and loadData turns it into a 5028 request sent together with the bottom info
 * bar's request. The request handles returned by the manager are kept in requestMap:
 * acceptResponse uses them to filter responses, and requestData uses them to resend the same pair
 * on refresh. httpCompleted parses each accepted response and posts the resulting grid through
 * uiHandler, which copies it into the shared grid and redraws the table.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.constant.EventConstants;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.http.RequestGroup;
import com.elveza.android.network.v2.CommonStockDataGrid;
import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;
import com.elveza.android.network.v2.request.RequestBuilder5028;
import com.elveza.android.network.v2.response.ResponseParser5028;
import com.elveza.android.network.v2.style.PriceStyle;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.adapter.StockTableAdapter;
import com.elveza.android.stocktable.adapter.StockTableAdapterListener;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.BottomInfo;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.log.EventLogger;
import com.elveza.android.util.Logger4;
import com.elveza.android.util.LoggerFactory;

import java.util.HashMap;

public class RankingListFragmentGuZhuan extends BaseStockTableFragment {
    /**
     * Copy of listRange taken in onAttach and passed to ActionEvent.getSortActionName when a cell
     * is clicked.
     */
    int initialListRange;
    /**
     * Single grid shared by the adapter and the request builder. Responses are merged into it with
     * replaceData instead of reassigning the field, so the adapter keeps seeing current rows and
     * sort settings.
     */
    CommonStockDataGrid stockGrid;
    StockTableAdapter stockAdapter;

    private Logger4 logger = LoggerFactory.getLogger("RankingListFragmentGuZhuan");
    /**
     * Sends and resends the grid and bottom-bar requests, and turns completed handlers into
     * PacketResponse objects.
     */
    private NetworkManager requestManager = new NetworkManager();
    private BottomInfo bottomInfo;
    private RequestBuilder5028 requestBuilder = new RequestBuilder5028();
    private ResponseParser5028 responseParser = new ResponseParser5028();
    private int listRange;



    /**
     * Columns appear in the order they are added, and the initial sort is the code field with sort
     * type 1. listRange must already be assigned, which onAttach does before calling this.
     */
    private CommonStockDataGrid createStockGrid() {
        CommonStockDataGrid stockGrid = new CommonStockDataGrid();
        stockGrid.setListRange(listRange);
        stockGrid.addField(CommonStockField.F_1_CODE);
        stockGrid.addField(CommonStockField.F_2_NAME);
        stockGrid.addField(CommonStockField.F_3_LASTSALE);
        // The change-percent column reuses PriceStyle rendering and then appends a percent sign,
        // so a rendered 1.25 shows as 1.25%. Text that is exactly an em dash gets no suffix.
        stockGrid.addField(CommonStockField.F_4_PARENTCHG.withLabel("涨幅").withStyle(new PriceStyle() {
            @Override
            public void renderTextView(TextView textView, CommonStockInfo stockInfo,
                                       CommonStockField<?> field) {
                super.renderTextView(textView, stockInfo, field);
                textView.append(textView.getText().toString().equals("—")?"":"%");
            }
        }));
        stockGrid.addField(CommonStockField.F_5_NETCHG);

        stockGrid.addField(CommonStockField.F_9_VOLUME);

        stockGrid.addField(CommonStockField.F_10_LASTVOLUME);
        stockGrid.addField(CommonStockField.F_6_ASK);
        stockGrid.addField(CommonStockField.F_7_BID);
        stockGrid.addField(CommonStockField.F_11_VALUE);
        stockGrid.addField(CommonStockField.F_17_OPEN);
        stockGrid.addField(CommonStockField.F_18_HIGH);
        stockGrid.addField(CommonStockField.F_19_LOW);
        stockGrid.addField(CommonStockField.F_16_PRECLOSE);
        stockGrid.setSortFieldAndSortType(CommonStockField.F_1_CODE, 1);

        return stockGrid;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Without arguments, titleName keeps whatever value the base class already holds.
        Bundle args = getArguments();
        if (args != null) {
            titleName = args.getString("titleName");
        }
        // The grid reads listRange when it is created, so the value is set before createStockGrid
        // runs.
        listRange = 33;
        initialListRange = listRange;
        stockGrid = createStockGrid();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_tableview1, container, false);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Views are found through getView(), which only exists after onCreateView, so initViews
        // runs here. viewReady is set before the first load, so the first onResume does not show a
        // progress indicator.
        super.onActivityCreated(savedInstanceState);
        initViews();
        viewReady = true;
        loadData();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitle(titleBar, titleName);
        titleBar.setSecondToRightButtonListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadData();
            }
        });
        titleBar.setProgressBarInTitle(false);
        bottomInfo = (BottomInfo) getView().findViewById(R.id.bottominfo);
        // Passing null removes any click handler from the bottom bar.
        bottomInfo.setOnClickListener(null);

        tableView = (SeparateTableView) getView().findViewById(R.id.listview);
        stockAdapter = new StockTableAdapter(getActivity(), stockGrid);
        stockAdapter.bindTableView(tableView);
        // Header sorts and cell clicks all close any visible progress and call loadData, which
        // rebuilds the grid request from stockGrid's current sort field and type.
        stockAdapter.setListener(new StockTableAdapterListener() {
            @Override
            public void onHeaderSorted(int index) {
                closeProgress();
                loadData();
            }

            @Override
            public void onHeaderSortedReverse(int index) {
                closeProgress();
                loadData();
            }

            @Override
            public void onCellClicked(CommonStockField<?> field, int index) {
                closeProgress();
                loadData();
                String type = ActionEvent.getSortActionName(initialListRange, field, index);
                // Only a non-null action name is logged, so clicks that ActionEvent does not map
                // produce no analytics event.
                if (type != null) {
                    EMLogEvent.onEvent(getActivity().getApplicationContext(), type);
                }
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        stopLoading();
        // Clearing viewReady here means the next onResume calls refreshData with showProgress
        // true.
        viewReady = false;
        bottomInfo.stop();
        NetworkUtil2.resetNetworkState();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isActive()) {
            // viewReady is false only after onPause. A return from the background therefore shows
            // progress, while the first display does not, because onActivityCreated already set
            // the flag to true.
            boolean showProgress = !viewReady;
            refreshData(showProgress, "RankingListFragmentGuZhuan");
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // When this view is destroyed and the market fragment is visible, that fragment gets
        // refresh re-enabled and reloads its page.
        MarketFragment marketFrag = (MarketFragment) getFragmentManager().findFragmentByTag(
                "MarketFragment");
        if (marketFrag != null && marketFrag.isVisible()) {
            marketFrag.setRefreshEnabled(true);
            marketFrag.loadPage(true, "MarketFragment");

        }

    }

    @Override
    protected void loadData() {
        super.loadData();
        int dataCount = tableView.getCacheDataCount();

        // Requests are sent only when the table reports a nonzero cached data count. With zero,
        // nothing is sent and requestMap keeps its previous entries.
        if (dataCount != 0) {
            // Cleared so onRefreshRequested requests again even without a network check.
            dataReady = false;
            if(!tableView.isProgressBarShowing()){
                showProgress();
            }
            // In the array passed to send, the grid request goes first and the bottom-bar request
            // second.
            BaseRequest bottomReq = bottomInfo.createRequest(null);

            BaseRequest gridReq = requestBuilder.build(stockGrid);
            BaseRequest[] reqs = {
                    gridReq, bottomReq
            };
            RequestGroup reqGroup = new RequestGroup(reqs, 0, true, true);
            HashMap<String, Request2> hashMap = requestManager.send(reqs, this);
            // Clearing before storing the new handles makes acceptResponse reject responses that
            // belong to requests from an earlier call.
            requestMap.clear();
            requestMap.putAll(hashMap);
            logger.info("RankingListGuZhuan sendRequest in activity,reqID is==>>" + reqGroup.hashCode());
        }
    }

    @Override
    public void onRefreshRequested() {
        // Before any data has arrived, a refresh always goes out. Once dataReady is true, it goes
        // out only when the network is reported available.
        if (!dataReady) {
            requestData();
        } else if (NetworkUtil2.isNetworkAvailable()) {
            requestData();
        }
    }

    private void requestData() {
        // Marks this request so that the next grid render logs a render event. loadData does not
        // set this flag.
        EventConstants.pendingRefreshLog = true;
        EventLogger.logEvent(EventConstants.requestEventPrefix + "_" + titleName);

        // If loadData never stored requests, both lookups give null.
        requestManager.resend(requestMap.get("1"), requestMap.get("2"), null, this);
    }

    @Override
    public void httpCompleted(ResponseHandler response) {
        // Only PacketResponse handlers are processed. If getResponse returns null, progress stays
        // open and nothing is updated.
        if (response instanceof PacketResponse) {
            logger.info("RankingListGuZhuan http compelete ");
            EventLogger.logEvent(EventConstants.responseEventPrefix + "_" + stockGrid.getSortType() + "_"
                    + stockGrid.getSortField() + "_" + titleName);
            PacketResponse httpResp = requestManager.getResponse(response);
            if (httpResp != null) {
                closeProgress();
                // The bottom bar gets every non-null response before grid parsing, so it updates
                // even when the parser returns no grid.
                bottomInfo.handleResponse(httpResp);
                CommonStockDataGrid grid = responseParser.parse(httpResp);
                if (grid != null) {
                    EventLogger.logEvent(EventConstants.gridEventPrefix + "_" + titleName);
                    // Setting dataReady makes later onRefreshRequested calls depend on network
                    // availability. The grid is posted to uiHandler so the table update runs on
                    // that handler's looper.
                    dataReady = true;
                    Message msg = uiHandler.obtainMessage(1, grid);
                    uiHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Built with the no-argument Handler constructor, so it runs messages on the looper of the
     * thread that constructs the fragment. The message's what value is ignored; only its grid
     * object is used.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CommonStockDataGrid grid = (CommonStockDataGrid) msg.obj;
            if (grid != null) {
                stockGrid.replaceData(grid);

                stockAdapter.notifyDataChanged();
                // The flag is static and shared, so the render event is logged once for a flagged
                // request and the flag is then cleared.
                if (EventConstants.pendingRefreshLog) {
                    EventLogger.logEvent(EventConstants.renderEventPrefix + "_" + titleName);
                    EventConstants.pendingRefreshLog = false;
                }
            }
        }
    };

    @Override
    public boolean acceptResponse(Request2 request) {
        // Only the two handles stored by the latest loadData are accepted. A null request throws
        // inside the try and is reported as not accepted.
        boolean accept = false;
        try {
            if (request.equals(requestMap.get("1")) || request.equals(requestMap.get("2"))) {
                accept = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return accept;
    }

}
