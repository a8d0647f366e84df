/*
 * Shows a commodity quote page: a pull-to-refresh frame holding a row of three tab index blocks,
 * three banner groups of three index blocks each (crude, gold, silver), two ad slots, and three
 * child list fragments for energy, metal and farm products. Activation through setActive drives
 * everything. It passes the state to the visible child lists, then refreshAll starts looping
 * socket jobs whose success callbacks write name, code, price, volume and change rate into the
 * block views, and loadAds fills the ad slots through a main-thread handler. Tapping a block
 * builds a NearStockManager from the entries that have data and opens the stock screen at the
 * tapped one. The ad broadcast receiver is registered in onCreateView and removed in
 * onDestroyView.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.advertisement.ADManager;
import com.elveza.android.advertisement.bean.ADItem;
import com.elveza.android.advertisement.bean.ADPosition;
import com.elveza.android.advertisement.bean.net.ADRequest;
import com.elveza.android.advertisement.bean.position.ADBeanQuoteCommodityFragment;
import com.elveza.android.checker.FragmentActiveChecker;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lifecycle.KeepScreenOnManager;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5502.SortedListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.fragment.quotelist.windows.CommodityListInQuoteFragment;
import com.elveza.android.stocktable.ui.view.HSIndexBlockView;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.ImageLoader;
import com.elveza.android.util.LocalBroadcastUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.android.util.UrlOpener;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class QuoteCommodityFragment extends QuoteTabBaseFragment {
    /**
     * Pull-to-refresh container. Its refresh handler reloads this fragment's quotes and the three
     * child lists, and refreshHandler ends the refresh animation.
     */
    private EMPtrLayout ptrLayout;
    /**
     * Holds the three tab blocks created in initTabLayout; updateTabIndexes reaches their data
     * through getTabAt(i).
     */
    private TabLayout tabLayout;

    // 内联Fragment实例
    private CommodityListInQuoteFragment energyFragment;
    private CommodityListInQuoteFragment metalFragment;
    private CommodityListInQuoteFragment farmFragment;

    // TAB指数数据（3个）
    private final String[] indexCodes = new String[]{""};
    /**
     * Data objects handed to the tab block views. handleIndexClick reads them to decide which
     * entries can be opened, so the array length must stay 3 to pass its guard.
     */
    private final HSIndexBlockView.IndexData2[] tabIndexData = new HSIndexBlockView.IndexData2[]{
            new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};
    /**
     * Click log ids, indexed by tab position 0 to 2.
     */
    private final String[] tabLogIds = {"hangqing.shangpin.spzs1", "hangqing.shangpin.spzs2", "hangqing.shangpin.spzs3"};

    // Banner区-原油（3个）
    private final String[] crudeCodes = new String[]{""};
    /**
     * Filled in place by bindIndexViews from the layout. requestIndexQuotes uses its length (3) as
     * the request count, and updateIndexViews writes into its entries.
     */
    private HSIndexBlockView[] crudeIndexViews = new HSIndexBlockView[3];
    private final HSIndexBlockView.IndexData2[] crudeIndexData = new HSIndexBlockView.IndexData2[]{
            new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};
    /**
     * Click log ids for the crude blocks, indexed by position 0 to 2 and read by handleIndexClick.
     */
    private final String[] crudeLogIds = {"hangqing.shangpin.yyzs1", "hangqing.shangpin.yyzs2", "hangqing.shangpin.yyzs3"};

    // Banner区-黄金（3个）
    private final String[] goldCodes = new String[]{""};
    /**
     * Filled by bindIndexViews like crudeIndexViews and updated by the gold_index job.
     */
    private HSIndexBlockView[] goldIndexViews = new HSIndexBlockView[3];
    private final HSIndexBlockView.IndexData2[] goldIndexData = new HSIndexBlockView.IndexData2[]{
            new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};
    private final String[] goldLogIds = {"hangqing.shangpin.hjzs1", "hangqing.shangpin.hjzs2", "hangqing.shangpin.hjzs3"};

    // Banner区-白银（3个）
    private final String[] silverCodes = new String[]{""};
    /**
     * Filled by bindIndexViews like crudeIndexViews and updated by the silver_index job.
     */
    private HSIndexBlockView[] silverIndexViews = new HSIndexBlockView[3];
    private final HSIndexBlockView.IndexData2[] silverIndexData = new HSIndexBlockView.IndexData2[]{
            new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2(), new HSIndexBlockView.IndexData2()};
    private final String[] silverLogIds = {"hangqing.shangpin.byzs1", "hangqing.shangpin.byzs2", "hangqing.shangpin.byzs3"};

    // 对应的商品code列表
    private String[] energyCodes = {""};
    private String[] metalCodes = {""};
    private String[] farmCodes = {""};

    /**
     * Filter for the ad broadcast, keyed by the same Args cache key that loadAds builds its
     * request from.
     */
    private IntentFilter adFilter = new IntentFilter(
            String.format("", "ACTION_WHEN_AD_GET_FROM_NET|",
                    new ADBeanQuoteCommodityFragment.Args().getCacheKey()));
    /**
     * Re-reads the cached ads when the broadcast arrives, but only while the fragment is active;
     * an inactive fragment picks ads up on its next setActive(true).
     */
    private BroadcastReceiver adReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isActive()) {
                loadAds();
            }
        }
    };

    /**
     * Overrides dispatchMessage rather than handleMessage, so every message, whatever its what,
     * just ends the pull-to-refresh. Only the tab index job's success sends one, so the banner
     * jobs never end it.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(android.os.Message msg2) {
            try {
                // Any exception from refreshComplete is printed and dropped so the message loop
                // keeps running.
                ptrLayout.refreshComplete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 广告
    private View crudeAdView, goldAdView;
    private ImageView crudeAdIcon, goldAdIcon;
    private TextView crudeAdText, goldAdText;
    private ADItem crudeAdItem, goldAdItem;

    /**
     * Applies crudeAdItem and goldAdItem to their slots on the main thread after loadAds has
     * chosen them; a null item hides its slot.
     */
    private Handler adHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(android.os.Message msg) {
            // Copied into a final local so the click listener keeps the item it was built with,
            // even if loadAds replaces the field later.
            final ADItem crudeItem = crudeAdItem;
            if (crudeItem != null) {
                crudeAdView.setVisibility(View.VISIBLE);
                // Falls back to an empty title rather than passing null to setText.
                String title = !TextUtils.isEmpty(crudeItem.title) ? crudeItem.title : "";
                crudeAdText.setText(title);
                crudeAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(crudeItem.jumpurl)) {
                            com.elveza.android.logevent.EMLogEvent.logClick(view, "hangqing.shangpin.ggw1");
                            UrlOpener.open(getContext(), crudeItem.jumpurl);
                        }
                    }
                });

                // Without an image url the icon keeps whatever it showed before.
                if (!TextUtils.isEmpty(crudeItem.imageurl)) {
                    ImageLoader.load(crudeItem.imageurl, crudeAdIcon, 0, 0);
                }
            } else {
                crudeAdView.setVisibility(View.GONE);
            }

            final ADItem goldItem = goldAdItem;
            if (goldItem != null) {
                goldAdView.setVisibility(View.VISIBLE);
                String title = !TextUtils.isEmpty(goldItem.title) ? goldItem.title : "";
                goldAdText.setText(title);
                goldAdView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(goldItem.jumpurl)) {
                            com.elveza.android.logevent.EMLogEvent.logClick(view, "hangqing.shangpin.ggw2");
                            UrlOpener.open(getContext(), goldItem.jumpurl);
                        }
                    }
                });

                if (!TextUtils.isEmpty(goldItem.imageurl)) {
                    ImageLoader.load(goldItem.imageurl, goldAdIcon, 0, 0);
                }
            } else {
                goldAdView.setVisibility(View.GONE);
            }

            // Asks for a new layout after the slots' visibility may have switched between VISIBLE
            // and GONE.
            goldAdView.requestLayout();
        }
    };

    /**
     * Registers the ad receiver here so it pairs with the unregister in onDestroyView. The layout
     * is inflated without attaching, because the fragment manager adds it to the container.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LocalBroadcastUtil.registerReceiver(getActivity(), adReceiver, adFilter);
        return inflater.inflate(R.layout.fragment_quote_commodity_layout, container, false);
    }

    /**
     * Views are bound here rather than in onCreateView because initViews reads getView(), which is
     * only set after onCreateView returns.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initViews();
    }

    /**
     * Registers each child list's tableview with the pull-to-refresh layout under its own key. It
     * then repeats setActive(true) when the fragment is active and visible, so quotes and ads
     * reload on return.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (null != ptrLayout) {
            // One variable is reused for all three children's table views.
            View tableviewEnergy;
            if (null != energyFragment && energyFragment.getView() != null) {
                tableviewEnergy = energyFragment.getView().findViewById(R.id.tableview);
                if (tableviewEnergy != null) {
                    ptrLayout.addScrollView("tableview_energy", tableviewEnergy);
                }
            }
            if (null != metalFragment && metalFragment.getView() != null) {
                tableviewEnergy = metalFragment.getView().findViewById(R.id.tableview);
                if (tableviewEnergy != null) {
                    ptrLayout.addScrollView("tableview_metal", tableviewEnergy);
                }
            }
            if (null != farmFragment && farmFragment.getView() != null) {
                tableviewEnergy = farmFragment.getView().findViewById(R.id.tableview);
                if (tableviewEnergy != null) {
                    ptrLayout.addScrollView("tableview_farm", tableviewEnergy);
                }
            }
        }

        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    /**
     * Forwards the state to each visible child list. On activation it also starts the quote jobs,
     * reloads the ads and keeps the screen on for this view, which onStop turns off again. The
     * isAdded check skips that work while the fragment has no host.
     */
    @Override
    public void setActive(boolean active) {
        super.setActive(active);
        setFragmentActive(energyFragment, active);
        setFragmentActive(metalFragment, active);
        setFragmentActive(farmFragment, active);
        if (active && isAdded()) {
            refreshAll();
            loadAds();
            KeepScreenOnManager.getInstance().enableForView(getView());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with enableForView in setActive.
        KeepScreenOnManager.getInstance().disableForView(getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the receiver registered in onCreateView, so each registration has a matching
        // unregister.
        LocalBroadcastUtil.unregisterReceiver(getActivity(), adReceiver);
    }

    /**
     * Does nothing without a view. The banner bindings fill the three view arrays that refreshAll
     * later passes to requestIndexQuotes, and bindAdViews sets the views adHandler writes to.
     */
    private void initViews() {
        View view = getView();
        if (view != null) {
            initPtrLayout(view);
            initTabLayout(view);

            // 初始化指数视图
            bindIndexViews(view, crudeIndexViews, new int[]{R.id.crude_left, R.id.crude_middle, R.id.crude_right}, crudeIndexData, crudeLogIds);
            bindAdViews(view);
            bindIndexViews(view, goldIndexViews, new int[]{R.id.gold_left, R.id.gold_middle, R.id.gold_right}, goldIndexData, goldLogIds);
            bindIndexViews(view, silverIndexViews, new int[]{R.id.silver_left, R.id.silver_middle, R.id.silver_right}, silverIndexData, silverLogIds);

            // 创建内联Fragments; after a recreation the restored ones are taken up instead
            energyFragment = (CommodityListInQuoteFragment) getChildFragmentManager()
                    .findFragmentByTag("QuoteCommodityFragment_Energy");
            // A new child is created and added only when none with this tag survived a recreation;
            // adding another would put a second list into the same container.
            if (energyFragment == null) {
                energyFragment = createTabFragment(R.id.tableview_energy, "/nengyuanhuagong",
                        "", energyCodes, "QuoteCommodityFragment_Energy");
                energyFragment.setMoreLogEventId("hangqing.shangpin.nyhggd");
            }
            metalFragment = (CommodityListInQuoteFragment) getChildFragmentManager()
                    .findFragmentByTag("QuoteCommodityFragment_Metal");
            if (metalFragment == null) {
                metalFragment = createTabFragment(R.id.tableview_metal, "/jinshugangcai",
                        "", metalCodes, "QuoteCommodityFragment_Metal");
                metalFragment.setMoreLogEventId("hangqing.shangpin.jsgcgd");
            }
            farmFragment = (CommodityListInQuoteFragment) getChildFragmentManager()
                    .findFragmentByTag("QuoteCommodityFragment_Farm");
            if (farmFragment == null) {
                farmFragment = createTabFragment(R.id.tableview_farm_produce, "/nongchanpin",
                        "", farmCodes, "QuoteCommodityFragment_Farm");
                farmFragment.setMoreLogEventId("hangqing.shangpin.ncpgd");
            }
        }
    }

    /**
     * adHandler uses these views directly, so they must be bound before the first loadAds runs.
     */
    private void bindAdViews(View view) {
        crudeAdView = view.findViewById(R.id.crude_ad);
        crudeAdIcon = (ImageView) view.findViewById(R.id.crude_ad_icon);
        crudeAdText = (TextView) view.findViewById(R.id.crude_ad_text);
        goldAdView = view.findViewById(R.id.gold_ad);
        goldAdIcon = (ImageView) view.findViewById(R.id.gold_ad_icon);
        goldAdText = (TextView) view.findViewById(R.id.gold_ad_text);
    }

    /**
     * Builds a child list from an argument map: codes, a request count of 8, header style, the
     * more-flag path and a tag-derived excessTag. It adds the list to the given container under
     * fragmentTag and runs the transaction at once, so the child is in the manager before the
     * method returns.
     */
    private CommodityListInQuoteFragment createTabFragment(int containerId, String moreFlag, String titleName,
                                                           @NonNull String[] codes, String fragmentTag) {
        HashMap<String, Object> args = new HashMap<>();
        args.put("codes", codes);
        args.put("request_count", 8);
        args.put("title_name", titleName);
        // The tag plus a separator, passed as excessTag.
        args.put("excessTag", fragmentTag + "|");
        args.put("inQuoteCommodityFragment", true);
        args.put("more_flag", moreFlag);
        args.put("tableview_header_style", true);

        CommodityListInQuoteFragment f = CommodityListInQuoteFragment.newInstance(args);
        // Starts inactive; the parent switches it on through setFragmentActive once this fragment
        // is active and the child is visible.
        f.setActive(false);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.add(containerId, f, fragmentTag);
        ft.commit();
        getChildFragmentManager().executePendingTransactions();
        return f;
    }

    /**
     * Load-more is off. A pull reloads this fragment's own quotes plus each child list that
     * exists.
     */
    private void initPtrLayout(View view) {
        ptrLayout = (EMPtrLayout) view.findViewById(R.id.ptr_frame_layout);
        ptrLayout.setLastUpdateTimeRelateObject(this);
        ptrLayout.setLoadMoreEnabled(false);
        ptrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refreshAll();
                if (null != energyFragment) energyFragment.refresh();
                if (null != metalFragment) metalFragment.refresh();
                if (null != farmFragment) farmFragment.refresh();
            }
        });
    }

    /**
     * Adds three tabs with block views and selects none (addTab with false). The first tap on any
     * tab fires onTabSelected and a repeat tap on the same tab fires onTabReselected, and both
     * open the tapped index.
     */
    private void initTabLayout(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_commodity_index);

        // 创建TAB并设置自定义视图
        for (int i = 0; i < 3; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            HSIndexBlockView blockView = new HSIndexBlockView(getContext());
            blockView.setIndexData(tabIndexData[i]);
            tab.setCustomView(blockView);
            tabLayout.addTab(tab, false);
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                handleIndexClick(tab.getCustomView(), tabIndexData, tabLogIds, tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                handleIndexClick(tab.getCustomView(), tabIndexData, tabLogIds, tab.getPosition());
            }
        });
    }

    /**
     * 指数点击处理
     */
    private void handleIndexClick(View v, HSIndexBlockView.IndexData2[] indexData, String[] logIds, int index) {
        // Rejects positions outside 0 to 2 and data arrays whose length is not 3.
        if (index < 0 || index >= 3 || indexData == null || indexData.length != 3) {
            return;
        }
        // Entries whose code or name is still the dash placeholder are left out of the manager,
        // and zfIndex drops by one for each such entry before the tapped position, so it points
        // into the shorter list. Example: a tap on index 2 with entry 0 a placeholder adds entries
        // 1 and 2 and gives zfIndex 1, which is entry 2. A tap on a placeholder returns without
        // opening anything.
        NearStockManager manager = NearStockManager.newInstance();
        int zfIndex = index;
        for (int i = 0; i < 3; i++) {
            HSIndexBlockView.IndexData2 data = indexData[i];
            if (data != null) {
                if (data.getCode().equals(NumberFormatUtil.DASH)
                        || data.getName().equals(NumberFormatUtil.DASH)) {
                    if (i < index) {
                        zfIndex--;
                    } else if (i == index) {
                        return;
                    }
                } else {
                    manager.add(data.getCode(), data.getName());
                }
            }
        }
        manager.setCurrentPosition(zfIndex);
        // The click is logged only for a log id array of length 3 and a non-null view; opening
        // happens either way.
        if (logIds != null && logIds.length == 3 && v != null) {
            EMLogEvent.logClick(v, logIds[index]);
        }
        openStockAt(manager, zfIndex);
    }

    /**
     * 绑定指数视图和点击事件
     */
    private void bindIndexViews(View parentView, HSIndexBlockView[] views, int[] viewIds,
                                final HSIndexBlockView.IndexData2[] indexData, final String[] logIds) {
        // Does nothing without a parent view.
        if (parentView == null) return;

        // Fills the caller's array in place, so the field arrays hold the found views afterwards.
        // Each click listener captures the same indexData and logIds arrays plus its fixed
        // position.
        views[0] = (HSIndexBlockView) parentView.findViewById(viewIds[0]);
        views[0].setIndexData(indexData[0]);
        views[0].setIsIndex(false);
        views[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleIndexClick(v, indexData, logIds, 0);
            }
        });

        views[1] = (HSIndexBlockView) parentView.findViewById(viewIds[1]);
        views[1].setIndexData(indexData[1]);
        views[1].setIsIndex(false);
        views[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleIndexClick(v, indexData, logIds, 1);
            }
        });

        views[2] = (HSIndexBlockView) parentView.findViewById(viewIds[2]);
        views[2].setIndexData(indexData[2]);
        views[2].setIsIndex(false);
        views[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleIndexClick(v, indexData, logIds, 2);
            }
        });
    }

    /**
     * Opens the stock screen only when the manager has an entry at that position with a non-empty
     * stock number. It passes both the stock and the manager as serializable extras under fixed
     * keys.
     */
    private void openStockAt(NearStockManager manager, int index) {
        Stock stock = manager.getStockAt(index);
        if (stock != null && !TextUtils.isEmpty(stock.getStockNum())) {
            Intent intent = new Intent();
            // Targets the activity by class name through the application context; getActivity()
            // has to be non-null here, as it is while the fragment is attached.
            intent.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
            Bundle b = new Bundle();
            b.putSerializable("stock", stock);
            b.putSerializable("KEY_NEAR_STOCK_MANAGER", manager);
            intent.putExtras(b);
            startActivity(intent);
        }
    }

    /**
     * 刷新所有数据
     */
    private void refreshAll() {
        // Starts four looping socket jobs on each call: one for the tab row and one for each
        // banner group.
        requestCommodityIndex();

        // 刷新三个指数区域
        requestIndexQuotes(crudeIndexViews, crudeCodes, "crude_index");
        requestIndexQuotes(goldIndexViews, goldCodes, "gold_index");
        requestIndexQuotes(silverIndexViews, silverCodes, "silver_index");
    }

    /**
     * 请求TAB指数数据（3个指数）
     */
    private void requestCommodityIndex() {
        // Asks the sorted-list protocol for rows from position 0, descending, sort id 0. It
        // requests as many rows as there are tab blocks (3), with the eight display fields, for
        // the codes in indexCodes.
        DataMap params = new DataMap();
        params.put(SortedListProtocol.protocolFlag, (short) 0);
        params.put(SortedListProtocol.startPosition, 0);
        params.put(SortedListProtocol.sortType, SortType.DESC);
        params.put(SortedListProtocol.sortId, 0);
        params.put(SortedListProtocol.requestCount, tabIndexData.length);
        params.put(SortedListProtocol.fieldIdList, Arrays.<Packet2<?, ?>>asList(
                StockDetailFields.NAME,
                StockDetailFields.CODE,
                StockDetailFields.STOCK_TYPE,
                StockDetailFields.VOLUME,
                StockDetailFields.CHANGE_RATE,
                StockDetailFields.PRICE,
                StockDetailFields.PRICE_RATE,
                StockDetailFields.DECIMAL
        ));
        params.put(SortedListProtocol.requestType, RequestType.T2_BAN_KUAI);
        params.put(SortedListProtocol.requestData, Arrays.asList(indexCodes));

        // The job loops, is bound to this fragment's lifecycle and carries an active-fragment
        // checker. Each success writes the rows into the tabs and then ends any pull-to-refresh in
        // progress.
        SocketJobBuilder.create(new SortedListProtocol(), String.format("", "QuoteCommodityFragment", "commodity_index"))
                .setRequestParam(params)
                .enableLooping()
                .bindLifecycle(this)
                .addChecker(new FragmentActiveChecker(this))
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run(Job job) {
                        DataMap dataMap = job.getResponse();
                        List<DataMap> result = dataMap.get(SortedListProtocol.tableData);
                        updateTabIndexes(result);
                        // Sent on every successful response, so a pull ends at the first tab-row
                        // response after it.
                        refreshHandler.sendEmptyMessage(0);
                    }
                }).build().start();
    }

    /**
     * 通用方法，请求并更新3个指数视图
     */
    private void requestIndexQuotes(HSIndexBlockView[] views, String[] codes, String tag) {
        // Builds the same request as requestCommodityIndex, but for one banner group's codes and
        // with a tag-specific job name. Its success updates only that group's views and does not
        // end pull-to-refresh.
        DataMap params = new DataMap();
        params.put(SortedListProtocol.protocolFlag, (short) 0);
        params.put(SortedListProtocol.startPosition, 0);
        params.put(SortedListProtocol.sortType, SortType.DESC);
        params.put(SortedListProtocol.sortId, 0);
        params.put(SortedListProtocol.requestCount, views.length);
        params.put(SortedListProtocol.fieldIdList, Arrays.<Packet2<?, ?>>asList(
                StockDetailFields.NAME,
                StockDetailFields.CODE,
                StockDetailFields.STOCK_TYPE,
                StockDetailFields.VOLUME,
                StockDetailFields.CHANGE_RATE,
                StockDetailFields.PRICE,
                StockDetailFields.PRICE_RATE,
                StockDetailFields.DECIMAL
        ));
        params.put(SortedListProtocol.requestType, RequestType.T2_BAN_KUAI);
        params.put(SortedListProtocol.requestData, Arrays.asList(codes));

        SocketJobBuilder.create(new SortedListProtocol(), String.format("", "QuoteCommodityFragment", tag))
                .setRequestParam(params)
                .enableLooping()
                .bindLifecycle(this)
                .addChecker(new FragmentActiveChecker(this))
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run(Job job) {
                        DataMap dataMap = job.getResponse();
                        List<DataMap> result = dataMap.get(SortedListProtocol.tableData);
                        // views is captured by the callback, so each response goes to the group
                        // its request was made for.
                        updateIndexViews(views, result);
                    }
                }).build().start();
    }

    /**
     * 更新TAB指数视图数据
     */
    private void updateTabIndexes(List<DataMap> data) {
        // A missing or empty table leaves the tabs showing their previous values.
        if (data == null || data.isEmpty()) {
            return;
        }

        // At most three rows are used, one per tab. An exception in a row, such as unboxing a
        // missing numeric field into a primitive, skips only that row.
        for (int i = 0; i < Math.min(data.size(), 3); i++) {
            try {
                DataMap item = data.get(i);
                String name = item.get(StockDetailFields.NAME);
                String code = item.get(StockDetailFields.CODE);
                short decimal = item.get(StockDetailFields.DECIMAL);
                short priceRate = item.get(StockDetailFields.PRICE_RATE);
                int price = item.get(StockDetailFields.PRICE);
                int zdf = item.get(StockDetailFields.CHANGE_RATE);
                long volNum = item.get(StockDetailFields.VOLUME);

                // Rows without a name are skipped.
                if (name != null) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab != null) {
                        View customView = tab.getCustomView();
                        if (customView instanceof HSIndexBlockView) {
                            HSIndexBlockView blockView = (HSIndexBlockView) customView;
                            HSIndexBlockView.IndexData2 indexData2 = blockView.getIndexData();
                            indexData2.setName(name);
                            indexData2.setCode(code);
                            // A volume of 0 shows the dash for price, volume and change rate,
                            // while the raw price is still stored. Change rate is formatted with
                            // both extra arguments fixed at 2, unlike price and volume, which use
                            // the row's priceRate and decimal.
                            String priceStr = volNum == 0 ? NumberFormatUtil.DASH :
                                    NumberFormatUtil.formatScaledRounded(price, priceRate, decimal);
                            String volStr = volNum == 0 ? NumberFormatUtil.DASH :
                                    NumberFormatUtil.formatScaledRoundedLong(volNum, priceRate, decimal);
                            String zdfStr = volNum == 0 ? NumberFormatUtil.DASH :
                                    NumberFormatUtil.formatScaledRounded(zdf, 2, 2) + "%";
                            indexData2.setRawPrice(price);
                            indexData2.setVolume(volStr);
                            indexData2.setPrice(priceStr);
                            indexData2.setChangeRate(zdfStr);

                            // postInvalidate may be called from any thread, so the redraw is
                            // requested whichever thread the job callback runs on.
                            blockView.postInvalidate();
                        }
                    }
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * 更新指数视图数据
     */
    private void updateIndexViews(HSIndexBlockView[] views, List<DataMap> data) {
        // Parses and formats like updateTabIndexes, but writes into the given banner views by
        // position. The min with 3 keeps i inside the three-slot view arrays.
        if (data == null || data.isEmpty()) {
            return;
        }

        for (int i = 0; i < Math.min(data.size(), 3); i++) {
            try {
                DataMap item = data.get(i);
                String name = item.get(StockDetailFields.NAME);
                String code = item.get(StockDetailFields.CODE);
                short decimal = item.get(StockDetailFields.DECIMAL);
                short priceRate = item.get(StockDetailFields.PRICE_RATE);
                int price = item.get(StockDetailFields.PRICE);
                int zdf = item.get(StockDetailFields.CHANGE_RATE);
                long volNum = item.get(StockDetailFields.VOLUME);

                if (name != null) {
                    HSIndexBlockView view = views[i];
                    // Writes into the data object the view currently holds, then requests a
                    // redraw.
                    HSIndexBlockView.IndexData2 indexData2 = view.getIndexData();
                    indexData2.setName(name);
                    indexData2.setCode(code);
                    String priceStr = volNum == 0 ? NumberFormatUtil.DASH :
                            NumberFormatUtil.formatScaledRounded(price, priceRate, decimal);
                    String volStr = volNum == 0 ? NumberFormatUtil.DASH :
                            NumberFormatUtil.formatScaledRoundedLong(volNum, priceRate, decimal);
                    String zdfStr = volNum == 0 ? NumberFormatUtil.DASH :
                            NumberFormatUtil.formatScaledRounded(zdf, 2, 2) + "%";

                    indexData2.setRawPrice(price);
                    indexData2.setVolume(volStr);
                    indexData2.setPrice(priceStr);
                    indexData2.setChangeRate(zdfStr);

                    view.postInvalidate();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * Only children that are currently visible are switched, so a hidden child keeps its previous
     * state.
     */
    private void setFragmentActive(CommodityListInQuoteFragment fragment, boolean active) {
        if (fragment != null && fragment.isVisible()) {
            fragment.setActive(active);
        }
    }

    /**
     * 加载广告
     */
    private void loadAds() {
        // Takes two picks from the cached positions for the two slots. Each pick is kept only when
        // it has both a jump url and a title; otherwise its slot is set to null and hidden. The
        // handler then applies both on the main thread, and any exception is logged, in which case
        // the handler is not signalled.
        try {
            ADRequest reqBean = ADRequest.make(new ADBeanQuoteCommodityFragment.Args());
            reqBean.setMethod("marketad");
            ADPosition[] adPositions = ADManager.getCachedPositions(reqBean);
            ADItem adItem1 = ADManager.pickRandomItem(adPositions, "");
            ADItem adItem2 = ADManager.pickRandomItem(adPositions, "");
            if (adItem1 != null && !TextUtils.isEmpty(adItem1.jumpurl) && !TextUtils.isEmpty(adItem1.title)) {
                crudeAdItem = adItem1;
            } else {
                crudeAdItem = null;
            }
            if (adItem2 != null && !TextUtils.isEmpty(adItem2.jumpurl) && !TextUtils.isEmpty(adItem2.title)) {
                goldAdItem = adItem2;
            } else {
                goldAdItem = null;
            }
            adHandler.sendEmptyMessage(0);
        } catch (Exception e) {
            Logger2.error("tryShowADs()-QuoteCommodityFragment", e.getMessage(), e);
        }
    }
}
