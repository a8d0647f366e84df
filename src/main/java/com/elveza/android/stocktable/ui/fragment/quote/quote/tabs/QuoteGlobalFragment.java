/*
 * Shows one list of global index and market quotes in seven groups fetched over the socket layer,
 * with a pinned category bar that follows the scroll position. When the fragment becomes active,
 * or the user pulls to refresh, loadAllData starts one CommonIndexProtocol job and six
 * IndexListProtocol jobs, and each success callback hands its rows to handleIndexData with a group
 * number. That method turns the rows into IndexItem objects and keeps the latest list for each
 * group in a field. Only once all seven groups hold rows does it merge them in a fixed order and
 * post a copy to a main-looper handler, which swaps the copy into adapterItems. Tapping a row
 * opens the stock screen with its neighbouring rows of the same type, and category clicks open a
 * list screen for some categories.
 */
package com.elveza.android.stocktable.ui.fragment.quote.quote.tabs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.interceptor.FragmentInterceptor;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.lifecycle.KeepScreenOnManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5068.CommonIndexProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5068.dto.StockType;
import com.elveza.android.sdk.net.socket.protocol.p5501.StockDetailFields;
import com.elveza.android.sdk.net.socket.protocol.p5502.IndexListProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.activity.QuoteListActivity;
import com.elveza.android.stocktable.listener.ItemClickListener;
import com.elveza.android.stocktable.adapter.quote.IndexAdapter;
import com.elveza.android.stocktable.helper.EventLogger;
import com.elveza.android.stocktable.helper.IndexCategories;
import com.elveza.android.stocktable.ui.fragment.quote.QuoteTabBaseFragment;
import com.elveza.android.stocktable.ui.view.QuoteDividerBar;
import com.elveza.android.ui.ptrlayout.EMPtrLayout;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.stock.bean.NearStockManager;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

import skin.lib.SkinTheme;

/**
 * 全球指。
 */

public class QuoteGlobalFragment extends QuoteTabBaseFragment {

    /**
     * Tag passed to Logger2 by the failure callbacks of the IndexListProtocol jobs.
     */
    public static String TAG = "QuoteGlobalFragment";

    /**
     * Category titles indexed by group number 0–5. The scroll listener looks up the pinned bar's
     * left text here, using the tag of the first visible row's divider. It compares against
     * entries 0 and 3 to decide whether the bar gets a clickable right-hand text.
     */
    public static final String[] TAB_NAMES = {"常用指数", "欧美指数", "亚太指数", "大宗商品", "外汇市场",
            "人民币中间价"};

    /**
     * Pinned category bar laid over the list. The scroll listener shows or hides it, sets its
     * title and shifts its top margin, and its Integer tag is the category index that a click
     * forwards.
     */
    private QuoteDividerBar dividerBar;
    /**
     * Pull-to-refresh container. A pull calls loadAllData, and dataHandler ends the refresh once a
     * merged list has been applied.
     */
    private EMPtrLayout ptrLayout;

    private IndexAdapter adapter;
    /**
     * Backing rows of the adapter. Only dataHandler replaces its contents, by clearing and
     * refilling it with a merged list, and buildNearStockManager reads it when a row is tapped.
     */
    private final List<IndexAdapter.IndexItem> adapterItems = new ArrayList<>();

    /**
     * Latest rows for each group, each null until its first non-empty response. indexList holds
     * the CommonIndexProtocol rows (group 6). The others hold groups 0–5 in the order of
     * TAB_NAMES. handleIndexData replaces one of them per call and reads all of them to build the
     * merged list.
     */
    private List<IndexAdapter.IndexItem> indexList;
    private List<IndexAdapter.IndexItem> commonList;
    private List<IndexAdapter.IndexItem> europeAmericaList;
    private List<IndexAdapter.IndexItem> asiaPacificList;
    private List<IndexAdapter.IndexItem> bulkCommodityList;
    private List<IndexAdapter.IndexItem> exchangeMarketList;
    private List<IndexAdapter.IndexItem> rmbMiddlePriceList;

