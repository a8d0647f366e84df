/*
 * Shows one tab's list of big-data topic cards. It reads a category and a tab index from its
 * arguments, posts a form request for that category, and fills a vertical panel with one inflated
 * card per returned item, with thin dividers between them. The root view is inflated once and
 * reused: each onCreateView detaches it from any old parent, registers the panel with the pager
 * for its position, and reloads. The success path clears the panel before adding cards, so
 * repeated loads don't stack, and every failure path ends in showEmptyView. Tapping a card records
 * a back point, opens the strategy screen and logs the tap.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.FundBaseFragment;
import com.elveza.android.fund.bean.FundHomeMoreLinkItem;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.bean.FundBigDataBean;
import com.elveza.android.fund.centralis.ui.bean.FundBigDataItemBean;
import com.elveza.android.fund.centralis.util.FundMarketConfig;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.interceptor.BurstInterceptor;
import com.elveza.android.fund.ui.WrapContentViewPager;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.ServerAddressManager;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.Hashtable;

import retrofit2.Response;

public class FundBigDataFragment extends FundBaseFragment {

    /**
     * Inflated once and kept across view recreations, so cards from an earlier load stay until the
     * next load clears them.
     */
    private View rootView;
    private LayoutInflater inflater;

    /**
     * Holds the cards and dividers; it is also the view handed to the pager for this tab's
     * position.
     */
    private LinearLayout centerListPanel;
    /**
     * Sent as the ClCategory form field; it stays null when the fragment has no arguments.
     */
    private String clCategory;
    private FundBigDataBean bigDataBean;
    private FundRefreshView refreshView;
    private WrapContentViewPager viewPager;
    /**
     * Tab index from the "position" argument, 0 when absent; used only to register the panel with
     * the pager.
     */
    private int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are optional; without them the category stays null and the position stays 0.
        if(getArguments()!=null){
            clCategory = getArguments().getString("ClCategory");
            position = getArguments().getInt("position");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Only the first call inflates, starts the fade-in animation and wires the views; later
        // calls reuse the same tree.
        if (rootView == null) {
            this.inflater = inflater;
            rootView = inflater.inflate(R.layout.f_fragment_fund_big_data, container, false);
            Animation aniPull = AnimationUtils.loadAnimation(this.getActivity(), com.elveza.android.fund.fundmarket.R.anim.s_show_gradually);
            rootView.startAnimation(aniPull);
            initViews();
        }
        // A view that still has a parent can't be added to a new container, so a reused root is
        // detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null)
            parent.removeView(rootView);

        // Registration only happens if setViewPager was called before the view was created;
        // otherwise it is silently skipped.
        if(viewPager!=null){
            viewPager.setObjectForPosition(position,centerListPanel);
        }
        // Reloads on every view creation, including when the cached root is reused.
        loadData();
        return rootView;
    }

    private void initViews() {
        centerListPanel = (LinearLayout) rootView.findViewById(R.id.center_list_panel);
        refreshView = (FundRefreshView) rootView.findViewById(R.id.loading_board);
        // Tapping the refresh view reruns the same request with the same category.
        refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });
    }

    public void loadData() {

        // Starts from the shared market request parameters, then adds this tab's category and the
        // burst-filter settings.
        Hashtable<String, String> params = FundMarketConfig.getInstance().buildRequestParams(AppContextHolder.getContext());
        params.put("ClCategory",clCategory);
        // Every tab posts to the same address; keyed by its category, the burst filter lets each
        // tab's answer through instead of only the last tab's.
        params.put(BurstInterceptor.ignoreBurstKey, "true");
        params.put(BurstInterceptor.paramKeyName, "ClCategory");
        // The call is registered through the base fragment; the list address comes from the server
        // address manager, and common app-version parameters are filled in before posting.
        addRequest(FundRetrofit.getDefaultService().postForm(
                ServerAddressManager.getInstance(getActivity()).getBigDataListUrl(),
                TradeUrlUtil
                        .fillCommonParamsAppVersion(AppContextHolder.getContext(),
                                params)), dataCallBack);
    }

    /**
     * Shared by every load. beforeRequest does nothing, so the loading view only changes on
     * success or error.
     */
    private FundProgressCallBack dataCallBack = new FundProgressCallBack() {

        @Override
        public void beforeRequest() {

        }

        @Override
        public void onError(Response call, Throwable ee) {
            showEmptyView();
        }

        @Override
        public void onSuccess(Object baseJsonModel) {
            // A null or empty response falls through without touching any view, so the loading
            // state is left unchanged.
            if (baseJsonModel != null && baseJsonModel.toString().length() > 0) {
                String json = baseJsonModel.toString();

                try {

                    // The progress view is dismissed and the panel cleared only when isEmptyValue
                    // accepts the text; otherwise the empty view is shown.
                    if (!DisplayFormatUtil.isEmptyValue(json)) {
                        refreshView.dismissProgress();
                        centerListPanel.removeAllViews();
                        bigDataBean = JsonUtil.fromJson(json,FundBigDataBean.class);
                        // A null data list throws here and is caught below, which also ends in the
                        // empty view.
                        if(bigDataBean!=null && bigDataBean.getDatas().size() > 0){

                            for (int i = 0; i < bigDataBean.getDatas().size(); i++) {
                                centerListPanel.addView(createItemView(i, bigDataBean.getDatas().get(i)));
                                // Divider indent: with three items the dividers get 15, 15 and 0
                                // dp left margins, so only the closing line spans the full width.
                                if (i == bigDataBean.getDatas().size() - 1) {
                                    centerListPanel.addView(createDivider(0));
                                } else {
                                    centerListPanel.addView(createDivider(15));
                                }
                            }

                        } else {
                            showEmptyView();
                        }
                    } else {
                        showEmptyView();
                    }

                } catch (Exception e) {

                    // Any parse or view-building exception clears the panel and shows the empty
                    // state.
                    e.printStackTrace();
                    showEmptyView();
                }
            }

        }
    };

    /**
     * Clears the panel first so stale cards never show behind the empty message, which has no
     * secondary text.
     */
    private void showEmptyView() {
        centerListPanel.removeAllViews();
        refreshView.dismissProgressByEmpty("暂无数据","");
    }

    protected View createDivider(int leftMarginDp) {
        View line = new View(getActivity());
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        lineParams.leftMargin = DisplayFormatUtil.dpToPx(AppContextHolder.getContext(), leftMarginDp);
        line.setLayoutParams(lineParams);
        line.setBackgroundColor(getResources().getColor(R.color.grey_eeeeee));
        return line;
    }

    /**
     * Groups one card's view lookups; a new holder is made per card and never reused.
     */
    class ItemHolder {

        View itemView;
        FrameLayout bgLine;
        TextView tvLeftTop;//收益率
        TextView tvLeftBottom;//时间
        TextView tvRightTop;//标题
        TextView tvRightMid;//副标题
        TextView tvRightBottom;
        LinearLayout llDataShow;//数据展示
        LinearLayout llTextShow;//文字展示
        TextView tvLeftTextShow;//文字展示文字
    }

    /**
     * Inflated with no parent, so the layout root's own layout params are not applied by the
     * inflater.
     */
    private View createItemView(final int index, final FundBigDataItemBean item) {
        ItemHolder holder = new ItemHolder();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.f_view_layout_market_cp_bigdata_view_item, null);
        if (view != null) {
            holder.itemView = view;
            holder.bgLine = (FrameLayout) view.findViewById(R.id.bgLine);
            holder.tvLeftTop = (TextView) view.findViewById(R.id.tv_left_top);
            holder.tvLeftBottom = (TextView) view.findViewById(R.id.tv_left_bottom);
            holder.tvRightTop = (TextView) view.findViewById(R.id.tv_right_top);
            holder.tvRightMid = (TextView) view.findViewById(R.id.tv_right_mid);
            holder.llTextShow = (LinearLayout) view.findViewById(R.id.ll_textshow);
            holder.tvLeftTextShow = (TextView) view.findViewById(R.id.tv_left_text_show);
            holder.llDataShow = (LinearLayout) view.findViewById(R.id.ll_datashow);

            // A card whose item is null or has no isTextShow flag is returned blank and cannot be
            // clicked.
            if (item != null && item.getIsTextShow() != null) {
                // mutate gives this card its own drawable state, so changing its stroke doesn't
                // recolor other cards that share the background resource.
                GradientDrawable gd = (GradientDrawable) holder.bgLine.getBackground().mutate();

                // "1" selects text mode; any other value selects data mode.
                if (item.getIsTextShow().equals("1")) {
                    holder.llTextShow.setVisibility(View.VISIBLE);
                    holder.llDataShow.setVisibility(View.GONE);
                    // An invalid color string makes Color.parseColor throw
                    // IllegalArgumentException, which is caught, so the default text color and
                    // stroke stay.
                    if (!TextUtils.isEmpty(item.getFontColor())) {
                        try {
                            holder.tvLeftTextShow.setTextColor(Color.parseColor(item.getFontColor()));
                            if (null != gd) {
                                gd.setStroke(2, Color.parseColor(item.getFontColor()), 8, 5);
                            }
                        } catch (IllegalArgumentException e) {

                        }
                    }
                    holder.tvLeftTextShow.setText(DisplayFormatUtil.emptyIfInvalid(item.getText()));
                } else {
                    holder.llTextShow.setVisibility(View.GONE);
                    holder.llDataShow.setVisibility(View.VISIBLE);

                    // With IsHB "1" the left column shows ACCNAV as a percent over ACCNAVNAME;
                    // otherwise it shows SYL with its unit mark over the period text.
                    if ("1".equals(item.getIsHB())) {
                        DisplayFormatUtil.setPercentText(getActivity(), holder.tvLeftTop, item.getACCNAV());
                        String ACCNAVNAMEE = DisplayFormatUtil.emptyIfInvalid(item.getACCNAVNAME());
                        holder.tvLeftBottom.setText(ACCNAVNAMEE);
                        // Labels of 6 or more characters get 10dp text and shorter ones 12dp; a
                        // 5-character label stays at 12dp.
                        if (ACCNAVNAMEE.length() >= 6) {
                            holder.tvLeftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        } else {
                            holder.tvLeftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        }
                        // Stroke color follows the value's sign: "1.25" gives #FFC8B4, "-0.3"
                        // gives #7ED321, and "0" or an unparsable value keeps #CCCCCC. The stroke
                        // is 2px wide and dashed, 8 on and 5 off.
                        if (null != gd) {
                            String colorStr = "#CCCCCC";
                            if (item.getACCNAV() != null && item.getACCNAV().length() > 0) {
                                try {
                                    double value = Float.valueOf(item.getACCNAV()).floatValue();
                                    if (value > 0) {
                                        colorStr = "#FFC8B4";
                                    } else if (value < 0) {
                                        colorStr = "#7ED321";
                                    }
                                } catch (Exception e) {

                                }
                            }
                            gd.setStroke(2, Color.parseColor(colorStr), 8, 5);
                        }
                    } else {
                        // An empty SYL becomes "--" and a missing unit mark becomes ""; the final
                        // 3 is passed on to the formatter unchanged.
                        DisplayFormatUtil.setPercentByType(getActivity(), holder.tvLeftTop, DisplayFormatUtil.isEmptyValue(item.getSYL()) ? "--" : item.getSYL(),
                                DisplayFormatUtil.isEmptyValue(item.getShowunitMark()) ? "" : item.getShowunitMark(), 3);
                        String PERIODTEXTT = DisplayFormatUtil.emptyIfInvalid(item.getPeriodText());
                        holder.tvLeftBottom.setText(PERIODTEXTT);
                        if (PERIODTEXTT.length() >= 6) {
                            holder.tvLeftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                        } else {
                            holder.tvLeftBottom.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                        }

                        if (null != gd) {
                            String colorStr = "#CCCCCC";
                            if (item.getSYL() != null && item.getSYL().length() > 0) {
                                try {
                                    double value = Float.valueOf(item.getSYL()).floatValue();
                                    if (value > 0) {
                                        colorStr = "#FFC8B4";
                                    } else if (value < 0) {
                                        colorStr = "#7ED321";
                                    }
                                } catch (Exception e) {

                                }
                            }

                            gd.setStroke(2, Color.parseColor(colorStr), 8, 5);
                        }
                    }
                }
                // Title, subtitle and subtitle color are set in both modes.
                holder.tvRightTop.setText(DisplayFormatUtil.emptyIfInvalid(item.getTitle()));
                holder.tvRightMid.setText(DisplayFormatUtil.emptyIfInvalid(item.getSubTitle()));
                holder.tvRightMid.setTextColor(DisplayFormatUtil.parseColorSafe(item.getSubColor()));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The back point is recorded before the new screen starts, so returning
                        // lands here.
                        setGoBack();
                        Intent intent = new Intent(getActivity(),FundStrategyShowActivity.class);
                        intent.putExtra("CLTYPE",item.getClType());
                        FundHomeMoreLinkItem mLinkItem = item.getLink();
                        // LinkType stays null when there is no link or its LinkTo is empty, and
                        // null is still put into the intent.
                        String linkType = null;
                        if (mLinkItem != null) {
                            String url = mLinkItem.getLinkTo();
                            if (!DisplayFormatUtil.isEmptyValue(url)) {
                                linkType = LinkRouter.getParamValue(url, "LinkType");
                            }
                        }
                        intent.putExtra("LinkType", linkType);
                        startActivity(intent);

                        // Any logging failure, including one from a pager that was never set, is
                        // swallowed after the navigation has already started.
                        try {
                            EventLogger.logContextEvent(getActivity(),
                                    "bigdata.list.topic." + viewPager.getCurrentItem() + "." + String.valueOf(index), "19", item.getClType());
                        } catch (Exception e) {

                        }
                    }
                });
            }
        }
        return view;
    }

    /**
     * Must be called before onCreateView for the panel to be registered, and before a card is
     * tapped for the log key to be built.
     */
    public void setViewPager(WrapContentViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
