/*
 * Shows the self-stock group as a two-column quote table and keeps it fresh while the controller
 * is started. loadStocks builds the rows and the codes list, in group order, from
 * SelfStockManager, and requestData asks for quotes of those codes in a looping socket job.
 * onQuotes turns each answer into rows and posts them to the main thread, where they are merged
 * into the shown rows. Every request takes a new generation number, and stop, a reload or a new
 * sort raises it, so an answer posted for an older request is dropped. The order of use is
 * bindTableView, init, then start; stop or release end the requests.
 */
package com.elveza.android.stocktable.controller;

import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lifecycle.FragmentLifecycle;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.P5068Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.stocktable.adapter.MoneyFlowTableAdapter;
import com.elveza.android.stocktable.helper.MoneyFlowUtils;
import com.elveza.android.stocktable.ui.view.table.UnitaryTableView;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.StringUtil;
import com.elveza.stock.bean.MoneyFlowInfo;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.SelfStockSettings;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The quote table of the current self-stock group: the group's stocks (those the market mode of
 * SelfStockSettings keeps) in rows of last price and change rate, read over the quote socket (5068,
 * the self-stock form) while the controller is started. A title column sorts the request and the
 * rows by that column (state 2 ascending, else descending); no column keeps the group's order.
 */
public class SelfStockHqController {
    private final Fragment fragment;
    private final boolean horizontal;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<SelfDisplayKeyConfigPo> keys = new ArrayList<SelfDisplayKeyConfigPo>();
    private UnitaryTableView tableView;
    private MoneyFlowTableAdapter adapter;
    private ArrayList<MoneyFlowInfo> rows = new ArrayList<MoneyFlowInfo>();
    private final List<String> codes = new ArrayList<String>();
    private UnitaryTableView.TitleItem sortItem;
    /**
     * The one running looping quote job, or null when none runs; requestData and stop cancel it
     * before anything else happens.
     */
    private Job quoteJob;
    /** Counts the requests started and cancelled, so an answer tells whether its request still runs. */
    private int requestGeneration;
    private boolean ready;
    private boolean started;
    private boolean scrolling;
    private boolean refreshPending;
    private int visibleRowCount;
    private String selectedCode;
    private IndexBlockController indexController;
    private boolean markSelected;

    public SelfStockHqController(Fragment fragment, boolean horizontal) {
        this.fragment = fragment;
        this.horizontal = horizontal;
        // The key ids 1 and 2 are the title codes that requestData maps to the LAST_SALE and
        // CHANGE sort fields.
        keys.add(MoneyFlowUtils.createSelfDisplayKeyConfig(1, "最新", 0));
        keys.add(MoneyFlowUtils.createSelfDisplayKeyConfig(2, "涨幅", 1));
    }

    public void bindTableView(UnitaryTableView tableView, boolean withFooter) {
        this.tableView = tableView;
        // The adapter is handed the current rows list, and showRows gives it a fresh copy after
        // each load or merge.
        adapter = new MoneyFlowTableAdapter(fragment.getActivity(), rows);
        tableView.setAdapterWithFooter(adapter, null);
        List<UnitaryTableView.TitleItem> titles = new ArrayList<UnitaryTableView.TitleItem>();
        for (SelfDisplayKeyConfigPo key : keys) {
            titles.add(new UnitaryTableView.TitleItem(key.getKeyId(), key.getKeyName()));
        }
        Paint p = new Paint();
        // A 14sp text size turned into pixels with the screen's scaled density, used both to
        // measure the fixed column and for the titles.
        float textSize = 14 * fragment.getResources().getDisplayMetrics().scaledDensity;
        p.setTextSize(textSize);
        // The name column is as wide as this sample text at that size, plus 3 pixels.
        int fixWidth = (int) p.measureText("融长虹长虹B1") + 3;
        // In landscape the longer screen side is the width, otherwise the shorter one, whatever
        // the current orientation reports.
        int screenWidth = horizontal ? Math.max(DensityUtil2.getScreenWidth(), DensityUtil2.getScreenHeight())
                : Math.min(DensityUtil2.getScreenWidth(), DensityUtil2.getScreenHeight());
        // Rounds the space left after the name column down to a multiple of the column count; for
        // example, a width of 1080 and a fixed width of 301 with two columns give 779 / 2 = 389,
        // times 2 = 778.
        int dynamicWidth = (screenWidth - fixWidth) / titles.size() * titles.size();
        tableView.setColumnWidths(fixWidth, dynamicWidth, screenWidth);
        tableView.setTitleAndColumns("名称", titles, textSize);
        adapter.setColumnConfig(fixWidth, dynamicWidth, keys);
    }

    /** Reads the current group's stocks. */
    public void init() {
        // Builds the rows and codes before they are shown; showRows does nothing until
        // bindTableView has made the adapter.
        loadStocks();
        showRows();
        ready = true;
    }

