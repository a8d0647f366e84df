/*
 * Shows a list of featured funds that is fetched from a remote config endpoint and drawn into a
 * header and a vertical list. onCreate reads from_type from the intent and builds the views, then
 * posts the first load. loadData sends a form POST whose reply reaches requestCallback, which
 * parses datas.Modules. For each module it fills the header (title, subtitle, background image,
 * description with a clickable "more" link) and rebuilds the list of fund rows and dividers.
 * fromType picks the event-code prefix for every logged click, and each navigation away first
 * pushes a back record naming this activity through setGoBack.
 */
package com.elveza.android.fund.centralis.activity.market;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.centralis.R;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundOPFAcBean;
import com.elveza.android.fund.centralis.ui.bean.FundMarketChildPageFundOPFAcItem;
import com.elveza.android.fund.centralis.util.FundMarketConfig;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.FundYieldRateView;
import com.elveza.android.fund.ui.fundtable.FundTableView;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.ImageLoader2;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkRouter;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * /活动/优选基金
 */

public class FundMarketChildPageOptiFundActivity extends BaseActivity implements GoBackListener {

    /**
     * topAdView receives the downloaded header image as its background; centerListPanel holds the
     * fund rows and dividers and is emptied before each rebuild.
     */
    private LinearLayout topAdView, contentPanel, centerListPanel;
    private FundSwipeRefreshLayout refreshLayout;// 下拉刷新
    private TextView topTitleView, topSubTitleView;
    private TextView topDescriptionView;

    private FundRefreshView loadingBoard;
    /**
     * Reassigned for every module in a response, so after parsing it holds whatever the last
     * module of the Modules array produced.
     */
    private FundMarketChildPageFundOPFAcBean optiFundBean;

    private GTitleBar titleBar;

