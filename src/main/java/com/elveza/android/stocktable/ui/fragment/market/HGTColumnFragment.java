/*
 * Builds a market screen with an index grid, two hs ranking lists, two hk ranking lists, an AH
 * premium list and two quota panels. loadData sends one batch of ten requests. httpCompleted
 * parses each packet response into cache lists and posts copies to uiHandler, which fills the
 * adapter-backed lists, sizes each ListView once and marks rows as flashing. delayHandler clears
 * the flash three seconds later. Once both the hs and hk halves have arrived, mergeAhPremium joins
 * the two AH sides and indexHandler closes the refresh indicator. Divider bars and list footers
 * hand off to OnItemSwitchListener or OnAHListener and deactivate this fragment.
 */
package com.elveza.android.stocktable.ui.fragment.market;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elveza.android.berlin.h5.WebH5Activity;
import com.elveza.android.constant.EventConstants;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.bean.OptionPage;
import com.elveza.android.network.bean.OuterRankingResponse;
import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.Request2;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.http.NetworkManager;
import com.elveza.android.network.http.ResponseHandler;
import com.elveza.android.network.req.HGTAmountRequest;
import com.elveza.android.network.req.RequestFactory2;
import com.elveza.android.network.req.outer.OuterPositionRequest;
import com.elveza.android.network.resp.HGTAmountParser;
import com.elveza.android.network.resp.ResponseParser;
import com.elveza.android.listener.OnRefreshListener;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.fragment.BaseStockTableFragment;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar.OnDividerClickListener;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.ui.NoScrollGridView;
import com.elveza.android.ui.Pull2RefreshScrollView;
import com.elveza.android.ui.TitleBar;
import com.elveza.android.util.ActionEvent;
import com.elveza.android.util.NetworkUtil2;
import com.elveza.android.util.LogUtils;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.stocktable.bean.AHPremiumInfo;
import com.elveza.stock.stocktable.bean.HGTAmountInfo;
import com.elveza.stock.stocktable.bean.RankingStockInfo;
import com.elveza.stock.stocktable.bean.outer.OuterRankingInfo;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;
import com.elveza.stock.util.xml.outer.ahb.AhbSwitchItem;

