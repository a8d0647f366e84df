/*
 * Shows the user's watchlist stocks in a horizontally scrollable table of quote and money-flow
 * columns, kept current by socket jobs. On every resume the watchlist is reloaded and filtered
 * into parallel lists of codes and rows. prepareSortKeys then picks one of two column sets: four
 * columns served by the P5528 protocol when every code is a monitor code, or nine columns served
 * by P5068 otherwise. It fills only that protocol's request map. refreshData starts the job whose
 * map is non-empty; each response is posted to messageHandler, merged into moneyFlowInfos through
 * MoneyFlowUtils, and handed to the adapter as a shallow copy. moneyFlowInfos must exist before
 * initViews, and initViews must run before updateViews.
 */
package com.elveza.android.stocktable.ui.fragment.selfstock;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lifecycle.FragmentLifecycle;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5528.P5528Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5528.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.adapter.MoneyFlowTableAdapter;
import com.elveza.android.stocktable.helper.MoneyFlowUtils;
import com.elveza.android.stocktable.helper.SelfStockDisplayHelper;
import com.elveza.android.stocktable.ui.view.table.UnitaryTableView;
import com.elveza.android.util.CustomURL;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;
import com.elveza.stock.util.StockCodeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows live in moneyFlowInfos, which loading, sorting and merging replace wholesale. The adapter
 * is built over the first list and afterwards only receives copies, either set directly or sent
 * through MESSAGE_SET_DATA.
 */