    public boolean isReady() {
        return ready;
    }

    public void start() {
        started = true;
        requestData();
    }

    public void stop() {
        started = false;
        // Raising the generation makes onQuotes drop any answer already posted for the cancelled
        // job.
        requestGeneration++;
        if (quoteJob != null) {
            quoteJob.cancel();
            quoteJob = null;
        }
    }

    public void destroy() {
        stop();
        tableView = null;
    }

    /** Stops the requests and forgets the rows; init reads them again. */
    public void release() {
        stop();
        // A new, empty list replaces the rows, so loadStocks finds no earlier row to reuse; ready
        // false tells isReady callers to run init again.
        rows = new ArrayList<MoneyFlowInfo>();
        codes.clear();
        ready = false;
    }

    /** The index block whose indexes head this table. */
    public void setIndexController(IndexBlockController indexController) {
        this.indexController = indexController;
    }

    /** Whether the rows of marked stocks show their mark. */
    public void setMarkSelected(boolean markSelected) {
        this.markSelected = markSelected;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The stocks read with the indexes: the group's rows are read again and their quotes asked. */
    public void updateStockList(List<StockInfo> stocks) {
        reload(false);
    }

    public boolean isRefreshPending() {
        return refreshPending;
    }

    public void setRefreshPending(boolean refreshPending) {
        this.refreshPending = refreshPending;
    }

    public void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
    }

    public void setVisibleRowCount(int visibleRowCount) {
        this.visibleRowCount = visibleRowCount;
    }

    public void setFirstVisiblePosition(int position) {
        if (tableView != null && position >= 0 && position < rows.size()) {
            tableView.setSelectPosition(position);
        }
    }

    public void setSortItem(UnitaryTableView.TitleItem item) {
        sortItem = item;
        if (item == null) {
            // No sort column: reading the group again restores the group's own order.
            loadStocks();
        } else {
            // Sorts the rows held now by the column's code, ascending only for state 2, so the
            // table reorders at once; the new request then asks the server for the same order.
            MoneyFlowUtils.sortMoneyFlow(rows, item.code, item.getState() != 2);
        }
        showRows();
        requestData();
    }