    // fromType 为 1 时统计字段不一样
    int fromType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_layout_market_childpage_opfund);
        // Without extras, fromType stays 0, so every click logs under the "fund.yxjjlist." codes
        // rather than the "market.label.yxjjlist." ones.
        if (getIntent() != null && getIntent().getExtras() != null) {
            fromType = getIntent().getExtras().getInt("from_type", 0);
        }
        // setContentView must come first, since initView looks up every view by id in that layout.
        initView();
    }

    @Override
    public void initView() {
        titleBar = (GTitleBar) findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 22, "优选基金");
        titleBar.getLeftButton().setVisibility(View.VISIBLE);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same fromType switch picks the event code here, in the "more" link and in
                // each fund row, so all three stay in step.
                if (fromType == 1) {
                    EventLogger.logClick(FundMarketChildPageOptiFundActivity.this, "market.label.yxjjlist.return");
                } else {
                    EventLogger.logClick(FundMarketChildPageOptiFundActivity.this, "fund.yxjjlist.return");
                }
                // Leaves through ActivityBackStack rather than finish(), so back records pushed by
                // setGoBack are honoured.
                ActivityBackStack.goBack(FundMarketChildPageOptiFundActivity.this);
            }
        });
        titleBar.getRightButton().setVisibility(View.GONE);

        refreshLayout = (FundSwipeRefreshLayout) findViewById(R.id.refresh_container);
        refreshLayout.setColorSchemeResources(FundTableView.SWIPE_LOADING_COLORS);
        // A pull to refresh calls loadData without starting the loading board's progress; the
        // swipe spinner is the indicator, and both onSuccess and onError turn it off.
        refreshLayout.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        contentPanel = (LinearLayout) findViewById(R.id.contentPanel);

        // This id is taken from the cashpalm R class, so the inflated layout must contain a view
        // with it or the next call fails with a null view.
        loadingBoard = (FundRefreshView) findViewById(com.elveza.android.fund.cashpalm.R.id.loading_board);
        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Retrying from the error or empty state shows progress again before the new
                // request is sent.
                loadingBoard.startProgress();
                loadData();
            }
        });

        topAdView = (LinearLayout) findViewById(R.id.top_ad_view);
        topTitleView = (TextView) findViewById(R.id.top_tv_1);
        topSubTitleView = (TextView) findViewById(R.id.top_tv_2);
        topDescriptionView = (TextView) findViewById(R.id.top_title_ds);

        centerListPanel = (LinearLayout) findViewById(R.id.center_list_panel);

        // Posting defers the first load to a later turn of the UI thread's message queue, after
        // onCreate and initView have returned and every view field is set.
        refreshLayout.post(new Runnable() {

            @Override
            public void run() {
                loadingBoard.startProgress();
                loadData();
            }
        });

    }

    private void loadData() {
        String appConfigUrl = UrlConfig.appConfigUrl;
        // appConfigUrl is joined with no separator, so it must carry its own trailing slash for
        // the path to come out right.
        String optiFundAcUrl = appConfigUrl + "config/FundOptimization/";
        // The request carries the parameters from FundMarketConfig, and its outcome is delivered
        // to requestCallback, which holds all parsing and binding.
        addRequest(FundRetrofit.getDefaultService().postForm(optiFundAcUrl, FundMarketConfig.getInstance().buildRequestParams(this)), requestCallback);
    }

    private FundProgressCallBack requestCallback = new FundProgressCallBack() {
        @Override
        public void beforeRequest() {

        }

        @Override
        public void onError(Response call, Throwable throwable) {
            // Stops the swipe spinner and switches the loading board to its error state, so the
            // retry tap above becomes available.
            refreshLayout.setRefreshing(false);
            loadingBoard.dismissProgressByError();
            Toast.makeText(FundMarketChildPageOptiFundActivity.this, "网络不给力，加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onSuccess(Object response) {
            // Cleared first so the swipe spinner stops on every success path, including the empty
            // and exception ones.
            refreshLayout.setRefreshing(false);
            // A null or empty body shows the empty state on the loading board.
            if (response == null || response.toString().length() == 0) {
                loadingBoard.dismissProgressByEmpty("暂无数据", "");
                return;
            }
            String respBody = response.toString();
            try {

                if (!TextUtils.isEmpty(respBody)) {
                    JSONObject jsonObject = new JSONObject(respBody);
                    if (jsonObject != null) {
                        // optString returns the text form of "datas" whether it is a nested object
                        // or a JSON string, and new JSONObject parses either. A missing key yields
                        // an empty string, whose parse throws, and the catch below then shows the
                        // error state.
                        String result = jsonObject.optString("datas");
                        JSONObject jsonObjectData = new JSONObject(result);
                        JSONArray jsonArray = jsonObjectData.optJSONArray("Modules");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonArrayJSONObject = jsonArray.getJSONObject(i);
                                FundLogger.error("item data = " + jsonArrayJSONObject.toString());
                                if (!TextUtils.isEmpty(jsonArrayJSONObject.toString())) {
                                    // Progress is dismissed per module before binding, so a module
                                    // that parses but has no items still removes the spinner while
                                    // leaving the old content in place.
                                    loadingBoard.dismissProgress();
                                    optiFundBean = JsonUtil.fromJson(jsonArrayJSONObject.toString(), FundMarketChildPageFundOPFAcBean.class);
                                    // Only a module with at least one item rebinds the header and
                                    // list. A null item list throws here and lands in the catch,
                                    // which shows the error state.
                                    if (optiFundBean != null && optiFundBean.getItems().size() > 0) {
                                        topTitleView.setText(DisplayFormatUtil.emptyIfInvalid(optiFundBean.getPicTitle()));
                                        topSubTitleView.setText(DisplayFormatUtil.emptyIfInvalid(optiFundBean.getPicSubTitle()));
                                        loadTopImage(optiFundBean.getPicUrl());
                                        if (!TextUtils.isEmpty(optiFundBean.getMoreText())) {
                                            // A final local is needed for the anonymous span to
                                            // capture this module; the field itself is reassigned
                                            // by later modules.
                                            final FundMarketChildPageFundOPFAcBean moduleBean = optiFundBean;
                                            SpannableString sp = new SpannableString(optiFundBean.getMoreText());
                                            // The span covers the whole "more" text, from 0 to its
                                            // length, so any tap on it opens the link.
                                            sp.setSpan(new ClickableSpan() {

                                                @Override
                                                public void updateDrawState(TextPaint ds) {
                                                    super.updateDrawState(ds);
                                                    // Overrides the default link colour with the blue
                                                    // resource and removes the underline that
                                                    // ClickableSpan draws by default.
                                                    ds.setColor(getResources().getColor(R.color.blue_008aff));
                                                    ds.setUnderlineText(false);
                                                }

                                                @Override
                                                public void onClick(View widget) {
                                                    // Repeated taps in quick succession are ignored, so
                                                    // the link is not opened twice.
                                                    if (CommonUtils.isRapidClick()) {
                                                        return;
                                                    }
                                                    // The link is read from the module that built
                                                    // this span.
                                                    LinkRouter.open(FundMarketChildPageOptiFundActivity.this, moduleBean.getMoreLink());
                                                    if (fromType == 1) {
                                                        EventLogger.logClick(FundMarketChildPageOptiFundActivity.this, "market.label.yxjjlist.more");
                                                    } else {
                                                        EventLogger.logClick(FundMarketChildPageOptiFundActivity.this, "fund.yxjjlist.more");
                                                    }
                                                    // Pushed after the link opens, so going back from
                                                    // the linked page can return here.
                                                    setGoBack();
                                                }
                                            }, 0, sp.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                            // The description is cleared and rebuilt as
                                            // description, two spaces, then the span. When
                                            // moreText is empty this whole block is skipped and
                                            // the description view keeps its previous text.
                                            topDescriptionView.setText("");
                                            topDescriptionView.append(DisplayFormatUtil.emptyIfInvalid(optiFundBean.getDescription()));
                                            topDescriptionView.append("  ");
                                            topDescriptionView.append(sp);
                                            // LinkMovementMethod is what lets the ClickableSpan
                                            // receive touches; without it the link text would not
                                            // react.
                                            topDescriptionView.setMovementMethod(LinkMovementMethod.getInstance());

                                        }

                                        // Each module with items clears and rebuilds the list, so
                                        // the last such module in the array is what remains on
                                        // screen.
                                        centerListPanel.removeAllViews();
                                        for (int j = 0; j < optiFundBean.getItems().size(); j++) {
                                            centerListPanel.addView(createItemView(j, optiFundBean.getItems().get(j)));
                                            // Dividers between rows are indented 15dp and the one
                                            // after the last row is full width; three items give
                                            // row, 15dp, row, 15dp, row, 0dp, six children in all.
                                            if (j == optiFundBean.getItems().size() - 1) {
                                                centerListPanel.addView(createDividerView(0));
                                            } else {
                                                centerListPanel.addView(createDividerView(15));
                                            }
                                        }
                                    }

                                } else {
                                    // Reached when a module's JSON text is empty, showing the
                                    // empty-state message.
                                    loadingBoard.dismissProgressByEmpty("暂无数据", "");
                                }
                            }

                        }

                    }
                } else {
                    loadingBoard.dismissProgressByEmpty("暂无数据", "");
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any parse or binding failure, including a malformed body or a missing key read
                // by getJSONObject, ends in the error state with its retry tap.
                loadingBoard.dismissProgressByError();
            }
        };

    };

    private View createItemView(final int postion, final FundMarketChildPageFundOPFAcItem item) {
        final ItemViewHolder iv = new ItemViewHolder();
        // Inflated with a null parent, so the root's XML layout attributes are not applied and the
        // panel's default LinearLayout params are used when it is added.
        View inflate = LayoutInflater.from(FundMarketChildPageOptiFundActivity.this).inflate(R.layout.f_view_layout_market_cp_optimizationfund_item, null);
        if (inflate != null) {
            iv.rootView = inflate;
            iv.yieldRateView = (FundYieldRateView) inflate.findViewById(R.id.f_yield_rate_view);
            iv.rightTopView = (TextView) inflate.findViewById(R.id.tv_right_top);
            iv.rightBottomLayout = (LinearLayout) inflate.findViewById(R.id.ll_right_bottom);
            iv.bottomView = (TextView) inflate.findViewById(R.id.tv_bottom);

            iv.bottomLayout = (RelativeLayout) inflate.findViewById(R.id.opti_bottom);
            // The bottom section of the row layout is always hidden for this screen.
            iv.bottomLayout.setVisibility(View.GONE);

            iv.yieldRateView.setData(item.getYieldRateList());
            iv.yieldRateView.setYieldRateSize(22);
            iv.rightTopView.setText(DisplayFormatUtil.emptyIfInvalid(item.getFundName()));
            // Tags are drawn only when the array is non-null and non-empty; otherwise the
            // right-bottom layout stays as inflated.
            if (item.getTag() != null && item.getTag().length > 0) {
                String[] tags = item.getTag();
                if (tags != null && tags.length > 0) {
                    DisplayFormatUtil.addTagArray(iv.rightBottomLayout, tags);
                }
            }
            // Values that DisplayFormatUtil treats as empty are shown as blank text instead.
            iv.bottomView.setText(DisplayFormatUtil.isEmptyValue(item.getComments()) ? "" : item.getComments());

            iv.rootView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (CommonUtils.isRapidClick()) {
                        return;
                    }

                    // The logged code is the prefix plus the row position; fromType 1 and position
                    // 2 give "market.label.yxjjlist.2".
                    String appCode = "fund.yxjjlist.";
                    if (fromType == 1) {
                        appCode = "market.label.yxjjlist.";
                    }

                    // Any exception while opening the link is dropped, and no back record is
                    // pushed then.
                    try {
                        // If opening throws, the catch drops the exception and setGoBack is
                        // skipped, so no back record is pushed for a failed navigation.
                        LinkRouter.openWithLog(FundMarketChildPageOptiFundActivity.this, item.getLink(), appCode + postion, "19", item.getLink().getLinkTo());
                        setGoBack();
                    } catch (Exception e) {

                    }
                }

            });

        }
        return inflate;

    }

    @Override
    public void setGoBack() {
        // Implements GoBackListener; called after each navigation away from this screen.
        FundLogger.debug("GoBackStack", "Fragment.setGoBack:" + this.getClass().getName());
        Bundle bundle = new Bundle();
        bundle.putString("back2", FundMarketChildPageOptiFundActivity.this.getClass().getName()); // 记录返回的目标页面
        // The record stores this activity's class name under "back2" for ActivityBackStack to read
        // on the way back.
        ActivityBackStack.pushRecord(bundle);
    }

    // 动态添加 文字框
    private TextView createTagView(String text, int i) {
        TextView tv = new TextView(FundMarketChildPageOptiFundActivity.this);
        tv.setText(text);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        // Builds a small 10dp blue tag label on a rounded background, padded 5dp on each side.
        tv.setTextColor(Color.parseColor("#51A2FF"));
        tv.setBackgroundResource(R.drawable.orange_blue_line_round_corner);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int padding = DisplayFormatUtil.dpToPx(FundMarketChildPageOptiFundActivity.this, 5);
        params.gravity = Gravity.CENTER;
        // Only tags after the first get a 5dp left margin, so the first tag sits flush with the
        // row edge.
        if (i != 0) {
            params.setMargins(padding, 0, 0, 0);
        }
        tv.setLayoutParams(params);
        tv.setPadding(padding, 0, padding, 0);
        tv.setGravity(Gravity.CENTER);
        return tv;
    }

    protected View createDividerView(int left) {

        View divider = new View(FundMarketChildPageOptiFundActivity.this);
        // The height of 1 is in raw pixels, while the left margin is converted from dp, so the
        // line stays one pixel thick on every density.
        LayoutParams dividerLp = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLp.leftMargin = DisplayFormatUtil.dpToPx(FundMarketChildPageOptiFundActivity.this, left);
        divider.setLayoutParams(dividerLp);
        divider.setBackgroundColor(getResources().getColor(R.color.grey_eeeeee));
        return divider;
    }

    /**
     * Built fresh for each row and kept only as a local in createItemView; it is not stored on the
     * view for reuse.
     */
    class ItemViewHolder {

        TextView spareTextViewOne;
        TextView spareTextViewTwo;
        FundYieldRateView yieldRateView;
        TextView rightTopView;
        LinearLayout rightBottomLayout;
        TextView bottomView;
        View rootView;
        RelativeLayout bottomLayout;
    }

    private void loadTopImage(String adSrc) {
        // Empty image values skip loading, so the header keeps whatever background it already had.
        if (!DisplayFormatUtil.isEmptyValue(adSrc)) {
            new ImageLoader2().loadWithListener(FundMarketChildPageOptiFundActivity.this, adSrc, true, true, new ImageLoader2.ImageLoadListener() {
                @Override
                public void imageLoaded(Drawable drawable, String imageUrl, String sourceUrl) {
                    // A null drawable is ignored, so a failed load also leaves the previous
                    // background in place.
                    if (null != drawable) {
                        // setBackground exists only from API 16, so older devices use
                        // setBackgroundDrawable instead.
                        if (Build.VERSION.SDK_INT < 16) {
                            topAdView.setBackgroundDrawable(drawable);
                        } else {
                            topAdView.setBackground(drawable);
                        }
                    }

                }
            });
        }
    }
}