public class SelfMoneyFlowFragment extends AbsSelfStockFragment {
    private UnitaryTableView tableView;
    private MoneyFlowTableAdapter adapter;
    /**
     * 数据源（有序，显示数据）
     */
    private ArrayList<MoneyFlowInfo> moneyFlowInfos;
    /**
     * 自选股代码，进对应的行情、资金流数据
     */
    private List<String> selfStockCodes = null;
    /**
     * Added to the first visible position in refreshData to size each request; it is the count
     * countVisibleItems reports when the table is set up.
     */
    private int headerRowCount;
    private TextView emptyHintText;
    private View loginHintView;
    private View addStockView;
    private View addStockButton;
    /**
     * 排序key列表
     */
    private List<SelfDisplayKeyConfigPo> sortKeyConfigs;
    /**
     * Column currently used for sorting, or null for watchlist order; its click state 2 means
     * ascending and any other value descending.
     */
    private SelfDisplayKeyConfigPo selectedKeyConfig;
    /**
     * Request map for P5068, filled by prepareSortKeys in the nine-column mode and emptied in the
     * four-column mode or when no codes remain; an empty map means no quote job should run.
     */
    private DataMap stockQuoteParams = new DataMap();
    /**
     * Request map for P5528, filled only in the four-column mode and cleared otherwise, so the two
     * maps are in use one at a time.
     */
    private DataMap moneyFlowParams = new DataMap();
    /**
     * Job most recently started by requestQuotes; it is cancelled and set to null once its request
     * map is empty.
     */
    private Job stockQuoteJob;
    private Job moneyFlowJob;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_selfstock_money_flow_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must be created before initViews, since the adapter is built over this list and
        // loadSelfStocks locks on it.
        moneyFlowInfos = new ArrayList<MoneyFlowInfo>();

        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so watchlist changes made elsewhere are reloaded and the requests
        // restarted.
        updateViews();
    }

    private void updateViews() {
        // Rebuilds selfStockCodes and moneyFlowInfos first; the empty-state checks below judge the
        // list loaded here, before prepareSortKeys may trim or remove codes.
        loadSelfStocks();

        if (AccountManager.isLoggedIn()) {
            loginHintView.setVisibility(View.GONE);
        } else {
            ((TextView) loginHintView.findViewById(R.id.synchronize_login_hint_tv))
                    .setText(SelfStockDisplayHelper.getLoginHintText());
            loginHintView.setVisibility(View.VISIBLE);
        }

        // No code survived the filters. If the watchlist itself is empty the add-stock view is
        // shown; otherwise the watchlist has stocks but none of the supported kinds, so the text
        // hint is shown instead.
        if (selfStockCodes == null || selfStockCodes.size() == 0) {
            emptyHintText.setVisibility(View.VISIBLE);
            int selfStockCount = SelfStockManager.getInstance().getStockCount(false);
            if (selfStockCount == 0) {
                addStockView.setVisibility(View.VISIBLE);
                emptyHintText.setVisibility(View.GONE);
            } else {
                addStockView.setVisibility(View.GONE);
                emptyHintText.setVisibility(View.VISIBLE);
                emptyHintText.setText("您的自选股没有资金流数据");
            }
        } else {
            addStockView.setVisibility(View.GONE);
            emptyHintText.setVisibility(View.GONE);
        }

        // Also fills the request maps and applies the local sort, so it must run before the list
        // is pushed to the adapter and before refreshData.
        updateTableColumns();

        // The adapter is unlocked before the reloaded list is set as a copy; refreshList uses the
        // same pair of calls.
        adapter.unlock();
        adapter.setItemsWithCopy(moneyFlowInfos, true);

        refreshData();
    }

    private void initViews() {
        tableView = (UnitaryTableView) getView().findViewById(R.id.tableView);
        tableView.setPullToRefreshEnable(true);
        headerRowCount = tableView.countVisibleItems(47, 48);

        // The adapter starts over this same list object, which loadSelfStocks and the merges later
        // replace rather than modify.
        adapter = new MoneyFlowTableAdapter(getActivity(), moneyFlowInfos);

        tableView.setAdapterWithFooter(adapter, null);
        // A title click without an item clears the sort and restores watchlist order; an item
        // carries the column code and its click state.
        tableView.setOnTitleItemClickListener(new UnitaryTableView.OnTitleItemClickListener() {
            @Override
            public void onTitleClick() {
                onSortKeyClicked(null);
            }

            @Override
            public void onTitleItemSelected(UnitaryTableView.TitleItem titleItem) {
                onSortKeyClicked(titleItem);
            }
        });
        // The adapter is locked while the horizontal scroll reports isUp. Whenever the adapter
        // says it can update, a copy of the current moneyFlowInfos is sent through the handler so
        // the table shows the latest merged list.
        tableView.setOnHorizontalScrollListener(new UnitaryTableView.OnHorizontalScrollListener() {
            @Override
            public void onScrolling(boolean isUp) {
                if (adapter != null) {
                    adapter.setLocked(isUp);
                }

                if (adapter != null && adapter.canUpdate() && moneyFlowInfos != null) {
                    Message message = messageHandler.obtainMessage(MESSAGE_SET_DATA);
                    // clone gives the message its own shallow list, so later replacement or
                    // in-place removal on moneyFlowInfos does not change what the adapter
                    // receives.
                    message.obj = moneyFlowInfos.clone();
                    message.sendToTarget();
                }
            }
        });
        // Once vertical scrolling stops the visible window has moved, so refreshData recomputes
        // how many rows to request; while scrolling, the adapter is locked.
        tableView.setOnVerticalScrollDataChangeListener(new UnitaryTableView.OnVerticalScrollDataChangeListener() {
            @Override
            public void onScrollIdle() {
                refreshData();
            }

            @Override
            public void onScrollingChanged(boolean vScrolling) {
                if (adapter != null) {
                    adapter.setLocked(vScrolling);
                }
            }
        });
        // Pull to refresh restarts the requests, then calls triggerRefresh on the table 300 ms
        // later via the handler.
        tableView.setOnRefreshDataListener(new UnitaryTableView.OnRefreshDataListener() {
            @Override
            public void onRefresh() {
                refreshData();

                messageHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        tableView.triggerRefresh();
                    }
                }, 300L);
            }
        });
        tableView.setOnItemClickListener(itemClickListener);
        tableView.performTitleClick();
        emptyHintText = (TextView) getView().findViewById(R.id.detail_hint_tv);

        addStockView = getView().findViewById(R.id.add_stock_rl);
        addStockButton = getView().findViewById(R.id.add_stock_tv);
        // Logs the click and then opens the search activity by class name.
        addStockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "zx.lb.tjgp");
                Intent intent = new Intent();
                intent.setClassName(mActivity, "com.elveza.android.berlin.activity.SearchActivity");
                mActivity.startActivity(intent);
            }
        });

        loginHintView = getView().findViewById(R.id.synchronize_login_rl);
        // Hands the login link to CustomURL and logs the click together with the hint text
        // currently shown.
        loginHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomURL.handle("dfcft://login");
                EMLogEvent.wC(v, "zx.lb.dl",
                        ((TextView) loginHintView.findViewById(R.id.synchronize_login_hint_tv)).getText().toString());
            }
        });
    }


    /**
     * 设置排序列
     *
     * @param titleItem
     */
    public void onSortKeyClicked(UnitaryTableView.TitleItem titleItem) {
        // The selection is unchanged when both are null, or when the column code and click state
        // are the same, so only the data is refreshed and order and scroll stay. Example: clicking
        // column 3 with its state unchanged lands here; a state change on column 3 does not.
        if ((titleItem == null && selectedKeyConfig == null)
                || (titleItem != null && selectedKeyConfig != null
                && titleItem.code == selectedKeyConfig.getKeyId()
                && titleItem.getState() == selectedKeyConfig.getClickState())) {

            refreshData();
        } else {

            // The old column's state is reset to 0 so only the newly selected column keeps a
            // non-zero state.
            if (selectedKeyConfig != null) selectedKeyConfig.setClickState(0);

            if (titleItem != null) {
                // Finds the config whose key id equals the title code and copies the title's state
                // into it; if none matches, selectedKeyConfig keeps the object it had, now with
                // state 0.
                for (int i = 0, count = sortKeyConfigs.size(); i < count; i++) {
                    SelfDisplayKeyConfigPo sdkcPo = sortKeyConfigs.get(i);
                    if (sdkcPo.getKeyId() == titleItem.code) {
                        selectedKeyConfig = sdkcPo;
                        selectedKeyConfig.setClickState(titleItem.getState());
                        break;
                    }
                }
            } else {
                // A null item clears sorting, and rows go back to watchlist order.
                selectedKeyConfig = null;
            }

            // hasSelectedKey decides whether refreshList only scrolls to the top or also restores
            // watchlist order in the adapter.
            refreshList(hasSelectedKey());
            refreshData();
        }
    }

    /**
     * Refreshes the request maps every time, but rebuilds the columns only when the number of sort
     * keys differs from what the adapter holds, that is, on first setup or when switching between
     * the four- and nine-column modes.
     */
    private void updateTableColumns() {
        prepareSortKeys();

        int keySize = sortKeyConfigs.size();
        if (adapter == null || adapter.getKeyCount() != keySize) {
            List<UnitaryTableView.TitleItem> keys = new ArrayList<UnitaryTableView.TitleItem>();
            for (int i = 0; i < keySize; i++) {
                SelfDisplayKeyConfigPo displayKeyConfig = sortKeyConfigs.get(i);
                keys.add(new UnitaryTableView.TitleItem(displayKeyConfig.getKeyId(), displayKeyConfig.getKeyName()));
            }

            int visibleKeySize = keys.size();
            if (visibleKeySize != 0) {
                Paint p = new Paint();
                float textSize = getResources().getDimension(R.dimen.TextSize14sp);
                p.setTextSize(textSize);
                // The fixed first column is as wide as a sample name measured at 14sp, plus 3
                // pixels.
                int fixWidth = (int) p.measureText("融长虹长虹B1") + 3;
                // The shorter screen side is used so the widths come out the same in either
                // orientation.
                int screenWidth = Math.min(DensityUtil2.getScreenWidth(), DensityUtil2.getScreenHeight());
                int dynamicCellWidth = Math.min(visibleKeySize, 3); //最多显示3列

                // Each dynamic column gets an equal share of the remaining width, multiplied by
                // the number of columns. Example: screen 1080 and fixWidth 280 give (1080-280)/3 =
                // 266, so nine keys span 2394 and four keys span 1064.
                int dynamicWidth = (screenWidth - fixWidth) / dynamicCellWidth * visibleKeySize;
                tableView.setColumnWidths(fixWidth, dynamicWidth, screenWidth);
                tableView.setTitleAndColumns("初始", keys, textSize);

                // The adapter gets the same widths and key list so its cells line up with the
                // titles.
                if (adapter != null) adapter.setColumnConfig(fixWidth, dynamicWidth, sortKeyConfigs);
            }
        }
    }

    /**
     * Copies code, name and display values of each row, in table order, into a NearStockManager,
     * which is later passed to the stock activity together with the opened stock.
     */
    private NearStockManager buildStockManager(List<MoneyFlowInfo> stocks) {
        NearStockManager nearStockManager = NearStockManager.newInstance();
        for (int i = 0; i < stocks.size(); i++) {
            MoneyFlowInfo info = stocks.get(i);
            nearStockManager.add(info.getCodeWithMarket(), info.getName(), info.getDisplayLastSale(),
                    info.getDisplayNetChg(), info.getDisplayParentChg());
        }
        return nearStockManager;
    }

    /**
     * 刷新数据
     */
    public void refreshData() {
        // Neither protocol has parameters, either because there are no codes or because
        // prepareSortKeys has not run yet, so both jobs are cancelled and dropped.
        if (stockQuoteParams.size() == 0 && moneyFlowParams.size() == 0) {
            if (stockQuoteJob != null) {
                stockQuoteJob.cancel();
                stockQuoteJob = null;
            }
            if (moneyFlowJob != null) {
                moneyFlowJob.cancel();
                moneyFlowJob = null;
            }
        } else {
            // The request covers all rows from the top through the visible window: one less than
            // the first visible position (0 when it is negative), plus headerRowCount. Example:
            // first visible position 5 and headerRowCount 12 give 4 + 12 = 16 rows from position
            // 0.
            int endPosition = tableView.getListViewFirstVisiblePosition();
            if (endPosition < 0) {
                endPosition = 0;
            } else {
                endPosition -= 1;
            }
            endPosition += headerRowCount;
            int startPosition = 0;

            // Each call cancels its own job when its map is empty, so only the protocol of the
            // current mode keeps running.
            requestQuotes(startPosition, endPosition);
            requestMoneyFlow(endPosition);
        }
    }

    /**
     * 请求行情数据
     *
     * @param startPosition
     * @param endPosition
     */
    public void requestQuotes(int startPosition, int endPosition) {
        if (stockQuoteParams.size() == 0) {
            if (stockQuoteJob != null) {
                stockQuoteJob.cancel();
                stockQuoteJob = null;
            }
            return;
        }

        // The count is capped at the number of codes; for example, with 10 codes a computed end of
        // 16 becomes 10. selfStockCodes is non-null here because the map is only filled when codes
        // exist.
        int selfStockCodesSize = selfStockCodes.size();
        if (endPosition > selfStockCodesSize) {
            endPosition = selfStockCodesSize;
        }

        stockQuoteParams.put(P5068Protocol.START_POSITION, startPosition); //开始位置
        stockQuoteParams.put(P5068Protocol.OFFSET, 0);

        // The protocol takes the count as a short.
        stockQuoteParams.put(P5068Protocol.REQUEST_COUNT, (short) endPosition); //请求条数

        // Sort field and direction are written on every request, so a new column choice takes
        // effect with the next job.
        fillStockSortParams();

        // The success callback only hands the response list to messageHandler, so parsing and
        // merging run on the handler's thread. That is the thread that created the fragment.
        stockQuoteJob = SocketJobBuilder.create(new P5068Protocol(), "SelfMoneyFlowFragment-P5068")
                .setRequestParam(stockQuoteParams)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final List<DataMap> stocks = job.getResponse().get(P5068Protocol.RESPONSE_LIST);
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleQuoteResponse(stocks);
                            }
                        });
                    }
                })
                .enableLooping()
                .bindLifecycle(this)
                .bindLifecycle(new FragmentLifecycle(this))
                .bindLifecycle(MarketSessionLife.running)
                .build();
        stockQuoteJob.start();
    }

    /**
     * 请求资金流数据
     *
     * @param endPosition
     */
    public void requestMoneyFlow(int endPosition) {
        if (moneyFlowParams.size() == 0) {
            if (moneyFlowJob != null) {
                moneyFlowJob.cancel();
                moneyFlowJob = null;
            }
            return;
        }

        fillMoneyFlowSortParams();
        int selfStockCodesSize = selfStockCodes.size();
        // Without a sort column every code is requested, whatever is visible; with one, the count
        // follows the visible window, capped at the code count. Example: with 50 codes and an end
        // of 16, 50 rows are requested unsorted but only 16 when sorted.
        if (selectedKeyConfig == null || endPosition > selfStockCodesSize) {
            endPosition = selfStockCodesSize;
        }
        moneyFlowParams.put(P5528Protocol.REQUEST_COUNT, endPosition); //请求条数

        SocketJobBuilder moneyFlowJobBuilder = SocketJobBuilder.create(new P5528Protocol(), "SelfMoneyFlowFragment-P5528")
                .setRequestParam(moneyFlowParams)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final List<DataMap> stocks = job.getResponse().get(P5528Protocol.RESPONSE_LIST);
                        messageHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                handleMoneyFlowResponse(stocks);
                            }
                        });
                    }
                });
        // When socket looping is enabled the job repeats and is bound to MarketSessionLife.hk;
        // otherwise it runs once with the default LoopJob timeout.
        if (SocketManager.isLoopEnabled()) {
            moneyFlowJobBuilder.enableLooping().bindLifecycle(MarketSessionLife.hk);
        } else {
            moneyFlowJobBuilder.setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT);
        }

        moneyFlowJob = moneyFlowJobBuilder
                .bindLifecycle(this)
                .bindLifecycle(new FragmentLifecycle(this))
                .build();
        moneyFlowJob.start();
    }

    /**
     * Builds rows from a P5068 response and merges them into moneyFlowInfos; a null list, or one
     * with no usable rows, leaves the table unchanged.
     */
    private void handleQuoteResponse(List<DataMap> stocks) {
        if (stocks == null) {
            return;
        }

        int rowCount = stocks.size();
        ArrayList<MoneyFlowInfo> list = new ArrayList<MoneyFlowInfo>(rowCount);
        for (int i = 0; i < rowCount; i++) {
            DataMap stockData = stocks.get(i);

            String codeWithMarket = getFieldValue(stockData, P5068Protocol.CODE_WITH_MARKET);
            // Rows without a code cannot be matched to the watchlist and are dropped.
            if (StringUtil.isBlank(codeWithMarket)) continue;

            String name = getFieldValue(stockData, P5068Protocol.NAME);

            // Any of these may be null, since getFieldValue returns null on error. They are passed
            // to the constructor by position, so their order must match its parameters.
            Short marketId = getFieldValue(stockData, P5068Protocol.MARKET);
            Integer marketTime = getFieldValue(stockData, P5068Protocol.MARKET_TIME);
            Integer lastSale = getFieldValue(stockData, P5068Protocol.LAST_SALE);
            Integer chg = getFieldValue(stockData, P5068Protocol.CHANGE);
            Integer netChg = getFieldValue(stockData, P5068Protocol.NET_INFLOW);
            Integer netWeekChg = getFieldValue(stockData, P5068Protocol.TODAY_INCREASE);
            Integer netMonthChg = getFieldValue(stockData, P5068Protocol.TODAY_RANK);
            Integer parentChg = getFieldValue(stockData, P5068Protocol.THREE_DAY_INCREASE);
            Integer parentWeekChg = getFieldValue(stockData, P5068Protocol.THREE_DAY_RANK);
            Integer parentMonthChg = getFieldValue(stockData, P5068Protocol.TEN_DAY_INCREASE);
            Integer netInRate = getFieldValue(stockData, P5068Protocol.TEN_DAY_RANK);
            Short rongQuan = getFieldValue(stockData, P5068Protocol.RONG_ZI_RONG_QUAN_FLAG);

            MoneyFlowInfo info = new MoneyFlowInfo(codeWithMarket, name, lastSale, chg, marketTime, netChg,
                    netWeekChg, netMonthChg, parentChg, parentWeekChg, parentMonthChg, netInRate, marketId);
            // Only a present flag is applied: 1 sets it true, any other value false, and a missing
            // flag leaves the row's default.
            if (rongQuan != null) info.setRongZiRongQuanFlag(rongQuan == 1);
            list.add(info);
        }

        if (list.size() == 0) return;

        ArrayList<MoneyFlowInfo> mergedList = MoneyFlowUtils
                .mergeMoneyFlowLists(list, moneyFlowInfos, hasSelectedKey(), selfStockCodes);
        applyMoneyFlowList(mergedList);
    }

    /**
     * Follows the quote handling but for P5528. A row is kept only if its code already exists in
     * moneyFlowInfos, whose name is reused because this protocol's request does not ask for names.
     */
    private void handleMoneyFlowResponse(List<DataMap> stocks) {
        if (stocks == null) {
            return;
        }

        int rowCount = stocks.size();
        ArrayList<MoneyFlowInfo> list = new ArrayList<MoneyFlowInfo>(rowCount);
        for (int i = 0; i < rowCount; i++) {
            DataMap stockData = stocks.get(i);

            String codeWithMarket = getFieldValue(stockData, P5528Protocol.CODE_WITH_MARKET);
            if (StringUtil.isBlank(codeWithMarket)) continue;

            MoneyFlowInfo info = MoneyFlowUtils.findMoneyFlowByCode(moneyFlowInfos, codeWithMarket, null);
            if (info == null) continue;

            Short timeShare = getFieldValue(stockData, P5528Protocol.TIME_SHARE_FLAG);
            Short kLine = getFieldValue(stockData, P5528Protocol.K_LINE_FLAG);
            Long minChart = getFieldValue(stockData, P5528Protocol.LAST_SALE);
            Integer pankouSerial = getFieldValue(stockData, P5528Protocol.CHANGE);
            Long mainFlow = getFieldValue(stockData, P5528Protocol.NET_INFLOW);
            Long mainFlowRate = getFieldValue(stockData, P5528Protocol.NET_INFLOW_SPEED);

            list.add(new MoneyFlowInfo(codeWithMarket, info.getName(), minChart, pankouSerial,
                    mainFlow, mainFlowRate, timeShare, kLine));
        }

        if (list.size() == 0) return;

        ArrayList<MoneyFlowInfo> mergedList = MoneyFlowUtils
                .mergeMoneyFlowLists(list, moneyFlowInfos, hasSelectedKey(), selfStockCodes);
        applyMoneyFlowList(mergedList);
    }

    /**
     * Replaces the shared list with the merged one, then sends a shallow copy through the handler
     * so the adapter does not hold the new list object itself; a null merge result changes
     * nothing.
     */
    private void applyMoneyFlowList(ArrayList<MoneyFlowInfo> mergedList) {
        if (mergedList == null) return;

        moneyFlowInfos = mergedList;

        Message message = messageHandler.obtainMessage(MESSAGE_SET_DATA);
        message.obj = moneyFlowInfos.clone();
        message.sendToTarget();
    }

    /**
     * Message id for handing a row-list snapshot to the adapter.
     */
    private static final int MESSAGE_SET_DATA = 1;
    /**
     * Created with the default constructor, so it runs on the thread that created the fragment;
     * adapter updates from responses and from horizontal scrolling all pass through here.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Messages that arrive after the activity is gone or finishing are dropped.
            if (mActivity == null || mActivity.isFinishing()) return;

            if (msg.what == MESSAGE_SET_DATA && msg.obj != null && adapter != null) {
                ArrayList<MoneyFlowInfo> output = (ArrayList<MoneyFlowInfo>) msg.obj;
                adapter.setItemsWithCopy(output, false);
            }
        }
    };

    // 点击表格的某一行数据，进入个股详情
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Builds the neighbour list from the adapter's current items rather than
            // moneyFlowInfos, so the clicked position matches what is on screen.
            NearStockManager manager = buildStockManager((List<MoneyFlowInfo>) adapter.getItems(true));
            manager.setCurrentPosition(position);
            // Steps back one and then forward one from the clicked position; the stock returned by
            // the forward step is opened, and nothing opens if it is null or has a blank code.
            manager.getPreviousStock();
            Stock openStock = manager.getNextStock();

            if (openStock == null || StringUtil.isBlank(openStock.getCode())) return;

            openStockActivity(manager, openStock);
        }
    };

    /**
     * Starts the stock activity by class name, passing the stock and the whole neighbour manager
     * as serializable extras.
     */
    private void openStockActivity(NearStockManager manager, Stock openStock) {
        Intent intent = new Intent();
        intent.setClassName(mActivity, "com.elveza.android.activity.StockActivity");
        Bundle bundle = new Bundle();
        bundle.putSerializable("stock", openStock);
        bundle.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Rebuilds selfStockCodes and moneyFlowInfos in lockstep from a copy of the watchlist, so both
     * have the same length and order; prepareSortKeys relies on this when it cuts both to their
     * first 400 entries.
     */
    private void loadSelfStocks() {
        // Locks the current list object while it is read; the field is reassigned to a new list at
        // the end of the block.
        synchronized (moneyFlowInfos) {
            ArrayList<SelfStockPo> selfStocks = SelfStockManager.getInstance().getCopyStockList(false);
            ArrayList<MoneyFlowInfo> tempOrdered = new ArrayList<MoneyFlowInfo>();
            if (selfStockCodes == null) {
                selfStockCodes = new ArrayList<String>();
            } else {
                // The codes list is reused and cleared rather than replaced.
                selfStockCodes.clear();
            }
            for (int i = 0, count = selfStocks.size(); i < count; i++) {
                SelfStockPo selfStock = selfStocks.get(i);
                if (selfStock == null) {
                    continue;
                }

                String codeWithMarket = selfStock.getCodeWithMarket();
                if (StringUtil.isBlank(codeWithMarket)) {
                    continue;
                }

                String name = selfStock.getName();
                // Entries whose name is invalid, or only repeats the code, are skipped.
                if (SelfStockManager.isInvalidName(name) || name.equals(codeWithMarket)) {
                    continue;
                }

                // Only these boards and kinds are kept. Any other code, and any code filtered by
                // the current mode setting, is left out of both lists.
                if (StockCodeUtil.isAShare(codeWithMarket) || StockCodeUtil.isBShare(codeWithMarket)
                        || StockCodeUtil.isIndex(codeWithMarket) || StockCodeUtil.isFund(codeWithMarket) ||
                      StockCodeUtil.isEtf(codeWithMarket) || StockCodeUtil.isStarMarket(codeWithMarket) ||
                      StockCodeUtil.isGrowthBoard(codeWithMarket) || StockCodeUtil.isSmallMediumBoard(codeWithMarket)) {
                    if (SelfStockSettings.isFilteredByMode(codeWithMarket)) {
                        continue;
                    }

                    // An existing row for the code is reused so its last received values stay
                    // visible until new data arrives; otherwise a row holding only code and name
                    // is added.
                    MoneyFlowInfo info = MoneyFlowUtils.findMoneyFlowByCode(moneyFlowInfos, codeWithMarket, name);
                    if (info != null) {
                        tempOrdered.add(info);
                    } else {
                        tempOrdered.add(new MoneyFlowInfo(codeWithMarket, name));
                    }
                    selfStockCodes.add(codeWithMarket);
                }
            }

            moneyFlowInfos = tempOrdered;
        }
    }

    /**
     * Does nothing when there are no codes. With isReset only the table scrolls to the top;
     * otherwise rows are filtered to selfStockCodes, the table scrolls up and a copy is pushed to
     * the adapter.
     */
    private void refreshList(boolean isReset) {
        if (moneyFlowInfos == null || selfStockCodes == null || selfStockCodes.size() < 1) {
            return;
        }

        if (isReset) {
            tableView.scrollToTop();
        } else {
            moneyFlowInfos = MoneyFlowUtils.filterMoneyFlowByCodes(moneyFlowInfos, selfStockCodes);

            tableView.scrollToTop();
            adapter.unlock();
            adapter.setItemsWithCopy(moneyFlowInfos, true);
        }
    }

    /**
     * Chooses the column set and fills the request maps for the current codes; along the way it
     * may shrink selfStockCodes and moneyFlowInfos.
     */
    private List<SelfDisplayKeyConfigPo> prepareSortKeys() {
        List<String> monitorSelfStockCodes = SelfStockDisplayHelper.getMonitorCodes(selfStockCodes);
        // The four-column mode applies only when there is at least one code and every code is a
        // monitor code; an empty list always takes the other branch.
        boolean isMonitorSelfStock = selfStockCodes != null
                && selfStockCodes.size() > 0 && monitorSelfStockCodes.size() == selfStockCodes.size();

        if (isMonitorSelfStock) {
            int selfStockMaxCount = 400; //行情最多显示的自选股的数目

            // With more than 400 codes both parallel lists are cut to their first 400 entries; for
            // example, 450 codes become 400 codes and 400 rows.
            if (selfStockCodes.size() > selfStockMaxCount) {
                selfStockCodes = selfStockCodes.subList(0, selfStockMaxCount);
                moneyFlowInfos = new ArrayList<MoneyFlowInfo>(moneyFlowInfos.subList(0, selfStockMaxCount));
            }

            // Keys are rebuilt, and the sort cleared, only when the list does not already have
            // four entries, that is, on first use or after a mode switch.
            if (sortKeyConfigs == null || sortKeyConfigs.size() != 4) {
                selectedKeyConfig = null; //重置排序列

                if (sortKeyConfigs == null) {
                    sortKeyConfigs = new ArrayList<SelfDisplayKeyConfigPo>(4);
                } else {
                    sortKeyConfigs.clear();
                }
                // Key ids 1 to 4 are the ones fillMoneyFlowSortParams maps to P5528 fields.
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(1, "最新", 0));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(2, "涨幅", 1));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(3, "净流入", 2));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(4, "净流速", 3));
            }
        } else {
            int monitorSelfStockCodesSize = monitorSelfStockCodes.size();
            // In the nine-column mode, monitor codes are removed from both the rows and the code
            // list, so they are neither shown nor requested.
            if (selfStockCodes != null && monitorSelfStockCodesSize > 0) {
                int stockCount = moneyFlowInfos == null ? 0 : moneyFlowInfos.size();
                List<MoneyFlowInfo> holdingStocks = new ArrayList<MoneyFlowInfo>(monitorSelfStockCodesSize);
                for (int i = 0; i < stockCount; i++) {
                    MoneyFlowInfo com = moneyFlowInfos.get(i);
                    if (com != null) {
                        String code = com.getCodeWithMarket();
                        if (code != null) {
                            for (int j = 0; j < monitorSelfStockCodesSize; j++) {
                                String monitorCode = monitorSelfStockCodes.get(j);
                                if (monitorCode != null && code.equals(monitorCode)) {
                                    holdingStocks.add(com);
                                    break;
                                }
                            }
                        }
                    }
                }
                if (moneyFlowInfos != null) {
                    // removeAll drops every row equal to a collected one and keeps the rest in
                    // order.
                    moneyFlowInfos.removeAll(holdingStocks);
                }
                selfStockCodes.removeAll(monitorSelfStockCodes);
            }

            // Same rebuild rule with nine entries; ids 5 to 10 map to P5068 fields in
            // fillStockSortParams, and id 4 is not used in this mode.
            if (sortKeyConfigs == null || sortKeyConfigs.size() != 9) {
                selectedKeyConfig = null; //重置排序列

                if (sortKeyConfigs == null) {
                    sortKeyConfigs = new ArrayList<SelfDisplayKeyConfigPo>(9);
                } else {
                    sortKeyConfigs.clear();
                }
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(1, "最新", 0));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(2, "涨幅", 1));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(3, "净流入", 2));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(5, "今日增仓", 3));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(6, "今日排名", 4));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(7, "3日增仓", 5));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(8, "3日排名", 6));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(9, "10日增仓", 7));
                sortKeyConfigs.add(MoneyFlowUtils.createSelfDisplayKeyConfig(10, "10日排名", 8));
            }
        }

        // A local sort puts the current rows in the chosen column's order before new data arrives.
        // The flag is true for every state except 2, the state the requests send as ascending.
        if (selectedKeyConfig != null && moneyFlowInfos.size() > 0) {
            MoneyFlowUtils.sortMoneyFlow(moneyFlowInfos, getSelectedKeyId(),
                    selectedKeyConfig.getClickState() != 2);
        }

        int keyCount = sortKeyConfigs.size();
        int stockCodesCount = selfStockCodes == null ? 0 : selfStockCodes.size();
        // With no codes both maps are emptied, which makes refreshData cancel both jobs.
        if (stockCodesCount == 0) {
            stockQuoteParams.clear();
            moneyFlowParams.clear();
        } else {
            if (isMonitorSelfStock) {
                // The quote map is emptied so only P5528 runs in this mode.
                stockQuoteParams.clear();

                // These fields decide which values come back; handleMoneyFlowResponse reads the
                // same keys.
                List<Packet2> socketFields = new ArrayList<Packet2>(keyCount + 3);
                socketFields.add(P5528Protocol.CODE_WITH_MARKET);
                socketFields.add(P5528Protocol.TIME_SHARE_FLAG);
                socketFields.add(P5528Protocol.K_LINE_FLAG);
                socketFields.add(P5528Protocol.LAST_SALE);
                socketFields.add(P5528Protocol.CHANGE);
                socketFields.add(P5528Protocol.NET_INFLOW);
                socketFields.add(P5528Protocol.NET_INFLOW_SPEED);
                int keySize = socketFields.size();

                moneyFlowParams.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
                moneyFlowParams.put(P5528Protocol.REQUEST_TYPE, RequestType.SelfStockCode);

                //资金流量请求
                moneyFlowParams.put(P5528Protocol.START_POSITION, 0);
                moneyFlowParams.put(P5528Protocol.REQUEST_FIELDS, socketFields.toArray(new Packet2[keySize]));
                // The array is built from the possibly trimmed list, so at most 400 codes are
                // sent.
                moneyFlowParams.put(P5528Protocol.STOCK_CODES, selfStockCodes.toArray(new String[stockCodesCount]));
            } else {
                //实时行情请求初始化参数
                moneyFlowParams.clear();

                List<Packet2> socketFields = new ArrayList<Packet2>(keyCount + 4);
                // Each field read in handleQuoteResponse is listed here.
                socketFields.add(P5068Protocol.CODE_WITH_MARKET);
                socketFields.add(P5068Protocol.NAME);
                socketFields.add(P5068Protocol.LAST_SALE);
                socketFields.add(P5068Protocol.CHANGE);
                socketFields.add(P5068Protocol.NET_INFLOW);
                socketFields.add(P5068Protocol.TODAY_INCREASE);
                socketFields.add(P5068Protocol.TODAY_RANK);
                socketFields.add(P5068Protocol.THREE_DAY_INCREASE);
                socketFields.add(P5068Protocol.THREE_DAY_RANK);
                socketFields.add(P5068Protocol.TEN_DAY_INCREASE);
                socketFields.add(P5068Protocol.TEN_DAY_RANK);
                socketFields.add(P5068Protocol.MARKET_TIME);
                socketFields.add(P5068Protocol.RONG_ZI_RONG_QUAN_FLAG);

                int keySize = socketFields.size();
                //实时行情请求
                stockQuoteParams.put(P5068Protocol.STOCK_TYPE, StockType.T0_ZI_XUAN); //t0自选股
                stockQuoteParams.put(P5068Protocol.REQUEST_FLAG, (short) 0);

                stockQuoteParams.put(P5068Protocol.REQUEST_FIELDS, socketFields.toArray(new Packet2[keySize]));
                // The codes sent are those left after monitor codes were removed.
                stockQuoteParams.put(P5068Protocol.STOCK_CODES, selfStockCodes.toArray(new String[stockCodesCount]));
            }
        }

        return sortKeyConfigs;
    }

    private boolean hasSelectedKey() {
        return selectedKeyConfig != null;
    }

    /**
     * -1 stands for no sort column.
     */
    private int getSelectedKeyId() {
        return selectedKeyConfig != null ? selectedKeyConfig.getKeyId() : -1;
    }

    /**
     * Maps the selected column id to the P5068 field id used for server-side sorting; with no
     * column, or an id without a case such as 4, the sort field stays 0.
     */
    private void fillStockSortParams() {
        short sort = 0;
        int clickState = 0;
        if (selectedKeyConfig != null) {
            clickState = selectedKeyConfig.getClickState();
            switch (selectedKeyConfig.getKeyId()) {
                case 1: //最新
                    sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.LAST_SALE).shortValue();
                    break;
                case 2: //涨幅
                    sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.CHANGE).shortValue();
                    break;
                case 3: //净流入
                    sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.NET_INFLOW).shortValue();
                    break;
                case 5: //今日增仓
                    sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.TODAY_INCREASE).shortValue();
                    break;
                case 6: //今日排名
                    sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.TODAY_RANK).shortValue();
                    break;
                case 7: //3日增仓
                    sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.THREE_DAY_INCREASE).shortValue();
                    break;
                case 8: //3日排名
                    sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.THREE_DAY_RANK).shortValue();
                    break;
                case 9: //10日增仓
                    sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.TEN_DAY_INCREASE).shortValue();
                    break;
                case 10: //10日排名
                    sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.TEN_DAY_RANK).shortValue();
                    break;
            }
        }
        stockQuoteParams.put(P5068Protocol.SORT_FIELD, sort);

        // Click state 2 requests ascending order; any other state, or no column, requests
        // descending.
        SortType sortType = clickState == 2 ? SortType.ASC : SortType.DESC;
        stockQuoteParams.put(P5068Protocol.SORT_TYPE, sortType);
    }

    /**
     * Same mapping for P5528, covering ids 1 to 4; any other id leaves the sort field at 0.
     */
    private void fillMoneyFlowSortParams() {
        short sort = 0;
        int clickState = 0;
        if (selectedKeyConfig != null) {
            clickState = selectedKeyConfig.getClickState();
            switch (selectedKeyConfig.getKeyId()) {
                case 1: //最新
                    sort = P5528Protocol.FIELD_IDS.getId(P5528Protocol.LAST_SALE).shortValue();
                    break;
                case 2: //涨幅
                    sort = P5528Protocol.FIELD_IDS.getId(P5528Protocol.CHANGE).shortValue();
                    break;
                case 3: //净流入
                    sort = P5528Protocol.FIELD_IDS.getId(P5528Protocol.NET_INFLOW).shortValue();
                    break;
                case 4: //净流速
                    sort = P5528Protocol.FIELD_IDS.getId(P5528Protocol.NET_INFLOW_SPEED).shortValue();
                    break;
            }
        }
        moneyFlowParams.put(P5528Protocol.SORT_FIELD, sort);

        // Fully qualified because P5528 has its own SortType, distinct from the imported P5068
        // one.
        com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType sortType
                = clickState == 2 ? com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType.ASC
                : com.elveza.android.sdk.net.socket.protocol.p5528.dto.SortType.DESC;
        moneyFlowParams.put(P5528Protocol.SORT_TYPE, sortType);
    }

    /**
     * Reads one typed field and turns any exception from the map into a logged null, so callers
     * must handle null for every field.
     */
    private <V> V getFieldValue(DataMap dataMap, DataKey<V> key) {
        V value = null;
        try {
            value = dataMap.get(key);
        } catch (Exception e) {
            Logger2.e("SelfMoneyFlowFragment", " getFieldValue key:" + key + " e:" + e);
        }
        return value;
    }

}
