/*
 * Shows one page of a hot-search fund ranking. Each instance reads its page position from its
 * arguments and fetches that page's list through SearchRequests every time its view is created or
 * reused. The shared requestCallback then rebuilds listPanel as rows, dividers and a footer note.
 * updateLoadState moves the loading board to its final state and reports success or failure to the
 * host activity by position. setViewPager must be called before onCreateView for the pager
 * hand-off to happen, and before any row is clicked, because the click handler reads the pager's
 * current item.
 */
package com.elveza.android.fund.fundmarket.activity.hot;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.fundmarket.R;
import com.elveza.android.fund.fundmarket.bean.search.FundSearchHotListBean;
import com.elveza.android.fund.fundmarket.util.search.TagListHelper;
import com.elveza.android.fund.fundmarket.util.search.SearchRequests;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.ui.WrapContentViewPager;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.JsonUtil;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Response;

public class FundMarketSearchHotListFragment extends FundBaseFragment {
    // 加载面板
    private FundRefreshView loadingBoard;
    /**
     * Rebuilt on each load: cleared in beforeRequest and again at the start of onSuccess, then
     * refilled with rows.
     */
    private LinearLayout listPanel;
    private WrapContentViewPager viewPager;

    /**
     * Kept across onCreateView calls, so the layout is inflated and initialized once per fragment
     * instance.
     */
    private View rootView;
    // 上级
    private FundMarketSearchHotListActivity activity;

    // 页index
    private int position;
    private LayoutInflater layoutInflater;
    private String type;

    /**
     * Reused list, cleared and refilled on each successful response.
     */
    private List<FundSearchHotListBean> hotList = new ArrayList<FundSearchHotListBean>();

