/*
 * Ranked list of stocks for one rank type, which the user picks from a popup opened by tapping the
 * title. onCreate takes the rank from the "pf_rank_data" argument, or CHARTS_HOUR_BUY if there is
 * none. initView lays out the three sort columns, the calculation-rule text and the list, and
 * leaves paging to the list's get-more. refresh sends the current rank code to the ChartsRequest
 * and starts a pull refresh. Choosing a new rank updates rankType, then the title, the columns and
 * the data, and logs an event. showData, showEmpty and showError keep the list, the pull layout
 * and the loading view in step. ChartsAdapter draws each row and marks the average price with an
 * arrow whose color depends on how it compares with the latest price.
 */
package com.elveza.android.porfolio.app.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.elveza.android.porfolio.app.base.PfListBaseFragment;
import com.elveza.android.porfolio.common.ColorHelper;
import com.elveza.android.porfolio.common.MoneyCalculator;
import com.elveza.android.porfolio.common.PfNavigator;
import com.elveza.android.porfolio.request.ChartsRequest;
import com.elveza.android.porfolio.ui.PfLoadingView;
import com.elveza.android.porfolio.ui.PfSortTabView;
import com.elveza.android.porfolio.ui.RankPopView;
import com.elveza.android.ui.pullablelist.PullRefreshListener;
import com.elveza.android.ui.pullablelist.PullToRefreshListView;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DensityUtil2;
import com.elveza.android.util.ViewUtil;
import com.elveza.service.portfolio.bean.PfChartsItem;
import com.elveza.service.portfolio.bean.PfRankType;

import skin.lib.SkinManager;

/**
 * 排行榜页面
 */
public class PfChartsListFragment extends PfListBaseFragment<ChartsRequest, PfChartsListFragment.ChartsAdapter> {

    private DsyScrollView scrollView;
    private PfSortTabView sortTab;
    private TextView calcRuleView;//计算规则
    private EMTitleBar titleBar;
    private TextView titleView;

    /**
     * Current rank; its code sets the request id, the column titles and the logged event, and its
     * name is the title.
     */
    private PfRankType rankType;
    /**
     * Built on the first title tap and reused after that.
     */
    private PopupWindow rankPopup;
    private PullToRefreshListView listView2;
    /**
     * Titles of the three sort columns; updateColumns rewrites the first two for each rank, and
     * the third always stays the latest price.
     */
    private String[] headers = new String[3];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();

        if (arguments != null) {
            rankType = arguments.getParcelable("pf_rank_data");
        }

