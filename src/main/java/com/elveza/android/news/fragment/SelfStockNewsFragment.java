/*
 * Shows news for the user's self-selected stocks in a pull-to-refresh list, of the kind given by
 * the "topMenuSelect" argument. A refresh or get-more builds the stock list from SelfStockManager,
 * asks NewsApi for one page and remembers the request id. The answer arrives later as a NewsEvent
 * through EventBus, and only events whose id matches the latest refresh or get-more id are used.
 * Each result becomes a DataState plus row maps, which StateRunnable applies on the UI thread to
 * newsList, the adapter, the tip text and the loading layout. The helper listeners, adapter and
 * runnable read and write the package-visible fields directly, so newsList, page, menuType and
 * loadedInfoCodes are shared state.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.base.stock.AbsSelfStockFragment;
import com.elveza.android.network.bean.LandMineInfo;
import com.elveza.android.news.R;
import com.elveza.android.news.adapter.NewsListAdapter;
import com.elveza.android.news.listener.NewsItemClickListener;
import com.elveza.android.news.ui.NewsLoadingLayout;
import com.elveza.android.observer.DDEDataObserver;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.util.StringUtils;
import com.elveza.service.news.api.NewsApi;
import com.elveza.service.news.event.NewsEvent;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.selfstock.manager.SelfStockManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import skin.lib.SkinTheme;
import skin.lib.SkinManager;

public class SelfStockNewsFragment extends AbsSelfStockFragment {
    /**
     * Started on refresh and stopped by stopLoading. Every use checks it for null.
     */
    private DDEDataObserver dataObserver;
    /**
     * Ids of the latest refresh and get-more requests. onEvent drops any event matching neither,
     * so answers to superseded requests are ignored.
     */
    private int refreshRequestId;
    private int getMoreRequestId;
    /**
     * Filled from NewsApi in onResume and null until then. isInfoRead treats null as unread.
     */
    private HashSet<String> readInfoCodes;
    /**
     * Rebuilt by collectSelfStocks before each request and passed to NewsApi.
     */
    private Vector<String[]> selfStocks = new Vector();
    /**
     * The same list instance is handed to the adapter, so it is changed in place and each change
     * is followed by notifyDataSetChanged.
     */
    ArrayList<Map<String, Object>> newsList = new ArrayList();
    PullToRefreshListView listView;
    /**
     * Counts from 1. Get-more increments it, refresh resets it, and a failed get-more decrements
     * it.
     */
    protected int page = 1;
    byte menuType = (byte) 1;
    NewsListAdapter adapter;
    // "-1" until the self stock list has been requested once
    private String selfStockKey = "-1";
    /**
     * infoCodes already in newsList, so addItems skips duplicates across pages. Cleared together
     * with newsList on refresh.
     */
    Set<String> loadedInfoCodes = new HashSet();
    TextView tipTextView;
    NewsItemClickListener itemClickListener = new ItemClickHandler(this);
    NewsLoadingLayout loadingLayout;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be present and hold "topMenuSelect". The int is narrowed to a byte.
        this.menuType = (byte) getArguments().getInt("topMenuSelect");
        // Paired with unregister in onDestroy, and lets onEvent receive NewsEvent answers.
        EventBus.getDefault().register(this);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_self_stock_news, container, false);
        this.tipTextView = (TextView) rootView.findViewById(R.id.textview_self_stock_landmine_info);
        initListView(rootView);
        initLoadingLayout(rootView);
        return rootView;
    }

    private void initListView(View rootView) {
        this.adapter = new SelfStockNewsAdapter(this, this.mActivity, this.newsList);
        this.listView = (PullToRefreshListView) rootView.findViewById(R.id.self_stock_landmine_info);
        this.listView.setOnRefreshListener(new PullRefreshHandler(this));
        // Get-more stays off until a page of 20 or more rows arrives, when StateRunnable enables
        // it.
        this.listView.setGetMoreEnabled(false);
        this.listView.setAutoGetMoreEnabled(true);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.listView.setAdapter(this.adapter);
    }

    private void initLoadingLayout(View rootView) {
        this.loadingLayout = (NewsLoadingLayout) rootView.findViewById(R.id.news_loading_layout);
        this.loadingLayout.setBackgroundColor(SkinManager.getTheme().getColor(R.color.news_self_bg));
        this.loadingLayout.setOnClickListener(new LoadingClickListener(this));
    }

    /**
     * Resetting page to 1 makes requestData record the id as refreshRequestId.
     */
    final void refresh() {
        this.page = 1;
        requestData(this.menuType, this.page, true);
    }

    void requestData(int menuType, int pageIndex, boolean isRefresh) {
        // Cleared here and rebuilt by collectSelfStocks, so after any request it holds the
        // concatenated kept codes instead of "-1". For example, kept codes A and B give "AB"; if C
        // is added later, buildSelfStockKey returns "ABC" and onResume reloads.
        this.selfStockKey = "";
        // Without self stocks no request is sent; NoSelfStock clears the list and shows a tip.
        if (SelfStockManager.getInstance().isEmpty()) {
            postState(DataState.NoSelfStock, null, false);
            return;
        }
        collectSelfStocks();
        if (isRefresh && this.dataObserver != null) {
            this.dataObserver.start();
        }
        Vector<String[]> selfStockList = this.selfStocks;
        // Both callers pass this.page, so pageIndex and the field agree. Page 1 records the
        // refresh id and any later page records the get-more id.
        if (pageIndex == 1) {
            this.refreshRequestId = NewsApi.getInstance().requestSelfStockNews(menuType, selfStockList, this.page).requestId;
        } else {
            this.getMoreRequestId = NewsApi.getInstance().requestSelfStockNews(menuType, selfStockList, this.page).requestId;
        }
    }

    /**
     * If the fragment has no activity, the state update is dropped.
     */
    private void runOnUi(Runnable runnable) {
        if (this.mActivity != null) {
            this.mActivity.runOnUiThread(runnable);
        }
    }

    private void postState(DataState dataState, ArrayList<Map<String, Object>> arrayList, boolean isRefresh) {
        runOnUi(new StateRunnable(this, dataState, isRefresh, arrayList));
    }

    /**
     * Uses only type 300 events whose id matches a stored request. Code 0 with rows gives
     * DataResponse. An empty result gives SelfStockNoData for a refresh and NoMoreData for a
     * get-more. Codes -1 and -2 give Exception, and other codes are ignored. For example, if
     * get-more stored id 9, an event with id 9 and an empty list posts NoMoreData.
     */
    public void onEvent(NewsEvent event) {
        boolean isRefresh = true;
        if (event.requestId == this.refreshRequestId || event.requestId == this.getMoreRequestId) {
            if (event.requestId != this.refreshRequestId) {
                isRefresh = false;
            }
            switch (event.type) {
                case 300:
                    if (event.code == 0) {
                        List<LandMineInfo> infoList = (List) event.data;
                        if (infoList == null || infoList.size() == 0) {
                            if (isRefresh) {
                                postState(DataState.SelfStockNoData, null, false);
                                return;
                            } else {
                                postState(DataState.NoMoreData, null, true);
                                return;
                            }
                        } else {
                            postState(DataState.DataResponse, toItemMaps(infoList), isRefresh);
                            return;
                        }
                    } else if (event.code == -1) {
                        postState(DataState.Exception, null, isRefresh);
                        return;
                    } else if (event.code == -2) {
                        postState(DataState.Exception, null, isRefresh);
                        return;
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * Keeps only codes that Stock.checkHasLandLineInfo accepts and whose first two letters are not
     * BI or BK, ignoring case. It appends each kept code to selfStockKey. The prefix test reads
     * stockCode, captured before the "BK" rewrite.
     */
    private void collectSelfStocks() {
        if (this.selfStocks.size() != 0) {
            this.selfStocks.clear();
        }
        for (String[] arrStockCodes : SelfStockManager.getInstance().getSelfStocks()) {
            if (arrStockCodes != null) {
                String stockCode = arrStockCodes[0];
                if (Stock.checkHasLandLineInfo(stockCode)) {
                    // "BIBK..." codes are stored without the "BK" part
                    if (arrStockCodes != null && arrStockCodes.length > 1 && arrStockCodes[0].startsWith("BIBK")) {
                        arrStockCodes[0] = arrStockCodes[0].replace("BK", "");
                    }
                    if (!stockCode.substring(0, 2).equalsIgnoreCase("BI") && !stockCode.substring(0, 2).equalsIgnoreCase("BK")) {
                        this.selfStockKey += stockCode;
                        this.selfStocks.add(arrStockCodes);
                    }
                }
            }
        }
    }

    /**
     * Applies the same filter as collectSelfStocks but only returns the key, leaving selfStocks
     * alone, so onResume can compare the current stocks with those last requested.
     */
    private String buildSelfStockKey() {
        StringBuilder buf = new StringBuilder();
        for (String[] arrStockCodes : SelfStockManager.getInstance().getSelfStocks()) {
            if (arrStockCodes != null) {
                String stockCode = arrStockCodes[0];
                if (Stock.checkHasLandLineInfo(stockCode)) {
                    if (arrStockCodes != null && arrStockCodes.length > 1 && arrStockCodes[0].startsWith("BIBK")) {
                        arrStockCodes[0] = arrStockCodes[0].replace("BK", "");
                    }
                    if (!stockCode.substring(0, 2).equalsIgnoreCase("BI") && !stockCode.substring(0, 2).equalsIgnoreCase("BK")) {
                        buf.append(stockCode);
                    }
                }
            }
        }
        return buf.toString();
    }

    public void onResume() {
        super.onResume();
        // "-1" means nothing has been requested yet, and a different key means the stock set has
        // changed; either case starts a full pull refresh. Otherwise, when rows are already shown,
        // only the read marks are reloaded and the rows redrawn.
        if (this.selfStockKey.equals("-1") || !this.selfStockKey.equals(buildSelfStockKey())) {
            loadReadInfoCodes();
            this.listView.startRefresh();
        } else if (this.adapter != null && this.newsList.size() > 0) {
            loadReadInfoCodes();
            this.adapter.notifyDataSetChanged();
        }
    }

    public void reSkin(SkinTheme theme) {
        super.reSkin(theme);
        this.loadingLayout.setBackgroundColor(theme.getColor(R.color.news_self_bg));
    }

    public void onPause() {
        super.onPause();
        // listView is null if the view was never created.
        if (this.listView != null) {
            this.listView.onRefreshComplete();
        }
        stopLoading();
    }

    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Builds one map per LandMineInfo with the keys read by the adapter and ItemClickHandler;
     * "infoAuthor" is a fixed placeholder.
     */
    private ArrayList<Map<String, Object>> toItemMaps(List<LandMineInfo> series) {
        ArrayList<Map<String, Object>> maps = new ArrayList<>();
        for (LandMineInfo org : series) {
            Map<String, Object> hashMap = new HashMap();
            hashMap.put("infoCode", org.getRecordId());
            String titleName = org.getTitle();
            String stockName = getStockNameByCode(org.getMyStockString());
            hashMap.put("infoUrl", org.getUrl());
            hashMap.put("infoTitle", titleName);
            hashMap.put("infoTitleOrg", org.getTitle());
            hashMap.put("infoAuthor", "author");
            hashMap.put("infoSource", org.getSource());
            String pubTime = org.getPubTime();
            // For menuType 2 the time is cut to its first 10 characters; a 16-character value
            // keeps characters 0 to 9.
            if (this.menuType == 2 && pubTime != null && pubTime.length() > 10) {
                pubTime = pubTime.substring(0, 10);
            }
            hashMap.put("infoShowTime", pubTime);
            hashMap.put("codeName", org.getMyStockString());
            hashMap.put("stockName", stockName);
            hashMap.put("attachment", org.getAttachment());
            hashMap.put("attachType", org.getAttachType());
            hashMap.put("infoType", String.valueOf(org.getInfoType()));
            hashMap.put("newRecordID", org.getNewRecordID());
            maps.add(hashMap);
        }
        return maps;
    }

    /**
     * Adds the first count maps, skipping infoCodes already loaded. For example, with A and B
     * shown and a page returning B and C, only C is appended. Callers pass the list size.
     */
    final void addItems(ArrayList<Map<String, Object>> maps, int count) {
        for (int index = 0; index < count; index++) {
            String infoCode = (String) maps.get(index).get("infoCode");
            if (!this.loadedInfoCodes.contains(infoCode)) {
                this.newsList.add(maps.get(index));
                this.loadedInfoCodes.add(infoCode);
            }
        }
    }

    protected void loadReadInfoCodes() {
        this.readInfoCodes = NewsApi.getInstance().getReadInfoCodes();
    }

    /**
     * False for an empty id or before loadReadInfoCodes has run.
     */
    protected boolean isInfoRead(String recordId) {
        return StringUtils.isNotEmpty(recordId) && this.readInfoCodes != null && this.readInfoCodes.contains(recordId);
    }

    public void setRefreshButtonClicked() {
        sendRequest(true);
    }

    /**
     * With false, or before the list exists, nothing happens.
     */
    public void sendRequest(boolean isRefresh) {
        if (isRefresh && this.listView != null) {
            this.listView.startRefresh();
        }
    }

    final void stopLoading() {
        if (this.dataObserver != null) {
            this.dataObserver.stop();
        }
    }
}