    /**
     * Set by updateLoadState to its loadFailed argument: true after an error, an empty result or a
     * parse failure, and false after rows were shown.
     */
    private boolean loading = false;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a FundMarketSearchHotListActivity; any other activity makes this cast
        // throw ClassCastException.
        this.activity = (FundMarketSearchHotListActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The page index keys the request, the showTips call and the pager entry; it stays 0
            // when there are no arguments.
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflate, fade in and look up views only on the first call; later calls reuse the same
        // rootView.
        if (rootView == null) {
            layoutInflater = inflater;
            rootView = inflater.inflate(R.layout.f_fragment_fund_market_search_hot_list, container, false);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.s_show_gradually);
            rootView.startAnimation(animation);
            initViews();
        }
        // 移除父节点
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        // Hands this page's list panel to the pager under its position, only if setViewPager ran
        // earlier.
        if (viewPager != null) {
            viewPager.setObjectForPosition(position, listPanel);
        }
        // Runs on every view creation, so coming back to this page fetches the list again.
        loadData();
        return rootView;
    }

    private void initViews() {

        listPanel = (LinearLayout) rootView.findViewById(R.id.center_list_panel);
        loadingBoard = (FundRefreshView) rootView.findViewById(R.id.loading_board);
    }

    /**
     * A failure shows the empty board with 暂无数据 (no data); otherwise only the progress is hidden.
     * In both cases the host's showTips gets this position and the success flag.
     */
    private void updateLoadState(boolean loadFailed) {
        this.loading = loadFailed;
        if (loadFailed) {
            loadingBoard.dismissProgressByEmpty("暂无数据", "");
        } else {
            loadingBoard.dismissProgress();
        }
        // activity stays null until onAttach has run.
        if (activity != null)
            activity.showTips(position, !loadFailed);
    }

    private FundProgressCallBack requestCallback = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {
            // Clear stale rows before the new request starts.
            listPanel.removeAllViews();
        }

        @Override
        public void onError(Response request, Throwable t) {
            updateLoadState(true);
        }

        @Override
        public void onSuccess(Object result) {
            try {
                listPanel.removeAllViews();
                // The response text must parse as a JSON object whose Datas field holds the list.
                // Any exception thrown while parsing lands in the catch below and counts as a
                // failed load.
                JSONObject rootObj = new JSONObject(result.toString());
                hotList.clear();
                hotList.addAll(JsonUtil.fromJsonWithToken(rootObj.optString("Datas"), new TypeToken<List<FundSearchHotListBean>>(){}));
                if (hotList != null && hotList.size() > 0) {
                    for (int i = 0; i < hotList.size(); i++) {
                        listPanel.addView(createItemView(i, hotList.get(i)));
                        // Each row is followed by a divider. The last divider spans the full width
                        // (0dp left margin) and the others are indented 15dp. For example, three
                        // rows give row, 15, row, 15, row, 0, then the tip footer.
                        if (i == hotList.size() - 1) {
                            listPanel.addView(createDividerView(0));
                        } else {
                            listPanel.addView(createDividerView(15));
                        }
                    }
                    listPanel.addView(createTipView());
                    updateLoadState(false);
                } else {
                    // An empty list is treated the same as a network error.
                    updateLoadState(true);
                }
            } catch (Exception e) {
                updateLoadState(true);
                e.printStackTrace();
            }
        }
    };

    /**
     * 分割线
     */
    private View createDividerView(int marginLeft) {
        // Builds a 1px-high, full-width grey line; marginLeft is in dp and is converted to pixels.
        View view = new View(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                1);
        lp.leftMargin = DisplayFormatUtil.dpToPx(AppContextHolder.getContext(), marginLeft);
        view.setLayoutParams(lp);
        view.setBackgroundColor(getResources().getColor(R.color.grey_eeeeee));
        return view;
    }

    /**
     * Holds one row's views; a fresh holder is made for each row and none is reused.
     */
    class ItemViewHolder {
        View rootView;
        TextView rankText;
        ImageView rankVaryImage;
        TextView codeText;
        TextView nameText;
        TextView searchCountText;
        LinearLayout typeContainer;
    }

    /**
     * item的view
     */
    private View createItemView(int rank, final FundSearchHotListBean bean) {
        ItemViewHolder holder = new ItemViewHolder();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.f_view_layout_market_search_hot_list_item, null);
        if (view != null) {
            holder.rootView = view;
            holder.rankVaryImage = (ImageView) view.findViewById(R.id.iv_rank_vary);
            holder.rankText = (TextView) view.findViewById(R.id.tv_number);
            holder.codeText = (TextView) view.findViewById(R.id.tv_fund_code);
            holder.nameText = (TextView) view.findViewById(R.id.tv_fund_name);
            holder.searchCountText = (TextView) view.findViewById(R.id.tv_search_count);
            holder.typeContainer = (LinearLayout) view.findViewById(R.id.ll_type);
            if (bean != null) {
                holder.codeText.setText(bean.getFundCode());
                holder.nameText.setText(bean.getShortName());
                holder.searchCountText.setText(bean.getSearchNum() + "");
                holder.rankText.setText(bean.getRank());
                // Ranks 1 to 3 get the f_c1 color; any other parsed value, such as 4 or 0, gets
                // f_c8.
                int rankInt = DisplayFormatUtil.parseIntDefault(bean.getRank());
                holder.rankText.setTextColor(getResources().getColor(rankInt < 4 && rankInt > 0 ? R.color.f_c1 : R.color.f_c8));
                // A rankVary of 0 hides the arrow but keeps its space (INVISIBLE). A value of 1
                // shows the up icon, and any other nonzero value shows the down icon.
                holder.rankVaryImage.setVisibility(bean.getRankVary() != 0 ? View.VISIBLE : View.INVISIBLE);
                holder.rankVaryImage.setImageResource(bean.getRankVary() == 1 ? R.drawable.f_icon_hot_search_up : R.drawable.f_icon_hot_search_down);
                if (!TextUtils.isEmpty(bean.getFundType())) {
                    // Fund types arrive as one comma-separated string, and each part becomes a
                    // tag: "A,B" gives two tags.
                    TagListHelper.fillTags(holder.typeContainer, bean.getFundType().split(","));
                }
                holder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FundMarketSearchHotListFragment.this.setGoBack();
                        // The detail page opens only when a fund code exists. The click event
                        // below is logged either way, with the pager's current item in its name
                        // and the fund code as its value.
                        if (bean.getFundCode() != null) {
                            FundInfo fundInfo = new FundInfo();
                            fundInfo.setCode(bean.getFundCode());
                            fundInfo.setName(bean.getShortName());
                            FundNavigator.FundDetailNavigator.startFundDetail(FundMarketSearchHotListFragment.this.getContext(), fundInfo);
                        }
                        EventLogger.logContextEvent(FundMarketSearchHotListFragment.this.getActivity(),
                                "search.bdan.type." + FundMarketSearchHotListFragment.this.viewPager.getCurrentItem() + ".fund",
                                "5", bean.getFundCode());
                    }
                });
            }
        }
        return view;
    }

    public void loadData() {
        loadingBoard.startProgress();
        // Requests the hot list for this page's position; the result goes to requestCallback.
        addRequest(SearchRequests.fetchHotList(getContext(), position, 1, 20), requestCallback);
    }

    /**
     * Footer disclaimer placed under the last divider, centered, with 35dp of margin above and
     * below.
     */
    private View createTipView() {
        TextView textView = new TextView(getActivity());
        textView.setText("热搜数据每日0点更新，热搜指数为用户行为汇总，不构成投资建议。");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setTextColor(Color.parseColor("#999999"));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, DisplayFormatUtil.dpToPx(AppContextHolder.getContext(), 35.0F), 0, DisplayFormatUtil.dpToPx(AppContextHolder.getContext(), 35.0F));
        textView.setLayoutParams(layoutParams);
        return textView;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Must be called before onCreateView for the pager hand-off there, and before any row is
     * clicked.
     */
    public void setViewPager(WrapContentViewPager viewPager){
        this.viewPager=viewPager;
    }
}
