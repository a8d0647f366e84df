/*
 * Shows a ranked list of portfolios for one PfRankType, using one of two data paths chosen by
 * rankType.isReal(). Real ranks use the inner RankDataLoader with its own PfRankAdapter; other
 * ranks use the inherited model (a RankItemRefreshLoader) with PfRankTypeAdapter. Tapping the
 * title opens a RankSelectView popup, and picking a rank runs updateTitle, updateTabs and refresh
 * in that order. RankRefreshHandler receives pull-to-refresh, load-more and sort-tab clicks and
 * routes each to loadData, the matching loader, or reloadWithCode. Results from either path end in
 * showLoadResult, finishLoad or refreshAdapter, which update the pull layout, the loading view and
 * the load-more state.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elveza.android.display.request.callback.ListCallback;
import com.elveza.android.display.ui.DsyScrollView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.porfolio.R;
import com.elveza.android.porfolio.adapter.BaseListAdapter;
import com.elveza.android.porfolio.adapter.PfRankAdapter;
import com.elveza.android.porfolio.adapter.PfRankTypeAdapter;
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.request.PfRankDetailLoader;
import com.elveza.android.porfolio.request.RankItemRefreshLoader;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PfSortTabView;
import com.elveza.android.porfolio.ui.RankSelectView;
import com.elveza.android.ui.ptrlayout.PtrRefreshHandler;
import com.elveza.android.ui.ptrlayout.base.PtrFrameLayout;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.portfolio.bean.PfRankType;

import skin.lib.SkinManager;

/**
 * 组合列表
 */
public class PfRankListFragment extends PfListBaseFragment<RankItemRefreshLoader, PfRankTypeAdapter> {

    /**
     * Rank currently shown. It is never null after onCreate, and both refresh and updateTabs
     * branch on its isReal() and its request codes.
     */
    private PfRankType rankType;//当前显示的榜单

    /**
     * One instance serves as the pull-to-refresh handler, the list's refresh listener and the
     * sort-tab listener, all registered in initView.
     */
    private RankRefreshHandler refreshHandler = new RankRefreshHandler();

    private TextView topContainer;

    private PfSortTabView sortTab;
    private DsyScrollView scrollView;
    /**
     * Current titles of the three sort tabs. onTabClick identifies a clicked tab by comparing its
     * title with entries 1 and 2, so updateTabs must keep these in step with what sortTab shows.
     */
    private String[] tabTitles = new String[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The rank is resolved in three steps: a parcelable under "pf_rank_data", else a lookup by
        // the string under "pf_rank_code", else VIRTUAL_TODAY. Missing or unresolved arguments
        // therefore still yield a rank.
        Bundle arg = getArguments();
        if (arg != null) {
            rankType = arg.getParcelable("pf_rank_data");
            if (rankType == null)
                rankType = PfRankType.rankOf(arg.getString("pf_rank_code"));
        }

        if (rankType == null)
            rankType = PfRankType.VIRTUAL_TODAY;

        // Built before any view exists, because refresh and the load paths call into it.
        rankDataLoader = new RankDataLoader(getContext());
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        // bindTitleBar stores the title view that updateTitle later writes, so this must run
        // before initView reaches updateTitle.
        bindTitleBar(titleBar);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pf_fragment_rank_list, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs only after the views and the title are bound, since refresh touches
        // scrollView, listView and the loaders.
        refresh();
    }

