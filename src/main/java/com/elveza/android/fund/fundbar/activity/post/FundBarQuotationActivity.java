/*
 * Lets the user annotate a fund's chart with up to three short text labels, then saves the
 * finished view as an image and passes on a result that describes it. The chart shows either
 * accumulated yield or peer ranking, chosen by the "bar_search_to" extra. Each tab selection sets
 * currentRange and currentRangeDays and replaces currentTabBean. It then either restores a bean
 * from tabDataCache or calls requestChartData, whose wrappers drop responses for a bean that is no
 * longer current. The yield and rank callbacks store the data, rebuild the chart through
 * refreshChartData, and (for yield) fetch buy and sell points, after which saved labels are
 * restored. Label state lives in currentTabBean.currentLabels and currentMarks, which addLabel and
 * removeLabelAt keep in step; many steps wait 400 ms so chart dots exist before labels are placed.
 */
package com.elveza.android.fund.fundbar.activity.post;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundBuyAndSellPointBean;
import com.elveza.android.fund.bean.FundTradePointResult;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarPostResltLabel;
import com.elveza.android.fund.fundbar.bean.FundBarQutotationTabBean;
import com.elveza.android.fund.fundbar.bean.FundBarRankDiagramBean;
import com.elveza.android.fund.fundbar.bean.FundBarTotalProfitBean;
import com.elveza.android.fund.fundbar.bean.FundPostLabel;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.fundbar.ui.FundPostMarkView;
import com.elveza.android.fund.fundbar.util.FundPostLabelHelper;
import com.elveza.android.fund.retrofit.FundCall;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.bean.BaseSearchBean;
import com.elveza.android.fund.ui.CustomDialog;
import com.elveza.android.fund.ui.FundRundConnerTab;
import com.elveza.android.fund.ui.lineCart.FundBaseLineCart;
import com.elveza.android.fund.ui.lineCart.FundBaseLineCart.Dot;
import com.elveza.android.fund.ui.lineCart.FundquotationLineCart;
import com.elveza.android.fund.ui.lineCart.LineCartSettings;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.sortlistview.ClearEditText;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.ToastUtil;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DeviceInfoUtil;
import com.elveza.android.fund.util.DialogManager;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Activity behind both chart-annotation pages; it also answers the back-navigation hook through
 * setGoBack, which records this class on ActivityBackStack.
 */
