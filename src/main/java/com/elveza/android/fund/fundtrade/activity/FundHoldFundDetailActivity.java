/*
 * Shows one fund holding: a header row with amounts, profit and pending buys or sells, a profit
 * chart, a list that switches between profit history and paged trade orders, and a bottom bar with
 * buy and sell actions. onCreate reads the fund extra, binds the views and sends the detail
 * request. httpCompleted parses each response by request code into a field and posts a MSG_ code
 * to mHandler, and obtainMsg then updates the views for that code. The detail result picks the
 * header layout, the first list and the button states, and each later resume repeats the request
 * as a refresh that keeps the current tab.
 */
package com.elveza.android.fund.fundtrade.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Base64;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.busi.http.HttpBusiActivity;
import com.elveza.android.fund.bean.FundBean;
import com.elveza.android.fund.bean.fundtrade.SellParams;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.adapter.HoldAdapter;
import com.elveza.android.fund.fundtrade.adapter.TradeAdapter;
import com.elveza.android.fund.fundtrade.activity.dividend.FundDividendModifyActivity;
import com.elveza.android.fund.fundtrade.bean.HoldInfo;
import com.elveza.android.fund.fundtrade.bean.SellAccount;
import com.elveza.android.fund.fundtrade.bean.TipItem;
import com.elveza.android.fund.fundtrade.bean.TradePage;
import com.elveza.android.fund.fundtrade.ui.SellAccountDialog;
import com.elveza.android.fund.fundtrade.ui.SellChoiceDialog;
import com.elveza.android.fund.fundtrade.util.DividendBean;
import com.elveza.android.fund.fundtrade.util.FundTradeUtil;
import com.elveza.android.fund.ui.FlipAnimation;
import com.elveza.android.fund.ui.lineCart.LineCart;
import com.elveza.android.fund.ui.lineCart.LineCartData;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.ptrviews.AutoLoadingListView;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.SearchHighlighter;
import com.elveza.android.fund.util.SellPageLauncher;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.api.ApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.request.RequestParams;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.network.http.HttpHandler;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.http.NetworkResponse;
import com.elveza.android.util.log.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses addRequest, mHandler and the progress calls inherited from HttpBusiActivity. It implements
 * GoBackListener so that setGoBack can record it on ActivityBackStack before another screen opens
 * or before it leaves.
 */