    @Override
    public void refresh() {
        // Scroll is reset and load-more is switched off before the adapter swap, so the previous
        // rank's paging state does not carry over. refreshAdapter turns load-more back on from the
        // next result's hasMore.
        scrollView.resetScroll();
        ((PullToRefreshListView) listView).setGetMoreEnabled(false);
        // Real ranks get the RankDataLoader adapter, and that loader gets the rank code. Other
        // ranks reuse the fragment's adapter and model with the same code. loadByCode and setCode
        // only store the code; loading starts below.
        if (rankType.isReal()) {
            listView.setAdapter(rankDataLoader.getAdapter());
            rankDataLoader.loadByCode(String.valueOf(rankType.getCode()));
        } else {
            adapter.setRankType(rankType);
            listView.setAdapter(adapter);
            model.setCode(String.valueOf(rankType.getCode()));
        }

        // An empty adapter means there is nothing to show yet, so the full loading view appears
        // and data is fetched directly. Otherwise the existing rows stay, and the pull layout's
        // autoRefresh is used; that layout's handler is refreshHandler.
        if (listView.getAdapter().isEmpty()) {
            loadingView.showLoading();
            loadData();
        } else {
            ptrLayout.autoRefresh(true);
        }
    }

    @Override
    protected void addListener(ListCallback mCallback) {
        // Reads rankType, so it depends on onCreate having resolved the rank first; initAdapter
        // has the same dependency.
        model = new RankItemRefreshLoader(String.valueOf(rankType.getCode()), mCallback);
    }