    /**
     * Maps a category position to a QuoteListActivity target path. Positions 1, 2, 4 and 5 each
     * start the activity and log the click through EventLogger. Any other position, such as 0 or
     * 3, leaves intent null and does nothing.
     */
    private ItemClickListener tabClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            Intent intent = null;
            switch (position) {
                case 1:
                    intent = new Intent(AppContext.getContext(), QuoteListActivity.class);
                    intent.putExtra("target_path", "/oumeizhishu");
                    break;
                case 2:
                    intent = new Intent(AppContext.getContext(), QuoteListActivity.class);
                    intent.putExtra("target_path", "/yataizhishu");
                    break;
                case 4:
                    intent = new Intent(AppContext.getContext(), QuoteListActivity.class);
                    intent.putExtra("target_path", "/guojihuilv");
                    break;
                case 5:
                    intent = new Intent(AppContext.getContext(), QuoteListActivity.class);
                    intent.putExtra("target_path", "/rmbzhongjianjia");
                    break;
            }
            // Guards against positions without a mapped path, so only the four mapped categories
            // start an activity or log an event.
            if (intent != null) {
                startActivity(intent);
                EventLogger.logQqMore(v, position);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout without attaching it. initViews later finds the list, pinned bar,
        // loading view and refresh container inside this view through getView().
        return inflater.inflate(R.layout.fragment_quote_global_layout, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Runs after onCreateView, so getView() is non-null when initViews calls it here.
        super.onActivityCreated(savedInstanceState);
        // Clearing before building a new adapter drops rows left from an earlier view of this
        // fragment instance, so the new list starts empty and shows its loading view.
        adapterItems.clear();
        adapter = new IndexAdapter(getActivity(), adapterItems);
        // Adapter item clicks go through the same tabClickListener as the pinned bar, so both
        // routes open the same category screens.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (tabClickListener != null) tabClickListener.onItemClick(v, position);
            }
        });

        // Must come after the adapter is created, because initViews hands this adapter to the
        // ListView.
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts loading on resume only when the base class still marks the fragment active and
        // it is the visible tab. setActive(true) then reloads the data and turns keep-screen-on
        // back on after onStop switched it off.
        if (isActive() && getUserVisibleHint()) {
            setActive(true);
        }
    }

    @Override
    public void setActive(boolean active) {
        // An inactive call only updates the base state. An active call also needs isAdded(),
        // because loadAllData binds jobs to this fragment and getView() must refer to an attached
        // view.
        super.setActive(active);
        if (active && isAdded()) {
            loadAllData();
            KeepScreenOnManager.getInstance().enableForView(getView());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Pairs with enableForView in setActive, so the keep-screen-on flag for this view is
        // released whenever the fragment stops.
        KeepScreenOnManager.getInstance().disableForView(getView());
    }

    @Override
    public void reSkin(SkinTheme ret) {
        // Row colours are resource ids resolved when the rows were built, so redrawing through the
        // adapter lets its views pick up the new skin.
        super.reSkin(ret);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Wires the pinned bar, the list, pull-to-refresh, row taps and the scroll tracking that moves
     * and retitles the pinned bar. It relies on getView() already returning the inflated layout.
     */
    private void initViews() {
        dividerBar = (QuoteDividerBar) getView().findViewById(R.id.global_index_type);
        dividerBar.setOnDividerClickListener(new QuoteDividerBar.OnDividerClickListener() {
            @Override
            public void onDividerClick(View view) {
                // The tag is an Integer only after the scroll listener has stored a category index
                // for a clickable category. Until then a click on the bar does nothing.
                if (tabClickListener != null && dividerBar.getTag() instanceof Integer) {
                    tabClickListener.onItemClick(dividerBar, (int) dividerBar.getTag());
                }
            }
        });
        ptrLayout = (EMPtrLayout) getView().findViewById(R.id.ptr_frame_layout);

        ListView listView = (ListView) getView().findViewById(R.id.global_index_listview);
        // The loading indicator stays visible while adapterItems is empty, which lasts until the
        // first merged list of all seven groups arrives.
        listView.setEmptyView(getView().findViewById(R.id.pb_loading));
        listView.setFocusable(true);
        listView.requestFocus();
        listView.setAdapter(adapter);

        ptrLayout.setLastUpdateTimeRelateObject(this);
        // A pull starts a full reload of all seven jobs. The refresh ends only in dataHandler, so
        // it keeps spinning until a merged list is applied.
        ptrLayout.setRefreshHandler(new PtrRefreshHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAllData();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Builds the swipe-between list from the run of rows around the tapped
                    // position that share its type. The current stock is then read back at the
                    // selected offset inside that run.
                    NearStockManager mgr = buildNearStockManager(adapterItems, position);
                    Stock stock = mgr.getStockAt(mgr.getCurrentPosition());
                    // Opens the stock screen only when the selected stock has both a code and a
                    // name, so a tap on a row without either does nothing.
                    if (stock != null && !TextUtils.isEmpty(stock.getStockNum()) && !TextUtils.isEmpty(stock.getStockName())) {
                        Intent in = new Intent();
                        // The target activity is named by string rather than by class reference.
                        // It receives the selected stock and the whole NearStockManager as
                        // serializable extras.
                        in.setClassName(getActivity().getApplicationContext(), "com.elveza.android.activity.StockActivity");
                        Bundle bd = new Bundle();
                        bd.putSerializable("stock", stock);
                        bd.putSerializable("KEY_NEAR_STOCK_MANAGER", mgr);
                        in.putExtras(bd);

                        startActivity(in);
                    }
                } catch (Exception e) {
                    // Any failure while building or starting the stock screen is printed and the
                    // tap is ignored.
                    e.printStackTrace();
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            // Runs on every scroll frame and drives the pinned bar in two steps. The first step
            // pushes the bar up as the next category header reaches it. The second step chooses
            // the bar's title from the first visible row, or hides the bar.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 这个可见区域第二个item中用于显示分类标题Bar的布局
                View secondChild = view.getChildAt(1);
                // getChildAt counts visible children, not adapter positions, so this is the second
                // row currently on screen. It is null when fewer than two rows are visible.
                if (null != secondChild) {
                    // Height of the pinned bar in pixels, used as the distance at which the next
                    // header starts to push it.
                    int h = dividerBar.getBottom() - dividerBar.getTop();
                    // 分类标题Bar的布局
                    View dBar = secondChild.findViewById(R.id.txt_child_type);
                    if (null != dBar) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) dividerBar
                                .getLayoutParams();

                        int hh = 0;
                        // When the next row shows its own category header and its top is within
                        // the pinned bar's height, the bar is moved up by the overlap. For
                        // example, a bar height of 40 and a row top of 25 give a top margin of
                        // -15, which slides the bar 15 pixels off the top. In every other case the
                        // margin returns to 0.
                        if (dBar.getVisibility() == View.VISIBLE && (secondChild.getTop() < h)) {
                            hh = secondChild.getTop() - h;
                        }

                        // Layout params are set only when the margin actually changes, which
                        // avoids a relayout on every scroll callback.
                        if (hh != params.topMargin) {
                            params.topMargin = hh;
                            dividerBar.setLayoutParams(params);
                        }
                    }
                }

				/* 这个可见列表的第一个Item */
                View itemView = view.getChildAt(0);
                // The first visible row decides which category the pinned bar names.
                if (null != itemView) {
                    // 分类标题Bar布局
                    QuoteDividerBar dBar = (QuoteDividerBar) itemView
                            .findViewById(R.id.txt_child_type);
                    // The bar is shown only when the first row has a divider view and the list is
                    // scrolled away from the top. At the very top, or when the first row has no
                    // divider view, the bar is hidden.
                    if (null != dBar && view.canScrollVertically(-1)) {
                        if (dBar.getTag() != null) {
                            int index = (int) dBar.getTag();
                            // A tag of -1 leaves the bar as it was, without changing its
                            // visibility or title.
                            if (index != -1) {
                                dividerBar.setVisibility(View.VISIBLE);
                                dividerBar.setLeftText(TAB_NAMES[index]);
                                // Categories 0 and 3 have no path in tabClickListener, so their
                                // bar hides the right-hand text and ignores clicks. The bar's tag
                                // is stored only for the other categories, which are the ones a
                                // click can open.
                                if (TAB_NAMES[index].equals("常用指数") || TAB_NAMES[index]
                                        .equals("大宗商品")) {
                                    dividerBar.setRightTextVisibility(View.GONE);
                                    dividerBar.setClickable(false);
                                } else {
                                    dividerBar
                                            .setRightTextVisibility(View.VISIBLE);
                                    dividerBar.setClickable(true);
                                    dividerBar.setTag(index);
                                }
                            }
                        }
                    } else {
                        // Hiding at the top of the list leaves the first row's own header as the
                        // only one visible.
                        dividerBar.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * Starts all seven jobs on each call, one for every group that handleIndexData merges. Each
     * call is triggered by setActive(true) or by a pull to refresh.
     */
    private void loadAllData() {
        requestGlobalIndex();
        requestCommonIndex();
        requestEuropeAmericaIndex();
        requestAsiaPacificIndex();
        requestBulkCommodity();
        requestExchangeMarket();
        requestRmbMiddlePrice();
    }

    /**
     * Requests three named index codes through CommonIndexProtocol. The success callback delivers
     * them to handleIndexData as group 6, which becomes the head of the merged list.
     */
    private void requestGlobalIndex() {//协议号:  5068
        DataMap params = new DataMap();
        params.put(CommonIndexProtocol.REQUEST_OFFSET, 0);
        params.put(CommonIndexProtocol.REQUEST_FLAGS, 0);
        params.put(CommonIndexProtocol.STOCK_TYPE, StockType.T0_ZI_XUAN);
        params.put(CommonIndexProtocol.REQUEST_MODE, (short) 0);
        params.put(CommonIndexProtocol.SORT_TYPE, SortType.DESC);
        params.put(CommonIndexProtocol.FIELD_LIST, new Packet2[]{
                CommonIndexProtocol.STOCK_CODE,
                CommonIndexProtocol.STOCK_NAME,
                CommonIndexProtocol.CURRENT_VALUE,
                CommonIndexProtocol.CHANGE_PERCENT,
                CommonIndexProtocol.CHANGE_SIGN,
        });
        // Codes come from IndexCategories with their market attached. CODE_COUNT below is taken
        // from this array, so adding a code here keeps the count in step.
        String[] codeList = new String[]{
                IndexCategories.SH_COMPOSITE.getCodeWithMarket(),
                IndexCategories.SZ_COMPONENT.getCodeWithMarket(),
                IndexCategories.CHINEXT_INDEX.getCodeWithMarket(),
        };
        params.put(CommonIndexProtocol.FILTER_TYPE, (short) 0);
        params.put(CommonIndexProtocol.CODE_COUNT, (short) codeList.length);
        params.put(CommonIndexProtocol.CODE_LIST, codeList);
        // Unlike the other six jobs, this builder is also bound to MarketSessionLife.running
        // besides this fragment. Every job's responses pass through a FragmentInterceptor for this
        // fragment.
        SocketJobBuilder.create(new CommonIndexProtocol(), "P5068-CommonIndex")
                .setRequestParam(params)
                .enableLooping()
                .bindLifecycle(this)
                .setReceiveInterceptor(new FragmentInterceptor(this))
                .bindLifecycle(MarketSessionLife.running)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponse();
                        // Group 6 rows are read with CommonIndexProtocol field keys, not
                        // StockDetailFields.
                        handleIndexData(data.get(CommonIndexProtocol.RESULT_LIST), 6);
                    }
                })
                .build().start();
    }

    /**
     * Requests market code MK0602 as a T2_BAN_KUAI list with up to 100 rows. The result becomes
     * group 0, the first category in TAB_NAMES.
     */
    private void requestCommonIndex() {
        //协议号： 5502
        DataMap params = new DataMap();
        params.put(IndexListProtocol.START_OFFSET, (short) 0);
        params.put(IndexListProtocol.PAGE_INDEX, 0);
        params.put(IndexListProtocol.SORT_ORDER, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put(IndexListProtocol.SORT_FIELD, 0);
        params.put(IndexListProtocol.PAGE_SIZE, 100);
        params.put(IndexListProtocol.FIELD_LIST, new Packet2[]{
                StockDetailFields.STOCK_CODE,
                StockDetailFields.STOCK_NAME,
                StockDetailFields.LAST_PRICE,
                StockDetailFields.PREV_CLOSE,
                StockDetailFields.OPEN_PRICE,
                StockDetailFields.TURNOVER,
                StockDetailFields.CHANGE_PERCENT,
                StockDetailFields.CHANGE_SIGN,
                StockDetailFields.PRICE_DECIMALS,
                StockDetailFields.VOLUME_DECIMALS
        });
        params.put(IndexListProtocol.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        String[] codeList = new String[]{
                "MK0602"
        };
        params.put(IndexListProtocol.MARKET_CODES, codeList);
        // On success the rows become group 0, and on failure only an error is logged, so the
        // previously stored rows for the group are kept.
        SocketJobBuilder.create(new IndexListProtocol(), "P5502-CommonIndex")
                .setRequestParam(params)
                .enableLooping()
                .bindLifecycle(this)
                .setReceiveInterceptor(new FragmentInterceptor(this))
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponse();
                        handleIndexData(data.get(IndexListProtocol.RESULT_LIST), 0);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.error(TAG, "request common index failed");
                    }
                }).build().start();
    }

    /**
     * Same request shape as requestCommonIndex, for market code MK0603 with a page size of 6. The
     * result becomes group 1.
     */
    private void requestEuropeAmericaIndex() {//欧美市场
        DataMap params = new DataMap();
        params.put(IndexListProtocol.START_OFFSET, (short) 0);
        params.put(IndexListProtocol.PAGE_INDEX, 0);
        params.put(IndexListProtocol.SORT_ORDER, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put(IndexListProtocol.SORT_FIELD, 0);
        params.put(IndexListProtocol.PAGE_SIZE, 6);
        params.put(IndexListProtocol.FIELD_LIST, new Packet2[]{
                StockDetailFields.STOCK_CODE,
                StockDetailFields.STOCK_NAME,
                StockDetailFields.LAST_PRICE,
                StockDetailFields.PREV_CLOSE,
                StockDetailFields.OPEN_PRICE,
                StockDetailFields.TURNOVER,
                StockDetailFields.CHANGE_PERCENT,
                StockDetailFields.CHANGE_SIGN,
                StockDetailFields.PRICE_DECIMALS,
                StockDetailFields.VOLUME_DECIMALS
        });
        params.put(IndexListProtocol.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        String[] codeList = new String[]{
                "MK0603"
        };
        params.put(IndexListProtocol.MARKET_CODES, codeList);
        SocketJobBuilder.create(new IndexListProtocol(), "P5502-WesternIndex")
                .setRequestParam(params)
                .enableLooping()
                .bindLifecycle(this)
                .setReceiveInterceptor(new FragmentInterceptor(this))
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponse();
                        // Group 1 follows indexList and commonList in the merged list, and its
                        // type 1 separates it from them when rows are grouped for the stock
                        // screen.
                        handleIndexData(data.get(IndexListProtocol.RESULT_LIST), 1);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.error(TAG, "request WesternIndex failed");
                    }
                }).build().start();
    }

    /**
     * Same request shape for market code MK0604 with a page size of 6. The result becomes group 2.
     */
    private void requestAsiaPacificIndex() {//亚太市场
        DataMap params = new DataMap();
        params.put(IndexListProtocol.START_OFFSET, (short) 0);
        params.put(IndexListProtocol.PAGE_INDEX, 0);
        params.put(IndexListProtocol.SORT_ORDER, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put(IndexListProtocol.SORT_FIELD, 0);
        params.put(IndexListProtocol.PAGE_SIZE, 6);
        params.put(IndexListProtocol.FIELD_LIST, new Packet2[]{
                StockDetailFields.STOCK_CODE,
                StockDetailFields.STOCK_NAME,
                StockDetailFields.LAST_PRICE,
                StockDetailFields.PREV_CLOSE,
                StockDetailFields.OPEN_PRICE,
                StockDetailFields.TURNOVER,
                StockDetailFields.CHANGE_PERCENT,
                StockDetailFields.CHANGE_SIGN,
                StockDetailFields.PRICE_DECIMALS,
                StockDetailFields.VOLUME_DECIMALS
        });
        params.put(IndexListProtocol.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        String[] codeList = new String[]{
                "MK0604"
        };
        params.put(IndexListProtocol.MARKET_CODES, codeList);
        SocketJobBuilder.create(new IndexListProtocol(), "P5502-AsianIndex")
                .setRequestParam(params)
                .enableLooping()
                .bindLifecycle(this)
                .setReceiveInterceptor(new FragmentInterceptor(this))
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponse();
                        handleIndexData(data.get(IndexListProtocol.RESULT_LIST), 2);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.error(TAG, "request AsianIndex failed");
                    }
                }).build().start();
    }

    /**
     * Same request shape for market code MK0605 with a page size of 100. The result becomes group
     * 3, one of the two categories whose pinned bar is not clickable.
     */
    private void requestBulkCommodity() {
        //协议号： 5502
        DataMap params = new DataMap();
        params.put(IndexListProtocol.START_OFFSET, (short) 0);
        params.put(IndexListProtocol.PAGE_INDEX, 0);
        params.put(IndexListProtocol.SORT_ORDER, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put(IndexListProtocol.SORT_FIELD, 0);
        params.put(IndexListProtocol.PAGE_SIZE, 100);
        params.put(IndexListProtocol.FIELD_LIST, new Packet2[]{
                StockDetailFields.STOCK_CODE,
                StockDetailFields.STOCK_NAME,
                StockDetailFields.LAST_PRICE,
                StockDetailFields.PREV_CLOSE,
                StockDetailFields.OPEN_PRICE,
                StockDetailFields.TURNOVER,
                StockDetailFields.CHANGE_PERCENT,
                StockDetailFields.CHANGE_SIGN,
                StockDetailFields.PRICE_DECIMALS,
                StockDetailFields.VOLUME_DECIMALS
        });
        params.put(IndexListProtocol.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        String[] codeList = new String[]{
                "MK0605"
        };
        params.put(IndexListProtocol.MARKET_CODES, codeList);

        SocketJobBuilder.create(new IndexListProtocol(), "P5502-BulkCommodity")
                .setRequestParam(params)
                .enableLooping()
                .bindLifecycle(this)
                .setReceiveInterceptor(new FragmentInterceptor(this))
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponse();
                        handleIndexData(data.get(IndexListProtocol.RESULT_LIST), 3);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.error(TAG, "request BulkCommodity failed");
                    }
                }).build().start();
    }

    /**
     * Same request shape for market code MK0302 with a page size of 5. The result becomes group 4.
     */
    private void requestExchangeMarket() {
        //协议号： 5502
        DataMap params = new DataMap();
        params.put(IndexListProtocol.START_OFFSET, (short) 0);
        params.put(IndexListProtocol.PAGE_INDEX, 0);
        params.put(IndexListProtocol.SORT_ORDER, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put(IndexListProtocol.SORT_FIELD, 0);
        params.put(IndexListProtocol.PAGE_SIZE, 5);
        params.put(IndexListProtocol.FIELD_LIST, new Packet2[]{
                StockDetailFields.STOCK_CODE,
                StockDetailFields.STOCK_NAME,
                StockDetailFields.LAST_PRICE,
                StockDetailFields.PREV_CLOSE,
                StockDetailFields.OPEN_PRICE,
                StockDetailFields.TURNOVER,
                StockDetailFields.CHANGE_PERCENT,
                StockDetailFields.CHANGE_SIGN,
                StockDetailFields.PRICE_DECIMALS,
                StockDetailFields.VOLUME_DECIMALS
        });
        params.put(IndexListProtocol.REQUEST_TYPE, RequestType.T2_BAN_KUAI);
        String[] codeList = new String[]{
                "MK0302"
        };
        params.put(IndexListProtocol.MARKET_CODES, codeList);

        SocketJobBuilder.create(new IndexListProtocol(), "P5502-ExchangeMarket")
                .setRequestParam(params)
                .enableLooping()
                .bindLifecycle(this)
                .setReceiveInterceptor(new FragmentInterceptor(this))
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponse();
                        handleIndexData(data.get(IndexListProtocol.RESULT_LIST), 4);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.error(TAG, "request ExchangeMarket failed");
                    }
                }).build().start();

    }

    /**
     * Page size 5 and group 5, but the request uses RequestType.T0_SHI_CHANG with code 120 instead
     * of a T2_BAN_KUAI market code.
     */
    private void requestRmbMiddlePrice() {
        //协议号： 5502
        DataMap params = new DataMap();
        params.put(IndexListProtocol.START_OFFSET, (short) 0);
        params.put(IndexListProtocol.PAGE_INDEX, 0);
        params.put(IndexListProtocol.SORT_ORDER, com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
        params.put(IndexListProtocol.SORT_FIELD, 0);
        params.put(IndexListProtocol.PAGE_SIZE, 5);
        params.put(IndexListProtocol.FIELD_LIST, new Packet2[]{
                StockDetailFields.STOCK_CODE,
                StockDetailFields.STOCK_NAME,
                StockDetailFields.LAST_PRICE,
                StockDetailFields.PREV_CLOSE,
                StockDetailFields.OPEN_PRICE,
                StockDetailFields.TURNOVER,
                StockDetailFields.CHANGE_PERCENT,
                StockDetailFields.CHANGE_SIGN,
                StockDetailFields.PRICE_DECIMALS,
                StockDetailFields.VOLUME_DECIMALS
        });
        params.put(IndexListProtocol.REQUEST_TYPE, RequestType.T0_SHI_CHANG);
        String[] codeList = new String[]{
                "120"
        };
        params.put(IndexListProtocol.MARKET_CODES, codeList);
        SocketJobBuilder.create(new IndexListProtocol(), "P5502-RMBMiddlePrice")
                .setRequestParam(params)
                .enableLooping()
                .bindLifecycle(this)
                .setReceiveInterceptor(new FragmentInterceptor(this))
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap data = job.getResponse();
                        handleIndexData(data.get(IndexListProtocol.RESULT_LIST), 5);
                    }
                })
                .setRunOnFail(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        Logger2.error(TAG, "request RMBMiddlePrice failed");
                    }
                }).build().start();
    }

    /**
     * Turns one group's response into IndexItem rows, stores them in that group's field and, once
     * all seven groups are filled, publishes a merged list. It is synchronized, so two callbacks
     * cannot interleave their writes and the merge reads the group fields only inside one call.
     * msgType 0–5 selects a TAB_NAMES category and 6 selects the CommonIndexProtocol rows.
     */
    @SuppressWarnings("unchecked")
    private synchronized void handleIndexData(List<DataMap> result, int msgType) {//msgType: 0--基本指数   1--欧美指数   2--亚太指数  3--大宗商品
        // An empty or missing result returns early and keeps that group's previous rows, so a bad
        // response never blanks a category that already shows data.
        if (result == null || result.size() == 0) return;

        switch (msgType) {
            case 0:
                // Each call allocates a new list instead of clearing the old one, so a merged list
                // already handed to dataHandler keeps its items.
                commonList = new ArrayList<>();
                for (DataMap info : result) {
                    IndexAdapter.IndexItem item = new IndexAdapter.IndexItem();
                    item.setType(0);
                    String code = info.get(StockDetailFields.STOCK_CODE);
                    String name = info.get(StockDetailFields.STOCK_NAME);
                    Integer changeSign = info.get(StockDetailFields.CHANGE_SIGN);
                    Integer changerPercent = info.get(StockDetailFields.CHANGE_PERCENT);
                    Long value = info.get(StockDetailFields.TURNOVER);
                    Short priceDecimal = info.get(StockDetailFields.PRICE_DECIMALS);
                    Short volumeDecimal = info.get(StockDetailFields.VOLUME_DECIMALS);


                    item.setCode(code);
                    item.setName(name);
                    item.setValue(value);
                    // A value of zero or below shows a dash in both the value and percentage
                    // columns. Otherwise the value is formatted with the price and volume decimal
                    // counts sent in the same row.
                    item.setValueText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivLong(value, priceDecimal.shortValue(), volumeDecimal.shortValue()));
                    item.setChangePercentText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(changerPercent, 2, 2) + "%");
                    // Colour rule: a positive value with a positive sign gives em_skin_color_20
                    // and with a negative sign em_skin_color_19. A zero sign or a value of zero or
                    // below gives em_skin_color_12. For example, a value of 3200 with sign -1 gets
                    // em_skin_color_19.
                    item.setColor(ColorUtil.getColor(value > 0 && changeSign != 0 ? ((changeSign > 0) ? R.color.em_skin_color_20 : R.color.em_skin_color_19) : R.color.em_skin_color_12));
                    commonList.add(item);
                }
                break;
            case 1:
                // Cases 1 to 5 repeat case 0 with the same fields and formatting. They differ only
                // in the type stored on each item and the field that receives the list.
                europeAmericaList = new ArrayList<>();
                for (DataMap info : result) {
                    IndexAdapter.IndexItem item = new IndexAdapter.IndexItem();
                    item.setType(1);
                    String code = info.get(StockDetailFields.STOCK_CODE);
                    String name = info.get(StockDetailFields.STOCK_NAME);
                    Integer changeSign = info.get(StockDetailFields.CHANGE_SIGN);
                    Integer changerPercent = info.get(StockDetailFields.CHANGE_PERCENT);
                    Long value = info.get(StockDetailFields.TURNOVER);
                    Short priceDecimal = info.get(StockDetailFields.PRICE_DECIMALS);
                    Short volumeDecimal = info.get(StockDetailFields.VOLUME_DECIMALS);


                    item.setCode(code);
                    item.setName(name);
                    item.setValue(value);
                    item.setValueText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivLong(value, priceDecimal.shortValue(), volumeDecimal.shortValue()));
                    item.setChangePercentText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(changerPercent, 2, 2) + "%");
                    item.setColor(ColorUtil.getColor(value > 0 && changeSign != 0 ? ((changeSign > 0) ? R.color.em_skin_color_20 : R.color.em_skin_color_19) : R.color.em_skin_color_12));
                    europeAmericaList.add(item);
                }
                break;
            case 2:
                asiaPacificList = new ArrayList<>();
                for (DataMap info : result) {
                    IndexAdapter.IndexItem item = new IndexAdapter.IndexItem();
                    item.setType(2);
                    String code = info.get(StockDetailFields.STOCK_CODE);
                    String name = info.get(StockDetailFields.STOCK_NAME);
                    Integer changeSign = info.get(StockDetailFields.CHANGE_SIGN);
                    Integer changerPercent = info.get(StockDetailFields.CHANGE_PERCENT);
                    Long value = info.get(StockDetailFields.TURNOVER);
                    Short priceDecimal = info.get(StockDetailFields.PRICE_DECIMALS);
                    Short volumeDecimal = info.get(StockDetailFields.VOLUME_DECIMALS);

                    item.setCode(code);
                    item.setName(name);
                    item.setValue(value);
                    item.setValueText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivLong(value, priceDecimal.shortValue(), volumeDecimal.shortValue()));
                    item.setChangePercentText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(changerPercent, 2, 2) + "%");
                    item.setColor(ColorUtil.getColor(value > 0 && changeSign != 0 ? ((changeSign > 0) ? R.color.em_skin_color_20 : R.color.em_skin_color_19) : R.color.em_skin_color_12));

                    asiaPacificList.add(item);
                }
                break;
            case 3:
                bulkCommodityList = new ArrayList<>();
                for (DataMap info : result) {
                    IndexAdapter.IndexItem item = new IndexAdapter.IndexItem();
                    item.setType(3);
                    String code = info.get(StockDetailFields.STOCK_CODE);
                    String name = info.get(StockDetailFields.STOCK_NAME);
                    Integer changeSign = info.get(StockDetailFields.CHANGE_SIGN);
                    Integer changerPercent = info.get(StockDetailFields.CHANGE_PERCENT);
                    Long value = info.get(StockDetailFields.TURNOVER);
                    Short priceDecimal = info.get(StockDetailFields.PRICE_DECIMALS);
                    Short volumeDecimal = info.get(StockDetailFields.VOLUME_DECIMALS);

                    item.setCode(code);
                    item.setName(name);
                    item.setValue(value);
                    item.setValueText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivLong(value, priceDecimal.shortValue(), volumeDecimal.shortValue()));
                    item.setChangePercentText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(changerPercent, 2, 2) + "%");
                    item.setColor(ColorUtil.getColor(value > 0 && changeSign != 0 ? ((changeSign > 0) ? R.color.em_skin_color_20 : R.color.em_skin_color_19) : R.color.em_skin_color_12));
                    bulkCommodityList.add(item);
                }
                break;
            case 4:
                exchangeMarketList = new ArrayList<>();
                for (DataMap info : result) {
                    IndexAdapter.IndexItem item = new IndexAdapter.IndexItem();
                    item.setType(4);
                    String code = info.get(StockDetailFields.STOCK_CODE);
                    String name = info.get(StockDetailFields.STOCK_NAME);
                    Integer changeSign = info.get(StockDetailFields.CHANGE_SIGN);
                    Integer changerPercent = info.get(StockDetailFields.CHANGE_PERCENT);
                    Long value = info.get(StockDetailFields.TURNOVER);
                    Short priceDecimal = info.get(StockDetailFields.PRICE_DECIMALS);
                    Short volumeDecimal = info.get(StockDetailFields.VOLUME_DECIMALS);

                    item.setCode(code);
                    item.setName(name);
                    item.setValue(value);
                    item.setValueText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivLong(value, priceDecimal.shortValue(), volumeDecimal.shortValue()));
                    item.setChangePercentText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(changerPercent, 2, 2) + "%");
                    item.setColor(ColorUtil.getColor(value > 0 && changeSign != 0 ? ((changeSign > 0) ? R.color.em_skin_color_20 : R.color.em_skin_color_19) : R.color.em_skin_color_12));

                    exchangeMarketList.add(item);
                }
                break;
            case 5:
                rmbMiddlePriceList = new ArrayList<>();
                for (DataMap info : result) {
                    IndexAdapter.IndexItem item = new IndexAdapter.IndexItem();
                    item.setType(5);
                    String code = info.get(StockDetailFields.STOCK_CODE);
                    String name = info.get(StockDetailFields.STOCK_NAME);
                    Integer changeSign = info.get(StockDetailFields.CHANGE_SIGN);
                    Integer changerPercent = info.get(StockDetailFields.CHANGE_PERCENT);
                    Long value = info.get(StockDetailFields.TURNOVER);
                    Short priceDecimal = info.get(StockDetailFields.PRICE_DECIMALS);
                    Short volumeDecimal = info.get(StockDetailFields.VOLUME_DECIMALS);

                    item.setCode(code);
                    item.setName(name);
                    item.setValue(value);
                    item.setValueText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivLong(value, priceDecimal.shortValue(), volumeDecimal.shortValue()));
                    item.setChangePercentText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(changerPercent, 2, 2) + "%");
                    item.setColor(ColorUtil.getColor(value > 0 && changeSign != 0 ? ((changeSign > 0) ? R.color.em_skin_color_20 : R.color.em_skin_color_19) : R.color.em_skin_color_12));

                    rmbMiddlePriceList.add(item);
                }
                break;
            case 6:
                // Group 6 items get type 0, the same as the group 0 items that follow them in the
                // merged list. buildNearStockManager therefore treats both groups as one
                // contiguous run.
                indexList = new ArrayList<>();
                for (DataMap info : result) {
                    IndexAdapter.IndexItem item = new IndexAdapter.IndexItem();
                    item.setType(0);
                    String code = info.get(CommonIndexProtocol.STOCK_CODE);
                    String name = info.get(CommonIndexProtocol.STOCK_NAME);
                    Integer changeSign = info.get(CommonIndexProtocol.CHANGE_SIGN);
                    Integer changerPercent = info.get(CommonIndexProtocol.CHANGE_PERCENT);
                    // This group shows CURRENT_VALUE as an Integer and scales it with the single
                    // DECIMAL_PLACES count for both format arguments. The other groups use the
                    // Long TURNOVER field and two separate decimal counts.
                    Integer value = info.get(CommonIndexProtocol.CURRENT_VALUE);
                    Short usingFloat = info.get(CommonIndexProtocol.DECIMAL_PLACES);

                    item.setCode(code);
                    item.setName(name);
                    item.setValue(value.longValue());
                    item.setValueText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(value, usingFloat.shortValue(),usingFloat.shortValue()));
                    item.setChangePercentText(value <= 0 ? NumberFormatUtil.DASH : NumberFormatUtil.formatScaledDivInt(changerPercent, 2, 2) + "%");
                    item.setColor(ColorUtil.getColor(value > 0 && changeSign != 0 ? ((changeSign > 0) ? R.color.em_skin_color_20 : R.color.em_skin_color_19) : R.color.em_skin_color_12));

                    indexList.add(item);
                }
                break;


        }

        // Nothing is published until every one of the seven groups has delivered rows at least
        // once. After that, each later response for any group republishes the full list, using the
        // newest rows of that group and the stored rows of the others.
        if (indexList == null || indexList.isEmpty() || commonList == null || commonList.isEmpty() || europeAmericaList == null || europeAmericaList.isEmpty()
                || asiaPacificList == null || asiaPacificList.isEmpty() || bulkCommodityList == null || bulkCommodityList.isEmpty()
                || exchangeMarketList == null || exchangeMarketList.isEmpty() || rmbMiddlePriceList == null || rmbMiddlePriceList.isEmpty()) {
            return;
        }

        // Merge order matches the screen order: group 6, then groups 0 to 5 as in TAB_NAMES.
        ArrayList<IndexAdapter.IndexItem> newList = new ArrayList<>();
        newList.addAll(indexList);
        newList.addAll(commonList);
        newList.addAll(europeAmericaList);
        newList.addAll(asiaPacificList);
        newList.addAll(bulkCommodityList);
        newList.addAll(exchangeMarketList);
        newList.addAll(rmbMiddlePriceList);

        Message msg = dataHandler.obtainMessage();
        // Posts a clone of the merged list to the main-looper handler, so the UI thread applies it
        // to adapterItems.
        msg.obj = newList.clone();
        msg.what = 0;
        msg.sendToTarget();

        // 延迟再刷新一次列表
        notifyHandler.removeMessages(0);
        // Removing any pending message before scheduling means a burst of responses leads to one
        // extra redraw, 3 seconds after the last of them.
        notifyHandler.sendEmptyMessageDelayed(0, 3 * 1000);
    }

    /**
     * Applies a merged list on the main looper. It overrides dispatchMessage, so every message
     * sent here is treated as a list, whatever its what value.
     */
    private Handler dataHandler = new Handler(Looper.getMainLooper()) {
        @SuppressWarnings("unchecked")
        @Override
        public void dispatchMessage(Message msg) {
            try {
                List<IndexAdapter.IndexItem> newList = (ArrayList) msg.obj;
                // A null or empty list leaves the current rows and the refresh state as they are.
                if (newList != null && newList.size() != 0) {
                    // Clearing and refilling in place keeps adapterItems the same list instance
                    // that the adapter was created with.
                    adapterItems.clear();
                    adapterItems.addAll(newList);
                    adapter.notifyDataSetChanged();
                    // Ends a pull-to-refresh only after new rows are applied.
                    ptrLayout.refreshComplete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Redraws the list without changing its rows, on the main looper, 3 seconds after the latest
     * merged list is posted.
     */
    private Handler notifyHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void dispatchMessage(Message msg) {
            try {
                adapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Builds a NearStockManager from the contiguous rows that share the tapped row's type, with
     * the current position set to the tapped row's offset in that run. Any exception is printed
     * and the manager is returned as far as it was filled, possibly empty.
     */
    private NearStockManager buildNearStockManager(List<IndexAdapter.IndexItem> list, int selectIndex) {
        NearStockManager mgr = NearStockManager.newInstance();
        try {
            int startIndex = selectIndex;
            int endIndex = selectIndex;
            // list按照type分组
            int currentType = list.get(selectIndex).getType();
            // Walks backward from the tapped row to the first row of its run. Only adjacent rows
            // count, so a matching type further up after another type is not included.
            for (int i = selectIndex; i >= 0; i--) {
                if (list.get(i).getType() == currentType) {
                    startIndex = i;
                } else {
                    break;
                }
            }
            // Walks forward to the last row of the same run. For example, with types [0,0,0,1,1,2]
            // and a tap at index 4, the run is indexes 3 to 4.
            for (int i = selectIndex; i < list.size(); i++) {
                if (list.get(i).getType() == currentType) {
                    endIndex = i;
                } else {
                    break;
                }
            }
            // Adds each row of the run by its code with market and its name, in list order.
            for (int i = startIndex; i <= endIndex; i++) {
                IndexAdapter.IndexItem s = list.get(i);
                mgr.add(s.getCodeWithMarket(), s.getName());
            }
            // Offset of the tap inside the run. In the example, 4 - 3 = 1, so the second added
            // stock is current.
            mgr.setCurrentPosition(selectIndex - startIndex);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returned even after an exception, so the caller must handle a manager with no stock at
        // the current position.
        return mgr;
    }
}