import common.format.ColorResources;
import com.elveza.android.data.PriceFormatter;
import skin.lib.SkinManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HGTColumnFragment extends BaseStockTableFragment {

    /**
     * The grid adapter is built on this list. It holds the three indexStockInfos objects, so
     * updates made to those objects in place show up in the grid.
     */
    List<RankingStockInfo> indexStocks; // 指数
    /**
     * Two lists, each backing one HGTRankingAdapter. They are changed only in uiHandler case 1,
     * with clear then addAll, so each adapter keeps the same list object.
     */
    List<RankingStockInfo>[] hsStockLists; // 沪深
    /**
     * Same layout as hsStockLists, for the two OuterRankingAdapter lists; changed only in
     * uiHandler case 2.
     */
    List<OuterRankingInfo>[] hkStockLists; // 港股
    ListView ahListView;

    com.elveza.android.stocktable.adapter.HGTIndexAdapter indexAdapter; // 指数
    com.elveza.android.stocktable.adapter.HGTRankingAdapter[] hsAdapters; // 沪深
    com.elveza.android.stocktable.outer.adapter.OuterRankingAdapter[] hkAdapters; // 港股
    com.elveza.android.stocktable.adapter.AHPremiumAdapter ahAdapter; // AH股

    Pull2RefreshScrollView refreshScrollView; // 刷新控件
    /**
     * Three fixed objects created in onActivityCreated and updated in place by updateRankingUi.
     * Slots 0 and 1 come from the first hs ranking page, slot 2 from hkRankingInfo.
     */
    private RankingStockInfo[] indexStockInfos; // 指数数据
    /**
     * Refilled with the three indexStockInfos on every updateRankingUi; a clone of it is posted to
     * uiHandler as message 0.
     */
    private List<RankingStockInfo> indexStocksCopy; // 指数数据

    /**
     * Filled while responses are handled. The array is cloned before posting, but an array clone
     * is shallow, so uiHandler reads these same list objects.
     */
    private List<RankingStockInfo>[] hsStockListsCache;
    private List<OuterRankingInfo>[] hkStockListsCache;
    /**
     * Every merged AH record from the latest merge, before sorting and the cap of eight.
     */
    List<AHPremiumInfo> ahPremiumsTop;
    private List<AHPremiumInfo> ahPremiumList; // 顶端的AH
    /**
     * At most eight sorted merged records; this is the list ahAdapter shows.
     */
    List<AHPremiumInfo> ahPremiumsAll; // AH列表数据
    /**
     * hk side of the AH records, looked up by the codes in ahbCodes.
     */
    private Map<String, AHPremiumInfo> hkPremiumMap; // 远端的AH

    /**
     * Parallel to ahbCodes: entry i of both arrays comes from the same switch item, and
     * mergeAhPremium relies on that shared index.
     */
    private String[] ahbNames;
    private String[] ahbCodes;
    /**
     * Both ratios are set in parseOuterRanking and passed to ColorResources.calcStatus when AH
     * records are merged. They keep their previous values if formatting fails.
     */
    private double hkAmountRatio;
    private double hsAmountRatio;
    private OuterRankingInfo hkRankingInfo;
    /**
     * Written while a response is handled and read by uiHandler case 4.
     */
    HGTAmountInfo amountInfo;
    /**
     * Indexed [panel][column]. Panel 0 is hs and panel 1 is hk; the columns follow amountTextId:
     * title, rate, available, total.
     */
    private TextView[][] amountViews;

    OnItemSwitchListener itemSwitchListener; // 点击切换指标的回调函数
    private final int tabTypeA = 0;
    private final int tabTypeB = 1;
    private final int tabTypeC = 2;
    private final int tabTypeD = 3;
    private final int tabTypeE = 4;

    /**
     * Set once per list after its height has been measured, so later updates skip the measuring.
     */
    boolean[] hsHeightSet = new boolean[2];
    boolean[] hkHeightSet = new boolean[2];
    boolean ahHeightSet;

    OnAHListener ahListener; // 点击显示AH股界面

    /**
     * Divider 0 opens the web page, divider 5 calls the AH listener, and dividers 1 to 4 call the
     * item switch listener.
     */
    private QuoteDividerBar[] dividerBars = new QuoteDividerBar[6];

    ListView[] hkListViews = new ListView[2];
    ListView[] hsListViews = new ListView[2];

    /**
     * True only between a pull-to-refresh gesture and its completion; it decides which completion
     * call indexHandler makes.
     */
    boolean refreshing = false; // 刷新控制

    private NetworkManager requestManager = new NetworkManager();
    /**
     * Both flags are cleared by loadData; the AH merge and the end of refresh wait until both are
     * true.
     */
    private boolean hsLoaded = false;
    private boolean hkLoaded = false;

    /**
     * Sent only after both response halves are in; it ends whichever refresh indicator is running.
     */
    private Handler indexHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (refreshing) {
                refreshScrollView.onPullRefreshComplete();
            } else {
                refreshScrollView.onRefreshComplete();
            }
            refreshing = false;
        }
    };

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the fragment. Codes: 0 index grid, 1 hs lists, 2 hk lists, 3 AH list, 4 quota
     * panels.
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    LogUtils.e("HGTColumnFragment", "update index ui");
                    // Takes the cloned index list posted by updateRankingUi.
                    indexStocks = (ArrayList<RankingStockInfo>) msg.obj;
                    if (indexStocks != null) {
                        indexAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1:
                    LogUtils.e("HGTColumnFragment", "update HS lists ui");
                    // This local shadows the field of the same name, so the field is reached
                    // through HGTColumnFragment.this.
                    ArrayList<RankingStockInfo>[] hsStockLists = (ArrayList<RankingStockInfo>[]) msg.obj;
                    if (hsStockLists != null) {
                        for (int i = 0; i < hsStockLists.length; i++) {
                            // A null or empty incoming list is skipped, so the rows from the
                            // previous response stay on screen.
                            if (hsStockLists[i] != null && hsStockLists[i].size() > 0) {
                                HGTColumnFragment.this.hsStockLists[i].clear();
                                HGTColumnFragment.this.hsStockLists[i].addAll(hsStockLists[i]);
                                // Rows are drawn in their flashing state now; delayHandler message
                                // 1 switches them back after 3000 ms.
                                hsAdapters[i].setFlashFinished(false);
                                hsAdapters[i].notifyDataSetChanged();

                                hsListViews[i].setVisibility(View.VISIBLE);

                                // 设置Height
                                if (!hsHeightSet[i]) {
                                    // Builds the first row with no recycled view. measure(0, 0)
                                    // passes UNSPECIFIED for both sides, so the row reports its
                                    // natural height.
                                    View listItem = hsAdapters[i].getView(0, null, hsListViews[i]);
                                    if (listItem != null) {
                                        listItem.measure(0, 0);
                                        float listItemHeight = listItem.getMeasuredHeight() + hsListViews[i].getDividerHeight();
                                        float listHeaderHeight = getView()
                                                .getResources()
                                                .getDimensionPixelSize(R.dimen.StockTextHeight30);

                                        LayoutParams lp = hsListViews[i].getLayoutParams();
                                        // Fixes the list height at one dimension height plus ten
                                        // rows. Example: a 30 px dimension with 40 px rows and 1
                                        // px dividers gives 30 + 410 + 0.5, truncated to 440.
                                        lp.height = (int) (listHeaderHeight + (listItemHeight * 10f + 0.5));
                                        hsListViews[i].setLayoutParams(lp);
                                        hsHeightSet[i] = true;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 2:
                    LogUtils.e("HGTColumnFragment", "update hk lists ui");
                    ArrayList<OuterRankingInfo>[] hkStockLists = (ArrayList<OuterRankingInfo>[]) msg.obj;
                    if (hkStockLists != null) {
                        for (int i = 0; i < hkStockLists.length; i++) {
                            if (hkStockLists[i] != null && hkStockLists[i].size() > 0) {
                                HGTColumnFragment.this.hkStockLists[i].clear();
                                HGTColumnFragment.this.hkStockLists[i].addAll(hkStockLists[i]);
                                hkAdapters[i].setFlashFinished(false);
                                hkAdapters[i].notifyDataSetChanged();

                                hkListViews[i].setVisibility(View.VISIBLE);

                                // 设置Height
                                if (!hkHeightSet[i]) {
                                    View listItem = hkAdapters[i].getView(0, null, hkListViews[i]);
                                    if (listItem != null) {
                                        listItem.measure(0, 0);
                                        float listItemHeight = listItem.getMeasuredHeight() + hkListViews[i].getDividerHeight();
                                        float listHeaderHeight = getView()
                                                .getResources()
                                                .getDimensionPixelSize(R.dimen.StockTextHeight30);

                                        LayoutParams lp = hkListViews[i].getLayoutParams();
                                        // Same sizing as the hs lists: one dimension height plus
                                        // ten rows, where each row is the measured item plus its
                                        // divider.
                                        lp.height = (int) (listHeaderHeight + (listItemHeight * 10 + 0.5));
                                        hkListViews[i].setLayoutParams(lp);
                                        hkHeightSet[i] = true;
                                    }
                                }
                            }
                        }
                    }
                    break;
                case 3:
                    LogUtils.e("HGTColumnFragment", "update AH list ui");
                    // As with the ranking lists, rows flash until delayHandler message 3 arrives.
                    ahAdapter.setFlashFinished(false);
                    ahAdapter.notifyDataSetChanged();
                    ahListView.setVisibility(View.VISIBLE);

                    // 设置Height
                    if (!ahHeightSet) {
                        View listItem = ahAdapter.getView(0, null, ahListView);
                        if (listItem != null) {
                            listItem.measure(0, 0);
                            float listItemHeight = listItem.getMeasuredHeight() + ahListView.getDividerHeight();
                            float listHeaderHeight = getView()
                                    .getResources()
                                    .getDimensionPixelSize(R.dimen.Dimen30dp);

                            LayoutParams lp = ahListView.getLayoutParams();
                            // Two dimension heights plus eight rows; eight matches the cap applied
                            // in mergeAhPremium. Example: 30 px and 41 px rows give 60 + 328 +
                            // 0.5, which is 388.
                            lp.height = (int) (listHeaderHeight * 2f + (listItemHeight * 8f + 0.5));
                            ahListView.setLayoutParams(lp);
                            ahHeightSet = true;
                        }
                    }
                    break;
                case 4:
                    LogUtils.e("HGTColumnFragment", "update HGT amount data");
                    // Reads the field, which holds the latest parsed amount, not data carried by
                    // the message.
                    updateAmountUi(amountInfo);
                    break;
            }
        }

    };

    /**
     * Receives the messages sent 3000 ms after each update and redraws the rows as no longer
     * flashing; codes match uiHandler 1 to 3.
     */
    private Handler delayHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Only lists that hold rows are touched, so a list that is still empty stays
                    // as it was.
                    for (int i = 0; i < hsStockLists.length; i++) {
                        if (hsStockLists[i] != null && hsStockLists[i].size() > 0) {
                            hsAdapters[i].setFlashFinished(true);
                            hsAdapters[i].notifyDataSetChanged();
                            hsListViews[i].setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 2:
                    for (int i = 0; i < hkStockLists.length; i++) {
                        if (hkStockLists[i] != null && hkStockLists[i].size() > 0) {
                            hkAdapters[i].setFlashFinished(true);
                            hkAdapters[i].notifyDataSetChanged();
                            hkListViews[i].setVisibility(View.VISIBLE);
                        }
                    }
                    break;
                case 3:
                    ahAdapter.setFlashFinished(true);
                    ahAdapter.notifyDataSetChanged();
                    ahListView.setVisibility(View.VISIBLE);
                    break;
            }
        }

    };

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title starts blank; setupTitle in initViews uses it, and requestRankingData appends
        // it to its trace tag.
        titleName = "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_hgt_layout, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Arrays and lists are created before initViews because it fills their slots and hands
        // them to adapters. loadAhbSwitches must run before any loadData, which sizes two requests
        // from ahbNames and ahbCodes.
        super.onActivityCreated(savedInstanceState);

        indexStocks = new ArrayList<RankingStockInfo>();
        indexStocksCopy = new ArrayList<RankingStockInfo>();

        hsAdapters = new com.elveza.android.stocktable.adapter.HGTRankingAdapter[2];
        hkAdapters = new com.elveza.android.stocktable.outer.adapter.OuterRankingAdapter[2];
        hsStockLists = new ArrayList[2];
        hsStockListsCache = new ArrayList[2];
        hkStockLists = new ArrayList[2];
        hkStockListsCache = new ArrayList[2];
        indexStockInfos = new RankingStockInfo[3];// 包括沪深指数，港股

        loadAhbSwitches();

        for (int i = 0; i < indexStockInfos.length; i++) {
            // Placeholders with blank text, so the grid shows three empty cells until the first
            // response arrives.
            indexStockInfos[i] = new RankingStockInfo("", "", (byte) 2, 0, 0, "", "", 0);
            indexStockInfos[i].setCurrentPrice("");
            indexStockInfos[i].setRate("");
            indexStocks.add(indexStockInfos[i]);
            indexStocksCopy.add(indexStockInfos[i]);
        }

        initViews();

        refreshing = false;
        requested = false;

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops loading and clears requested, so the next onResume passes true to refreshData.
        stopLoading();
        requested = false;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isActive()) {
            // Passes true when no request has been sent since the fragment was created or last
            // paused.
            refreshData(!requested, "HGTColumnFragment");
        }
    }

    @Override
    public void onDestroyView() {
        // When this view goes away, a visible MarketFragment gets refresh re-enabled and its page
        // reloaded.
        super.onDestroyView();

        // 退出本页时重新激活MarketFragment
        final MarketFragment marketFragment = (MarketFragment) getFragmentManager().findFragmentByTag(
                "MarketFragment");
        if (marketFragment != null && marketFragment.isVisible()) {
            marketFragment.setRefreshEnabled(true);
            marketFragment.loadPage(true, "MarketFragment");
        }

    }

    /**
     * 读取配置文件列表
     */
    private void loadAhbSwitches() {

        // The AH containers are created here, so they exist before initViews hands ahPremiumsAll
        // to ahAdapter.
        ahPremiumsAll = new ArrayList<AHPremiumInfo>();
        ahPremiumsTop = new ArrayList<AHPremiumInfo>();
        ahPremiumList = new ArrayList<AHPremiumInfo>();
        hkPremiumMap = new HashMap<String, AHPremiumInfo>();
        List<AhbSwitchItem> dptest = EmOuterXmlManager.getAHBSwitchList(mActivity.getApplicationContext());

        for (int i = 0; i < dptest.size(); i++) {
            AhbSwitchItem s = dptest.get(i);
            // Drops items whose A code is null, blank or starts with "SHA", or whose B code is
            // null or blank.
            if (s.getCodeA() == null
                    || s.getCodeA().trim().equals("")
                    || s.getCodeA().startsWith("SHA")
                    || s.getCodeB() == null
                    || s.getCodeB().trim().equals("")) {
                dptest.remove(i);
                // Steps back after a removal so the element that moved into slot i is checked
                // next. Example: with [x, bad, y], i becomes 0 after removal, then 1, and y is
                // checked.
                i--;
            }
        }
        // Sized after filtering, so the index of each entry lines up with the order of the codes
        // in the AH requests.
        ahbNames = new String[dptest.size()];
        ahbCodes = new String[dptest.size()];

        for (int i = 0; i < dptest.size(); i++) {
            AhbSwitchItem s = dptest.get(i);
            ahbNames[i] = s.getCodeA();
            ahbCodes[i] = s.getCodeB();
        }
    }

    private void initViews() {
        // Needs the inflated view, so it can run only after onCreateView has returned the layout.
        TitleBar titleBar = (TitleBar) getView().findViewById(R.id.TitleBar);
        setupTitle(titleBar, titleName);

        titleBar.setSecondToRightButtonListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The title button reloads without setting refreshing, so indexHandler ends with
                // onRefreshComplete.
                loadData();
            }
        });

        titleBar.setProgressBarInTitle(false);

        indexAdapter = new com.elveza.android.stocktable.adapter.HGTIndexAdapter(mActivity, indexStocks, true);
        NoScrollGridView gridview = (NoScrollGridView) getView().findViewById(R.id.quote_hgt_indexview);
        gridview.setAdapter(indexAdapter);
        gridview.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Entries with a blank code or name are skipped. The position is set and
                // getPreviousStock then getNextStock are called in that order; the stock returned
                // last is the one opened.
                NearStockManager nearManager = buildNearStockManager(indexStocks);
                nearManager.setCurrentPosition(i);
                nearManager.getPreviousStock();
                Stock s = nearManager.getNextStock();
                openStockActivity(nearManager, s);
            }
        });

        refreshScrollView = (Pull2RefreshScrollView) getView().findViewById(R.id.quote_hgt_p2rsv);
        refreshScrollView.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Set before loading so the completion later calls onPullRefreshComplete.
                refreshing = true;
                loadData();
            }
        });

        int[] dividerId = { R.id.quote_hgt_divider0, R.id.quote_hgt_divider1, R.id.quote_hgt_divider2,
                R.id.quote_hgt_divider3, R.id.quote_hgt_divider4, R.id.quote_hgt_divider5 };
        int[] hsListViewId = { R.id.quote_hgt_listview1, R.id.quote_hgt_listview3 };
        int[] hkListViewId = { R.id.quote_hgt_listview2, R.id.quote_hgt_listview4 };
        int ahListViewId = R.id.quote_hgt_listview5;
        for (int i = 0; i < dividerId.length; i++) {
            dividerBars[i] = (QuoteDividerBar) getView().findViewById(dividerId[i]);

            // A final copy of the loop index for the listener to capture.
            final int index = i;
            dividerBars[i].setOnDividerClickListener(new OnDividerClickListener() {

                @Override
                public void onDividerClick(View v) {
                    int value = index;
                    // logActionEvent records only indexes below 5, so divider 5 is never logged.
                    logActionEvent(value);
                    if (index == 0) {
                        openHgtWebPage();
                    } else if (index == 5) {
                        if (ahListener != null) {
                            ahListener.onShowAH();
                            // After handing off, loading stops and the fragment is marked
                            // inactive, so onResume will not refresh it while another view is
                            // shown.
                            stopLoading();
                            setActive(false);
                        }
                    } else {
                        if (itemSwitchListener != null) {
                            itemSwitchListener.onItemSwitch(index);
                            stopLoading();
                            setActive(false);
                        }
                    }
                }
            });
        }

        // hs hk中的View占位以及一些其他变量的定义
        String[] listFooterText = { "点击查看更多受益A股", "点击查看更多受益H股", "点击查看更多沪股通", "点击查看更多港股通" };

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // AH List定义
        ahAdapter = new com.elveza.android.stocktable.adapter.AHPremiumAdapter(mActivity, ahPremiumsAll);
        ahListView = (ListView) getView().findViewById(ahListViewId);
        View listFooter = inflater.inflate(R.layout.quote_listview_footer, null);

        View listHeader = inflater.inflate(R.layout.listview_item_textview4cols, null);
        // The four header columns are set to these texts, in the order given by headerIds.
        String[] ahHeaderText = { "", "", "", "" };
        int[] headerIds = { R.id.col1, R.id.col2, R.id.col3, R.id.col4 };
        for (int i = 0; i < headerIds.length; i++) {
            TextView tv = (TextView) listHeader.findViewById(headerIds[i]);
            tv.setText(ahHeaderText[i]);
        }

        ((TextView) listFooter).setText("点击查看更多AH股溢价");
        listHeader.setOnClickListener(null);
        // The header and footer are added before setAdapter; older ListView versions reject
        // addHeaderView after an adapter has been set.
        ahListView.addHeaderView(listHeader);
        ahListView.addFooterView(listFooter);
        ahListView.setAdapter(ahAdapter);
        ahListView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                // Position 0 is the header, so i - 1 indexes the rows. Example: with eight rows,
                // positions 1 to 8 open a stock, and position 9, the footer, gives 8, which goes
                // to the AH listener.
                if ((i - 1) < ahPremiumsAll.size()) {
                    NearStockManager nearManager = buildAhNearManager(ahPremiumsAll);
                    nearManager.setCurrentPosition(i - 1);
                    nearManager.getPreviousStock();
                    Stock s = nearManager.getNextStock();
                    openStockActivity(nearManager, s);
                } else {
                    if (ahListener != null) {
                        ahListener.onShowAH();
                        stopLoading();
                        setActive(false);
                    }
                }
            }
        });

        // HS&HK List定义
        for (int i = 0; i < hsListViewId.length; i++) {
            // Each list and its cache are separate objects; the adapter keeps hsStockLists[i] for
            // its whole life.
            hsStockLists[i] = new ArrayList<RankingStockInfo>();
            hsStockListsCache[i] = new ArrayList<RankingStockInfo>();
            hsAdapters[i] = new com.elveza.android.stocktable.adapter.HGTRankingAdapter(mActivity, hsStockLists[i]);
            hsListViews[i] = (ListView) getView().findViewById(hsListViewId[i]);

            View lf = inflater.inflate(R.layout.quote_listview_footer, null);
            ((TextView) lf).setText(listFooterText[i * 2]);
            hsListViews[i].addFooterView(lf);

            hsListViews[i].setAdapter(hsAdapters[i]);

            final int index = i;
            hsListViews[i].setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    // Rows occupy positions 0 to size - 1, and the footer sits at position size,
                    // which falls through to the switch.
                    if (i < hsStockLists[index].size()) {
                        NearStockManager nearManager = buildNearStockManager(hsStockLists[index]);
                        nearManager.setCurrentPosition(i);
                        nearManager.getPreviousStock();
                        Stock s = nearManager.getNextStock();
                        openStockActivity(nearManager, s);
                    } else {
                        if (itemSwitchListener != null) {
                            // Maps hs list 0 to 1 and hs list 1 to 3, the same indexes as the
                            // divider bars above those lists.
                            itemSwitchListener.onItemSwitch(index * 2 + 1);
                            stopLoading();
                            setActive(false);
                        }
                    }
                }
            });
        }

        for (int i = 0; i < hkListViewId.length; i++) {
            hkStockLists[i] = new ArrayList<OuterRankingInfo>();
            hkStockListsCache[i] = new ArrayList<OuterRankingInfo>();
            hkAdapters[i] = new com.elveza.android.stocktable.outer.adapter.OuterRankingAdapter(mActivity, hkStockLists[i]);
            hkListViews[i] = (ListView) getView().findViewById(hkListViewId[i]);

            View lf = inflater.inflate(R.layout.quote_listview_footer, null);
            ((TextView) lf).setText(listFooterText[i * 2 + 1]);
            hkListViews[i].addFooterView(lf);

            hkListViews[i].setAdapter(hkAdapters[i]);

            final int index = i;
            hkListViews[i].setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long id) {
                    if (i < hkStockLists[index].size()) {
                        NearStockManager nearManager = buildOuterNearManager(hkStockLists[index]);
                        nearManager.setCurrentPosition(i);
                        nearManager.getPreviousStock();
                        Stock s = nearManager.getNextStock();
                        openStockActivity(nearManager, s);
                    } else {
                        if (itemSwitchListener != null) {
                            // Maps hk list 0 to 2 and hk list 1 to 4, matching the divider bars.
                            itemSwitchListener.onItemSwitch((index + 1) * 2);
                            stopLoading();
                            setActive(false);
                        }
                    }
                }
            });
        }

        // HGT amount初始化
        amountViews = new TextView[2][4];
        int[] amountId = new int[] { R.id.quote_hgt_amount1, R.id.quote_hgt_amount2 };
        int[] amountTextId = new int[] { R.id.amount_hint_title, R.id.amount_hint_rate, R.id.amount_hint_available,
                R.id.amount_hint_total };

        for (int i = 0; i < amountId.length; i++) {
            LinearLayout amountView = (LinearLayout) getView().findViewById(amountId[i]);
            for (int j = 0; j < amountTextId.length; j++) {
                // Each panel is searched for the same four ids, so the columns line up between the
                // hs and hk panels.
                amountViews[i][j] = (TextView) amountView.findViewById(amountTextId[j]);
            }
        }
        // 初始化
        amountViews[0][0].setText("");
        amountViews[1][0].setText("");

        amountViews[0][1].setText("");
        amountViews[1][1].setText("");

        amountViews[0][2].setText("");
        // Green until updateAmountUi applies the skin colour that matches availability.
        amountViews[0][2].setTextColor(Color.GREEN);

        amountViews[1][2].setText("");
        amountViews[1][2].setTextColor(Color.GREEN);

        amountViews[0][3].setText("");
        amountViews[1][3].setText("");

    }

    @Override
    protected void loadData() {
        super.loadData();

        LogUtils.e("HGTColumnFragment", "send request");

        // The flags are reset so the AH merge and the end of refresh wait for both halves of this
        // new batch.
        hsLoaded = false;
        hkLoaded = false;
        dataReady = false;
        showProgress();

        int[] extList1 = { 1, 2, 3, 4, 5 };
        int[] extList2 = { 1, 2, 3, 4, 5, 16 };
        int[] extNull = {};

        // The numeric arguments go to RequestFactory2 as they stand; their meaning lives in that
        // factory.
        BaseRequest index_req = RequestFactory2.createFieldRequest(0, 0, 0, 0, 2, extList1,
                new String[] { "", "" });
        BaseRequest index_req_gg = OuterPositionRequest.create("", new int[] {});

        BaseRequest hs_all = RequestFactory2.createHsRanking(10, 4, 0, 0, 10, extList1, 702);

        BaseRequest hk_all = com.elveza.android.network.req.outer.OuterRankingRequest.create(33, 1, 0, 10,
                new int[] {}, 2, new String[] { "" });
        BaseRequest hs_all_gg = RequestFactory2.createHsRanking(10, 4, 0, 0, 10, extList1, 707);
        BaseRequest hk_all_gg = com.elveza.android.network.req.outer.OuterRankingRequest.create(33, 1, 0, 10,
                new int[] {}, 2, new String[] { "" });

        // The AH field request names every code in ahbNames, in array order; mergeAhPremium
        // depends on the response keeping that order.
        BaseRequest ahb_gg = RequestFactory2.createFieldRequest(0, 0, 0, 0, ahbNames.length, extList2, ahbNames);
        BaseRequest ahb_gg_hk = com.elveza.android.network.req.outer.OuterRankingRequest.create(0, 0, 0,
                ahbCodes.length, extNull, 1, ahbCodes);
        BaseRequest rate = OuterPositionRequest.create("", new int[] {});
        BaseRequest amount_gg = HGTAmountRequest.create(0);

        BaseRequest[] reqs = new BaseRequest[] { index_req, index_req_gg, hs_all, hs_all_gg, hk_all, hk_all_gg,
                ahb_gg, ahb_gg_hk, rate, amount_gg };
        // send returns a keyed map of the sent requests; it replaces requestMap, and entries "1"
        // and "2" are later read by acceptResponse and requestRankingData.
        HashMap<String, Request2> map = requestManager.send(reqs, this);

        requestMap.clear();
        requestMap.putAll(map);

    }

    @Override
    public boolean acceptResponse(Request2 request) {
        // True only when the request equals entry "1" or "2". Any exception, such as a missing
        // entry, leaves the result false.
        boolean result = false;
        try {
            if (requestMap.get("1").equals(request) || requestMap.get("2").equals(request)) {
                result = true;
            }
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    public synchronized void httpCompleted(ResponseHandler response) {
        if (response != null) {
            LogUtils.e("HGTColumnFragment", "httpCompleted");
            if (response instanceof PacketResponse) {
                PacketResponse resp = (PacketResponse) response;
                if (resp.getPayload(RequestFactory2.FIELDS) != null) {
                    // A response carrying FIELDS data counts as the hs half, whatever else it
                    // contains.
                    hsLoaded = true;

                    // Quota data is parsed from the same packet; message 4 is sent only when
                    // parsing gives a result.
                    amountInfo = HGTAmountParser.parse(resp);
                    if (amountInfo != null) {
                        uiHandler.sendEmptyMessage(4);
                    }

                    OptionPage[] result = ResponseParser.parseRankingPages(resp, latestPrices, 4); // 第四个是受益AH

                    ahPremiumList.clear();
                    ahPremiumList = (List<AHPremiumInfo>) result[3].getAHPremiumList().clone();

                    if (result != null) {
                        LogUtils.e("HGTColumnFragment", "set HS data");
                        // hkRankingInfo is passed as null, so index slot 2 is left as it was.
                        updateRankingUi(null, result, null);
                    }
                } if (resp.getPayload(com.elveza.android.network.req.outer.OuterRankingRequestFactory.RANKING) != null) {
                    hkLoaded = true;
                    // Must run before updateRankingUi and mergeAhPremium because it sets
                    // hkRankingInfo and the two amount ratios.
                    parseOuterRanking(resp);
                    OuterRankingResponse[] result = com.elveza.android.network.resp.outer.OuterRankingParser
                            .parse(resp, 3, latestPrices);
                    hkPremiumMap.clear();
                    hkPremiumMap = (Map<String, AHPremiumInfo>) result[2]
                            .getAHPremiumMap().clone(); // 取得远端的A比H

                    LogUtils.e("HGTColumnFragment", "set HK data");
                    updateRankingUi(hkRankingInfo, null, result);
                }
                // The merge needs ahPremiumList from the hs branch and hkPremiumMap plus the
                // ratios from the hk branch, so it waits for both.
                if (hkLoaded && hsLoaded) {
                    dataReady = true;
                    mergeAhPremium(ahPremiumList, hkPremiumMap);
                    indexHandler.sendEmptyMessage(0);
                    onDataLoaded();
                }
            }
        }
    }

    @Override
    public void onRefreshRequested() {
        LogUtils.e("HGTColumnFragment", "auto send request");
        // Without data the request is always resent; with data, only when NetworkUtil2 allows auto
        // refresh.
        if (!dataReady) { // 如果没有数据，则强制刷新
            requestRankingData();
        } else if (NetworkUtil2.canAutoRefresh()) {
            requestRankingData();
        }
    }

    private void requestRankingData() {
        // Resends just entries "1" and "2", with null for the third argument; the other requests
        // in the batch are sent only by loadData.
        if (requestMap.get("1") != null || requestMap.get("2") != null) {
            EventConstants.pendingRefreshLog = true;
            LogUtils.trace(EventConstants.requestEventPrefix + "_" + titleName);
            requestManager.resend(requestMap.get("1"), requestMap.get("2"), null, this);
        }
    }

    private boolean parseOuterRanking(PacketResponse resp) {
        boolean result = false;
        if (resp != null) {
            // Returns false when the packet has no data under this payload key.
            byte[] data_all = resp.getPayload(5501);
            if (data_all != null) {
                ByteStreamReader reader = new ByteStreamReader(data_all);

                // Reads the fields strictly in wire order: a skipped byte, a count and that many
                // field ids, then the record values. Changing any read shifts every value after
                // it.
                reader.readByte();
                int count_fields = reader.readByte();
                int[] fields = new int[count_fields];
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = reader.readByte();
                }

                String zdmc = reader.readUtf8String();
                long cjje = reader.readLong();
                int data = reader.readInt();
                int dm = reader.readInt();
                int dms = reader.readByte();
                int bk = reader.readByte();
                String gpmc = reader.readStringUtf8();
                reader.readShort();
                String dmpt = reader.readUtf8String();

                hkRankingInfo = new OuterRankingInfo(dmpt, zdmc, gpmc, cjje, data, dm, dms, bk);

                // A second block with the same header shape, followed by two amounts and the two
                // bytes passed to PriceFormatter.
                reader.readByte();
                count_fields = reader.readByte();
                fields = new int[count_fields];
                for (int i = 0; i < fields.length; i++) {
                    fields[i] = reader.readByte();
                }

                long hk_amount = reader.readLong();
                long hs_amount = reader.readLong();
                int mmsl2 = reader.readByte();
                int dwc = reader.readByte();

                try {
                    // The formatted text is parsed back to a double. If either step throws, the
                    // old ratios stay and true is still returned.
                    hkAmountRatio = Double.valueOf(PriceFormatter.format(hk_amount, mmsl2, dwc));
                    hsAmountRatio = Double.valueOf(PriceFormatter.format(hs_amount, mmsl2, dwc));
                    result = true;

                } catch (Exception e) {
                    e.printStackTrace();
                    result = true;
                }
            }

        }
        return result;
    }

    /**
     * The last element of each array is left out of the loops: for hs it is the AH page, which
     * httpCompleted reads, and for hk it is the AH map.
     */
    private void updateRankingUi(OuterRankingInfo hkRankingInfo, OptionPage[] hsRankings,
            OuterRankingResponse[] hkRankings) {

        if (hsRankings != null) {
            for (int i = 0; i < hsRankings.length - 1; i++) {
                // Page 0 carries the index rows: row 0 goes to grid slot 0 and row 1 to slot 1.
                if (i == 0) {
                    if (hsRankings[i] != null && hsRankings[i].getList() != null) {
                        List<RankingStockInfo> stocks = hsRankings[0].getList();
                        RankingStockInfo hs = stocks.get(0);
                        indexStockInfos[0].setCode(hs.getCode());
                        indexStockInfos[0].setName(hs.getName());
                        indexStockInfos[0].setCurrentPrice(hs.getCurrentPrice());
                        indexStockInfos[0].setRate(hs.getRate());
                        indexStockInfos[0].setDelta(hs.getDelta());
                        indexStockInfos[0].setColor(1, hs.getColor(1));
                        indexStockInfos[0].setColor(2, hs.getColor(2));

                        RankingStockInfo hk = stocks.get(1);
                        indexStockInfos[1].setCode(hk.getCode());
                        indexStockInfos[1].setName(hk.getName());
                        indexStockInfos[1].setCurrentPrice(hk.getCurrentPrice());
                        indexStockInfos[1].setRate(hk.getRate());
                        indexStockInfos[1].setDelta(hk.getDelta());
                        indexStockInfos[1].setColor(1, hk.getColor(1));
                        indexStockInfos[1].setColor(2, hk.getColor(2));
                    }
                } else {
                    if (hsRankings[i] != null && hsRankings[i].getList() != null) {
                        hsStockListsCache[i - 1].clear();
                        // Page i fills cache i - 1. Example: four pages loop i = 0 to 2, so page 1
                        // fills cache 0 and page 2 fills cache 1.
                        hsStockListsCache[i - 1].addAll(hsRankings[i].getList());
                    }
                }
            }

            Message msg = new Message();
            msg.obj = hsStockListsCache.clone();
            msg.what = 1;
            // Drops any hs update still queued, so only the latest one is applied.
            uiHandler.removeMessages(1);
            uiHandler.sendMessage(msg);
            delayHandler.sendEmptyMessageDelayed(1, 3000);

        }
        if (hkRankingInfo != null) {
            indexStockInfos[2].setCode(hkRankingInfo.uid);
            indexStockInfos[2].setName(hkRankingInfo.getName());
            indexStockInfos[2].setCurrentPrice(hkRankingInfo.getCurrentPrice());
            indexStockInfos[2].setRate(hkRankingInfo.getRate());
            indexStockInfos[2].setDelta(hkRankingInfo.getDelta());
            // Only colour slot 1 is set, using the hk info's colour 2.
            indexStockInfos[2].setColor(1, hkRankingInfo.getColor(2));
        }

        if (hkRankings != null) {
            for (int i = 0; i < hkRankings.length - 1; i++) {
                if (hkRankings[i] != null && hkRankings[i].getList() != null) {
                    hkStockListsCache[i].clear();
                    // Page i fills cache i; three pages fill caches 0 and 1.
                    hkStockListsCache[i].addAll(hkRankings[i].getList());
                }

            }

            Message msg = new Message();
            msg.obj = hkStockListsCache.clone();
            msg.what = 2;
            uiHandler.sendMessage(msg);
            delayHandler.sendEmptyMessageDelayed(2, 3000);
        }

        indexStocksCopy.clear();
        for (int i = 0; i < indexStockInfos.length; i++) {
            indexStocksCopy.add(indexStockInfos[i]);
        }

        Message msg = new Message();
        // Posts a clone of the list so that uiHandler gets its own list object.
        msg.obj = ((ArrayList<RankingStockInfo>) indexStocksCopy).clone();
        msg.what = 0;
        uiHandler.removeMessages(0);
        uiHandler.sendMessage(msg);

        // Clears latestPrices and rebuilds it from the adapter-backed lists as they stand at this
        // moment.
        collectPrices(hsStockLists, hkStockLists);
    }

    private void mergeAhPremium(List<AHPremiumInfo> hsData, Map<String, AHPremiumInfo> hkData) {

        int shizes = 0;
        // The merge runs only when both sides have data; otherwise the displayed AH list stays as
        // it was.
        if ((hsData != null && hsData.size() != 0) && hkData != null && hkData.size() != 0) {
            shizes = hsData.size();
        }

        if (shizes != 0) {
            ahPremiumsTop.clear();

            try {
                for (int i = 0; i < shizes; i++) {
                    AHPremiumInfo aH = hsData.get(i);
                    // Pairs the hs record at index i with the hk record for ahbCodes[i], which
                    // relies on both following the ahbNames/ahbCodes order.
                    AHPremiumInfo bH = hkData.get(ahbCodes[i]);

                    if (bH != null) {
                        // Prices are narrowed to int; the next collectPrices call clears these
                        // entries.
                        latestPrices.put(aH.getHsFullCode(), (int) aH.getHsPrice());
                        latestPrices.put(bH.getHkFullCode(), (int) bH.getHkPrice());

                        // The price strings are parsed as doubles. A bad string, or more hs
                        // records than codes, throws and ends the merge early, leaving
                        // ahPremiumsAll unchanged and sending no message.
                        int status = ColorResources.calcStatus(Double.valueOf(aH.getHsCurrentPrice()).doubleValue(), Double
                                .valueOf(aH.getHSYestPrice()).doubleValue(), Double.valueOf(bH.getHkCurrentPrice())
                                .doubleValue(), Double.valueOf(bH.getHKYestPrice()).doubleValue(),

                                hsAmountRatio, hkAmountRatio);
                        ahPremiumsTop.add(AHPremiumInfo.mergeHSandHK(aH, bH, status));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            // Sorts with AHPremiumComparator using arguments 2 and 0, as given.
            Collections.sort(ahPremiumsTop, new com.elveza.android.stocktable.helper.AHPremiumComparator(2, 0));

            ahPremiumsAll.clear();
            // 最多显示8条
            ahPremiumsAll.addAll(ahPremiumsTop.subList(0, Math.min(8, ahPremiumsTop.size())));

            uiHandler.sendEmptyMessage(3);
            delayHandler.sendEmptyMessageDelayed(3, 3000);
        }
    }

    private void updateAmountUi(HGTAmountInfo amount) {
        // 剩余/总额度
        amountViews[0][1].setText(amount.getHSRemain() + "/" + amount.getHSTodayAvailable() + "");
        amountViews[1][1].setText(amount.getHKRemain() + "/" + amount.getHKTodayAvailable() + "");

        // The text is blank in both branches; only the skin colour shows whether quota is
        // available.
        if (amount.isHSAvailable()) {
            amountViews[0][2].setText("");
            amountViews[0][2].setTextColor(SkinManager.getSkinResources().getColor(R.color.tableview_listitem_textcolor3));
        } else {
            amountViews[0][2].setText("");
            amountViews[0][2].setTextColor(SkinManager.getSkinResources()
                    .getColor(R.color.tableview_listitem_textcolor2));
        }

        if (amount.isHKAvailable()) {
            amountViews[1][2].setText("");
            amountViews[1][2].setTextColor(SkinManager.getSkinResources().getColor(R.color.tableview_listitem_textcolor3));
        } else {
            amountViews[1][2].setText("");
            amountViews[1][2].setTextColor(SkinManager.getSkinResources()
                    .getColor(R.color.tableview_listitem_textcolor2));
        }

        // Column 3 shows total remaining over total.
        amountViews[0][3].setText(amount.getHSTotalRemain() + "/" + amount.getHSTotal() + "");
        amountViews[1][3].setText(amount.getHKTotalRemain() + "/" + amount.getHKTotal() + "");

    }

    private NearStockManager buildNearStockManager(List<RankingStockInfo> rankingStockInfos) {
        NearStockManager nsManager = NearStockManager.newInstance();

        for (RankingStockInfo stockInfo : rankingStockInfos) {
            // Rows with a null or empty code or name are left out of the navigation list.
            if (stockInfo.getCode() != null && stockInfo.getName() != null && !stockInfo.getCode().equals("")
                    && !stockInfo.getName().equals("")) {
                nsManager.add(stockInfo.getCode(), stockInfo.getName());
            }
        }

        return nsManager;
    }

    final NearStockManager buildAhNearManager(List<AHPremiumInfo> ahPremiumsAll) {
        NearStockManager nsManager = NearStockManager.newInstance();

        // Every row is added under its hs full code and hs name, with no filtering.
        for (AHPremiumInfo ahPremium : ahPremiumsAll) {
            nsManager.add(ahPremium.getHsFullCode(), ahPremium.getHsName());
        }

        return nsManager;
    }

    final NearStockManager buildOuterNearManager(List<OuterRankingInfo> outerRankingInfos) {
        NearStockManager nsManager = NearStockManager.newInstance();

        // Every row is added under its uid, with no filtering.
        for (OuterRankingInfo outer : outerRankingInfos) {
            nsManager.add(outer.uid, outer.getName());
        }

        return nsManager;
    }

    private void collectPrices(List<RankingStockInfo>[] hsStockList, List<OuterRankingInfo>[] hkStockList) {
        if (hsStockList != null && hsStockList.length > 0 || hkStockList != null && hkStockList.length > 0) {

            // The map is cleared first, so only prices from the lists passed in remain.
            latestPrices.clear();

            for (int i = 0; i < hsStockList.length; i++) {
                for (RankingStockInfo rankingStockInfo : hsStockList[i]) {
                    latestPrices.put(rankingStockInfo.getCode(), rankingStockInfo.getPrice());
                }
            }

            for (int i = 0; i < hkStockList.length; i++) {
                for (OuterRankingInfo outerRankingInfo : hkStockList[i]) {
                    // hk prices are cast to int, which drops any fractional part.
                    latestPrices.put(outerRankingInfo.uid, (int) outerRankingInfo.getPrice());
                }
            }

        }
    }

    /**
     * 描述：打开沪港通的页面.
     */
    final void openHgtWebPage() {

        // Opens WebH5Activity with the page address and title passed as the "url" and "title"
        // extras.
        Intent intent = new Intent(mActivity, WebH5Activity.class);
        String url = "http://cp.quotes.example/20140922ght.html";
        String title = "";
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        startActivity(intent);

    }

    public void setItemSwitchListener(OnItemSwitchListener l) {
        itemSwitchListener = l;
    }

    public void setAhListener(OnAHListener ahListener) {
        this.ahListener = ahListener;
    }

    private void logActionEvent(int value) {
        if (value < 5) {
            // The divider index is used directly as the index into HGT_DIVIDER_EVENTS.
            EMLogEvent.onEvent(mActivity, ActionEvent.HGT_DIVIDER_EVENTS[value]);
        }
    }

    /** Told which list a divider bar opens (1-4: the Shanghai/Hong Kong lists). */
    public interface OnItemSwitchListener {
        /**
         * Divider bars pass their own index. List footers pass 1 and 3 for the hs lists and 2 and
         * 4 for the hk lists.
         */
        void onItemSwitch(int index);
    }

    /** Told to show the AH premium list (the last divider bar). */
    public interface OnAHListener {
        void onShowAH();
    }
}