    @Override
    protected void initAdapter() {
        adapter = new PfRankTypeAdapter(activity, rankType);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // A retry after an error shows the loading view again and repeats the first-page load.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.showLoading();
                loadData();
            }
        });
        sortTab = (PfSortTabView) view.findViewById(R.id.v_sort_tab);
        topContainer = (TextView) view.findViewById(R.id.top_container);
        scrollView = (DsyScrollView) view.findViewById(R.id.sv);

        // Pulling goes to refreshHandler, and the layout's own load-more is cleared so that paging
        // is left to the list. The list's header refresh is off, and its load-more stays disabled
        // until a result reports more data.
        ptrLayout.setRefreshHandler(refreshHandler);
        ptrLayout.setLoadMoreHandler(null);
        ((PullToRefreshListView) listView).setOnRefreshListener(refreshHandler);
        ((PullToRefreshListView) listView).setAutoGetMoreEnabled(true);
        ((PullToRefreshListView) listView).setHeaderRefreshEnabled(false);
        ((PullToRefreshListView) listView).setGetMoreEnabled(false);

        updateTitle();

        //排序条目
        tabTitles[0] = getResources().getString(R.string.pf_name_label);
        tabTitles[1] = getResources().getString(R.string.pf_day_profit);
        tabTitles[2] = getResources().getString(R.string.pf_recent_adjust);

        // The first tab is not sortable. Clicks on the other two reach refreshHandler.onTabClick.
        sortTab.setItems(
                new PfSortTabView.SortTabItem(tabTitles[0], false, 10, 1).setSortable(false),
                new PfSortTabView.SortTabItem(tabTitles[1], true, true, 10, 1).setPadding(DensityUtil2.dpToPx(2.0F), 0, 0, 0),
                new PfSortTabView.SortTabItem(tabTitles[2], true, true, 9, 1).setPadding(DensityUtil2.dpToPx(2.0F), 0, 0, 0)).setOnItemClickListener(refreshHandler);
        updateTabs();
    }

    /**
     * 加载数据：首次加载、下拉刷新、排序变化
     */
    private void loadData() {
        // Picks the loader for the current path, and both restart from the first page. This is why
        // the same call serves first load, pull-to-refresh, retry and sort change.
        if (rankType.isReal()) {
            rankDataLoader.reload();
        } else {
            model.startRefresh();
        }
    }

    /**
     * 选中排行类型点击打点
     */
    private void logRankClick(PfRankType rankType) {
        // Maps the rank's profit request code to a click-event key; any code not listed logs
        // nothing.
        switch (rankType.getProfitReqCode()) {
            case 10004:
                EMLogEvent.logClick(getView(), "zhlb.phb.sp.zsy");
                break;
            case 10005:
                EMLogEvent.logClick(getView(), "zhlb.phb.sp.jrsy");
                break;
            case 10000:
                EMLogEvent.logClick(getView(), "zhlb.phb.sp.5rsy");
                break;
            case 10001:
                EMLogEvent.logClick(getView(), "zhlb.phb.sp.20rsy");
                break;
            case 10003:
                EMLogEvent.logClick(getView(), "zhlb.phb.sp.250rsy");
                break;
            case 164006:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.zsy");
                break;
            case 164000:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.jrsy");
                break;
            case 164001:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.5rsy");
                break;
            case 164002:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.20rsy");
                break;
            case 164005:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.250rsy");
                break;
            case 164007:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.zzt");
                break;
            case 164008:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.cxg");
                break;
            case 164009:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.dx");
                break;
            case 164010:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.wj");
                break;
            case 164011:
                EMLogEvent.logClick(getView(), "zhlb.phb.mn.cs");
                break;
            default:
                break;
        }
    }

    /**
     * Created on the first title click and reused afterwards.
     */
    private PopupWindow rankPopup;
    private EMTitleBar titleBar;
    private TextView titleView;

    private void updateTabs() {
        // Real ranks label the third tab with the follow count, hide the calculation rule and make
        // the tabs unclickable. Other ranks show the rule text under its label when one is
        // present.
        if (rankType.isReal()) {
            tabTitles[2] = getString(R.string.pf_follow_count);
            sortTab.setTabClickable(false);
            topContainer.setVisibility(View.GONE);
        } else {
            tabTitles[2] = getString(R.string.pf_recent_adjust);
            if (!TextUtils.isEmpty(rankType.getCalculateRule())) {
                topContainer.setVisibility(View.VISIBLE);
                topContainer.setText(getResources().getString(R.string.pf_calculate_rule) + "\n" + rankType.getCalculateRule());
            } else {
                topContainer.setVisibility(View.GONE);
            }
            sortTab.setTabClickable(true);
        }
        // The second tab's title follows the profit request code, with pairs of codes sharing a
        // title. For example, 164001 or 10000 gives pf_5_day_profit. An unlisted code leaves the
        // previous title in place.
        switch (rankType.getProfitReqCode()) {
            case 10003:
            case 164005:
                tabTitles[1] = getString(R.string.pf_250_day_profit);
                break;
            case 164004:
                tabTitles[1] = getString(R.string.pf_120_day_profit);
                break;
            case 10001:
            case 164002:
                tabTitles[1] = getString(R.string.pf_20_day_profit);
                break;
            case 10000:
            case 164001:
                tabTitles[1] = getString(R.string.pf_5_day_profit);
                break;
            case 10004:
            case 164006:
                tabTitles[1] = getString(R.string.pf_all_profit);
                break;
            case 10005:
            case 164000:
                tabTitles[1] = getString(R.string.pf_day_profit);
                break;
            case 164007:
                tabTitles[1] = getString(R.string.pf_up_stop_rate);
                break;
            case 164008:
                tabTitles[1] = getString(R.string.pf_new_high_time);
                break;
            case 164009:
                tabTitles[1] = getString(R.string.pf_high_profit_day);
                break;
            case 164010:
                tabTitles[1] = getString(R.string.pf_max_draw_down);
                break;
            case 164011:
                tabTitles[1] = getString(R.string.pf_trade_win_rate);
                break;
            default:
                break;
        }
        sortTab.setTitles(tabTitles);
        // Only non-real ranks mark a selected tab: tab 2 when isDefaultReqProfit() is false, tab 1
        // otherwise.
        if (!rankType.isReal())
            sortTab.selectTab(rankType.isDefaultReqProfit() == false ? 2 : 1);
    }

    private void updateTitle() {
        titleView.setText(rankType.getName());
    }

    private void showRankPopup() {
        // The RankSelectView receives the selected rank only here, at creation. Later choices come
        // back through rankChangeListener.
        if (rankPopup == null) {
            RankSelectView rankView = new RankSelectView(activity);
            rankView.setSelectedRank(rankType);
            rankView.setOnRankChangedListener(rankChangeListener);
            // Full-screen and focusable, with a translucent background and outside touches
            // allowed.
            rankPopup = new PopupWindow(rankView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            rankPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pf_translucent_black)));
            rankPopup.setOutsideTouchable(true);
            rankPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closing the popup by any route restores the collapsed title style.
                    updateTitleStyle(true);
                }
            });

            rankView.setPopupWindow(rankPopup);
        }
        rankPopup.showAsDropDown(titleBar);
    }

    private void bindTitleBar(final EMTitleBar titleBar) {
        this.titleBar = titleBar;
        // The title gets 20 dp side padding, a 5 dp gap to the arrow and no width limit, so the
        // rank name and arrow have room.
        this.titleView = titleBar.getTitleCtv();
        this.titleView.setCompoundDrawablePadding(DensityUtil2.dpToPx(5.0F));
        int padding = DensityUtil2.dpToPx(20.0F);
        this.titleView.setPadding(padding, 0, padding, 0);
        this.titleView.setMaxWidth(Integer.MAX_VALUE);

        titleBar.setRightDrawableRes(SkinManager.getInstance().getId(R.drawable.em_search_button));
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.logClick(v, "zhlb.nav.search");
                PfNavigator.openSearch(v.getContext());
            }
        });
        this.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.disableTemporarily(titleView, 1000);

                // Opening the popup and switching to the raised title style go together; the
                // dismiss listener set in showRankPopup undoes the style.
                showRankPopup();
                updateTitleStyle(false);
            }
        });
        updateTitleStyle(true);
    }

    /**
     * true gives the collapsed look: no background, the title-bar text color and a down arrow.
     * false gives the skinned rounded background, the skin text color and an up arrow.
     */
    private void updateTitleStyle(boolean down) {
        Resources resources = titleView.getContext().getResources();
        if (down) {
            titleView.setBackgroundResource(0);
            titleView.setTextColor(resources.getColor(R.color.title_bar_text));
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(R.drawable.pf_ic_down_triangle), null);
        } else {
            titleView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.pf_bg_color5_corner_3dp));
            titleView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, SkinManager.getInstance().getDrawable(R.drawable.pf_ic_up_triangle), null);
        }
    }

    /**
     * 传入新的code，重新设置
     */
    private void reloadWithCode(String code) {
        // Called only from sort-tab clicks. The model gets the tab's request code, the list jumps
        // to the top, and the first page is loaded again behind the loading view.
        model.setCode(code);
        loadingView.showLoading();
        listView.setSelection(0);
        loadData();
    }

    private RankSelectView.OnRankChangedListener rankChangeListener = new RankSelectView.OnRankChangedListener() {
        @Override
        public void onRankChanged(PfRankType newRank) {
            // Order matters: rankType is replaced before updateTabs recomputes the tab titles and
            // before refresh picks the adapter and loader for the new rank.
            rankType = newRank;
            updateTitle();
            updateTabs();
            refresh();
            logRankClick(newRank);
        }
    };

    //刷新
    private class RankRefreshHandler implements PtrRefreshHandler, PfSortTabView.SortTabListener, PullToRefreshListView.OnRefreshListener {
        /**
         * 下拉刷新
         */
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Pull-to-refresh reloads from the first page through the path chosen by the current
            // rank.
            PfRankListFragment.this.loadData();
        }

        @Override
        public void onRefresh5() {

        }

        /**
         * 加载更多
         */
        @Override
        public void onLoadMore() {
            // Continues paging on whichever loader matches the current rank type.
            if (rankType.isReal()) {
                rankDataLoader.loadMore();
            } else {
                model.startMore();
            }
        }

        @Override
        public void onTabClick(PfSortTabView.SortTabItem item) {
            // With a profit code of 164001, tapping the second tab calls reloadWithCode("164001").
            // Tapping the third tab uses the adjust request code instead.
            if (item.getTitle().equals(tabTitles[1])) {
                reloadWithCode(String.valueOf(rankType.getProfitReqCode()));
            } else if (item.getTitle().equals(tabTitles[2])) {
                reloadWithCode(String.valueOf(rankType.getAdjustReqCode()));
            }
        }
    }

    @Override
    protected void showError(String msg, boolean isUpdate) {
        // Errors from the inherited model are shown against the fragment's own adapter;
        // RankDataLoader passes its own adapter to the same method.
        showLoadResult(msg, isUpdate, adapter);
    }

    protected void showLoadResult(String msg, boolean isUpdate, BaseListAdapter adapter) {
        // A failed first page or refresh ends the pull animation and disables load-more. With no
        // rows, the message is shown in the loading view; otherwise the rows stay and the message
        // appears as a tip. A failed later page shows the list's failure footer instead.
        if (isUpdate) {
            ptrLayout.finishRefresh(false);
            ((PullToRefreshListView) listView).setGetMoreEnabled(false);
            if (adapter.isEmpty()) {
                loadingView.showMessage(msg);
            } else {
                loadingView.hide();
                showTip(msg);
            }
        } else {
            // 加载更多
            ((PullToRefreshListView) listView).showFailureBottom();
        }
    }

    /**
     * 显示空数据
     */
    @Override
    protected void showEmpty() {
        finishLoad(adapter);
    }

    @Override
    protected void showData(boolean isUpdate, boolean hasMore) {
        refreshAdapter(isUpdate, hasMore, adapter);
    }

    /**
     * Shared end of an empty result: completes the refresh, disables load-more, redraws the given
     * adapter and hides the loading view.
     */
    private void finishLoad(BaseListAdapter adapter) {
        ptrLayout.refreshComplete();
        ((PullToRefreshListView) listView).setGetMoreEnabled(false);
        adapter.notifyDataSetChanged();
        loadingView.hide();
    }

    private RankDataLoader rankDataLoader;

    /**
     * Load-more is set from hasMore after every success, so a page reporting no more data stops
     * further paging. Only first-page or refresh results end the pull animation and hide the
     * loading view.
     */
    private void refreshAdapter(boolean isUpdate, boolean hasMore, BaseListAdapter adapter) {
        adapter.notifyDataSetChanged();
        if (isUpdate) {
            ptrLayout.refreshComplete();
            loadingView.hide();
        }
        ((PullToRefreshListView) listView).setGetMoreEnabled(hasMore);
    }

    /**
     * 真实榜数据
     */
    private class RankDataLoader {
        /**
         * Wraps the real-rank request and its adapter, forwarding the request's callbacks to the
         * fragment's shared display methods together with this adapter.
         */
        private PfRankDetailLoader loader;
        private PfRankAdapter adapter;
        private ListCallback listener = new ListCallback() {
            @Override
            public void onSuccess(boolean isUpdate, boolean hasMore, boolean isEmpty) {
                refreshAdapter(isUpdate, hasMore, adapter);
            }

            @Override
            public void onError(int errCode, String errMsg, boolean isUpdate) {
                showLoadResult(errMsg, isUpdate, adapter);
            }

            @Override
            public void onNoData(String msg) {
                finishLoad(adapter);
            }
        };

        RankDataLoader(Context context) {
            loader = new PfRankDetailLoader(listener);
            adapter = new PfRankAdapter(context);

            // Registered with the model manager, and the adapter is given loader.getDataList() as
            // its data.
            getModelManager().addHandler(loader);
            adapter.setData(loader.getDataList());
        }

        BaseListAdapter getAdapter() {
            return adapter;
        }

        void reload() {
            loader.startRefresh();
        }

        void loadMore() {
            loader.startMore();
        }

        void loadByCode(String code) {
            // Only stores the code; reload must follow for data to load, as refresh and loadData
            // do.
            loader.setPfCode(code);
        }
    }
}
