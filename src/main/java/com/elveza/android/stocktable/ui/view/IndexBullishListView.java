/*
 * Shows a two-row, three-column grid of stock quotes in a ViewPager and keeps it fresh from two
 * socket protocols. setData splits the six codes: index codes go to the 5502 sorted-list request
 * and the rest go to the 5059 request. It builds both requests and then sends them, and attaching
 * to a window or regaining focus sends them again. Each response is parsed into StockInfo objects
 * and written into cachedStocks, which after setData is the same array the adapter shows, and then
 * the adapter redraws. A click builds a NearStockManager over all six cells for the select
 * listener, and quotes for matched codes are forwarded to the deal-data listener.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.elveza.account.AccountManager;
import com.elveza.android.data.DataRequest;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.field.ProtocolField;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.priority.RequestPriority;
import com.elveza.android.sdk.net.socket.protocol.nature.NatureProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5059.Protocol5059;
import com.elveza.android.sdk.net.socket.protocol.p5501.Protocol5501;
import com.elveza.android.sdk.net.socket.protocol.p5502.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.cache.CacheCenter.StockTableCache;
import com.elveza.android.stocktable.adapter.SelfStockIndexPagerAdapter;
import com.elveza.android.stocktable.utils.StockTableUtils;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.util.SelfStockUtil;
import com.elveza.stock.util.StockUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 大盘看点View
 *
 */
public class IndexBullishListView extends RelativeLayout implements View.OnClickListener {

    /**
     * Scroll flags set from outside. While either is true, canUpdate returns false and incoming
     * quotes are dropped instead of being written into the grid; resetFlags clears both.
     */
    protected boolean vState;
    protected boolean hState;

    OnSelectListener onSelectListener;
    OnDealDataListener onDealDataListener;

    /**
     * 通过5502协议查询的代码
     */
    List<String> primaryCodes;
    /**
     * 通过5059协议查询的代码
     */
    List<String> secondaryCodes;
    /**
     * 需要做CallBack处理的代码
     */
    List<String> matchedCodes;
    /**
     * Each send stores its newly started job here, and the job is cancelled only when a later send
     * finds no codes for that protocol.
     */
    Job primaryQuoteJob;
    Job secondaryQuoteJob;

    /**
     * Created again on each setData and given the displayStocks array, which by then is the same
     * array as cachedStocks.
     */
    SelfStockIndexPagerAdapter adapter;

    ViewPager viewPager;

    /**
     * 页面所持有的首选股板块数据
     */
    private StockInfo[][] displayStocks;

    /**
     * 缓存的首选股板块数据
     */
    private StockInfo[][] cachedStocks;

    /**
     * 点击处理前后回调的监听器
     */
    private OnClickScrollListener clickScrollListener;

    /**
     * 5502协议数据请求
     */
    private DataRequest primaryRequest;

    /**
     * 自选股数据请求
     */
    private DataRequest secondaryRequest;


    public IndexBullishListView(Context context) {
        this(context, null);
    }