public class FundBarQuotationActivity extends BaseActivity implements GoBackListener {
    private GTitleBar titleBar;
    private InputMethodManager inputMethodManager;
    private TextView fundNameView;
    private TextView fundCodeView;
    private TextView profitView;
    private ImageView unitPriceHint;
    private FundquotationLineCart lineChart;
    private FundRundConnerTab tabBar;
    private FundRefreshView refreshView;
    private TextView loadingTips;
    private FrameLayout chartContainer;
    private TextView postTagView;
    private TextView bottomTimeTip;
    private LinearLayout profitLayout;
    private LinearLayout tagLayout;
    private LinearLayout codeLayout;
    private LinearLayout resultLayout;
    private TextView relProfitText;
    private TextView tagNameText;
    private LinearLayout clickTipLayout;
    private ImageView tipDeleteIcon;
    /**
     * Five dp in pixels, computed once in onCreate and used as the bottom margin of the floating
     * date tip in both positioning routines.
     */
    private int marginSmall;
    /**
     * Becomes true when the Done button is pressed and is copied into every label created
     * afterwards through setResultState, so the labels re-added for the captured image carry the
     * submitted state.
     */
    private boolean hasSubmitted = false;
    /**
     * Parallel arrays indexed by tab position: the title shown, the RANGE value sent to the chart
     * endpoints (also the key into tabDataCache), and the Span sent with the trade point request;
     * index 3 also switches the chart into setShowNian mode.
     */
    private String[] tabTitles = new String[] { "月", "季", "半年", "年" };
    private String[] tabRangeValues = new String[] { "y", "3y", "6y", "n" };
    private String[] tabRangeDays = new String[] { "1", "3", "6", "12" };
    /**
     * Starts at tab 0's values; onCreate may overwrite both from the saved result label and then
     * selects the tab whose range value matches.
     */
    private String currentRange = "y";
    private String currentRangeDays = "1";
    /**
     * Header caption used for the ranking page, both with data and in the empty state.
     */
    private String rankNoDataText = "同类排名(指标:近3个月)";
    /**
     * True only when searchTarget is 14; it chooses the endpoint and callback, the title text, the
     * pageKey, the chart mode and whether rankCallback restores saved labels.
     */
    private boolean isNetQuotation = true;
    /**
     * Only the first successful trade point result with a non-empty total profit rate updates the
     * holding header, so later tab switches leave the holding profit and layout as first shown.
     */
    private boolean firstProfitLoad = true;
    /**
     * Keyed by range value; each bean keeps its chart data, trade point result, labels and mark
     * views, so returning to a tab rebuilds it without a new request.
     */
    private Map<String, FundBarQutotationTabBean> tabDataCache = new HashMap();
    private LinearLayout rootContentLayout;
    private static final int DELAY_MS = 400;
    /**
     * Read from the "bar_search_to" extra with 14 as default, and written into the result as its
     * type.
     */
    private int searchTarget = 14;
    /**
     * Parsed from the "bar_labels_list_result" extra; it supplies the initial range and days, and
     * restoreSavedLabels re-adds its normal labels once and then sets it to null.
     */
    private FundBarPostResltLabel savedResultLabel;
    private String totalProfitRate;
    /**
     * Decides what Done does: when true it opens FundBarPostActivity and finishes, otherwise it
     * returns the result to the caller.
     */
    private boolean isToSend = false;
    /**
     * Pixel position and tag of the chart dot that is currently selected, set by a touch or by
     * showCenterDotInfo; the edit dialog's confirm actions place or replace the label at this
     * point.
     */
    private int selectedX;
    private int selectedY;
    private String selectedXData;
    /**
     * A fresh bean is created on every tab selection; the chart request wrappers capture the bean
     * current at request time and compare it on arrival to detect stale responses.
     */
    private FundBarQutotationTabBean currentTabBean;
    /**
     * Set only when trade point data reports the fund as held; it gates the tap that switches the
     * header back from the range tag to the holding profit.
     */
    private boolean isHolding = false;
    /**
     * Either "hqzs" or "pmzs", inserted into every event key as "xzjj.<pageKey>....".
     */
    private String pageKey = "hqzs";
    /**
     * Handles taps on the floating button above the selected dot. If the helper reports a label at
     * selectedX and its primary label is a normal one (type 0), the dialog opens with that text so
     * it can be replaced. Otherwise a new empty dialog opens only while fewer than three labels
     * exist. The limit counts every entry in currentLabels, buy and sell markers included.
     */
    private View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == FundBarQuotationActivity.this.postTagView.getId()) {
                EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".explain");
                if (FundPostLabelHelper.getInstance()
                        .containsLabelAt(FundBarQuotationActivity.this.selectedX,
                                FundBarQuotationActivity.this.currentTabBean.currentLabels)) {
                    FundPostLabel label = FundPostLabelHelper.getInstance()
                            .findPrimaryLabelAt(FundBarQuotationActivity.this.selectedX,
                                    FundBarQuotationActivity.this.currentTabBean.currentLabels);
                    // Only type 0 labels are editable; buy (1) and sell (2) markers at the same x
                    // fall through to the limit check as if a new label were being added there.
                    if (label != null && label.getLabelType() == 0) {
                        // Selection tips and the dot are hidden before the dialog opens so they do
                        // not stay over the chart while the user types.
                        FundBarQuotationActivity.this.postTagView.setVisibility(4);
                        FundBarQuotationActivity.this.bottomTimeTip.setVisibility(4);
                        FundBarQuotationActivity.this.lineChart.clearDot();
                        FundBarQuotationActivity.this.showLabelEditDialog(label.getLabelText());
                    } else if (FundBarQuotationActivity.this.currentTabBean.currentLabels != null
                            && FundBarQuotationActivity.this.currentTabBean.currentLabels.size() >= 3) {
                        ToastUtil.show(FundBarQuotationActivity.this, "不能超过3个标签");
                    } else {
                        FundBarQuotationActivity.this.postTagView.setVisibility(4);
                        FundBarQuotationActivity.this.bottomTimeTip.setVisibility(4);
                        FundBarQuotationActivity.this.lineChart.clearDot();
                        FundBarQuotationActivity.this.showLabelEditDialog("");
                    }
                } else if (FundBarQuotationActivity.this.currentTabBean.currentLabels != null
                        && FundBarQuotationActivity.this.currentTabBean.currentLabels.size() < 3) {
                    FundBarQuotationActivity.this.postTagView.setVisibility(4);
                    FundBarQuotationActivity.this.bottomTimeTip.setVisibility(4);
                    FundBarQuotationActivity.this.lineChart.clearDot();
                    FundBarQuotationActivity.this.showLabelEditDialog("");
                } else {
                    ToastUtil.show(FundBarQuotationActivity.this, "不能超过3个标签");
                }
            }
        }
    };
    /**
     * Called by the chart when the user selects a point. It records the dot, shows both tips with
     * the dot's tag as the date text, and then positions them inside post(). Running inside post()
     * lets the views, just made visible, be measured so getWidth returns their real widths.
     */
    private FundBaseLineCart.OnSelectedPointChangeListener dotSelectListener = new FundBaseLineCart.OnSelectedPointChangeListener() {
        @Override
        public void onPointSelected(int position, final FundBaseLineCart.Dot dot) {
            FundBarQuotationActivity.this.selectedX = dot.x;
            FundBarQuotationActivity.this.selectedY = dot.y;
            FundBarQuotationActivity.this.selectedXData = dot.tag;
            FundBarQuotationActivity.this.postTagView.setVisibility(0);
            FundBarQuotationActivity.this.bottomTimeTip.setVisibility(0);
            FundBarQuotationActivity.this.bottomTimeTip.setText(dot.tag);
            FundBarQuotationActivity.this.postTagView.post(new Runnable() {
                @Override
                public void run() {
                    // Each tip is centred on the dot, then clamped between 10 dp and the chart
                    // width minus 10 dp. Example: chart 1000 px, 10 dp = 30 px, tip 200 px. With
                    // dot.x 950, left is 850 and its right edge 1050 exceeds 970, so left becomes
                    // 770. With dot.x 50, left is -50, which is raised to 30. The right clamp runs
                    // first, so a tip wider than the space ends pinned to the left margin.
                    int labelWidth = FundBarQuotationActivity.this.postTagView.getWidth();
                    int maxRight = FundBarQuotationActivity.this.lineChart.getWidth() - DisplayFormatUtil
                            .dpToPx(FundBarQuotationActivity.this, 10.0F);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) FundBarQuotationActivity.this.postTagView
                            .getLayoutParams();
                    int left = dot.x - labelWidth / 2;
                    if (left + labelWidth > maxRight) {
                        left = maxRight - labelWidth;
                    }

                    if (left < DisplayFormatUtil.dpToPx(FundBarQuotationActivity.this, 10.0F)) {
                        left = DisplayFormatUtil.dpToPx(FundBarQuotationActivity.this, 10.0F);
                    }

                    layoutParams.setMargins(left, 0, 0, 0);
                    FundBarQuotationActivity.this.postTagView.setLayoutParams(layoutParams);
                    // Same clamp for the date tip below the chart, which sits in a FrameLayout and
                    // keeps marginSmall as its bottom margin.
                    labelWidth = FundBarQuotationActivity.this.bottomTimeTip.getWidth();
                    FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) FundBarQuotationActivity.this.bottomTimeTip.getLayoutParams();
                    left = dot.x - labelWidth / 2;
                    if (left + labelWidth > maxRight) {
                        left = maxRight - labelWidth;
                    }

                    if (left < DisplayFormatUtil.dpToPx(FundBarQuotationActivity.this, 10.0F)) {
                        left = DisplayFormatUtil.dpToPx(FundBarQuotationActivity.this, 10.0F);
                    }

                    bottomParams.setMargins(left, 0, 0, FundBarQuotationActivity.this.marginSmall);
                    FundBarQuotationActivity.this.bottomTimeTip.setLayoutParams(bottomParams);
                }
            });
        }
    };
    /**
     * Handles accumulated-yield responses, reached only through the wrapper in
     * requestAccumulativeYield. A non-empty list with errCode 0 is stored on the current bean,
     * cached under currentRange and drawn, and then trade points are requested. An empty list, a
     * non-zero errCode, a null body or a network error clears the chart and shows "--" in the
     * header.
     */
    private FundCallBack<BaseSearchBean<List<FundBarTotalProfitBean>, String>> yieldCallback = new FundCallBack<BaseSearchBean<List<FundBarTotalProfitBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundBarTotalProfitBean>, String> body) {
            FundBarQuotationActivity.this.refreshView.dismissProgress();
            if (body != null && body.getErrCode() == 0) {
                if (body.getDatas() != null && body.getDatas().size() > 0) {
                    // A response for a tab that is no longer shown is dropped before it gets here,
                    // so currentRange is still the range that was requested.
                    FundBarQuotationActivity.this.currentTabBean.currentDatas = body.getDatas();
                    if (FundBarQuotationActivity.this.currentTabBean != null
                            && FundBarQuotationActivity.this.currentTabBean.currentDatas != null) {
                        FundBarQuotationActivity.this.tabDataCache
                                .put(FundBarQuotationActivity.this.currentRange, FundBarQuotationActivity.this.currentTabBean);
                    }

                    // refreshChartData runs first so the chart already holds its LineCartSettings
                    // list when the trade point response marks buy and sell states on it and
                    // findBuyDot and findSellDot scan it.
                    FundBarQuotationActivity.this.refreshChartData();
                    FundBarQuotationActivity.this.requestTradePoints();
                } else {
                    // setDatas with null empties the chart, so a tab without data shows no stale
                    // line from the previous range.
                    FundBarQuotationActivity.this.lineChart.setDatas(null, true);
                    FundBarQuotationActivity.this.showNoYieldState();
                }
            } else {
                FundBarQuotationActivity.this.lineChart.setDatas(null, true);
                FundBarQuotationActivity.this.showNoYieldState();
            }

        }

        @Override
        public void onError(Response call, Throwable t) {
            FundBarQuotationActivity.this.refreshView.dismissProgress();
            FundBarQuotationActivity.this.lineChart.setDatas(null, true);
            FundBarQuotationActivity.this.showNoYieldState();
        }
    };
    /**
     * Handles ranking responses. Unlike the yield handler it does not check errCode and requests
     * no trade points. A null body only dismisses the progress. An empty list or an error clears
     * the chart and shows the ranking empty state.
     */
    private FundCallBack<BaseSearchBean<List<FundBarRankDiagramBean>, String>> rankCallback = new FundCallBack<BaseSearchBean<List<FundBarRankDiagramBean>, String>>() {
        @Override
        public void onSuccess(BaseSearchBean<List<FundBarRankDiagramBean>, String> body) {
            FundBarQuotationActivity.this.refreshView.dismissProgress();
            if (body != null) {
                if (body.getDatas() != null && body.getDatas().size() > 0) {
                    FundBarQuotationActivity.this.currentTabBean.currentDatas = body.getDatas();
                    if (FundBarQuotationActivity.this.currentTabBean != null
                            && FundBarQuotationActivity.this.currentTabBean.currentDatas != null) {
                        FundBarQuotationActivity.this.tabDataCache
                                .put(FundBarQuotationActivity.this.currentRange, FundBarQuotationActivity.this.currentTabBean);
                    }

                    FundBarQuotationActivity.this.refreshChartData();
                    // Selecting the centre dot and restoring saved labels both read dot positions
                    // from the chart, so they run 400 ms after setDatas rather than right away.
                    FundBarQuotationActivity.this.lineChart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FundBarQuotationActivity.this.showCenterDotInfo();
                            if (!FundBarQuotationActivity.this.isNetQuotation) {
                                FundBarQuotationActivity.this.restoreSavedLabels();
                            }

                        }
                    }, 400L);
                } else {
                    FundBarQuotationActivity.this.lineChart.setDatas(null, true);
                    FundBarQuotationActivity.this.showNoRankState();
                }
            }

        }

        @Override
        public void onError(Response call, Throwable t) {
            FundBarQuotationActivity.this.refreshView.dismissProgress();
            FundBarQuotationActivity.this.lineChart.setDatas(null, true);
            FundBarQuotationActivity.this.showNoRankState();
        }
    };
    /**
     * Handles the buy and sell point response, whose body arrives untyped and is parsed from its
     * string form. Success and error both end by selecting the centre dot and restoring saved
     * labels, so the yield page restores labels whether or not points arrive. On success, buy and
     * sell markers are added before the saved labels and so take their places under the
     * three-label limit first.
     */
    private FundCallBack tradePointCallback = new FundCallBack() {
        @Override
        public void onError(Response call, Throwable t) {
            FundBarQuotationActivity.this.showCenterDotInfo();
            FundBarQuotationActivity.this.restoreSavedLabels();
        }

        @Override
        public void onSuccess(Object body) {
            FundBarQuotationActivity.this.showCenterDotInfo();
            if (body != null) {
                // Only a parsed result reporting success is applied; a failed or unparsable one
                // leaves the point states and holding header unchanged.
                FundTradePointResult resultBean = JsonUtil.fromJson(body.toString(), FundTradePointResult.class);
                if (resultBean != null && resultBean.isSuccess()) {
                    FundBarQuotationActivity.this.applyTradePoints(resultBean);
                    FundBarQuotationActivity.this.addBuySellMarks();
                }
            }

            FundBarQuotationActivity.this.restoreSavedLabels();
        }
    };

    /**
     * Reads the launch extras before any view is set up, because initTitleBar and the chart mode
     * depend on isNetQuotation. onCreate issues no request itself; the first chart load comes from
     * the tab listener after setCurrentPosition, or from the refresh button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.f_activity_bar_quotation);
        this.marginSmall = DisplayFormatUtil.dpToPx(this, 5.0F);
        Intent intent = this.getIntent();
        if (intent != null) {
            this.fundCode = this.getIntent().getStringExtra("bar_search_fund_code");
            this.fundName = this.getIntent().getStringExtra("bar_search_fund_name");
            // Any target other than 14 selects the ranking page.
            this.searchTarget = this.getIntent().getIntExtra("bar_search_to", 14);
            this.isToSend = this.getIntent().getBooleanExtra("bar_search_is_to_send", false);
            if (this.searchTarget == 14) {
                this.isNetQuotation = true;
                this.pageKey = "hqzs";
            } else {
                this.isNetQuotation = false;
                this.pageKey = "pmzs";
            }

            // A previous result passed back in restores its range and span, so the page reopens on
            // the tab that was used when the labels were made.
            String reslutLabel = this.getIntent().getStringExtra("bar_labels_list_result");
            if (reslutLabel != null && reslutLabel.length() > 0) {
                this.savedResultLabel = JsonUtil.fromJson(reslutLabel, FundBarPostResltLabel.class);
            }

            if (this.savedResultLabel != null && this.savedResultLabel.getYield() != null) {
                this.currentRange = this.savedResultLabel.getYield();
            }

            if (this.savedResultLabel != null && this.savedResultLabel.getYieldInt() != null) {
                this.currentRangeDays = this.savedResultLabel.getYieldInt();
            }
        }

        JsonObject gson = new JsonObject();
        // "input_method" is the system input method service, used to show and hide the keyboard
        // around the edit dialog.
        this.inputMethodManager = (InputMethodManager) this.getSystemService("input_method");
        this.initTitleBar();
        this.rootContentLayout = (LinearLayout) this.findViewById(R.id.f_root_content_layout);
        this.fundNameView = (TextView) this.findViewById(R.id.f_fund_name);
        this.fundCodeView = (TextView) this.findViewById(R.id.f_fund_code);
        this.profitView = (TextView) this.findViewById(R.id.f_fund_profit);
        this.relProfitText = (TextView) this.findViewById(R.id.f_fund_rel_profit);
        this.tagNameText = (TextView) this.findViewById(R.id.f_fund_tag_name);
        this.tagLayout = (LinearLayout) this.findViewById(R.id.f_tag_layout);
        this.profitLayout = (LinearLayout) this.findViewById(R.id.f_profit_layout);
        this.clickTipLayout = (LinearLayout) this.findViewById(R.id.f_click_tip_layout);
        this.codeLayout = (LinearLayout) this.findViewById(R.id.f_code_layout);
        this.tipDeleteIcon = (ImageView) this.findViewById(R.id.f_tip_delete);
        this.chartContainer = (FrameLayout) this.findViewById(R.id.f_chart_content);
        this.resultLayout = (LinearLayout) this.findViewById(R.id.f_result_layout);
        this.postTagView = (TextView) this.findViewById(R.id.f_bar_post_tag);
        this.bottomTimeTip = (TextView) this.findViewById(R.id.f_bar_bottom_time_tip);
        this.lineChart = (FundquotationLineCart) this.findViewById(R.id.chart_view);
        // The chart gets its mode and selection listener before any data can arrive.
        this.lineChart.setNetQuotation(this.isNetQuotation);
        this.lineChart.setOnSelectedPointChangeListener(this.dotSelectListener);
        this.refreshView = (FundRefreshView) this.findViewById(R.id.f_loading_board);
        this.loadingTips = (TextView) this.findViewById(R.id.f_ing_tips);
        this.postTagView.setOnClickListener(this.tagClickListener);
        this.tabBar = (FundRundConnerTab) this.findViewById(R.id.top_tab);
        this.tabBar.setUseNewStyle(true);
        this.tabBar.setTabStyleColor(this.getResources().getColor(R.color.f_c7), this.getResources().getColor(R.color.f_c13),
                this.getResources().getColor(R.color.f_c9), this.getResources().getColor(R.color.f_c0));
        this.tabBar.setViewTitle(this.tabTitles);
        this.tabBar.setTabHeight(DisplayFormatUtil.dpToPx(this, 50.0F));
        // Runs on every tab change. It sets the year mode on the chart, hides the first-use tip,
        // logs the tab, and takes the previous tab's mark views out of the container. It then
        // swaps in a fresh bean, clears the selection and loads data for the new range from the
        // cache or the network.
        this.tabBar.setOnTabClick(new FundRundConnerTab.TabClickListener() {
            @Override
            public void onTabSelected(int index) {
                if (index == 3) {
                    if (null != FundBarQuotationActivity.this.lineChart) {
                        FundBarQuotationActivity.this.lineChart.setShowNian(true);
                    }
                } else if (null != FundBarQuotationActivity.this.lineChart) {
                    FundBarQuotationActivity.this.lineChart.setShowNian(false);
                }

                FundBarQuotationActivity.this.hideClickTip();
                if (index == 0) {
                    EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".label.month");
                } else if (index == 1) {
                    EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".label.quarter");
                } else if (index == 2) {
                    EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".label.halfyear");
                } else {
                    EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".label.year");
                }

                // Only the views are removed; the outgoing bean keeps its label and mark lists, so
                // a cached bean can rebuild them when its tab is chosen again.
                if (FundBarQuotationActivity.this.currentTabBean != null && FundBarQuotationActivity.this.currentTabBean.currentMarks != null) {
                    Iterator iterator = FundBarQuotationActivity.this.currentTabBean.currentMarks.iterator();

                    while (iterator.hasNext()) {
                        View view = (View) iterator.next();
                        FundBarQuotationActivity.this.chartContainer.removeView(view);
                    }
                }

                // The fresh bean replaces the previous one before any request, so any response
                // still pending for the previous tab fails the identity check in the request
                // wrappers.
                FundBarQuotationActivity.this.currentTabBean = new FundBarQutotationTabBean();
                FundBarQuotationActivity.this.postTagView.setVisibility(4);
                FundBarQuotationActivity.this.bottomTimeTip.setVisibility(4);
                if (null != FundBarQuotationActivity.this.lineChart) {
                    FundBarQuotationActivity.this.lineChart.clearDot();
                }

                FundBarQuotationActivity.this.currentRange = FundBarQuotationActivity.this.tabRangeValues[index];
                FundBarQuotationActivity.this.currentRangeDays = FundBarQuotationActivity.this.tabRangeDays[index];
                FundBarQuotationActivity.this.lineChart.setVisibility(0);
                // Cache hit: the cached bean becomes current and is drawn at once. After 400 ms
                // its buy and sell states are reapplied to the new chart points and every label is
                // rebuilt from its stored text, position, type and date, each getting a new mark
                // view.
                if (FundBarQuotationActivity.this.tabDataCache != null && FundBarQuotationActivity.this.tabDataCache
                        .get(FundBarQuotationActivity.this.currentRange) != null && FundBarQuotationActivity.this.tabDataCache
                        .get(FundBarQuotationActivity.this.currentRange).currentDatas != null) {
                    FundBarQuotationActivity.this.currentTabBean = FundBarQuotationActivity.this.tabDataCache
                            .get(FundBarQuotationActivity.this.currentRange);
                    FundBarQuotationActivity.this.refreshChartData();
                    FundBarQuotationActivity.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (FundBarQuotationActivity.this.currentTabBean != null && FundBarQuotationActivity.this.currentTabBean.currentPoint
                                    != null) {
                                FundBarQuotationActivity.this.applyTradePoints(FundBarQuotationActivity.this.currentTabBean.currentPoint);
                            }

                            // A copy is needed because addLabel appends to currentLabels; both
                            // lists are cleared first, so the rebuilt labels do not count twice
                            // against the three-label limit.
                            List<FundPostLabel> oldLabels = new ArrayList();
                            oldLabels.addAll(FundBarQuotationActivity.this.currentTabBean.currentLabels);
                            FundBarQuotationActivity.this.currentTabBean.currentLabels.clear();
                            FundBarQuotationActivity.this.currentTabBean.currentMarks.clear();
                            if (oldLabels != null && oldLabels.size() > 0) {

                                FundPostLabel label;
                                // The for-loop takes the next label in its body and calls addLabel
                                // in its update clause, so labels are re-added in their original
                                // order with their stored y values.
                                for (Iterator iterator = oldLabels.iterator(); iterator.hasNext(); FundBarQuotationActivity.this
                                        .addLabel(label.getLabelText(), label.getX(), label.getY(), label.getLabelType(), label.getxData())) {
                                    label = (FundPostLabel) iterator.next();
                                }
                            }

                            FundBarQuotationActivity.this.showCenterDotInfo();
                        }
                    }, 400L);
                } else {
                    // Cache miss: a network request fills the fresh bean.
                    FundBarQuotationActivity.this.requestChartData();
                }

            }

            @Override
            public void onTabReselected(int index) {
            }
        });
        // Losing focus on the chart clears the selected dot and its tips.
        this.lineChart.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    FundBarQuotationActivity.this.postTagView.setVisibility(4);
                    FundBarQuotationActivity.this.bottomTimeTip.setVisibility(4);
                    FundBarQuotationActivity.this.lineChart.clearDot();
                }

            }
        });
        // The retry button on the loading board repeats the request for the current range and
        // bean.
        this.refreshView.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                FundBarQuotationActivity.this.requestChartData();
            }
        });
        // The tag area switches back to the holding profit only when the fund is held; the profit
        // area always switches to the tag view and also turns the first-use tip off for good.
        this.tagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (FundBarQuotationActivity.this.isHolding) {
                    FundBarQuotationActivity.this.tagLayout.setVisibility(8);
                    FundBarQuotationActivity.this.profitLayout.setVisibility(0);
                }

            }
        });
        // A tap on the page background clears the selection.
        this.rootContentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundBarQuotationActivity.this.postTagView.setVisibility(4);
                FundBarQuotationActivity.this.bottomTimeTip.setVisibility(4);
                FundBarQuotationActivity.this.lineChart.clearDot();
            }
        });
        this.profitLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FundBarQuotationActivity.this.tagLayout.setVisibility(0);
                FundBarQuotationActivity.this.profitLayout.setVisibility(8);
                FundBarQuotationActivity.this.dismissFirstTipForever();
            }
        });
        this.tipDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FundBarQuotationActivity.this.dismissFirstTipForever();
            }
        });
        this.unitPriceHint = (ImageView) this.findViewById(R.id.iv_unit_price_hint);
        this.unitPriceHint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FundBarQuotationActivity.this.showTipDialog("当成本价<0或持有收益率绝对值>10000%时，持有收益率将不具有参考意义，您可参考持有收益。");
            }
        });
        // Picks the tab whose range value equals currentRange, falling back to tab 0 when none
        // matches.
        int defaultTab = 0;

        for (int i = 0; i < this.tabRangeValues.length; ++i) {
            if (this.currentRange.equals(this.tabRangeValues[i])) {
                defaultTab = i;
            }
        }

        this.tabBar.setCurrentPosition(defaultTab, true);
        if (this.fundCode != null && this.fundCode.length() > 0) {
            this.fundCodeView.setText(this.fundCode);
        }

        if (this.fundName != null && this.fundName.length() > 0) {
            this.fundNameView.setText(this.fundName);
        }

    }

    private Dialog tipDialog;
    private DialogManager tipDialogHelper;

    /**
     * Shows a one-button message dialog; when the created dialog is a CustomDialog, its second
     * text colour is set and its line margins are hidden.
     */
    private void showTipDialog(String message) {
        if (tipDialogHelper == null) {
            tipDialogHelper = new DialogManager(this);
        }
        tipDialog = fundDialogUtil.createDialog(null, message, "知道了", null);
        tipDialog.show();
        if (tipDialog instanceof CustomDialog) {
            CustomDialog tipDialog2 = (CustomDialog) tipDialog;
            tipDialog2.setSecondTextColor(Color.parseColor("#ff4400"));
            tipDialog2.hideLineMargins();
        }
    }

    /**
     * Does nothing when no fund code arrived, so no progress or empty state is shown in that case.
     */
    private void requestChartData() {
        if (this.fundCode != null) {
            if (this.isNetQuotation) {
                this.requestAccumulativeYield(this.fundCode);
            } else {
                this.requestRankDiagram(this.fundCode);
            }

        }
    }

    /**
     * Builds and shows the label editor. Text is capped at 10 characters and a counter shows how
     * many remain, for example 7 for a three-character text. The confirm button and the keyboard's
     * done action behave the same: an empty text shows a toast, while a non-empty one replaces the
     * normal label at selectedX. The dialog is dismissed in both cases.
     */
    private void showLabelEditDialog(String oldText) {
        View view = LayoutInflater.from(this).inflate(R.layout.f_view_bar_quotation_edit, null);
        final TextView numsBtn = (TextView) view.findViewById(R.id.f_nums_btn);
        final TextView yesBtn = (TextView) view.findViewById(R.id.f_yes_btn);
        final ClearEditText editText = (ClearEditText) view.findViewById(R.id.f_edittext_input);
        editText.setImeOptions(6);
        editText.setText(oldText);
        // Pre-filled text shows the counter and confirm button at once and puts the cursor at the
        // end; an empty start keeps both hidden until the user types.
        if (!DisplayFormatUtil.isEmpty(oldText) && oldText.length() > 0) {
            yesBtn.setVisibility(View.VISIBLE);
            numsBtn.setVisibility(View.VISIBLE);
            numsBtn.setText("" + (10 - oldText.length()));
            editText.setSelection(oldText.length());
        } else {
            yesBtn.setVisibility(View.INVISIBLE);
            numsBtn.setVisibility(View.INVISIBLE);
        }

        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".edit");
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int maxNum = 10;
                int inputLen = editable.length();
                if (inputLen > maxNum) {
                    // Anything past 10 characters is cut off, e.g. pasting 13 characters leaves 10
                    // and a counter of 0; the delete triggers this watcher again, which then finds
                    // nothing to cut.
                    editable.delete(maxNum, inputLen);
                }

                numsBtn.setText("" + (maxNum - editable.length()));
                if (inputLen > 0) {
                    yesBtn.setVisibility(View.VISIBLE);
                    numsBtn.setVisibility(View.VISIBLE);
                } else {
                    yesBtn.setVisibility(View.INVISIBLE);
                    numsBtn.setVisibility(View.INVISIBLE);
                }

            }
        });
        editText.setClearImgClickListener(new ClearEditText.OnClearImgClickListener() {
            @Override
            public void onClearImgClick() {
                EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".edit.empty");
            }
        });
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editText.clearFocus();
                if (editText.getText() != null && editText.getText().length() != 0) {
                    // The existing normal label at this x is removed before the new one is added,
                    // so editing replaces it and frees its slot under the three-label limit.
                    FundBarQuotationActivity.this.removeLabelAt(FundBarQuotationActivity.this.selectedX);
                    FundBarQuotationActivity.this
                            .addNormalLabel(editText.getText().toString(), FundBarQuotationActivity.this.selectedX, FundBarQuotationActivity.this.selectedY,
                                    FundBarQuotationActivity.this.selectedXData);
                    FundBarQuotationActivity.this.lineChart.clearDot();
                } else {
                    ToastUtil.show(FundBarQuotationActivity.this, "标签内容不能为空");
                }

                FundBarQuotationActivity.this.fundDialogUtil.dismissCurrentDialog();
            }
        });
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Action id 6 is the done action set with setImeOptions(6) above; returning false
                // leaves the editor's default handling in place.
                if (actionId == 6) {
                    editText.clearFocus();
                    if (editText.getText() != null && editText.getText().length() != 0) {
                        FundBarQuotationActivity.this.removeLabelAt(FundBarQuotationActivity.this.selectedX);
                        FundBarQuotationActivity.this
                                .addNormalLabel(editText.getText().toString(), FundBarQuotationActivity.this.selectedX, FundBarQuotationActivity.this.selectedY,
                                        FundBarQuotationActivity.this.selectedXData);
                        FundBarQuotationActivity.this.lineChart.clearDot();
                    } else {
                        ToastUtil.show(FundBarQuotationActivity.this, "标签内容不能为空");
                    }

                    FundBarQuotationActivity.this.fundDialogUtil.dismissCurrentDialog();
                }

                return false;
            }
        });
        // The editor is shown 170 dp from the top through the dialog utility, which the confirm
        // actions use again to dismiss it.
        Dialog dialog = this.fundDialogUtil.showPositionedViewDialog(view, 0, DisplayFormatUtil.dpToPx(this, 170.0F));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The keyboard is hidden 200 ms after dismissal, using the chart's window token
                // since the dialog's own window is gone by then.
                FundBarQuotationActivity.this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (null != FundBarQuotationActivity.this.inputMethodManager) {
                            FundBarQuotationActivity.this.inputMethodManager
                                    .hideSoftInputFromWindow(FundBarQuotationActivity.this.lineChart.getWindowToken(), 0);
                        }

                    }
                }, 200L);
            }
        });
        EventLogger.logClick(this, "xzjj." + this.pageKey + ".edit");
        dialog.show();
        // The keyboard is requested 300 ms after show(), once the dialog window is attached and
        // the editor can take input.
        this.mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != FundBarQuotationActivity.this.inputMethodManager) {
                    FundBarQuotationActivity.this.inputMethodManager.showSoftInput(editText, 0);
                }

            }
        }, 300L);
    }

    /**
     * Creates one label and its mark view, and does nothing when three labels already exist. The
     * horizontal extent is the measured text plus two margins on each side, then four more
     * margins. Example: 5 dp = 15 px and text 90 px give 120 px, then 180 px. At or right of
     * mid-screen the label extends left (left = x - 180, right = x), otherwise right. The helper's
     * layoutLabels receives the existing labels before the new one is added.
     */
    private void addLabel(String text, int x, int y, int type, String xData) {
        if (this.currentTabBean.currentLabels == null || this.currentTabBean.currentLabels.size() < 3) {
            FundPostLabel label = new FundPostLabel();
            label.setLabelText(text);
            label.setX(x);
            label.setY(y);
            label.setxData(xData);
            label.setLabelType(type);
            label.setResultState(this.hasSubmitted);
            // The split is made at half the screen width, not half the chart width.
            int screenw = (int) DeviceInfoUtil.getScreenWidth(this);
            int hContent = DisplayFormatUtil.dpToPx(this, label.getContentHeight());
            Paint paint = new Paint();
            paint.setTextSize((float) DisplayFormatUtil.dpToPx(this, label.getMarkSize()));
            int margins = DisplayFormatUtil.dpToPx(this, 5.0F);
            int miniMarkWidth = (int) paint.measureText(text) + margins * 2;
            int realWidth = margins * 4 + miniMarkWidth;
            label.setX(x);
            if (x >= screenw / 2) {
                label.setxLocation(0);
                label.setLeft(x - realWidth);
                label.setRight(x);
            } else {
                label.setxLocation(1);
                label.setLeft(x);
                label.setRight(x + realWidth);
            }

            // Screen y grows downward, so a dot lower than the chart's centre y gets its label at
            // the top of the content area, and one at or above the centre gets its label at the
            // bottom.
            if (y > this.lineChart.getCenterY()) {
                label.setTop(true);
            } else {
                label.setTop(false);
            }

            if (label.isTop()) {
                label.setTop(margins);
                label.setBottom(DisplayFormatUtil.dpToPx(this, label.getMarkHeight()) + label.getTop());
                if (this.currentTabBean.currentLabels.size() > 0) {
                    FundPostLabelHelper.getInstance().layoutLabels(this, label, this.currentTabBean.currentLabels);
                }
            } else {
                // For bottom placement the box ends one margin above the content height and
                // extends upward by the mark height.
                label.setBottom(hContent - margins);
                label.setTop(label.getBottom() - DisplayFormatUtil.dpToPx(this, label.getMarkHeight()));
                if (this.currentTabBean.currentLabels.size() > 0) {
                    FundPostLabelHelper.getInstance().layoutLabels(this, label, this.currentTabBean.currentLabels);
                }
            }

            // The label and its view are added to currentLabels and currentMarks together;
            // removeLabelAt, tab switching and Done all rely on both lists describing the same set
            // of views.
            this.currentTabBean.currentLabels.add(label);
            final FundPostMarkView markView = new FundPostMarkView(this);
            markView.setMarkLabel(label);
            markView.setOperationListener(new FundPostMarkView.OnMarkOperationListener() {
                // Deleting through the mark's own control removes the view from the container and
                // the label from currentLabels.
                @Override
                public void onMarkDelete(FundPostLabel deleteLabel) {
                    FundBarQuotationActivity.this.chartContainer.removeView(markView);
                    FundBarQuotationActivity.this.currentTabBean.currentLabels.remove(deleteLabel);
                    EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".explain.del");
                }
            });
            this.currentTabBean.currentMarks.add(markView);
            // Inserted at child index 1, so the mark is drawn above the container's first child
            // and below the children after it.
            this.chartContainer.addView(markView, 1);
        }
    }

    /**
     * Removes the single normal label at x. The helper locates the primary label there, and the
     * first type 0 mark view with the same x is then removed from the container and from both
     * lists. A relayout is requested 100 ms later. If no label or matching view is found, nothing
     * changes.
     */
    private void removeLabelAt(int x) {
        FundPostLabel oldLabel = FundPostLabelHelper.getInstance().findPrimaryLabelAt(x, this.currentTabBean.currentLabels);
        if (oldLabel != null && this.currentTabBean.currentMarks != null) {
            Iterator iterator = this.currentTabBean.currentMarks.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    View view = (View) iterator.next();
                    if (view instanceof FundPostMarkView) {
                        FundPostMarkView markView = (FundPostMarkView) view;
                        if (markView.getmLabel().getX() == oldLabel.getX() && markView.getmLabel().getLabelType() == 0) {
                            this.chartContainer.removeView(markView);
                            this.chartContainer.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    FundBarQuotationActivity.this.chartContainer.requestLayout();
                                }
                            }, 100L);
                            this.currentTabBean.currentLabels.remove(oldLabel);
                            this.currentTabBean.currentMarks.remove(markView);
                            System.out.println("******remove" + this.currentTabBean.currentLabels.size());
                            return;
                        }
                    }
                }

                return;
            }
        }
    }

    /**
     * Type 0 marks a label written by the user, as opposed to the buy (1) and sell (2) markers.
     */
    private void addNormalLabel(String text, int x, int y, String xData) {
        this.addLabel(text, x, y, 0, xData);
    }

    /**
     * Must run after the intent is read, because both the title and pageKey come from
     * isNetQuotation.
     */
    private void initTitleBar() {
        this.titleBar = (GTitleBar) this.findViewById(R.id.titlebar);
        if (this.isNetQuotation) {
            TitleBarHelper.setup(this, this.titleBar, 77, "添加行情走势");
        } else {
            TitleBarHelper.setup(this, this.titleBar, 77, "添加排名走势");
        }

        this.titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".nav.return");
                ActivityBackStack.goBack(FundBarQuotationActivity.this);
            }
        });
        // Unit 1 is dp; the right button becomes the Done action and the second right button is
        // hidden.
        this.titleBar.getRightButton().setTextSize(1, 16.0F);
        this.titleBar.getRightButton().setTextColor(this.getResources().getColor(R.color.f_c1));
        this.titleBar.getSecondRightBtn().setVisibility(8);
        this.titleBar.getRightButton().setText("完成");
        this.titleBar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRapidClick filters quick repeated taps so the capture and result are not
                // started twice.
                if (!CommonUtils.isRapidClick()) {
                    EventLogger.logClick(FundBarQuotationActivity.this, "xzjj." + FundBarQuotationActivity.this.pageKey + ".nav.done");
                    FundBarQuotationActivity.this.refreshView.startProgress();
                    FundBarQuotationActivity.this.loadingTips.setVisibility(0);
                    if (FundBarQuotationActivity.this.lineChart != null) {
                        FundBarQuotationActivity.this.lineChart.clearDot();
                    }

                    // Restyles the result area into its compact form, with a light background,
                    // smaller text and a chart and container both 110 dp tall, before the image is
                    // taken.
                    FundBarQuotationActivity.this.resultLayout.setBackgroundColor(Color.parseColor("#F9FAFC"));
                    FundBarQuotationActivity.this.fundNameView.setTextSize(1, 14.0F);
                    FundBarQuotationActivity.this.profitView.setTextSize(1, 14.0F);
                    FundBarQuotationActivity.this.fundCodeView.setTextSize(1, 11.0F);
                    FundBarQuotationActivity.this.tagNameText.setTextSize(1, 11.0F);
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) FundBarQuotationActivity.this.chartContainer.getLayoutParams();
                    layoutParams.height = DisplayFormatUtil.dpToPx(FundBarQuotationActivity.this, 110.0F);
                    FundBarQuotationActivity.this.chartContainer.setLayoutParams(layoutParams);
                    FrameLayout.LayoutParams layoutParams2 = (FrameLayout.LayoutParams) FundBarQuotationActivity.this.lineChart.getLayoutParams();
                    layoutParams2.height = DisplayFormatUtil.dpToPx(FundBarQuotationActivity.this, 110.0F);
                    FundBarQuotationActivity.this.lineChart.setLayoutParams(layoutParams2);
                    // Labels are copied and their views removed, because stored y values belong to
                    // the taller chart. After 400 ms each label is re-added at the y of the
                    // resized chart's dot for its x. hasSubmitted is set first so the re-added
                    // labels carry the submitted state.
                    final List<FundPostLabel> oldLabels = new ArrayList();
                    oldLabels.addAll(FundBarQuotationActivity.this.currentTabBean.currentLabels);
                    FundBarQuotationActivity.this.currentTabBean.currentLabels.clear();
                    Iterator iterator = FundBarQuotationActivity.this.currentTabBean.currentMarks.iterator();

                    View view;
                    while (iterator.hasNext()) {
                        view = (View) iterator.next();
                        FundBarQuotationActivity.this.chartContainer.removeView(view);
                    }

                    FundBarQuotationActivity.this.currentTabBean.currentMarks.clear();
                    FundBarQuotationActivity.this.hasSubmitted = true;
                    FundBarQuotationActivity.this.lineChart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            FundPostLabel label;
                            for (Iterator iterator = oldLabels.iterator(); iterator.hasNext(); FundBarQuotationActivity.this
                                    .addLabel(label.getLabelText(), label.getX(),
                                            FundBarQuotationActivity.this.lineChart.getDotByX(label.getX()).y, label.getLabelType(), label.getxData())) {
                                label = (FundPostLabel) iterator.next();
                            }

                        }
                    }, 400L);
                    // GONE rather than INVISIBLE, so the selection tips take no space in the
                    // captured layout.
                    FundBarQuotationActivity.this.postTagView.setVisibility(8);
                    FundBarQuotationActivity.this.bottomTimeTip.setVisibility(8);
                    // Runs 500 ms after Done, i.e. 100 ms after the labels are re-added.
                    // resultLayout is saved as an image, and the path goes into a result along
                    // with range, span, type, fund and labels, buy and sell markers included. The
                    // result is either handed to FundBarPostActivity with a post code or returned
                    // with RESULT_OK (-1); the activity finishes either way.
                    FundBarQuotationActivity.this.lineChart.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String filePath = FundPostLabelHelper.getInstance().saveViewAsImage(FundBarQuotationActivity.this, FundBarQuotationActivity.this.resultLayout);
                            FundBarPostResltLabel postResltLabel = new FundBarPostResltLabel();
                            postResltLabel.setPath(filePath);
                            postResltLabel.setYield(FundBarQuotationActivity.this.currentRange);
                            postResltLabel.setYieldInt(FundBarQuotationActivity.this.currentRangeDays);
                            postResltLabel.setType(FundBarQuotationActivity.this.searchTarget);
                            postResltLabel.setFundCode(FundBarQuotationActivity.this.fundCode);
                            postResltLabel.setFundName(FundBarQuotationActivity.this.fundName);
                            postResltLabel.setLabels(FundBarQuotationActivity.this.currentTabBean.currentLabels);
                            if (FundBarQuotationActivity.this.isToSend) {
                                Intent intent = new Intent(FundBarQuotationActivity.this, FundBarPostActivity.class);
                                intent.putExtra("bar_labels_list_result", JsonUtil.toJson(postResltLabel));
                                String fromCode = null;
                                if (FundBarQuotationActivity.this.getIntent() != null) {
                                    fromCode = FundBarQuotationActivity.this.getIntent().getStringExtra("fundbar_post_code");
                                }

                                // The post code given at launch is passed on when non-empty;
                                // otherwise the charted fund's code is used.
                                if (!DisplayFormatUtil.isEmpty(fromCode)) {
                                    intent.putExtra("fundbar_post_code", fromCode);
                                } else {
                                    intent.putExtra("fundbar_post_code", FundBarQuotationActivity.this.fundCode);
                                }

                                FundBarQuotationActivity.this.startActivity(intent);
                                FundBarQuotationActivity.this.finish();
                            } else {
                                Intent intent = new Intent();
                                intent.putExtra("bar_labels_list_result", JsonUtil.toJson(postResltLabel));
                                FundBarQuotationActivity.this.setResult(-1, intent);
                                FundBarQuotationActivity.this.finish();
                            }

                        }
                    }, 500L);
                }

            }
        });
    }

    /**
     * Both come from the launch extras; while fundCode is null, no chart or trade point request is
     * made.
     */
    private String fundCode;
    private String fundName;

    /**
     * Requests accumulated yield for the current range. The shared trade parameters get FCODE and
     * RANGE added, and the endpoint name is appended to the base API URL. The bean current at call
     * time is captured: if the tab has changed by the time the response arrives, only the progress
     * is dismissed; otherwise yieldCallback handles it.
     */
    private void requestAccumulativeYield(String fundCode) {
        this.refreshView.startProgress();
        Hashtable<String, String> params = TradeParamUtil.fillTradeParams(this, null, true);
        params.put("FCODE", fundCode);
        params.put("RANGE", this.currentRange);
        Call<BaseSearchBean<List<FundBarTotalProfitBean>, String>> call = FundRetrofit.getService(FundBarApi.class)
                .getTotalProfit(UrlConfig.getFundMNewApiUrl() + "FundMNAccumulativeSyi", params);
        final FundBarQutotationTabBean requestBean = this.currentTabBean;
        this.addRequest(new FundCall(call, new FundCallBack<BaseSearchBean<List<FundBarTotalProfitBean>, String>>() {
            @Override
            public void onSuccess(BaseSearchBean<List<FundBarTotalProfitBean>, String> body) {
                if (requestBean != FundBarQuotationActivity.this.currentTabBean) {
                    FundBarQuotationActivity.this.refreshView.dismissProgress();
                    return;
                }
                FundBarQuotationActivity.this.yieldCallback.onSuccess(body);
            }

            @Override
            public void onError(Response call, Throwable t) {
                if (requestBean != FundBarQuotationActivity.this.currentTabBean) {
                    FundBarQuotationActivity.this.refreshView.dismissProgress();
                    return;
                }
                FundBarQuotationActivity.this.yieldCallback.onError(call, t);
            }
        }));
    }

    /**
     * Header for a yield tab without data: the caption names the range (last 1, 3, 6 or 12
     * months), the value shows "--", and 80 dp is reserved for the tag area.
     */
    private void showNoYieldState() {
        String type = "近1月";
        if (this.currentRange.equals(this.tabRangeValues[0])) {
            type = "近1月";
        } else if (this.currentRange.equals(this.tabRangeValues[1])) {
            type = "近3月";
        } else if (this.currentRange.equals(this.tabRangeValues[2])) {
            type = "近6月";
        } else if (this.currentRange.equals(this.tabRangeValues[3])) {
            type = "近1年";
        }

        this.tagNameText.setText(type);
        DisplayFormatUtil.setChangeText(this, this.profitView, "--", 2, "--");
        this.adjustProfitLayoutWidth(DisplayFormatUtil.dpToPx(this, 80.0F));
    }

    /**
     * Same pattern as the yield request, against the ranking endpoint and rankCallback.
     */
    private void requestRankDiagram(String fundCode) {
        this.refreshView.startProgress();
        Hashtable<String, String> params = TradeParamUtil.fillTradeParams(this, null, true);
        params.put("FCODE", fundCode);
        params.put("RANGE", this.currentRange);
        Call<BaseSearchBean<List<FundBarRankDiagramBean>, String>> call = FundRetrofit.getService(FundBarApi.class)
                .getRankDiagram(UrlConfig.getFundMNewApiUrl() + "FundMNRankDiagram", params);
        final FundBarQutotationTabBean requestBean = this.currentTabBean;
        this.addRequest(new FundCall(call, new FundCallBack<BaseSearchBean<List<FundBarRankDiagramBean>, String>>() {
            @Override
            public void onSuccess(BaseSearchBean<List<FundBarRankDiagramBean>, String> body) {
                if (requestBean != FundBarQuotationActivity.this.currentTabBean) {
                    FundBarQuotationActivity.this.refreshView.dismissProgress();
                    return;
                }
                FundBarQuotationActivity.this.rankCallback.onSuccess(body);
            }

            @Override
            public void onError(Response call, Throwable t) {
                if (requestBean != FundBarQuotationActivity.this.currentTabBean) {
                    FundBarQuotationActivity.this.refreshView.dismissProgress();
                    return;
                }
                FundBarQuotationActivity.this.rankCallback.onError(call, t);
            }
        }));
    }

    /**
     * The ranking caption is longer, so 140 dp is reserved for the tag area.
     */
    private void showNoRankState() {
        this.tagNameText.setText(this.rankNoDataText);
        this.profitView.setText("--");
        this.adjustProfitLayoutWidth(DisplayFormatUtil.dpToPx(this, 140.0F));
    }

    /**
     * Requests buy and sell points for the signed-in customer, this fund and the current span in
     * months from tabRangeDays. Unlike the chart requests it captures no bean, so its result is
     * applied to whichever bean is current when it arrives.
     */
    private void requestTradePoints() {
        if (this.fundCode != null) {
            Hashtable<String, String> pTabRangeDays = new Hashtable();
            pTabRangeDays.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
            pTabRangeDays.put("FundCode", this.fundCode);
            pTabRangeDays.put("Span", this.currentRangeDays);
            Map<String, String> params = TradeUrlUtil.fillParamsMap(this, pTabRangeDays);
            String url = FundApiUrls.buyAndSellPointUrl;
            this.addRequest(FundRetrofit.getDefaultService().postForm(url, params), this.tradePointCallback);
        }

    }

    /**
     * Re-adds the labels of a result passed in at launch, only once. Buy and sell markers are
     * skipped, since addBuySellMarks rebuilds them from fresh trade points. A normal label is also
     * skipped when no dot exists at its x or the dot there has a different tag, as after a data
     * change. Kept labels take the dot's current y, and savedResultLabel is then set to null so
     * later loads do not add them again.
     */
    private void restoreSavedLabels() {
        if (this.savedResultLabel != null && this.savedResultLabel.getLabels() != null && this.savedResultLabel.getLabels().size() > 0) {
            Iterator iterator = this.savedResultLabel.getLabels().iterator();

            while (true) {
                FundPostLabel label;
                Dot dot;
                do {
                    do {
                        if (!iterator.hasNext()) {
                            this.savedResultLabel = null;
                            return;
                        }

                        label = (FundPostLabel) iterator.next();
                    }
                    while (label.getLabelType() != 0);

                    dot = this.lineChart.getDotByX(label.getX());
                }
                while (dot == null || label.getxData() == null || !label.getxData().equals(dot.tag));

                this.addLabel(label.getLabelText(), label.getX(), dot.y, label.getLabelType(), label.getxData());
            }
        }
    }

    /**
     * Has the chart select its centre dot and places both tips over it with the same 10 dp clamp
     * as the touch listener. Unlike the touch listener it reads the tip widths right away rather
     * than in post(). Nothing happens when the chart returns no dot.
     */
    private void showCenterDotInfo() {
        if (this.lineChart == null) {
            return;
        }
        int x;
        final Dot dot = this.lineChart.showCennterDot();
        if (dot == null) {
            return;
        }
        this.selectedX = dot.x;
        this.selectedY = dot.y;
        this.selectedXData = dot.tag;
        this.bottomTimeTip.setText(dot.tag);
        x = this.postTagView.getWidth();
        int maxRight = this.lineChart.getWidth() - DisplayFormatUtil.dpToPx(this, 10.0F);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.postTagView.getLayoutParams();
        int left = dot.x - x / 2;
        if (left + x > maxRight) {
            left = maxRight - x;
        }

        if (left < DisplayFormatUtil.dpToPx(this, 10.0F)) {
            left = DisplayFormatUtil.dpToPx(this, 10.0F);
        }

        layoutParams.setMargins(left, 0, 0, 0);
        x = this.bottomTimeTip.getWidth();
        FrameLayout.LayoutParams bottomParams = (FrameLayout.LayoutParams) this.bottomTimeTip.getLayoutParams();
        left = dot.x - x / 2;
        if (left + x > maxRight) {
            left = maxRight - x;
        }

        if (left < DisplayFormatUtil.dpToPx(this, 10.0F)) {
            left = DisplayFormatUtil.dpToPx(this, 10.0F);
        }

        bottomParams.setMargins(left, 0, 0, this.marginSmall);
        this.bottomTimeTip.setLayoutParams(bottomParams);
        // The post-tag params are applied after the date tip's, and both views are shown only once
        // their margins are set.
        this.postTagView.setLayoutParams(layoutParams);
        this.postTagView.setVisibility(0);
        this.bottomTimeTip.setVisibility(0);
    }

    /**
     * Stores the point result on the current bean, even a failed one, so a cached tab can reapply
     * it. Every chart point whose label matches a buy or sell entry gets that state. Only on the
     * first usable result is the total profit rate shown with "%" removed, e.g. "12.34%" becomes
     * "12.34". An empty remainder shows the hint icon. The held state picks the profit or tag
     * layout.
     */
    private void applyTradePoints(FundTradePointResult resultBean) {
        if (this.lineChart != null) {
            this.currentTabBean.currentPoint = resultBean;
            if (resultBean != null && resultBean.isSuccess() && resultBean.getData() != null) {
                Iterator iterator = this.lineChart.getmDatas().iterator();

                while (iterator.hasNext()) {
                    LineCartSettings set = (LineCartSettings) iterator.next();
                    this.markBuySellPoints(resultBean.getData(), set);
                    this.lineChart.postInvalidate();
                }

                if (resultBean.getData().getTotalProfitRate() != null && resultBean.getData().getTotalProfitRate().length() > 0 && this.firstProfitLoad) {
                    this.totalProfitRate = resultBean.getData().getTotalProfitRate();
                    this.totalProfitRate = this.totalProfitRate.replace("%", "");
                    if (DisplayFormatUtil.isEmpty(this.totalProfitRate)) {
                        this.unitPriceHint.setVisibility(View.VISIBLE);
                    } else {
                        this.unitPriceHint.setVisibility(View.GONE);
                    }

                    DisplayFormatUtil.setChangeText(this, this.relProfitText, this.totalProfitRate, 2, "--");
                    this.firstProfitLoad = false;
                    // Held funds start on the profit layout and may show the first-use tip; for
                    // other funds the tag layout stays and the profit layout cannot be reached.
                    if (resultBean.getData().isHolding()) {
                        this.isHolding = true;
                        this.tagLayout.setVisibility(8);
                        this.profitLayout.setVisibility(0);
                        this.showFirstTip();
                    } else {
                        this.profitLayout.setVisibility(8);
                        this.tagLayout.setVisibility(0);
                    }
                }

            }
        }
    }

    /**
     * Shows the tip until the preference is set false, placing it 15 dp right of and 8 dp below
     * the code area's current size.
     */
    private void showFirstTip() {
        boolean tip = this.getPreference().getBoolean("f_key_bar_post_market_tu_firsttip", true);
        if (tip) {
            this.clickTipLayout.setVisibility(0);
            int marginLeft = this.codeLayout.getWidth() + DisplayFormatUtil.dpToPx(this, 15.0F);
            int marginTop = this.codeLayout.getHeight() + DisplayFormatUtil.dpToPx(this, 8.0F);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.clickTipLayout.getLayoutParams();
            layoutParams.setMargins(marginLeft, marginTop, 0, 0);
        }

    }

    private void hideClickTip() {
        this.clickTipLayout.setVisibility(8);
    }

    /**
     * Writing false to the preference keeps the tip hidden in later sessions as well.
     */
    private void dismissFirstTipForever() {
        this.getPreference().edit().putBoolean("f_key_bar_post_market_tu_firsttip", false).apply();
        this.clickTipLayout.setVisibility(8);
    }

    /**
     * Adds one buy marker at the first point in buy state and one sell marker at the first point
     * in sell state, with null date data; both pass through addLabel and its three-label limit.
     */
    private void addBuySellMarks() {
        if (this.currentTabBean.currentPoint != null && this.currentTabBean.currentPoint.isSuccess()
                && this.currentTabBean.currentPoint.getData() != null) {
            Dot dot = this.findBuyDot();
            if (null != dot) {
                this.addLabel("买了", dot.x, dot.y, 1, null);
            }

            dot = this.findSellDot();
            if (null != dot) {
                this.addLabel("卖了", dot.x, dot.y, 2, null);
            }
        }

    }

    /**
     * Returns the chart dot at the index of the first point in sell state (2), or null when none
     * is marked.
     */
    private Dot findSellDot() {
        int count = this.lineChart.getmDatas().size();

        for (int i = 0; i < count; ++i) {
            if (this.lineChart.getmDatas().get(i).getState() == 2) {
                return this.lineChart.getDotByPositon(i);
            }
        }

        return null;
    }

    /**
     * Same scan for the first point in buy state (1).
     */
    private Dot findBuyDot() {
        int count = this.lineChart.getmDatas().size();

        for (int i = 0; i < count; ++i) {
            if (this.lineChart.getmDatas().get(i).getState() == 1) {
                return this.lineChart.getDotByPositon(i);
            }
        }

        return null;
    }

    /**
     * Compares the point's trimmed label with each trimmed sell entry and then each buy entry.
     * Because buy runs second, a point listed in both ends in buy state. A point matching neither
     * keeps whatever state it had.
     */
    private void markBuySellPoints(FundBuyAndSellPointBean data, LineCartSettings dotHint) {
        if (data != null && dotHint != null) {
            if (data.getSellPoints() != null && data.getSellPoints().length > 0) {
                int j = 0;
                for (int length = data.getSellPoints().length; j < length; ++j) {
                    if (data.getSellPoints()[j] != null && dotHint.getLabel() != null && dotHint.getLabel().trim()
                            .equals(data.getSellPoints()[j].trim())) {
                        System.out.println("*******STATE_SELL");
                        dotHint.setState(2);
                    }
                }
            }

            if (data.getBuyPoints() != null && data.getBuyPoints().length > 0) {
                int j = 0;
                for (int length = data.getBuyPoints().length; j < length; ++j) {
                    if (data.getBuyPoints()[j] != null && dotHint.getLabel() != null && dotHint.getLabel().trim()
                            .equals(data.getBuyPoints()[j].trim())) {
                        System.out.println("*******STATE_BUY");
                        dotHint.setState(1);
                    }
                }
            }

        }
    }

    /**
     * Converts the bean's data into chart points. A yield entry gives date and value; a ranking
     * entry gives date, rank and a second rank field as description. The header is filled from the
     * last list element, the yield value in 80 dp or the two rank fields joined by a separator
     * character in 140 dp, and the points are then passed to the chart. The outer loop runs once
     * and exits at the break.
     */
    private void refreshChartData() {
        if (this.currentTabBean != null && this.currentTabBean.currentDatas != null) {
            List<LineCartSettings> datas = new ArrayList();
            Iterator iterator = this.currentTabBean.currentDatas.iterator();

            while (true) {
                while (iterator.hasNext()) {
                    Object objBean = iterator.next();
                    LineCartSettings set;
                    FundBarRankDiagramBean rankBean;
                    if (objBean instanceof FundBarTotalProfitBean) {
                        FundBarTotalProfitBean bean = (FundBarTotalProfitBean) objBean;
                        set = new LineCartSettings();
                        set.setTitle(bean.getPDATE());
                        set.setSubtitle(bean.getSE());
                        datas.add(set);
                    } else if (objBean instanceof FundBarRankDiagramBean) {
                        rankBean = (FundBarRankDiagramBean) objBean;
                        set = new LineCartSettings();
                        set.setTitle(rankBean.getPDATE());
                        set.setSubtitle(rankBean.getQRANK());
                        set.setDescription(rankBean.getQSC());
                        datas.add(set);
                    }
                }

                String type;
                FundBarTotalProfitBean bean;
                FundBarRankDiagramBean rankBean;
                // The casts rely on the page mode: a yield page only ever holds yield beans and a
                // ranking page only ranking beans.
                if (this.isNetQuotation) {
                    if (this.currentTabBean.currentDatas != null && this.currentTabBean.currentDatas.size() > 0) {
                        bean = (FundBarTotalProfitBean) this.currentTabBean.currentDatas.get(this.currentTabBean.currentDatas.size() - 1);
                        type = "近1月";
                        if (this.currentRange.equals(this.tabRangeValues[0])) {
                            type = "近1月";
                        } else if (this.currentRange.equals(this.tabRangeValues[1])) {
                            type = "近3月";
                        } else if (this.currentRange.equals(this.tabRangeValues[2])) {
                            type = "近6月";
                        } else if (this.currentRange.equals(this.tabRangeValues[3])) {
                            type = "近1年";
                        }

                        this.tagNameText.setText(type);
                        if (bean != null && bean.getSE() != null) {
                            DisplayFormatUtil.setChangeText(this, this.profitView, bean.getSE(), 2, "--");
                        }

                        this.adjustProfitLayoutWidth(DisplayFormatUtil.dpToPx(this, 80.0F));
                    }
                } else if (this.currentTabBean.currentDatas != null && this.currentTabBean.currentDatas.size() > 0) {
                    rankBean = (FundBarRankDiagramBean) this.currentTabBean.currentDatas.get(this.currentTabBean.currentDatas.size() - 1);
                    if (rankBean != null) {
                        this.tagNameText.setText(this.rankNoDataText);
                    }

                    this.adjustProfitLayoutWidth(DisplayFormatUtil.dpToPx(this, 140.0F));
                    if (rankBean != null && rankBean.getQRANK() != null && rankBean.getQSC() != null) {
                        this.profitView.setText(rankBean.getQRANK() + "\u4e28" + rankBean.getQSC());
                        this.profitView.setTextColor(this.getResources().getColor(R.color.f_c10));
                    }
                }

                this.lineChart.setDatas(datas, true);
                break;
            }
        }
    }

    /**
     * Caps the code area at screen width minus 60 dp minus the reserved tag width, e.g. 1080 - 180
     * - 240 = 660 px at 3x density with 80 dp reserved. It only ever shrinks, and the check reads
     * the current width, so it has no effect before the code area has been laid out.
     */
    private void adjustProfitLayoutWidth(int tagLayoutWidth) {
        int screenw = (int) DeviceInfoUtil.getScreenWidth(this) - DisplayFormatUtil.dpToPx(this, 60.0F) - tagLayoutWidth;
        if (this.codeLayout.getWidth() > screenw) {
            this.codeLayout.getLayoutParams().width = screenw;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged with the same event key as the title bar's back button.
        EventLogger.logClick(this, "xzjj." + this.pageKey + ".nav.return");
    }

    private void noOp() {
    }

    @Override
    public void setGoBack() {
        Bundle bundle = new Bundle();
        bundle.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }
}