        // Falls back to a default so that later getCode and getName calls always have a rank.
        if (rankType == null) {
            rankType = PfRankType.CHARTS_HOUR_BUY;
        }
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
        // The first load starts here, once the views from onViewCreated exist.
        refresh();
    }

    @Override
    public void initTitleBar(EMTitleBar titleBar) {
        super.initTitleBar(titleBar);
        setupTitleBar(titleBar);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Reload from the error or empty view shows loading and asks the model to start again from
        // a fresh refresh.
        loadingView.setOnReloadListener(new PfLoadingView.ReloadListener() {
            @Override
            public void onReload() {
                loadingView.showLoading();
                model.startRefresh();
            }
        });

        calcRuleView = (TextView) view.findViewById(R.id.top_container);
        sortTab = (PfSortTabView) view.findViewById(R.id.v_sort_tab);
        scrollView = (DsyScrollView) view.findViewById(R.id.sv);

        headers[0] = getString(R.string.pf_buy_in);
        headers[1] = getString(R.string.pf_avg_buy_price);
        headers[2] = getString(R.string.pf_latest_price);

        // Starts with the buy titles; updateColumns then sets the right pair for the current rank.
        sortTab.setItems(new PfSortTabView.SortTabItem(headers[0], false, 12, 2),
                            new PfSortTabView.SortTabItem(headers[1], false, 6, 2),
                            new PfSortTabView.SortTabItem(headers[2], false, 5, 2));

        // Paging is handled by the list, not the pull layout: header refresh is off, and get-more
        // stays disabled until showData reports more pages.
        ptrLayout.setLoadMoreHandler(null);
        listView2 = (PullToRefreshListView) listView;
        listView2.setOverScrollMode(View.OVER_SCROLL_NEVER);
        listView2.setHeaderRefreshEnabled(false);//不滚到顶部自动刷新
        listView2.setGetMoreEnabled(false);
        listView2.setAutoGetMoreEnabled(true);
        // The listener's onRefresh does nothing, because head refreshes are started through
        // ptrLayout; only onGetMore asks the model for the next page.
        listView2.setOnRefreshListener(refreshListener);

        // Uses titleView, which is set only in setupTitleBar, so initTitleBar must run before
        // this.
        updateTitle();
        updateColumns();
    }

    private void setupTitleBar(EMTitleBar titleBar) {
        this.titleBar = titleBar;
        titleView = titleBar.getTitleCtv();
        titleView.setCompoundDrawablePadding(DensityUtil2.dpToPx(5.0F));
        int paddingHor = DensityUtil2.dpToPx(20.0F);
        titleView.setPadding(paddingHor, 0, paddingHor, 0);
        // Removes the width cap so long rank names are not cut short by a maximum width.
        titleView.setMaxWidth(Integer.MAX_VALUE);

        titleBar.setRightDrawableRes(SkinManager.getInstance().getId(R.drawable.em_search_button));
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EMLogEvent.w(v, "zhlb.nav.search");// 搜索
                PfNavigator.openSearch(v.getContext());
            }
        });
        titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtil.disableTemporarily(titleView, 1000);
                showRankPopup();
                // Highlighted while the popup is open; the popup's dismiss listener restores the
                // normal style.
                applyTitleStyle(false);
            }
        });

        applyTitleStyle(true);
    }

    @Override
    public void refresh() {
        scrollView.resetScroll();
        // The rank code goes to the model again on every refresh, so a rank changed after the
        // model was built is still sent.
        model.setAccountId(String.valueOf(rankType.getCode()));
        ptrLayout.autoRefresh();
    }

    @Override
    protected void addListener(ListCallback callback) {
        // The model starts with the rank known when it is created; refresh later replaces that id
        // with the current rank.
        model = new ChartsRequest("" + rankType.getCode(), callback);
    }

    @Override
    protected void initAdapter() {
        adapter = new ChartsAdapter(activity);
    }

    @Override
    protected void showData(boolean isHeadRefresh, boolean hasMore) {
        adapter.notifyDataSetChanged();
        // Only a head refresh stops the refresh indicators and hides the loading view; get-more is
        // set from hasMore after every load, so it turns off on the last page.
        if (isHeadRefresh) {
            listView2.onRefreshComplete();
            ptrLayout.refreshComplete();
            loadingView.hide();
        }
        listView2.setGetMoreEnabled(hasMore);
    }

    @Override
    protected void showEmpty() {
        listView2.onRefreshComplete();
        ptrLayout.refreshComplete();
        listView2.setGetMoreEnabled(false);
        adapter.notifyDataSetChanged();
        loadingView.showMessage("暂无相关信息");
    }

    @Override
    protected void showError(String error, boolean isHeadRefresh) {
        // When a head refresh fails with an empty list, the error takes the place of the list; if
        // rows are already shown they stay, and the error appears as a tip. A failed page load
        // only tells the list.
        if (isHeadRefresh) {
            listView2.onRefreshComplete();
            ptrLayout.finishRefresh(false);
            listView2.setGetMoreEnabled(false);
            if (adapter.isEmpty()) {
                loadingView.showMessage(error);
            } else {
                loadingView.hide();
                showTip(error);
            }
        } else {
            listView2.onGetMoreFailed();
        }
    }

    private PullRefreshListener refreshListener = new PullRefreshListener() {

        @Override
        public void onRefresh() {
        }

        @Override
        public void onGetMore() {
            model.startMore();
        }
    };

    private RankPopView.OnRankChangedListener rankChangedListener = new RankPopView.OnRankChangedListener() {
        @Override
        public void onRankChanged(PfRankType rank) {
            // rankType is set first because the title, the columns, the refresh and the log all
            // read the new value.
            rankType = rank;
            updateTitle();
            updateColumns();
            refresh();
            logRankEvent(rank);
        }
    };


    private void showRankPopup() {
        if (rankPopup == null) {
            RankPopView rankPopView = new RankPopView(activity);
            // The selected rank is set only when the popup is built; later openings reuse this
            // same view.
            rankPopView.setSelectedRank(rankType);
            rankPopView.setOnRankChangedListener(rankChangedListener);
            // -1 is MATCH_PARENT for both width and height, so the translucent background fills
            // the screen under the title bar; the popup is focusable.
            rankPopup = new PopupWindow(rankPopView, -1, -1, true);
            rankPopup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.pf_translucent_black)));
            rankPopup.setOutsideTouchable(true);
            rankPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    applyTitleStyle(true);
                }
            });
            rankPopView.setPopupWindow(rankPopup);
        }

        // Drops down below the whole title bar, not just the title text.
        rankPopup.showAsDropDown(titleBar);
    }

    private void updateTitle() {
        titleView.setText(rankType.getName());
    }

    private void updateColumns() {
        // When the rank has a calculation rule, it is shown above the list after a label line;
        // otherwise the view is removed from the layout.
        if(!TextUtils.isEmpty(rankType.getCalculateRule())) {
            calcRuleView.setVisibility(View.VISIBLE);
            calcRuleView.setText(getResources().getString(R.string.pf_calculate_rule)
                                         + "\n" + rankType.getCalculateRule());
        } else {
            calcRuleView.setVisibility(View.GONE);
        }

        // The code groups match logRankEvent: 164100 to 164102 get the buy titles, 164103 to
        // 164105 the sell titles and 164106 the holding titles; any other code keeps the previous
        // titles.
        switch (rankType.getCode()) {
            case 164100:
            case 164101:
            case 164102:
                headers[0] = getString(R.string.pf_buy_in);
                headers[1] = getString(R.string.pf_avg_buy_price);
                break;
            case 164103:
            case 164104:
            case 164105:
                headers[0] = getString(R.string.pf_sell_out);
                headers[1] = getString(R.string.pf_avg_sell_price);
                break;
            case 164106:
                headers[0] = getString(R.string.pf_hold);
                headers[1] = getString(R.string.pf_avg_cost);
                break;
        }

        sortTab.setTitles(headers);
    }

    private void logRankEvent(PfRankType rank) {
        // Each known code logs its own event name; any other code logs nothing.
        switch (rank.getCode()) {
            case 164100:
                // 小时买入
                EMLogEvent.w(getView(), "zhsy.lhb.buy.xiaoshi");
                break;
            case 164101:
                // 日买入
                EMLogEvent.w(getView(), "zhsy.lhb.buy.tian");
                break;
            case 164102:
                // 周买入
                EMLogEvent.w(getView(), "zhsy.lhb.buy.zhou");
                break;
            case 164103:
                // 小时卖出
                EMLogEvent.w(getView(), "zhsy.lhb.sell.xiaoshi");
                break;
            case 164104:
                // 日卖出
                EMLogEvent.w(getView(), "zhsy.lhb.sell.tian");
                break;
            case 164105:
                // 周卖出
                EMLogEvent.w(getView(), "zhsy.lhb.sell.zhou");
                break;
            case 164106:
                // 持仓
                EMLogEvent.w(getView(), "zhsy.lhb.cc.dq");
                break;
        }
    }

    // 弹窗收起时为普通标题样式，展开时为高亮样式
    private void applyTitleStyle(boolean normal) {
        // The normal style uses plain resources, while the highlighted style gets its background,
        // text color and arrow from SkinManager so they follow the current skin.
        Resources resources = titleView.getContext().getResources();
        if (normal) {
            titleView.setBackgroundResource(0);
            titleView.setTextColor(resources.getColor(R.color.title_bar_text));
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    resources.getDrawable(R.drawable.pf_ic_down_triangle), null);
        } else {
            titleView.setBackgroundDrawable(SkinManager.getInstance().getDrawable(R.drawable.pf_bg_color5_corner_3dp));
            titleView.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_13));
            titleView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                    SkinManager.getInstance().getDrawable(R.drawable.pf_ic_up_triangle), null);
        }
    }

    public class ChartsAdapter extends BaseListAdapter<PfChartsItem> {

        /**
         * The three colors are read once, when the adapter is created.
         */
        private int upColor = ColorHelper.getUpColor();
        private int downColor = ColorHelper.getDownColor();
        private int flatColor = ColorHelper.getFlatColor();

        ChartsAdapter(Context context) {
            super(context);
        }

        @Override
        public void bindView(View convertView, final PfChartsItem item, int position) {
            TextView tvStockName = (TextView) findView(convertView, R.id.tv_stock_name);
            TextView tvStockCode = (TextView) findView(convertView, R.id.tv_stock_code);
            TextView tvCount = (TextView) findView(convertView, R.id.tv_count);
            TextView tvAvgPrice = (TextView) findView(convertView, R.id.tv_avg_price);
            TextView tvNewPrice = (TextView) findView(convertView, R.id.tv_new_price);

            tvStockName.setText(item.getStkName());
            tvStockCode.setText(item.getStkCode());
            tvCount.setText(PfChartsListFragment.this.getString(R.string.pf_count,
                    MoneyCalculator.formatZhCount(item.getZhCount())));

            String avgContent = item.getAvgPrice();

            String newContent = item.getNewPrice();
            // The latest price is colored by comparing it with item.getPrePrice().
            ColorHelper.setPriceColor(tvNewPrice, newContent, item.getPrePrice());

            // cvt stays 0 if compare throws, for example on a price it cannot parse, so such rows
            // get the flat "—" marker.
            int cvt = 0;
            try {
                cvt = MoneyCalculator.compare(avgContent, newContent);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // -1 appends "↑" in the up color, 1 appends "↓" in the down color, and any other
            // result appends "—" in the flat color.
            if (cvt == -1) {
                avgContent = avgContent + "↑";
                tvAvgPrice.setText(colorSpan(avgContent, upColor));
            } else if (cvt == 1) {
                avgContent = avgContent + "↓";
                tvAvgPrice.setText(colorSpan(avgContent, downColor));
            } else {
                avgContent = avgContent + "—";
                tvAvgPrice.setText(colorSpan(avgContent, flatColor));
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The stock is identified by the market prefix joined directly to the stock
                    // code.
                    PfNavigator.openStockDetail(PfChartsListFragment.this.activity,
                                                  item.getMarket() + item.getStkCode(),
                                                  item.getStkName());
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.pf_item_charts_list;
        }

        /**
         * Colors only the last character, which is the marker appended in bindView, so the price
         * itself keeps the default text color.
         */
        private SpannableString colorSpan(String string, int color) {
            SpannableString span = new SpannableString(string);
            span.setSpan(new ForegroundColorSpan(color), string.length() - 1,
                         string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return span;
        }
    }
}