    public IndexBullishListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so the layout is inflated and the pager bound
     * before any other method of the view can run.
     */
    public IndexBullishListView(Context context, AttributeSet attrs,
                                int defStyle) {
        super(context, attrs, defStyle);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_index_bullish_list, this);
        bindViews();
    }

    private void bindViews() {

        viewPager = (ViewPager) findViewById(R.id.index_list_vp);

        // Only the next arrow is wired here; block clicks arrive through the adapter listener that
        // setData installs.
        findViewById(R.id.next_iv).setOnClickListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before setData has built the requests they are null, so an early attach sends nothing.
        requestAllData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Both requests are sent again each time the window regains focus, not only on the first
        // attach.
        if (hasWindowFocus) {
            requestAllData();
        }
    }

    @Override
    public void onClick(final View v) {
        if (v.getId() == R.id.next_iv) {
            final int currentItem = viewPager.getCurrentItem();
            // Moves forward one page with animation. The modulo matters only at the top end, where
            // page Integer.MAX_VALUE - 1 wraps to 0; page 999 simply goes to 1000.
            viewPager.setCurrentItem((currentItem + 1) % Integer.MAX_VALUE,
                    true);
        }
    }

    /**
     * 设置页面所需要展示的 与 预留的首选股数据
     *
     * @param displayCodes    页面所需要展示的 首选股数据中的股票代码二维数组
     * @param displayNames    页面所需要展示的 首选股数据中的股票名称二维数组
     */
    public void setData(String[][] displayCodes,
                        String[][] displayNames) {
        // Both grids are fixed at 2 by 3, so displayCodes and displayNames must each have at least
        // two rows of three entries, or the loop throws ArrayIndexOutOfBoundsException.
        displayStocks = new StockInfo[2][3];
        cachedStocks = new StockInfo[2][3];
        // Clearing the lists stops codes from a previous setData from carrying over. A list stays
        // null if none of the six codes falls on its side.
        primaryCodes = null;
        secondaryCodes = null;
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 3; j++) {
                String code = displayCodes[i][j];
                String name = displayNames[i][j];
                displayStocks[i][j] = new StockInfo(code, name);
                cachedStocks[i][j] = new StockInfo(code, name);

                // --- 指数代码走5502协议，其余代码走5059协议
                if (StockUtil.isIndexCode(code)) {
                    // These lists are rebuilt on each setData call from its six codes, and those
                    // are sent with the next request.
                    if (primaryCodes == null) {
                        primaryCodes = new ArrayList<String>();
                    }
                    primaryCodes.add(code);
                } else {
                    if (secondaryCodes == null) {
                        secondaryCodes = new ArrayList<String>();
                    }
                    secondaryCodes.add(code);
                }
            }
        }
        //将缓存的行情数据覆盖到渲染列表中
        StockTableUtils.overlayCache(StockTableCache.getCache(), cachedStocks);
        // After this call displayStocks points at the cachedStocks array. The separately built
        // display objects are dropped, and later in-place writes to cachedStocks are what the
        // adapter shows.
        updateDisplayStocks(cachedStocks);
        // The adapter is created after the swap above, so it receives the shared array.
        adapter = new SelfStockIndexPagerAdapter(getContext(), displayStocks);
        viewPager.setAdapter(adapter);
        // 设置横向行情列表点击事件处理
        adapter.setOnBlockClickListener(new SelfStockIndexPagerAdapter.OnBlockClickListener() {
            @Override
            public void onBlockClick(int row, int col) {
                // A value of -1 in either coordinate means the touch did not land on a block.
                if (row == -1 || col == -1) {
                    return;
                }
                StockInfo stockSelected = displayStocks[row][col];
                // Blocks without a usable name are ignored, so no listener is called and no click
                // event is logged.
                if (stockSelected == null
                        || SelfStockUtil.isInvalidName(stockSelected.getName())) {
                    return;
                }

                if (clickScrollListener != null) {
                    clickScrollListener.onScrollingChanged(true);
                }

                // 构建几行几列的近邻
                NearStockManager manager = NearStockManager.newInstance();
                // All six cells are added in row-major order, so a list position equals row * 3 +
                // col. Every cell must be non-null here; setData fills all six, and
                // updateStockList writes only non-null quotes.
                for (int i = 0; i < 2; i++) {
                    for (int j = 0; j < 3; j++) {
                        StockInfo code = displayStocks[i][j];
                        manager.add(code.getCodeWithMarket(), code.getName(),
                                code.getDisplayLastSale(),
                                code.getDisplayNetDelta(),
                                code.getDisplayParentChg());
                    }
                }
                // Example: a click on row 1, col 2 sets position 1 * 3 + 2 = 5, the last of the
                // six entries.
                manager.setCurrentPosition(row * 3 + col);
                if (onSelectListener != null) {
                    manager.getPreviousStock();
                    Stock nextStock = manager.getNextStock();
                    onSelectListener.onSelect(manager, nextStock);
                }

                // INDEX_LIST_CLICK_EVENTS is indexed by the same row and column, so it needs an
                // entry for each of the six blocks.
                EMLogEvent.logEvent(getContext().getApplicationContext(),
                        ActionEvent.INDEX_LIST_CLICK_EVENTS[row][col]);
                if (clickScrollListener != null) {
                    clickScrollListener.onScrollingChanged(false);
                }
            }
        });
        // The requests are built first because requestAllData sends nothing unless they already
        // exist.
        requestQuotes();
        requestAllData();
    }

    /**
     * 刷新ViewPager中的View
     */
    public void refreshAdapter() {
        if (adapter != null) {
            // This is a no-op before the first setData, because the adapter is created only there.
            adapter.rebuildPages();
        }
    }

    /**
     * 根据账户状态设置页面停留的ViewPager中View的位置
     */
    public void setCurrentPageForAccount(boolean isLogin,
                                         boolean isHasSecurities) {
        if (adapter != null) {
            // Login state comes from AccountManager.isLogin(), not from the isLogin argument.
            // Logged in with securities selects page 999, and every other case selects page 1000.
            viewPager.setCurrentItem(AccountManager.isLogin()
                    & isHasSecurities ? 999 : 1000, true);
        }
    }

    /**
     * 刷新页面所持有的首选股板块数据的页面展示数据
     */
    public void refreshData() {
        // Passes only after setData, which sets cachedStocks together with the adapter, so adapter
        // is non-null whenever this check succeeds.
        if (cachedStocks != null && getContext() != null) {
            if (cachedStocks != null) {
                // 用缓存的数据覆盖展示的数据
                updateDisplayStocks(cachedStocks);
                // 进行UI的刷新
                adapter.updateBlockData();
            }
        }
    }

    /**
     * 页面展示的置换函数
     */
    private void updateDisplayStocks(StockInfo[][] stocks) {
        // Both arrays must be non-null, so nothing is swapped before setData. The swap only
        // reassigns the reference and copies no entries.
        if (stocks != null && this.displayStocks != null) {
            this.displayStocks = stocks;
        }
    }

    /**
     * 将数据保存到缓存里
     */
    public void saveDataToCache2() {
        // Any exception from building or storing the copy is logged and not rethrown.
        try {
            if (displayStocks != null) {
                // clone copies only the outer array. The row arrays and StockInfo objects stay
                // shared with this view, so cells that updateStockList later replaces also change
                // in the cached copy.
                StockTableCache.putCache(displayStocks.clone());
            }
        } catch (Exception e) {
            Logger.error("IndexBullishListView", "error in saveDataToCache()", e);
        }
    }

    /**
     * 设置行为监听器，用来处理点击事件
     */
    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void setOnDealDataListener(OnDealDataListener dataListener){
        this.onDealDataListener = dataListener;
    }

    public void resetFlags() {
        vState = false;
        hState = false;
    }

    public void setViewVState(boolean vState) {
        this.vState = vState;
    }

    public void setViewHState(boolean hState) {
        this.hState = hState;
    }

    public boolean canUpdate() {
        return !(hState || vState);
    }

    /**
     * 构建行情请求参数
     */
    private void requestQuotes() {
        // A request is built only when its list is non-null. A null list keeps any request from an
        // earlier setData, and the send methods then use that request to cancel that side's job.
        buildPrimaryRequest();
        buildSecondaryRequest();
    }

    /**
     * 发送请求到服务器端，获取行情数据
     */
    private void requestAllData() {
        // The 5059 request goes out before the 5502 one, and each send method returns without
        // sending if its request was never built.
        requestSecondaryQuotes();
        requestPrimaryQuotes();
    }

    /**
     * 构建5502协议行情请求
     */
    private void buildPrimaryRequest() {
        if (primaryCodes != null) {
            primaryRequest = new DataRequest();
            // Fixed query settings: start position 0, sort id 0, descending order. The codes and
            // their count are filled in just before each send.
            primaryRequest.set(SortedListProtocol.protocolFlag, (short) 0);
            primaryRequest.set(SortedListProtocol.requestType, RequestType.T1_ZI_XUAN);
            primaryRequest.set(SortedListProtocol.fieldIdList, getBase5502RequestFields());
            primaryRequest.set(SortedListProtocol.startPosition, 0);
            primaryRequest.set(SortedListProtocol.sortId, 0);
            primaryRequest.set(SortedListProtocol.sortType, SortType.DESC);
        }
    }

    /**
     * 获取5502协议请求的字段
     */
    private ProtocolField<?, ?>[] getBase5502RequestFields() {
        // Returns a new 16-entry array on each call, holding field definitions from Protocol5501
        // for use in the 5502 request.
        ProtocolField<?, ?>[] fields = new ProtocolField<?, ?>[16];
        fields[0] = Protocol5501.FIELD_CODE;
        fields[1] = Protocol5501.FIELD_NAME;
        fields[2] = Protocol5501.FIELD_MARKET;
        fields[3] = Protocol5501.FIELD_LAST_PRICE;
        fields[4] = Protocol5501.FIELD_CHANGE;
        fields[5] = Protocol5501.FIELD_CHANGE_RATE;
        fields[6] = Protocol5501.FIELD_HIGH;
        fields[7] = Protocol5501.FIELD_LOW;
        fields[8] = Protocol5501.FIELD_OPEN;
        fields[9] = Protocol5501.FIELD_PREV_CLOSE;
        fields[10] = Protocol5501.FIELD_VOLUME;
        fields[11] = Protocol5501.FIELD_AMOUNT;
        fields[12] = Protocol5501.FIELD_TURNOVER_RATE;
        fields[13] = Protocol5501.FIELD_DECIMALS;
        fields[14] = Protocol5501.FIELD_RISE_COUNT;
        fields[15] = Protocol5501.FIELD_FALL_COUNT;
        return fields;
    }

    /**
     * 构建自选股请求
     */
    private void buildSecondaryRequest() {
        if (secondaryCodes != null) {
            secondaryRequest = new DataRequest();
            // Same settings as the 5502 request but with the 5059 constants, plus a push type of
            // REQUEST. Codes and count are set at send time.
            secondaryRequest.set(Protocol5059.REQUEST_TYPE, com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType.T3_SELF_STOCK);
            secondaryRequest.set(Protocol5059.REQUEST_FIELDS, getBase5059RequestFields());
            secondaryRequest.set(Protocol5059.START_POSITION, 0);
            secondaryRequest.set(Protocol5059.OPTION_FLAG, 0);
            secondaryRequest.set(NatureProtocol.PUSH_TYPE, PushType.REQUEST);
            secondaryRequest.set(Protocol5059.SORT_FIELD, (short) 0);
            secondaryRequest.set(Protocol5059.SORT_TYPE, com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType.DESC);
        }
    }

    /**
     * 获取自选股请求的协议参数
     */
    private ProtocolField<?, ?>[] getBase5059RequestFields() {
        // The same 16 fields as the 5502 list, except that amplitude and status replace the rise
        // and fall counts, and open and previous close come before high and low.
        ProtocolField<?, ?>[] fields = new ProtocolField<?, ?>[16];
        fields[0] = Protocol5059.FIELD_CODE;
        fields[1] = Protocol5059.FIELD_NAME;
        fields[2] = Protocol5059.FIELD_MARKET;
        fields[3] = Protocol5059.FIELD_LAST_PRICE;
        fields[4] = Protocol5059.FIELD_CHANGE;
        fields[5] = Protocol5059.FIELD_CHANGE_RATE;
        fields[6] = Protocol5059.FIELD_OPEN;
        fields[7] = Protocol5059.FIELD_PREV_CLOSE;
        fields[8] = Protocol5059.FIELD_HIGH;
        fields[9] = Protocol5059.FIELD_LOW;
        fields[10] = Protocol5059.FIELD_VOLUME;
        fields[11] = Protocol5059.FIELD_AMOUNT;
        fields[12] = Protocol5059.FIELD_TURNOVER_RATE;
        fields[13] = Protocol5059.FIELD_DECIMALS;
        fields[14] = Protocol5059.FIELD_AMPLITUDE;
        fields[15] = Protocol5059.FIELD_STATUS;
        return fields;
    }

    /**
     * 发送自选股数据请求
     */
    private void requestSecondaryQuotes() {
        // Nothing is sent until buildSecondaryRequest has run with codes. If a later setData
        // leaves secondaryCodes null, the old request still exists, so this branch cancels the
        // previous job instead of sending.
        if (secondaryRequest != null && secondaryRequest.size() != 0) {
            if (secondaryCodes == null) {
                if (secondaryQuoteJob != null) {
                    secondaryQuoteJob.cancel();
                }
                return;
            }
            int size = secondaryCodes.size();
            if (size > 0) {
                // Codes and count are rewritten on every send, so the request always carries the
                // list from the latest setData.
                secondaryRequest.set(Protocol5059.CODES, secondaryCodes.toArray(new String[size]));
                secondaryRequest.set(Protocol5059.CODE_COUNT, size);
                // Each send builds and starts a new LOW-priority job owned by this view. Its
                // callback reads RESULT_LIST and hands it to onSecondaryQuotes.
                secondaryQuoteJob = SocketJobBuilder
                        .create(new Protocol5059(), "IndexBullishListView-P5059").setRequest(secondaryRequest)
                        .setCallback(new JobCallback() {
                            @Override
                            public void onSuccess(Job job) {
                                List<DataRequest> results = job.getResponse().get(
                                        Protocol5059.RESULT_LIST);
                                onSecondaryQuotes(results);
                            }
                        }).setOwner(this).setPriority(RequestPriority.LOW).withDefaultConfig().build();
                secondaryQuoteJob.start();
            } else {
                // setData creates a list only when it adds a code, so an empty list does not arise
                // from it; if the list is empty anyway, the job is cancelled.
                if (secondaryQuoteJob != null) {
                    secondaryQuoteJob.cancel();
                }
            }
        }
    }

    /**
     * 发送5502协议数据请求
     */
    private void requestPrimaryQuotes() {
        // Works like requestSecondaryQuotes for the index codes, but the job runs at HIGH priority
        // and the response rows are read from tableData.
        if (primaryRequest != null && primaryRequest.size() != 0) {
            if (primaryCodes == null) {
                if (primaryQuoteJob != null) {
                    primaryQuoteJob.cancel();
                }
                return;
            }
            int size = primaryCodes.size();
            if (size > 0) {
                primaryRequest.set(SortedListProtocol.requestCount, size);
                // The list object is passed as it is, while the 5059 side passes a new array made
                // by toArray.
                primaryRequest.set(SortedListProtocol.requestData, primaryCodes);
                primaryQuoteJob = SocketJobBuilder.create(new SortedListProtocol(), "IndexBullishListView-P5502").setRequest(primaryRequest).setCallback(new JobCallback() {
                    @Override
                    public void onSuccess(Job job) {
                        List<DataRequest> results = job.getResponse().get(
                                SortedListProtocol.tableData);
                        onPrimaryQuotes(results);
                    }
                }).withDefaultConfig().setOwner(this).setPriority(RequestPriority.HIGH).build();
                primaryQuoteJob.start();
            } else {
                if (primaryQuoteJob != null) {
                    primaryQuoteJob.cancel();
                }
            }
        }
    }

    /**
     * 5502协议请求到数据
     */
    private void onPrimaryQuotes(List<DataRequest> response) {
        // 取出行情数据
        List<StockInfo> primaryQuotes = StockTableUtils.parseP5502Result(response, null);
        // 刷新页面数据
        updateStockList(primaryQuotes, true);
    }

    /**
     * 自选股请求到数据
     */
    private void onSecondaryQuotes(List<DataRequest> response) {
        // Both parsed responses go through updateStockList with needCallBack true, so server
        // quotes for matched codes reach onDealDataListener.
        final List<StockInfo> quotes = StockTableUtils.parseP5059Result(response, false, null);
        updateStockList(quotes, true);
    }

    /**
     * 记录与传入代码匹配的代码，并重新请求行情
     */
    public void setIsContainTableCode(final ArrayList<String> response) {
        // Reset first, so a null response or a response with no overlap leaves matchedCodes null.
        // That turns off onDealData callbacks and makes onStockListChanged ignore its input.
        matchedCodes = null;
        if (null != response) {
            // If setData has given no codes, nothing is matched and no request is sent.
            if (null != secondaryCodes || null != primaryCodes) {
                int size = response.size();
                // A code is added once for each list that contains it and once for each time it
                // appears in response, so duplicates are possible. The capacity of 3 only sets the
                // initial size.
                for (int i = 0; i < size; i++) {
                    String str = response.get(i);
                    if (null != str) {
                        if (null != secondaryCodes) {
                            int subSize = secondaryCodes.size();
                            for (int m = 0; m < subSize; m++) {
                                String searchingCode = secondaryCodes.get(m);
                                if (null != searchingCode && searchingCode.equals(str)) {
                                    if (null == matchedCodes) {
                                        matchedCodes = new ArrayList<String>(3);
                                    }
                                    matchedCodes.add(str);
                                }
                            }
                        }
                        if (null != primaryCodes) {
                            int subSize = primaryCodes.size();
                            for (int m = 0; m < subSize; m++) {
                                String searchingCode = primaryCodes.get(m);
                                if (null != searchingCode && searchingCode.equals(str)) {
                                    if (null == matchedCodes) {
                                        matchedCodes = new ArrayList<String>(3);
                                    }
                                    matchedCodes.add(str);
                                }
                            }
                        }
                    }
                }
                // Sends both requests again so the new matches receive fresh quotes through the
                // callback path.
                requestAllData();
            }
        }
    }

    /**
     * 外部传来的行情刷新
     * @param stockList
     */
    public void onStockListChanged(final List<StockInfo> stockList) {
        // External quotes are applied only after setData and a match pass that found something.
        // Because needCallBack is false, they update the grid but are never forwarded to
        // onDealDataListener.
        if (stockList != null && cachedStocks != null && matchedCodes != null) {
            updateStockList(stockList, false);
        }
    }

    /**
     * 用行情数据刷新缓存的股票数据
     * @param response
     */
    private void updateStockList(List<StockInfo> response, boolean needCallBack) {
        // Nothing is applied while a scroll flag is set or before setData.
        if (canUpdate() && response != null && cachedStocks != null) {
            int size = response.size();
            if (size != 0) {
                boolean needAdapterUpdate = false;
                for (int i = 0; i < size; i++) {
                    final StockInfo info = response.get(i);
                    if (info != null) {
                        String infoCode = info.getCodeWithMarket();
                        // Quotes without a code, or with a last price of zero or less, are
                        // skipped. For example, 0.0 is skipped, while NaN passes because NaN <=
                        // 0.0 is false.
                        if (infoCode != null && !(info.getLastSale() <= 0.0)) {
                            boolean isFound = false;
                            // Only the first cell with the same market code, in row-major order,
                            // is replaced. The quote object itself takes that cell.
                            for (int j = 0; j < cachedStocks.length && !isFound; j++) {
                                for (int k = 0; k < cachedStocks[j].length; k++) {
                                    if (cachedStocks[j][k].getCodeWithMarket().equals(infoCode)) {
                                        cachedStocks[j][k] = info;
                                        isFound = true;
                                        needAdapterUpdate = true;
                                        break;
                                    }
                                }
                            }
                            // The callback runs for each quote, whether or not its code was found
                            // in the grid. dealTmpList holds the quote once for each equal entry
                            // in matchedCodes, so a match listed twice sends it twice in one list.
                            if(needCallBack && onDealDataListener != null && matchedCodes != null){
                                List<StockInfo> dealTmpList = null;
                                int matchedSize = matchedCodes.size();
                                for(int index = 0;index < matchedSize;index++){
                                    String str = matchedCodes.get(index);
                                    if(str != null && str.equals(infoCode)){
                                        if(dealTmpList == null){
                                            dealTmpList = new ArrayList<StockInfo>(matchedSize);
                                        }
                                        dealTmpList.add(info);
                                    }
                                }
                                if(dealTmpList != null){
                                    onDealDataListener.onDealData(dealTmpList);
                                }
                            }
                        }
                    }
                }
                // The grid is redrawn once after all quotes are applied, and only if at least one
                // cell changed.
                if (needAdapterUpdate) {
                    refreshData();
                }
            }

        }
    }

    /**
     * 设置点击处理前后回调的监听器
     */
    public void setOnClickScrollListener(
            OnClickScrollListener onClickScrollListener) {
        this.clickScrollListener = onClickScrollListener;
    }

    /**
     * 点击事件的监听器
     *
     */
    public interface OnClickScrollListener {

        /**
         * 点击处理开始(true)与结束(false)
         *
         * @param isScrolling
         */
        public void onScrollingChanged(boolean isScrolling);
    }

    /**
     * 监听点击事件
     *
     */
    public interface OnSelectListener {
        /**
         * 选中股票
         *
         * @param manager
         * @param info
         */
        public void onSelect(NearStockManager manager, Stock info);
   }

    /**
     * 收到匹配代码的行情数据
     */
    public interface OnDealDataListener {
        public void onDealData(List<StockInfo> infoList);
    }
}