public class FundHoldFundDetailActivity extends HttpBusiActivity implements
        GoBackListener {
    GTitleBar titleBar;
    /**
     * Fund passed in the "fund" extra. Its code is the FundCode parameter of the detail, profit,
     * trade and page info requests, so the screen needs that extra before loadData runs.
     */
    FundBean fundInfo;
    LinearLayout tagLayout;
    private TextView tagLeftText, tagCenterText, tagRightText;
    private View headerView;
    /**
     * List whose first row is the inflated header. Its adapter is swapped between holdAdapter and
     * tradeAdapter as the tab changes, while the header row stays the same.
     */
    AutoLoadingListView listView;
    /**
     * Loading and error view inside the header that stands for the list area. updateListState
     * drives it, and a tap on its error state retries through ProgressRefreshListener.
     */
    FundRefreshView detailProgress;
    private HoldAdapter holdAdapter;
    private TradeAdapter tradeAdapter;
    /**
     * Used only on a first load; a refresh shows the dialog from startProgress(1) instead. A tap
     * on its error state goes through RefreshListener.
     */
    private FundRefreshView loadingBoard;// 首次加载中界面

    private LinearLayout tagLayout1;
    private LinearLayout tagLayout2;
    private TextView tagText1;
    private TextView tagDateText2;
    /**
     * Tip items from the page info response, read as TipItem. bindDividendPrompt shows at most the
     * first two.
     */
    private List tagInfos;

    /**
     * First visible row and its top offset, captured by saveListPosition and reapplied after a tab
     * switch. Both tabs share this one pair.
     */
    private int scrollPosition = 0;
    private int scrollOffset = 0;

    /**
     * Also gates the no-data row: a profit result shows it only while this is 0, and a trade
     * result only while it is 1.
     */
    int tabType = 0;// 0收益列表 1交易列表

    // 头部信息
    private LinearLayout topTotalLayout;
    private TextView totalAmountText;
    private TextView leftTagText;
    private TextView totalProfitDateText;
    private TextView totalProfitText;
    private TextView rightTagText;
    private TextView availableShareText;
    private LinearLayout buyInWayLayout;
    private TextView unconfirmedShareText;
    TextView advancedAmountText;
    private LinearLayout sellInWayLayout;
    private TextView sellUnconfirmedText;
    private View rationPlansTopLine;
    private View rationPlansPadding;
    RelativeLayout rationPlansLayout;
    private TextView rationPlansNumText;
    LinearLayout appointmentPlansLayout;
    private TextView appointmentPlansNumText;
    private LinearLayout headerType1Layout;// 1
    private TextView navDateText;
    private TextView priceText;
    private RelativeLayout dailyRiseLayout;
    private TextView dailyRiseText;
    private TextView dailyProfitText;
    RelativeLayout costLayout;
    TextView costNameText;
    TextView costPriceText;
    private ImageView costSwitchImage;
    private View type1RightTagLine;
    private LinearLayout headerType2Layout;// 2
    private TextView sevenDayDateText;
    private TextView sevenDayRateText;
    private TextView unitAccrualText;
    private RelativeLayout costLayout2;
    private TextView type2DailyProfitText;
    private TextView noPayProfitText;
    private LinearLayout headerType3Layout;// 3
    TextView goToDetailText;
    private TextView fundTransferText;
    private LinearLayout categoryLayout;
    private TextView totalProfitRateText;
    LinearLayout winLoseStatisticLayout;
    private TextView winLoseStatisticText;
    private View winLoseBottomLine;
    LinearLayout tradeResultLayout;
    private TextView tradeResultText;
    private View tradeResultBottomLine;

    private LinearLayout lineChartLayout;
    LineCart lineChart;

    private LinearLayout noDataLayout;// 无数据

    // 底部按钮
    LinearLayout bottomLayout;
    LinearLayout bottomTagLayout;
    private TextView bottomTagDateText;
    ImageView bottomCloseImage;
    TextView fundBuyText, fundSellText, fundMoreText;
    Animation bottomInAnim, bottomOutAnim;
    private DividendBean dividendBean;

    /**
     * Trade page last asked for, counted from 1. requestOrderList derives it from the loaded
     * count, and MSG_ORDER compares it with totalPages to decide whether more pages remain.
     */
    private int pageIndex = 1;
    private int totalPages = 0;
    /**
     * Message codes posted to mHandler by the HTTP callbacks and matched in obtainMsg, so every
     * value must stay distinct.
     */
    private int MSG_DETAIL = 0;
    private int MSG_DETAIL_ERROR = 1;
    private int MSG_PROFIT = 2;
    private int MSG_PROFIT_ERROR = 3;
    private int MSG_ORDER = 4;
    private int MSG_ORDER_ERROR = 5;
    private int MSG_DIVIDEND_PROMPT = 6;
    private int MSG_UNUSED = 7;
    private int MSG_DIVIDEND = 8;// 拉取基金设置页面信息成功
    private int MSG_DIVIDEND_ERROR = 9;// 拉取基金设置页面信息失败
    /**
     * Parsed holding from the detail response. It is null until the first detail response parses,
     * and obtainMsg copies the fund code into it before any binding.
     */
    HoldInfo holdInfo;

    /**
     * Replaced as a whole by each profit parse. tradeList instead receives each trade page
     * appended to it.
     */
    private List profitList = new ArrayList();// 收益走势列表数据
    private List tradeList = new ArrayList();// 交易数据

    // 页面状态 -1loading 0正常 1无数据(在显示头部时直接显示列表内底部的无数据布局) 2网络错误
    private int holdListState = -1, tradeListState = -1;

    /**
     * True until the first onResume. That resume follows the load already started in onCreate, so
     * it must not load again.
     */
    private boolean firstResume = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before the layout binding because the title bar uses fundInfo, and
        // setContentView must come before the findViewById calls made in loadData.
        super.onCreate(savedInstanceState);
        this.readIntentExtras();
        this.setContentView(R.layout.f_activity_fund_hold_fund_detail);
        this.loadData();

    }

    private void readIntentExtras() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            this.fundInfo = (FundBean) extras.getSerializable("fund");
        }
    }

    /**
     * Binds every view, then starts the first detail load. initHeaderViews inflates the header and
     * initTagViews finds the list, so both must run before addHeaderView. The header is added
     * before any setAdapter call, which ListView required before API 19.
     */
    public void loadData() {
        initTitleBar();
        initHeaderViews();
        initTagViews();
        initBottomViews();
        loadingBoard = (FundRefreshView) findViewById(R.id.loading_board);
        loadingBoard.setOnRefreshClick(new RefreshListener(this));
        listView.addHeaderView(headerView);
        loadFundDetail(false);
    }

    private void initTitleBar() {
        // 获取TitleBar，并设置对应属性即可
        titleBar = (GTitleBar) this.findViewById(R.id.title_my_fund_detail);
        TitleBarHelper.setup(this, this.titleBar, 77,
                "基金持仓详情");

        // The fund code and name replace the title only when the extra and both values are
        // present; otherwise the fixed title passed to TitleBarHelper stays.
        if (fundInfo != null && fundInfo.getFundName() != null && fundInfo.getFundCode() != null)
            this.titleBar.setTitleFundName(fundInfo.getFundCode(), fundInfo.getFundName());
        titleBar.getSecondRightBtn().setVisibility(View.GONE);
        titleBar.getRightButton().setText("基金详情");
        // The right button is routed to the shared clickListener, which also takes the header and
        // bottom bar taps.
        titleBar.getRightButton().setOnClickListener(clickListener);
        titleBar.getLeftButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Records this screen on the back stack, then finishes and lets ActivityBackStack
                // navigate back.
                setGoBack();
                FundHoldFundDetailActivity.this.finish();
                ActivityBackStack.goBack(FundHoldFundDetailActivity.this);
            }
        });

    }


    @Override
    public void setGoBack(){

        // Each call pushes one record whose "back2" value is this class name. It is called before
        // opening the help, buy, web sell and dividend screens, and from the title bar's left
        // button.
        Bundle bundle=new Bundle();
        bundle.putString("back2",FundHoldFundDetailActivity.this.getClass().getName());
        ActivityBackStack.pushRecord(bundle);

    }
    @Override
    public void onBackPressed() {
        // The default back handling runs first, then the back event is logged and back-stack
        // navigation runs.
        super.onBackPressed();
        EventLogger.onEvent(this, "net.nav.return");
        ActivityBackStack.goBack(this);
    }

    private void initTagViews() {
        tagLayout = (LinearLayout) findViewById(R.id.tag_layout);
        tagLeftText = (TextView) findViewById(R.id.tag_left);
        tagCenterText = (TextView) findViewById(R.id.tag_center);
        tagRightText = (TextView) findViewById(R.id.tag_right);
        listView = (AutoLoadingListView) findViewById(R.id.my_fund_detail_list);
        // Automatic loading at the list end is turned off for this list.
        listView.setLoadEnable(false);
    }

    private void initHeaderViews() {
        // Inflated with no parent, so the list supplies its layout params when it is added as a
        // header.
        headerView = getLayoutInflater().inflate(R.layout.f_header_myfund_detail,
                null);
        tagLayout1 = (LinearLayout) headerView
                .findViewById(R.id.fund_hold_header_tag_1);
        tagLayout2 = (LinearLayout) headerView
                .findViewById(R.id.fund_hold_header_tag_2);
        tagDateText2 = (TextView) headerView.findViewById(R.id.header_tag_2_date);
        tagText1 = (TextView) headerView.findViewById(R.id.header_tag_1);
        topTotalLayout = (LinearLayout) headerView
                .findViewById(R.id.top_total_layout);
        totalAmountText = (TextView) headerView.findViewById(R.id.total_amount);
        leftTagText = (TextView) headerView.findViewById(R.id.left_tag);
        totalProfitDateText = (TextView) headerView
                .findViewById(R.id.total_profit_date);
        totalProfitText = (TextView) headerView.findViewById(R.id.total_profit);
        rightTagText = (TextView) headerView.findViewById(R.id.right_tag);
        availableShareText = (TextView) headerView
                .findViewById(R.id.available_share);
        buyInWayLayout = (LinearLayout) headerView.findViewById(R.id.buy_in_way);
        unconfirmedShareText = (TextView) headerView
                .findViewById(R.id.unconfirmed_share);
        advancedAmountText = (TextView) headerView
                .findViewById(R.id.advanced_amount);
        sellInWayLayout = (LinearLayout) headerView.findViewById(R.id.sell_in_way);
        sellUnconfirmedText = (TextView) headerView
                .findViewById(R.id.sell_unconfirmed_share);
        rationPlansTopLine = headerView
                .findViewById(R.id.ration_plans_top_line);
        rationPlansPadding = headerView
                .findViewById(R.id.ration_plans_top_padding);
        rationPlansLayout = (RelativeLayout) headerView
                .findViewById(R.id.ration_plans_layout);
        rationPlansNumText = (TextView) headerView
                .findViewById(R.id.ration_plans_num);
        appointmentPlansLayout = (LinearLayout) headerView
                .findViewById(R.id.appointment_plans_layout);
        appointmentPlansNumText = (TextView) headerView
                .findViewById(R.id.appointment_plans_num);
        headerType1Layout = (LinearLayout) headerView
                .findViewById(R.id.header_type_1);
        navDateText = (TextView) headerView.findViewById(R.id.nav_date);
        priceText = (TextView) headerView.findViewById(R.id.price);
        dailyRiseLayout = (RelativeLayout) headerView
                .findViewById(R.id.daily_rise_layout);
        dailyRiseText = (TextView) headerView.findViewById(R.id.daily_rise);
        dailyProfitText = (TextView) headerView.findViewById(R.id.daily_profit);
        costLayout = (RelativeLayout) headerView.findViewById(R.id.cost_layout);
        costNameText = (TextView) headerView.findViewById(R.id.cost_name);
        costPriceText = (TextView) headerView.findViewById(R.id.cost_price);
        costSwitchImage = (ImageView) headerView
                .findViewById(R.id.cost_switch_img);
        totalProfitRateText = (TextView) headerView
                .findViewById(R.id.total_profit_rate);
        type1RightTagLine = headerView
                .findViewById(R.id.type1_right_tag);
        headerType2Layout = (LinearLayout) headerView
                .findViewById(R.id.header_type_2);// 2
        sevenDayDateText = (TextView) headerView.findViewById(R.id.d7_rate_date);
        sevenDayRateText = (TextView) headerView.findViewById(R.id.d7_rate);
        unitAccrualText = (TextView) headerView.findViewById(R.id.unit_accrual);
        costLayout2 = (RelativeLayout) headerView.findViewById(R.id.cost_layout_2);
        type2DailyProfitText = (TextView) headerView
                .findViewById(R.id.type_2_daily_profit);
        noPayProfitText = (TextView) headerView.findViewById(R.id.no_pay_profit);
        headerType3Layout = (LinearLayout) headerView
                .findViewById(R.id.header_type_3);// 3
        goToDetailText = (TextView) headerView.findViewById(R.id.go_to_detial);
        // The detail link, tab rows, cost cell and plan rows share the one click listener,
        // attached here once the views exist.
        goToDetailText.setOnClickListener(clickListener);
        fundTransferText = (TextView) headerView
                .findViewById(R.id.fund_transfer_tag);
        categoryLayout = (LinearLayout) headerView
                .findViewById(R.id.category_layout);
        lineChart = (LineCart) headerView.findViewById(R.id.lineView);
        lineChartLayout = (LinearLayout) headerView
                .findViewById(R.id.line_cart_layout);
        noDataLayout = (LinearLayout) headerView.findViewById(R.id.no_data_layout);
        winLoseStatisticLayout = (LinearLayout) headerView
                .findViewById(R.id.win_lose_statistic_layout);
        winLoseStatisticText = (TextView) headerView
                .findViewById(R.id.win_lose_statistic);
        winLoseBottomLine = headerView
                .findViewById(R.id.win_lose_statistic_bottom_line);
        tradeResultLayout = (LinearLayout) headerView
                .findViewById(R.id.trade_result_layout);
        tradeResultText = (TextView) headerView.findViewById(R.id.trade_result);
        tradeResultBottomLine = headerView
                .findViewById(R.id.trade_result_bottom_line);
        detailProgress = (FundRefreshView) headerView
                .findViewById(R.id.detail_progress);
        winLoseStatisticLayout.setOnClickListener(clickListener);
        tradeResultLayout.setOnClickListener(clickListener);
        costLayout.setOnClickListener(clickListener);
        rationPlansLayout.setOnClickListener(clickListener);
        appointmentPlansLayout.setOnClickListener(clickListener);
        detailProgress.setOnRefreshClick(new ProgressRefreshListener(this));
    }

    /**
     * Fills the header parts common to every display type, then picks the list and the
     * type-specific header. Display types 2 and 3 go to the trade list and any other type to the
     * profit list. Adapter creation and the list request are both skipped while refreshing, so a
     * resume keeps the list already shown. Type 1 gets the net-value header, type 2 the seven-day
     * header and every other type the plain one.
     */
    private void bindHoldData(HoldInfo info) {
        totalAmountText.setText(SearchHighlighter.formatNumber(info
                .getTotalAmount()));// 持仓金额
        totalProfitDateText.setText("持仓盈亏（元）" + info.getNavDate());// 持仓盈亏
        totalProfitText.setText(SearchHighlighter.formatSigned(info
                .getTotalProfit()));
        // The color is chosen from the signed text, so the same formatted value drives both the
        // sign shown and the rise or fall color.
        totalProfitText.setTextColor(getResources().getColor(
                SearchHighlighter.getRiseColor(SearchHighlighter.formatSigned(
                        info.getTotalProfit()))));
        availableShareText.setText(SearchHighlighter.formatSigned(info
                .getAvailableShare())
                + "份");// 持有份额

        // Pending buy and sell rows hide when the amount is exactly zero; any other value, such as
        // 12.5, shows as signed text with a unit suffix.
        if (info.getBuyUnconfirmedAmount().doubleValue() == 0) {
            buyInWayLayout.setVisibility(View.GONE);// 买入在途
        } else {
            buyInWayLayout.setVisibility(View.VISIBLE);
            unconfirmedShareText
                    .setText(SearchHighlighter.formatSigned(info
                            .getBuyUnconfirmedAmount().toString())
                            + "元");
        }
        if (info.getSellUnconfirmedAmount().doubleValue() == 0) {
            sellInWayLayout.setVisibility(View.GONE);// 卖出在途
        } else {
            sellInWayLayout.setVisibility(View.VISIBLE);
            sellUnconfirmedText.setText(SearchHighlighter.formatSigned(info
                    .getSellUnconfirmedAmount().toString())
                    + "元");
        }
        // A null advanced amount leaves the row as it was. "0" or an empty string hides it, and
        // any other value is shown formatted and made clickable.
        if (info.getAdvancedAmount() != null) {
            if (info.getAdvancedAmount().equals("0") || info.getAdvancedAmount().equals("")) {
                // 没有垫付不显示文字
                unconfirmedShareText.getLayoutParams();
                advancedAmountText.setVisibility(View.GONE);
            } else {
                advancedAmountText.setVisibility(View.VISIBLE);
                advancedAmountText.setText("其中垫付："
                        + SearchHighlighter.formatNumber(info.getAdvancedAmount()) + "元");
                advancedAmountText.setOnClickListener(clickListener);
            }
        }
        // With plans visible, a count of "0" shows a fixed text in place of the number. The
        // separator and padding above this row are shared with the appointment row.
        if (info.isRationPlanVisible()) {
            rationPlansLayout.setVisibility(View.VISIBLE);
            rationPlansTopLine.setVisibility(View.VISIBLE);
            rationPlansPadding.setVisibility(View.VISIBLE);
            if (info.getRationPlanCount() != null && info.getRationPlanCount().equals("0")) {
                rationPlansNumText.setText("轻松摊低成本，投资更省心");
            } else {
                rationPlansNumText.setText(info.getRationPlanCount());// 定投计划
            }
        } else {
            rationPlansLayout.setVisibility(View.GONE);
            rationPlansTopLine.setVisibility(View.GONE);
            rationPlansPadding.setVisibility(View.GONE);
        }

        // 预约
        if (info.getAppointmentPlanCount() == null || info.getAppointmentPlanCount().trim().length() <= 0
                || info.getAppointmentPlanCount().trim().equals("0")) {
            // The appointment row hides for a null, blank or "0" count. When it shows, it turns
            // the shared separator and padding on, even if the ration plan row had hidden them.
            appointmentPlansLayout.setVisibility(View.GONE);
        } else {
            appointmentPlansNumText.setText(info.getAppointmentPlanCount());
            appointmentPlansLayout.setVisibility(View.VISIBLE);

            rationPlansTopLine.setVisibility(View.VISIBLE);
            rationPlansPadding.setVisibility(View.VISIBLE);
        }

        // The display type is read from the holdInfo field; obtainMsg calls this method with that
        // same object, so info and holdInfo match.
        if (FundTradeUtil.getDisplayType(holdInfo) != 3 && FundTradeUtil.getDisplayType(holdInfo) != 2) {
            // 显示收益列表
            if (!refreshing) {
                if (holdAdapter == null) {
                    holdAdapter = new HoldAdapter(FundHoldFundDetailActivity.this);
                    listView.setAdapter(holdAdapter);
                }
                // The list area shows loading until MSG_PROFIT or MSG_PROFIT_ERROR arrives.
                detailProgress.showLoading();
                requestProfitData();
            }
        } else {
            //显示交易数据
            if (!refreshing) {
                if (tradeAdapter == null) {
                    tradeAdapter = new TradeAdapter(FundHoldFundDetailActivity.this);
                    tradeAdapter.setItemListener(new HoldItemListener(this));
                    listView.setAdapter(tradeAdapter);
                }
                detailProgress.showLoading();
                // Requests page 1 of the trade list.
                requestOrderList(false);
            }
        }
        LogUtil.log("FundHoldFundDetailActivity", "" + FundTradeUtil.getDisplayType(holdInfo));
        if (FundTradeUtil.getDisplayType(holdInfo) == 1) {
            bindNetValueType(info);
            //七日年化
        } else if (FundTradeUtil.getDisplayType(holdInfo) == 2) {
            bindSevenDayType(info);//设置七日年化
        } else {
            bindOtherType(info);
        }
    }

    /**
     * 净值型基金头部
     */
    private void bindNetValueType(HoldInfo info) {
        // Shows the net value, daily profit, cost price and cumulative profit rate, and hides the
        // two outer tags. The left column label of the list gets layout weight 2.
        navDateText.setText("最新净值" + info.getNavDate());// 净值日期
        priceText.setText(SearchHighlighter.formatPrice(info.getNav()));// 净值
        dailyProfitText.setText(info.getDailyProfit());
        dailyProfitText.setTextColor(getResources().getColor(SearchHighlighter.getRiseColor(SearchHighlighter.formatSigned(info.getDailyProfit()))));
        costPriceText.setText(SearchHighlighter.formatPrice(info.getCostPrice()));
        totalProfitRateText.setText(info.getTotalProfitRate());
        totalProfitRateText.setTextColor(getResources().getColor(SearchHighlighter.getRiseColor(info.getTotalProfitRate())));
        leftTagText.setVisibility(View.GONE);
        rightTagText.setVisibility(View.GONE);
        ((LinearLayout.LayoutParams) tagLeftText.getLayoutParams()).weight = 2;
        tagLeftText.setText("净值");
        tagCenterText.setText("当日份额");
        tagRightText.setText("当日盈亏");
        // On a first load the profit tab and chart become active; a refresh leaves whichever tab
        // is showing.
        if (!refreshing) {
            tabType = 0;// 显示收益列表
            lineChart.setVisibility(View.VISIBLE);
            lineChartLayout.setVisibility(View.VISIBLE);
        }
        headerType1Layout.setVisibility(View.VISIBLE);
        // Without a daily rise the rise cell and its divider hide and the block is 60 dp tall;
        // with one it is 80 dp. The value "--" is shown as is, and any other value is formatted
        // with a percent sign.
        if (info.getDailyRise() == null || info.getDailyRise().equals("")) {
            dailyRiseLayout.setVisibility(View.GONE);
            type1RightTagLine.setVisibility(View.GONE);
            ((LinearLayout.LayoutParams) headerType1Layout.getLayoutParams()).height = SearchHighlighter
                    .dip2px(this, 60);
        } else {
            dailyRiseLayout.setVisibility(View.VISIBLE);
            type1RightTagLine.setVisibility(View.VISIBLE);
            if (info.getDailyRise().equals("--")) {
                dailyRiseText.setText(info.getDailyRise());
            } else {
                dailyRiseText.setText(SearchHighlighter.formatNumber(info
                        .getDailyRise())
                        + "%");
            }
            dailyRiseText.setTextColor(getResources().getColor(SearchHighlighter.getRiseColor(info.getDailyRise())));
            ((LinearLayout.LayoutParams) headerType1Layout.getLayoutParams()).height = SearchHighlighter
                    .dip2px(this, 80);
        }
    }

    /**
     * 七日年化
     */
    private void bindSevenDayType(HoldInfo info) {
        // Fills the seven-day rate, unit accrual and unpaid profit. The daily profit row hides
        // when isEmptyValue reports no value for it.
        sevenDayDateText.setText("七日年化" + (info.getNavDate()));
        sevenDayRateText.setText(SearchHighlighter.formatNumber(info
                .getSevenDayRate()) + "%");
        sevenDayRateText.setTextColor(getResources().getColor(SearchHighlighter.getRiseColor(SearchHighlighter.formatNumber(info.getSevenDayRate()))));
        unitAccrualText.setText(SearchHighlighter.formatPrice(info.getUnitAccrual()));
        if (SearchHighlighter.isEmptyValue(info.getDailyProfit())) {
            costLayout2.setVisibility(View.GONE);
        } else {
            costLayout2.setVisibility(View.VISIBLE);
            type2DailyProfitText.setText(SearchHighlighter.formatSigned(info.getDailyProfit()));
            type2DailyProfitText.setTextColor(getResources().getColor(SearchHighlighter.getRiseColor(SearchHighlighter.formatSigned(info.getDailyProfit()))));
        }
        noPayProfitText.setText(SearchHighlighter.formatSigned(info.getUnpaidProfit()));
        noPayProfitText.setTextColor(getResources().getColor(SearchHighlighter.getRiseColor(SearchHighlighter.formatSigned(info.getUnpaidProfit()))));
        // Top block set to 90 dp. The left tag is INVISIBLE rather than GONE, so it keeps its
        // space and the row does not shift.
        topTotalLayout.getLayoutParams().height = SearchHighlighter
                .dip2px(this, 90);
        leftTagText.setVisibility(View.INVISIBLE);
        rightTagText.setVisibility(View.VISIBLE);
        fundTransferText.setVisibility(View.VISIBLE);
        headerType2Layout.setVisibility(View.VISIBLE);
        // A first load selects the trade tab and hides the chart, because this type shows no
        // profit list. The category tabs hide even on a refresh.
        if (!refreshing) {
            tabType = 1;
            lineChart.setVisibility(View.GONE);
            lineChartLayout.setVisibility(View.GONE);
        }
        categoryLayout.setVisibility(View.GONE);
    }

    /**
     * 其他类型基金
     */
    private void bindOtherType(HoldInfo info) {
        // Adds only the transfer tag and the type 3 block, with the same tab rule as the seven-day
        // type.
        fundTransferText.setVisibility(View.VISIBLE);
        headerType3Layout.setVisibility(View.VISIBLE);
        if (!refreshing) {
            tabType = 1;
            lineChart.setVisibility(View.GONE);
            lineChartLayout.setVisibility(View.GONE);
        }
        categoryLayout.setVisibility(View.GONE);
    }

    final void openHelpCenter() {
        // Recorded on the back stack before the help page opens. The page receives a title, an
        // address and a style code as extras.
        setGoBack();
        Intent intent = new Intent(this, FundDisclaimerActivity.class);
        intent.putExtra("title", "帮助中心");
        intent.putExtra("url", "http://help.fund.example/m/q_878.html");
        intent.putExtra("style", 17);
        startActivity(intent);
    }

    /**
     * The buy label depends on whether the fund type is found in the literal "x,z". Sellable funds
     * get the active sell look, with grey text when the available share parses to zero or less; a
     * parse failure keeps the orange text. Funds that are not sellable get the disabled look, and
     * the redeem date row shows unless that date is null, empty or the text "null".
     */
    private void updateBottomButtons(HoldInfo info) {
        fundBuyText.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.bg_hold_buy_click_red));
        if ("x,z".contains(holdInfo.getFundType())) {
            fundBuyText.setText("购买");
        } else {
            fundBuyText.setText("购买/定投");
        }
        fundBuyText.setTextColor(Color.parseColor("#FFFFFF"));
        // 卖出
        if (info.isSellable()) {
            fundSellText.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.bg_item_click_grey));
            fundSellText.setText("卖出");
            fundSellText.setTextColor(Color.parseColor("#ff4400"));
            if (holdInfo.getAvailableShare() != null && holdInfo.getAvailableShare().length() > 0) {

                try {
                    Double b = Double.valueOf(Double.parseDouble(holdInfo
                            .getAvailableShare()));
                    if (b <= 0) {
                        fundSellText.setTextColor(Color.parseColor("#999999"));
                    }
                } catch (Exception e) {
                }
            }

            bottomTagLayout.setVisibility(View.GONE);
        } else {
            fundSellText.setBackgroundColor(Color.parseColor("#e4e4e4"));
            fundSellText.setText("暂停赎回");
            fundSellText.setTextColor(Color.parseColor("#cccccc"));
            if (info.getRedeemOpenDate() == null || info.getRedeemOpenDate().equals("")
                    || info.getRedeemOpenDate().equals("null")) {
                bottomTagLayout.setVisibility(View.GONE);
            } else {
                bottomTagLayout.setVisibility(View.VISIBLE);
                bottomTagDateText.setText("赎回开放日：" + info.getRedeemOpenDate());
            }
        }
        // The slide-in runs only while the bar is not visible, so a refresh updates the buttons
        // without replaying it.
        if (bottomLayout.getVisibility() != View.VISIBLE) {
            bottomLayout.clearAnimation();
            bottomLayout.startAnimation(bottomInAnim);
            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 打开单层基金买入页
     */
    final void openBuyPage() {
        // The business type flag chooses which minimum investment goes into the page address; when
        // neither flag is set, the type stays "0" with an empty minimum. The customer number is
        // Base64 encoded with NO_WRAP, so no line break enters the address.
        setGoBack();
        Intent intent = new Intent();
        intent.setClassName(this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
        String fundCode = holdInfo.getFundCode();
        String fundBusinType = "0";
        String fundTotalPrice = "";
        if (holdInfo.isBusinTypeZero()) {
            fundBusinType = "0";
            fundTotalPrice = holdInfo.getMinInvest();
        } else if (holdInfo.isBusinTypeOne()) {
            fundBusinType = "1";
            fundTotalPrice = holdInfo.getMinInvestForTypeOne();
        }
        String url = "https://trade.fund.example/index.html#goPage=tradeIndexView&&fundCode="
                + fundCode
                + "&&mininvest="
                + fundTotalPrice
                + "&&fundBusinType="
                + fundBusinType
                + "&&btnType=Buy"
                + "&&uid="
                + Base64.encodeToString(AccountManager.getInstance().getUser().getCustomerNo(this)
                .getBytes(), Base64.NO_WRAP);
        intent.putExtra("commonurl", url);
        startActivity(intent);
    }

    /**
     * 打开单层基金卖出页
     */
    final void onSellClick() {
        // Nothing happens unless the holding is loaded and sellable. An available share of zero or
        // less, such as "0.00", stops with a toast; a value that does not parse falls through to
        // the checks below.
        if (holdInfo != null && holdInfo.isSellable()) {
            if (holdInfo.getAvailableShare() != null && holdInfo.getAvailableShare().length() > 0) {
                try {
                    Double b = Double.valueOf(Double.parseDouble(holdInfo.getAvailableShare()));
                    if (b <= 0) {
                        Toast.makeText(FundHoldFundDetailActivity.this, "没有可卖份额", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {

                }

            }
            // Fund types found in "x,z" open a web sell page carrying the customer number and app
            // version, in place of the native flow.
            if ("x,z".contains(holdInfo.getFundType())) {
                setGoBack();
                Intent intent = new Intent();
                intent.setClassName(FundHoldFundDetailActivity.this, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra(
                        "commonurl",
                        "https://trade.fund.example/index.html?uid="
                                + AccountManager.getInstance().getUser().getCustomerNo(this) + "&v="
                                + CommonUtils.getVersionName(this)
                                + "&platid=1&isapp=1&showNavbar=0&fromPlat=1");
                startActivity(intent);
            } else {
                // Otherwise the checks run in this order: any sell choice opens the choice dialog;
                // more than one account opens the account dialog; exactly one account with a
                // nonzero available share goes to the sell page; every other case shows the
                // no-share toast.
                if (holdInfo.getSellChoices() != null && holdInfo.getSellChoices().size() >= 1) {// 卖出选择弹框
                    SellChoiceDialog sellChoiceDialog = new SellChoiceDialog(
                            FundHoldFundDetailActivity.this, holdInfo);
                    sellChoiceDialog.show();
                } else {
                    if (holdInfo.getSellAccounts() != null && holdInfo.getSellAccounts().size() > 1) {// 卖出账户列表框
                        SellAccountDialog sellAccountDialog = new SellAccountDialog(
                                FundHoldFundDetailActivity.this, holdInfo, null);
                        sellAccountDialog.show();
                    } else {
                        if (holdInfo.getSellAccounts() != null
                                && holdInfo.getSellAccounts().size() == 1) {
                            SellAccount sellAccount = (SellAccount) holdInfo.getSellAccounts()
                                    .get(0);
                            if (sellAccount != null
                                    && sellAccount.getAvailable() != null
                                    && sellAccount.getAvailable()
                                    .doubleValue() != 0) {

                                SellParams sellParams = new SellParams();
                                sellParams.setFundCode(holdInfo.getFundCode());
                                sellParams
                                        .setFundName(holdInfo.getFundName());
                                sellParams.setFundType(holdInfo.getFundType());
                                String cardNo = sellAccount.getCardNo();
                                // Only the last four card digits are passed, so "6222001234"
                                // becomes "1234". A card number shorter than four characters
                                // leaves that field unset.
                                if (cardNo != null && cardNo.length() >= 4) {
                                    cardNo = cardNo.substring(
                                            cardNo.length() - 4,
                                            cardNo.length());
                                    sellParams.setCardLast4(cardNo);
                                }
                                sellParams.setBankName(sellAccount.getBankName());
                                sellParams.setBankCode(sellAccount.getBankCode());
                                sellParams.setMaxAmount(sellAccount.getMaxAmount());
                                sellParams.setAccountId(sellAccount.getAccountId());
                                sellParams
                                        .setAvailable(sellAccount.getAvailable());

                                // The module comes from the launching intent, or 1 when it is
                                // absent, and is passed to SellPageLauncher with the assembled
                                // params.
                                int from = this.getIntent().getIntExtra(
                                        "business_module",
                                        1);
                                SellPageLauncher.openSellPage(this, from,
                                        sellParams, true);
                            } else {
                                Toast.makeText(FundHoldFundDetailActivity.this, "没有可卖份额", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } else {
                            Toast.makeText(FundHoldFundDetailActivity.this, "没有可卖份额", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                }
            }


        }
    }

    /**
     * Flips the switch icon 180 degrees about its centre over 500 ms, held at the end by
     * setFillAfter, while the cost name and price fade out. The centre comes from the current
     * size, so the icon must already be laid out or the flip turns about 0,0. The fade-out carries
     * a CostSwitchAnimListener built with the fade-in animation.
     */
    final void animateCostSwitch() {
        final float centerX = costSwitchImage.getWidth() / 2.0f;
        final float centerY = costSwitchImage.getHeight() / 2.0f;
        // Create a new 3D rotation with the supplied parameter
        // The animation listener is used to trigger the next animation
        FlipAnimation rotation = new FlipAnimation(0, 180, centerX, centerY,
                100.0f, true);
        rotation.setDuration(500);
        rotation.setFillAfter(true);
        costSwitchImage.startAnimation(rotation);
        Animation a = AnimationUtils
                .loadAnimation(this, R.anim.fade_out);
        Animation b = AnimationUtils
                .loadAnimation(this, R.anim.fade_in);
        a.setAnimationListener(new CostSwitchAnimListener(this, b));
        costNameText.clearAnimation();
        costNameText.startAnimation(a);
        costPriceText.clearAnimation();
        // One fade-out instance drives both text views, so they fade together and share one
        // listener callback.
        costPriceText.startAnimation(a);
    }

    /**
     * Assigned when the object is constructed, before onCreate runs, so the init methods can
     * attach it.
     */
    private View.OnClickListener clickListener = new HeaderClickListener(this);

    private AbsListView.OnScrollListener scrollListener = new ListScrollListener(this);

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume except the first reloads the detail as a refresh, so the header shows data
        // fetched again after returning from another screen.
        if (!firstResume) {
            loadFundDetail(true);
        }
        firstResume = false;
    }

    /**
     * True while the latest detail load is a refresh. It keeps bindHoldData and the type binders
     * from requesting lists again or changing the tab; loadFundDetail sets it on each call.
     */
    private boolean refreshing = false;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void showHoldTab() {
        tabType = 0;// 显示收益列表
        saveListPosition();
        winLoseStatisticText.setTextColor(Color.parseColor("#ff4400"));
        winLoseBottomLine.setVisibility(View.VISIBLE);
        tradeResultText.setTextColor(Color.parseColor("#737373"));
        tradeResultBottomLine.setVisibility(View.INVISIBLE);
        if (FundTradeUtil.getDisplayType(holdInfo) == 1) {
            lineChart.setVisibility(View.VISIBLE);
            lineChartLayout.setVisibility(View.VISIBLE);
        }
        listView.setAdapter(holdAdapter);
        listView.setSelectionFromTop(scrollPosition, scrollOffset);
        updateListState(holdListState);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    final void showTradeTab() {
        tabType = 1;// 显示交易列表
        saveListPosition();
        tradeResultText.setTextColor(Color.parseColor("#ff4400"));
        tradeResultBottomLine.setVisibility(View.VISIBLE);
        winLoseStatisticText.setTextColor(Color.parseColor("#737373"));
        winLoseBottomLine.setVisibility(View.INVISIBLE);
        lineChart.setVisibility(View.GONE);
        lineChartLayout.setVisibility(View.GONE);
        if (tradeAdapter == null) {
            tradeAdapter = new TradeAdapter(FundHoldFundDetailActivity.this);
            tradeAdapter.setItemListener(new TradeItemListener(this));
        }
        tradeAdapter.setData(tradeList);
        listView.setAdapter(tradeAdapter);
        listView.setSelectionFromTop(scrollPosition, scrollOffset);
        if (tradeListState == -1) {
            detailProgress.showLoading();
            requestOrderList(false);
        }
        updateListState(tradeListState);
    }

    private void initBottomViews() {
        bottomLayout = (LinearLayout) findViewById(R.id.detail_bottom_layout);
        bottomTagLayout = (LinearLayout) findViewById(R.id.fund_hold_bottom_tag);
        bottomTagDateText = (TextView) findViewById(R.id.bottom_tag_date);
        bottomCloseImage = (ImageView) findViewById(R.id.bottom_close_tag);
        fundBuyText = (TextView) findViewById(R.id.fund_buy);
        fundSellText = (TextView) findViewById(R.id.fund_sell);
        fundMoreText = (TextView) findViewById(R.id.fund_more);
        bottomInAnim = AnimationUtils.loadAnimation(this,
                R.anim.bottom_in);
        // Each bottom animation gets a listener holding this activity; only the slide-in is
        // started in this file.
        bottomInAnim.setAnimationListener(new BottomInAnimListener(this));
        bottomOutAnim = AnimationUtils.loadAnimation(this,
                R.anim.bottom_out);
        bottomOutAnim.setAnimationListener(new BottomOutAnimListener(this));
        fundBuyText.setOnClickListener(clickListener);
        fundSellText.setOnClickListener(clickListener);
        fundMoreText.setOnClickListener(clickListener);
        bottomCloseImage.setOnClickListener(clickListener);
    }

    /**
     * A refresh keeps the page and shows the dialog from startProgress(1), while a first load
     * covers the page with loadingBoard. The response comes back to httpCompleted under request
     * code 30010, and fundInfo must be set because its code is sent.
     */
    void loadFundDetail(boolean refresh) {
        if (refresh) {
            refreshing = true;
            startProgress(1);
        } else {
            refreshing = false;
            loadingBoard.showLoading();
        }
        RequestFailure httpRequest = new RequestFailure(
                ApiUrls.HOLD_DETAIL_URL);
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        parameters.put("FundCode", fundInfo.getFundCode());
        httpRequest.params = RequestParams.build(this, parameters);
        httpRequest.encoding = "UTF-8";
        httpRequest.requestCode = 30010;
        System.out.println(ApiUrls.HOLD_DETAIL_URL + httpRequest.params);
        this.addRequest(httpRequest);
    }

    /**
     * 请求收益走势列表数据
     */
    final void requestProfitData() {
        // Asks for the first 30 profit entries from index 0 in a single request, handled under
        // code 30011; the profit list has no further paging.
        RequestFailure httpRequest = new RequestFailure(
                ApiUrls.PROFIT_LIST_URL);
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        parameters.put("FundCode", fundInfo.getFundCode());
        parameters.put("Start", "0");
        parameters.put("Count", "30");
        httpRequest.params = RequestParams.build(this, parameters);
        httpRequest.encoding = "UTF-8";
        httpRequest.requestCode = 30011;
        System.out.println(ApiUrls.PROFIT_LIST_URL
                + httpRequest.params);
        this.addRequest(httpRequest);
    }

    /**
     * 请求交易列表数据
     *
     * @param add true - 指的是翻页
     */
    void requestOrderList(boolean add) {
        // When adding, the next page comes from the loaded count with a page size of 10: 23 loaded
        // gives 2.3, truncated to 2, so page 3 is asked for; 20 loaded also gives page 3. Without
        // add it is page 1. The response, code 30012, is appended to tradeList.
        RequestFailure httpRequest = new RequestFailure(
                ApiUrls.TRADE_LIST_URL);
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        parameters.put("FundCode", fundInfo.getFundCode());

        if (add) {
            if (tradeList == null) {
                pageIndex = 1;
            } else {
                pageIndex = Double.valueOf(
                        (Double.valueOf(tradeList.size()).doubleValue())
                                / (Double.valueOf(10.0).doubleValue()))
                        .intValue() + 1;
            }
        } else {
            pageIndex = 1;
        }

        parameters.put("PageIndex", pageIndex + "");
        parameters.put("PageSize", "10");
        httpRequest.params = RequestParams.build(this, parameters);
        httpRequest.encoding = "UTF-8";
        httpRequest.requestCode = 30012;
        System.out.println(ApiUrls.TRADE_LIST_URL + httpRequest.params);
        this.addRequest(httpRequest);
    }

    private void requestDividendPage() {
        RequestFailure httpRequest = new RequestFailure(
                ApiUrls.PAGE_INFO_URL);
        Hashtable<String, String> parameters = new Hashtable<String, String>();
        parameters.put("CustomerNo", AccountManager.getInstance().getUser().getCustomerNo(this));
        parameters.put("FundCode", fundInfo.getFundCode());
        // Java always supports UTF-8, so this catch is not expected to run; if it did, PageName
        // would be left out of the request.
        try {
            parameters.put("PageName",
                    "" + URLEncoder.encode("基金详情", "UTF-8"));
        } catch (UnsupportedEncodingException e2) {
            e2.printStackTrace();
        }
        httpRequest.params = RequestParams.build(this, parameters);
        httpRequest.encoding = "UTF-8";
        httpRequest.requestCode = 30013;
        System.out.println(ApiUrls.PAGE_INFO_URL + httpRequest.params);
        this.addRequest(httpRequest);
    }

    /**
     * 拉取基金设置页面信息
     */
    final void requestDividendInfo() {
        // Shows the progress dialog, which is closed on MSG_DIVIDEND or MSG_DIVIDEND_ERROR. The
        // fund code is read from holdInfo, so this needs a loaded detail; unlike the other
        // requests, no encoding is set here.
        startProgress(1);
        RequestFailure request = new RequestFailure(
                ApiUrls.DIVIDEND_INFO_URL);
        Hashtable<String, String> params = new Hashtable<String, String>();
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params.put("FundCode", holdInfo.getFundCode());
        request.params = RequestParams.build(this, params);
        request.requestCode = 30007;
        System.out.println(ApiUrls.DIVIDEND_INFO_URL + request.params);
        this.addRequest(request);
    }

    private void bindDividendPrompt() {
        // One tip fills the first row; two or more fill both rows and the rest are dropped. A null
        // or empty list leaves both rows as they are.
        if (tagInfos != null && tagInfos.size() > 0) {
            if (tagInfos.size() == 1) {
                tagLayout1.setVisibility(View.VISIBLE);
                setLinkedHtmlText(tagText1, ((TipItem) tagInfos.get(0)).getContent());
            } else if (tagInfos.size() >= 2) {
                tagLayout1.setVisibility(View.VISIBLE);
                setLinkedHtmlText(tagText1, ((TipItem) tagInfos.get(0)).getContent());
                tagLayout2.setVisibility(View.VISIBLE);
                setLinkedHtmlText(tagDateText2, ((TipItem) tagInfos.get(1)).getContent());
            }
        }
    }

    /**
     * Renders the HTML, makes links tappable, and swaps each URLSpan for a LinkSpanListener built
     * with this activity and the link address over the same range. clearSpans removes every span,
     * so other HTML styling such as bold is dropped and only the link ranges keep a span.
     */
    private void setLinkedHtmlText(TextView textView, String htmlText) {
        textView.setText(Html.fromHtml(htmlText));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                style.setSpan(
                        new LinkSpanListener(this, url.getURL()),
                        sp.getSpanStart(url), sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    /**
     * Stores the first visible row and its top pixel offset, using 0 when the list has no child.
     * It runs before each adapter swap.
     */
    private void saveListPosition() {
        scrollPosition = listView.getFirstVisiblePosition();
        View v = listView.getChildAt(0);
        scrollOffset = (v == null) ? 0 : v.getTop();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void obtainMsg(Message message) {
        super.obtainMsg(message);
        // A detail success hides both the board and the refresh dialog. The fund code from the
        // extra is copied into holdInfo before binding, because the buy, sell and dividend actions
        // read it from there. Tips are requested only on a first load.
        if (message.what == MSG_DETAIL) {
            loadingBoard.hideLoading();
            closeProgress(1);
            if (holdInfo != null) {
                holdInfo.setFundCode(fundInfo.getFundCode());
                bindHoldData(holdInfo);
                updateBottomButtons(holdInfo);
                if (!refreshing) {
                    requestDividendPage();
                }
            }
        } else if (message.what == MSG_PROFIT) {
            if (profitList != null) {
                detailProgress.hideLoading();

                // The label and colors are fixed, and the parsed list becomes the chart data
                // before a redraw. An empty list stores state 1 and shows the no-data row only
                // while the profit tab is active; on the trade tab it stores state 0.
                LineCartData lineCartData = new LineCartData();
                lineCartData.setLabel("2014");
                lineCartData.setFillColor("#FF8F66");// 颜色
                lineCartData.setLineColor("#FF8F66");// 颜色
                lineCartData.setData(profitList);// list
                lineChart.setFundProfitDatas(lineCartData);// 设置数据，及重绘
                if (profitList.size() == 0 && tabType == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    holdListState = 1;
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    holdListState = 0;
                }

                // The adapter gets the display type for its rows before the data, and a
                // DelayedScrollTask is posted to run 200 ms later.
                holdAdapter.setDisplayType(FundTradeUtil.getDisplayType(holdInfo));
                holdAdapter.setData(profitList);
                holdAdapter.notifyDataSetChanged();
                mHandler.postDelayed(new DelayedScrollTask(this), 200);
            } else {
                holdListState = 1;
            }
            updateListState(holdListState);
        } else if (message.what == MSG_ORDER) {
            detailProgress.hideLoading();
            if (tradeAdapter != null && tradeList != null) {
                tradeAdapter.setData(tradeList);
                // Paging ends once pageIndex reaches totalPages: with 23 orders totalPages is 3,
                // so the adapter is marked finished after page 3 loads. An empty result gives
                // totalPages 0, which ends paging at once.
                if (pageIndex >= totalPages) {
                    tradeAdapter.setLoadFinished(true);
                } else {
                    tradeAdapter.setLoadFinished(false);
                }
                tradeAdapter.notifyDataSetChanged();
                if (tradeList.size() == 0 && tabType == 1) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    tradeListState = 1;
                } else {
                    noDataLayout.setVisibility(View.GONE);
                    tradeListState = 0;
                }
            }
            updateListState(tradeListState);
        } else if (message.what == MSG_DETAIL_ERROR) {
            // The board stays in its error state, whose tap goes to RefreshListener; the refresh
            // dialog is closed as well.
            loadingBoard.showError();
            closeProgress(1);
        } else if (message.what == MSG_PROFIT_ERROR) {
            holdListState = 2;
            updateListState(holdListState);
        } else if (message.what == MSG_ORDER_ERROR) {//交易数据错误
            tradeListState = 2;
            if (tradeAdapter != null)
                tradeAdapter.showLoadError();
            updateListState(tradeListState);
        } else if (message.what == MSG_DIVIDEND_PROMPT) {
            bindDividendPrompt();
        }

        // Opens the dividend change screen with the parsed bean and a flag marking this screen as
        // the caller, using request code 0, then records this screen on the back stack.
        if (message.what == MSG_DIVIDEND) {
            closeProgress(1);
            Intent intent = new Intent(this,
                    FundDividendModifyActivity.class);
            intent.putExtra("Bean", dividendBean);
            intent.putExtra("HoldFundDetail", true);
            startActivityForResult(intent, 0);
            setGoBack();
        } else if (message.what == MSG_DIVIDEND_ERROR) {
            closeProgress(1);
        }
    }

    /**
     * Maps a list state to the shared loading view and the no-data row: -1 shows loading, 0 shows
     * neither, 2 shows the error view and 1 shows the no-data row. Any other value changes
     * nothing.
     */
    private void updateListState(int state) {
        if (state == -1) {// loading
            detailProgress.showLoading();
            noDataLayout.setVisibility(View.GONE);
        } else if (state == 0) {// 正常
            detailProgress.hideLoading();
            noDataLayout.setVisibility(View.GONE);
        } else if (state == 2) {// 网络连接错误
            detailProgress.showError();
            noDataLayout.setVisibility(View.GONE);
        } else if (state == 1) {// 无数据(在显示头部时直接显示列表内底部的无数据布局)
            detailProgress.hideLoading();
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void exception(Exception exception, HttpHandler error) {
        // Matching uses contains on the failed request's address, so no API address may contain
        // another, or a failure would be posted under the wrong code. The codes go to mHandler, so
        // views change only in obtainMsg.
        super.exception(exception, error);
        // Errors are matched by URL, and only detail, profit, trade list and dividend info
        // failures post a message. Failures of other requests change no view.
        if (error.getUrl().contains(ApiUrls.HOLD_DETAIL_URL)) {
            mHandler.sendEmptyMessage(MSG_DETAIL_ERROR);
        } else if (error.getUrl().contains(ApiUrls.PROFIT_LIST_URL)) {
            mHandler.sendEmptyMessage(MSG_PROFIT_ERROR);
        } else if (error.getUrl().contains(ApiUrls.TRADE_LIST_URL))
        {
            mHandler.sendEmptyMessage(MSG_ORDER_ERROR);
        } else if (error.getUrl().contains(ApiUrls.DIVIDEND_INFO_URL)) {
            mHandler.sendEmptyMessage(MSG_DIVIDEND_ERROR);
        }
    }

    @Override
    public void httpCompleted(NetworkResponse httpResponse) {
        // Dispatches on requestCode: 30010 detail, 30011 profit, 30012 trade page, 30013 page tips
        // and 30007 dividend settings. Each parses into a field and then posts a MSG_ code. For
        // the first four, null content posts nothing, so the matching loading view stays as it is.
        if (httpResponse != null
                && httpResponse instanceof NetworkResponse) {
            NetworkResponse result = httpResponse;
            if ((httpResponse.requestCode == 30010)) {
                if (result.content != null) {
                    LogUtil.log("FundHoldFundDetailActivity", result.content);
                    try {
                        // Any parse failure posts the detail error, which shows the board's error
                        // state.
                        holdInfo = FundTradeUtil.parseHoldInfo(result.content);
                        mHandler.sendEmptyMessage(MSG_DETAIL);
                    } catch (Exception e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_DETAIL_ERROR);
                    }
                }
            } else if ((httpResponse.requestCode == 30011)) {
                if (result.content != null) {
                    LogUtil.log("FundHoldFundDetailActivity", result.content);
                    try {
                        profitList = FundTradeUtil.parseProfitList(result.content);
                        mHandler.sendEmptyMessage(MSG_PROFIT);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHandler.sendEmptyMessage(MSG_PROFIT_ERROR);
                    }
                }
            } else if ((httpResponse.requestCode == 30012)) {
                if (result.content != null) try {
                    LogUtil.log("FundHoldFundDetailActivity", result.content);

                    TradePage page = FundTradeUtil.parseTradePage(result.content);
                    // Pages are appended in arrival order; tradeList is replaced only when it is
                    // null. Total pages use a page size of 10: 23 orders give 2.3, rounded up to
                    // 3.
                    if (tradeList == null) {
                        tradeList = page.getList();
                    } else {
                        tradeList.addAll(page.getList());
                    }

                    totalPages = (int) Math
                            .ceil(Double.valueOf(Double.valueOf(page.getTotalCount()).doubleValue()
                                    / Double.valueOf(10.0).doubleValue()));

                    mHandler.sendEmptyMessage(MSG_ORDER);
                } catch (JSONException e) {
                    mHandler.sendEmptyMessage(MSG_ORDER_ERROR);
                }
            } else if ((httpResponse.requestCode == 30013)) {
                if (result.content != null) {
                    LogUtil.log("FundHoldFundDetailActivity", result.content);
                    try {
                        tagInfos = FundTradeUtil
                                .parseTipList(result.content);
                        // A message is posted only when at least one tip parses; a parse failure
                        // is printed and the header stays without tips.
                        if (tagInfos != null && tagInfos.size() > 0) {
                            mHandler.sendEmptyMessage(MSG_DIVIDEND_PROMPT);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Checked outside the else-if chain. Success must be true and Data must hold a
            // non-empty DividendList; the first entry becomes the bean and Data also supplies its
            // tips. Every other outcome posts MSG_DIVIDEND_ERROR, which only closes the dialog.
            if (result.requestCode == 30007) {
                try {
                    LogUtil.log("FundHoldFundDetailActivity", result.content);
                    JSONObject json = new JSONObject(result.content);
                    boolean success = json.optBoolean("Success");
                    if (success) {
                        JSONObject data = json.optJSONObject("Data");
                        JSONArray fundList = data.optJSONArray("DividendList");
                        if (fundList != null && fundList.length() > 0) {
                            dividendBean = new DividendBean(
                                    (JSONObject) fundList.get(0));
                            dividendBean.setTips(data);
                            mHandler.sendEmptyMessage(MSG_DIVIDEND);
                        } else {
                            mHandler.sendEmptyMessage(MSG_DIVIDEND_ERROR);
                        }
                    } else {
                        mHandler.sendEmptyMessage(MSG_DIVIDEND_ERROR);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(MSG_DIVIDEND_ERROR);
                }
            }
        }
    }
}