    public void setSelectedCode(String code) {
        selectedCode = code;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The stock of the first row shown; null for an empty table. */
    public StockInfo getAnchorStock() {
        // With no table view the first row is used.
        int position = tableView == null ? 0 : tableView.getListViewFirstVisiblePosition();
        ArrayList<StockInfo> list = getStockList(false);
        if (list.isEmpty()) {
            return null;
        }
        // Clamps the first visible position into the list; for example, position 10 with 4 rows
        // gives index 3.
        return list.get(Math.max(0, Math.min(position, list.size() - 1)));
    }

    /** The row's stock of this code; null for a code the table has not. */
    public StockInfo findStock(String codeWithMarket) {
        if (StringUtil.isBlank(codeWithMarket)) {
            return null;
        }
        for (StockInfo info : getStockList(false)) {
            if (codeWithMarket.equals(info.getCodeWithMarket())) {
                return info;
            }
        }
        return null;
    }

    /** The rows' stocks in the order shown. */
    public ArrayList<StockInfo> getStockList(boolean copy) {
        ArrayList<StockInfo> list = new ArrayList<StockInfo>(rows.size());
        for (MoneyFlowInfo row : rows) {
            // Each row gives a new StockInfo made from its code with market and its name only.
            list.add(new StockInfo(row.getCodeWithMarket(), row.getName()));
        }
        return list;
    }

    /** Reads the group's stocks again (the group or only its market mode changed) and asks for their quotes. */
    public void reload(boolean groupChanged) {
        loadStocks();
        showRows();
        requestData();
    }

    public void requestData() {
        // Nothing is asked while stopped or while the list scrolls; the generation is not raised
        // in that case.
        if (!started || scrolling) {
            return;
        }
        // the running request asks for the codes before a reload or a new sort
        if (quoteJob != null) {
            quoteJob.cancel();
            quoteJob = null;
        }
        // Raised before the empty check, so with no codes the answers of earlier requests are
        // still dropped.
        final int generation = ++requestGeneration;
        if (codes.isEmpty()) {
            return;
        }
        List<Packet2> fields = new ArrayList<Packet2>();
        fields.add(P5068Protocol.CODE_WITH_MARKET);
        fields.add(P5068Protocol.NAME);
        fields.add(P5068Protocol.LAST_SALE);
        fields.add(P5068Protocol.CHANGE);
        fields.add(P5068Protocol.MARKET_TIME);
        DataMap params = new DataMap();
        params.put(P5068Protocol.STOCK_TYPE, StockType.T0_ZI_XUAN);
        params.put(P5068Protocol.REQUEST_FLAG, (short) 0);
        params.put(P5068Protocol.REQUEST_FIELDS, fields.toArray(new Packet2[fields.size()]));
        params.put(P5068Protocol.STOCK_CODES, codes.toArray(new String[codes.size()]));
        params.put(P5068Protocol.START_POSITION, 0);
        params.put(P5068Protocol.OFFSET, 0);
        // The count equals the number of codes, so a single request covers the whole group from
        // position 0.
        params.put(P5068Protocol.REQUEST_COUNT, (short) codes.size());
        // A sort field of 0 is sent when no column, or a column other than 1 or 2, is chosen.
        short sort = 0;
        if (sortItem != null && sortItem.code == 1) {
            sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.LAST_SALE).shortValue();
        } else if (sortItem != null && sortItem.code == 2) {
            sort = P5068Protocol.FIELD_IDS.getId(P5068Protocol.CHANGE).shortValue();
        }
        params.put(P5068Protocol.SORT_FIELD, sort);
        params.put(P5068Protocol.SORT_TYPE, sortItem != null && sortItem.getState() == 2 ? SortType.ASC : SortType.DESC);
        // The job repeats until cancelled and is tied to the fragment's lifecycle and to the
        // market session.
        quoteJob = SocketJobBuilder.create(new P5068Protocol(), "SelfStockHqController-P5068")
                .setRequestParam(params)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        // The generation captured at creation travels with every looping answer,
                        // so answers of a replaced job can be told apart.
                        onQuotes(generation, job.getResponse().get(P5068Protocol.RESPONSE_LIST));
                    }
                })
                .enableLooping()
                .bindLifecycle(new FragmentLifecycle(fragment))
                .bindLifecycle(MarketSessionLife.running)
                .build();
        quoteJob.start();
    }

    private void onQuotes(final int generation, List<DataMap> stocks) {
        // A response without a list leaves the rows as they are.
        if (stocks == null) {
            return;
        }
        final ArrayList<MoneyFlowInfo> list = new ArrayList<MoneyFlowInfo>(stocks.size());
        for (DataMap stock : stocks) {
            String code = stock.get(P5068Protocol.CODE_WITH_MARKET);
            // Entries without a code are skipped.
            if (StringUtil.isBlank(code)) {
                continue;
            }
            Integer lastSale = stock.get(P5068Protocol.LAST_SALE);
            Integer change = stock.get(P5068Protocol.CHANGE);
            Short market = stock.get(P5068Protocol.MARKET);
            // Missing last sale and change become 0 and a missing market becomes 2; the other
            // money flow values are all 0.
            list.add(new MoneyFlowInfo(code, stock.get(P5068Protocol.NAME),
                    lastSale == null ? 0 : lastSale, change == null ? 0 : change, 0, 0, 0, 0, 0, 0, 0, 0,
                    market == null ? 2 : market));
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // an answer to a request cancelled since (reload, new sort, stop) is dropped
                if (generation != requestGeneration) {
                    return;
                }
                // Merges the answer into the rows held now, told whether a sort is active and
                // given the codes in group order; a null result keeps the current rows.
                final ArrayList<MoneyFlowInfo> merged = MoneyFlowUtils.mergeMoneyFlowLists(list, rows, sortItem != null, codes);
                if (merged == null) {
                    return;
                }
                rows = merged;
                showRows();
            }
        });
    }

    /**
     * Runs on the calling thread and replaces both rows and codes, which stay in the same order,
     * one entry per kept stock.
     */
    private void loadStocks() {
        ArrayList<MoneyFlowInfo> loaded = new ArrayList<MoneyFlowInfo>();
        codes.clear();
        for (SelfStockPo stock : SelfStockManager.getInstance().getCopyStockList(false)) {
            if (stock == null || StringUtil.isBlank(stock.getCodeWithMarket())
                    || SelfStockSettings.isFilteredByMode(stock.getCodeWithMarket())) {
                continue;
            }
            // An existing row for the code is reused so its last quote stays shown until the next
            // answer comes.
            MoneyFlowInfo row = MoneyFlowUtils.findMoneyFlowByCode(rows, stock.getCodeWithMarket(), stock.getName());
            loaded.add(row != null ? row : new MoneyFlowInfo(stock.getCodeWithMarket(), stock.getName()));
            codes.add(stock.getCodeWithMarket());
        }
        rows = loaded;
    }

    private void showRows() {
        if (adapter == null) {
            return;
        }
        // The adapter is unlocked before it takes the new rows.
        adapter.unlock();
        adapter.setItemsWithCopy(rows, true);
        if (tableView != null && selectedCode != null) {
            // Every row whose code is the selected one is selected in turn, so with duplicates the
            // last match stays selected.
            for (int i = 0; i < rows.size(); i++) {
                if (selectedCode.equals(rows.get(i).getCodeWithMarket())) {
                    tableView.setSelectPosition(i);
                }
            }
        }
    }
}
