/*
 * Shows three amounts: a total, an unpaid part and the already carried-over part, which the code
 * computes as total minus unpaid. On creation it reads a FundCashHomeBean from the intent extras
 * and fills the views from it without any network call. If no bean arrived, the loading board
 * shows an empty state instead. loadProfit posts the user's customer number to the balance-detail
 * URL, and progressCallBack refills the same views from the response; it is reached from the
 * loading board's retry and from the swipe listener. Before this page starts the estimate page or
 * the help page, setGoBack pushes this class name onto ActivityBackStack.
 */
package com.elveza.android.fund.cashpalm.activity.profit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.bean.FundCashBalanceResult;
import com.elveza.android.fund.cashpalm.bean.FundCashHomeBean;
import com.elveza.android.fund.retrofit.FundProgressCallBack;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.loading.FundRefreshView;
import com.elveza.android.fund.ui.swipe.FundSwipeRefreshLayout;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.JsonUtil;
import com.elveza.android.fund.util.LinkClickableSpan;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;

import java.util.Hashtable;

import retrofit2.Response;

/**
 * 货币基金累计收益页面
 */
public class FundCashTotalProfitActivity  extends BaseActivity implements GoBackListener {

    private GTitleBar titleBar;
    private FundSwipeRefreshLayout refreshContainer;

    private TextView totalProfitView;
    private TextView overProfitView;
    private TextView noPayProfitView;
    private RelativeLayout noPayLayout;
    private FundRefreshView loadingBoard;
    private TextView bottomTipsView;

    /**
     * Read from the extra key "cashHomeBean" and forwarded unchanged to
     * FundCashEstimateProfitActivity; it stays null when the extra is absent, and showProfit then
     * shows the empty state.
     */
    private FundCashHomeBean cashHomeBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_total_profit);

        // parseIntent must run before initViews, because initViews ends by calling showProfit,
        // which reads cashHomeBean.
        parseIntent();
        initViews();

    }

    /**
     * 解析传递的参数Bean
     */
    private void parseIntent(){
        Intent intent = getIntent();
        if(intent != null && intent.getExtras() != null){
            cashHomeBean = (FundCashHomeBean) intent.getExtras().getSerializable("cashHomeBean");
        }
    }

    /**
     * 初始化控件
     */
    private void initViews(){

        titleBar = findViewById(R.id.tittlebar);
        TitleBarHelper.setup(this, titleBar, 10, "累计收益");

        refreshContainer = findViewById(R.id.refresh_container);
        refreshContainer.setColorSchemeResources(FundConst.ListRequestCodes);
        // With pull-to-refresh switched off, the first display comes only from the intent bean;
        // any refresh that does fire still goes to loadProfit.
        refreshContainer.setRefreshEnabled(false);
        refreshContainer.setOnRefreshListener(new FundSwipeRefreshLayout.RefreshListener() {
            @Override
            public void onRefresh() {
                loadProfit();
            }
        });

        totalProfitView = findViewById(R.id.total_profit);
        overProfitView = findViewById(R.id.over_profit);
        noPayProfitView = findViewById(R.id.nopay_profit);
        noPayLayout = findViewById(R.id.nopay_layout);
        loadingBoard = findViewById(R.id.loading_board);
        bottomTipsView = findViewById(R.id.bottom_tips_view);

        // The help link is built on the shared help base URL, and setLinkText turns the anchor
        // into a span that opens it through openHelpPage.
        String url = FundApiUrls.helpMobUrl + "m/q_540.html";
        String content = "按月结转的货币基金的未付收益每月结转一次，结转后的估算未付收益会转增为活期宝余额。<a href='"+url+"'>查看详情></a>";
        setLinkText(bottomTipsView, content);


        loadingBoard.setOnRefreshClick(new FundRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadProfit();
            }
        });

        noPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // isRapidClick makes repeated taps return early, so a burst of taps opens only one
                // estimate page.
                if(CommonUtils.isRapidClick()){
                    return;
                }
                Intent intent =new Intent(FundCashTotalProfitActivity.this, FundCashEstimateProfitActivity.class);
                Bundle bundle =new Bundle();
                bundle.putSerializable("cashHomeBean", cashHomeBean);
                intent.putExtras(bundle);
                // The back record is pushed before startActivity, so the stack already names this
                // page when the new one starts.
                setGoBack();
                startActivity(intent);
            }
        });

        showProfit();

    }



    /**
     * 设置超链接文字，并且监听事件，在事件中做页面跳转
     */
    private void setLinkText(TextView textView, String content){
        // Html.fromHtml turns the anchor tag into a URLSpan; the rest of the method replaces each
        // URLSpan with a LinkClickableSpan over the same range, so a tap calls openHelpPage with
        // the link's URL instead of using the default URLSpan handling.
        textView.setText(Html.fromHtml(content));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight hides the tint LinkMovementMethod draws while a link is pressed.
        textView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        CharSequence text = textView.getText();
        if(text instanceof Spannable) {
            int end = text.length();
            Spannable spannable = (Spannable)textView.getText();
            URLSpan[] urlSpans = spannable.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style =new SpannableStringBuilder(text);
            // style is copied from text and so carries the original URLSpans; clearing them leaves
            // only the new spans, whose start and end are still read from spannable, which keeps
            // the originals.
            style.clearSpans();//should clear old spans
            for(final URLSpan urlSpan: urlSpans){
                LinkClickableSpan linkClickableSpan =new LinkClickableSpan(this, urlSpan.getURL(), "#92B0D4");
                linkClickableSpan.setClickListener(new LinkClickableSpan.OnLinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        openHelpPage(url);
                    }
                });
                style.setSpan(linkClickableSpan, spannable.getSpanStart(urlSpan), spannable.getSpanEnd(urlSpan),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            textView.setText(style);
        }
    }

    /**
     * 打开帮助画面
     */
    private void openHelpPage(String url){
        // Records this page on the back stack first, then opens the help activity by its fully
        // qualified class name, passing the tapped URL and a fixed title.
        setGoBack();
        Intent intent1=new Intent();
        intent1.setClassName(this,"com.elveza.android.fund.fundmore.activity.FundAdActivity");
        intent1.putExtra("html5type", 6);
        intent1.putExtra("title", "帮助中心");
        intent1.putExtra("url", url);
        intent1.putExtra("style", 17);
        startActivity(intent1);
    }

    /**
     * 请求累计收益详情
     */
    private void loadProfit(){

        String url = FundApiUrls.hqbBalanceDetailUrl;

        Hashtable<String, String> params = new Hashtable<>();
        // The request is keyed by the logged-in user's customer number; the map returned by
        // fillParamsMap replaces params and is cast back to Hashtable, so it must be a Hashtable
        // at runtime.
        params.put("UserId", AccountManager.getInstance().getUser().getCustomerNo(this));
        params = (Hashtable<String, String>) TradeUrlUtil.fillParamsMap(this, params);

        // progressCallBack handles the reply, updating the three amount views and stopping the
        // refresh indicator.
        addRequest(FundRetrofit.getDefaultService().postForm(url, params),
            progressCallBack);
    }



    /**
     * 显示数据
     */
    private void showProfit(){
        if(cashHomeBean != null){

            // Here the views take totalBenefit, sumBenefit and floatBenefit straight from the
            // bean, each passed through formatAmount and then formatDisplayAmount; the network
            // path instead derives the middle value by subtraction.
            String totalBenefit = DisplayFormatUtil.formatAmount(cashHomeBean.getTotalBenefit());
            String floatBenefit = DisplayFormatUtil.formatAmount(cashHomeBean.getFloatBenefit());
            String sumBenefit = DisplayFormatUtil.formatAmount(cashHomeBean.getSumBenefit());

            totalProfitView.setText(DisplayFormatUtil.formatDisplayAmount(totalBenefit));
            overProfitView.setText(DisplayFormatUtil.formatDisplayAmount(sumBenefit));
            noPayProfitView.setText(DisplayFormatUtil.formatDisplayAmount(floatBenefit));

        }else{
            // Without a bean, the loading board shows the empty-state text in place of amounts.
            loadingBoard.dismissProgressByEmpty("暂无收益", null);
        }
    }


    /**
     * 停止外层的刷新
     */
    private void stopRefresh() {
        // Acts only while a refresh is running, so both callback paths can call it
        // unconditionally.
        if (refreshContainer != null && refreshContainer.isRefreshing()) {
            refreshContainer.setRefreshing(false);
        }
    }


    @Override public void toNeedFake() {}



    @Override
    public void setGoBack(){
        // Called just before each startActivity in this class, so the back stack holds a "back2"
        // entry naming this page.
        Bundle record = new Bundle();
        record.putString("back2", getClass().getName());
        ActivityBackStack.pushRecord(record);//收集当前activity回退参数
    }

    private FundProgressCallBack progressCallBack = new FundProgressCallBack() {
        @Override public void beforeRequest() {

        }

        @Override
        public void onError(Response call, Throwable throwable) {
            // Stops the swipe indicator and switches the loading board to its generic error state.
            stopRefresh();
            loadingBoard.dismissProgressByError();
        }

        @Override
        public void onSuccess(Object json) {
            // Outcomes are checked in order: a null body, a result that is not a success, or a
            // success with no data. Each ends in stopRefresh at the bottom.
            if (json != null) {
                FundCashBalanceResult result = JsonUtil.fromJson(json.toString(), FundCashBalanceResult.class);
                if (result != null && result.isSuccess()) {
                    if (result.getData() != null) {
                        loadingBoard.dismissProgress();

                        // In this path the displayed total is sumBenefit, and the carried-over
                        // value for overProfitView is computed below.
                        String totalBenefit = result.getData().getSumBenefit();
                        String floatBenefit = result.getData().getFloatBenefit();
                        totalBenefit = DisplayFormatUtil.formatAmount(totalBenefit);
                        floatBenefit = DisplayFormatUtil.formatAmount(floatBenefit);
                        String sumBenefit = "";
                        try {
                            // Worked example: totalBenefit "12.50" and floatBenefit "2.50" give
                            // 12.5 - 2.5 = 10.0, which becomes "10.0" and goes through
                            // formatAmount. If either string fails to parse as a float, the
                            // exception is caught and overProfitView receives an empty string.
                            float totalB = Float.valueOf(totalBenefit);
                            float floatB = Float.valueOf(floatBenefit);
                            sumBenefit =DisplayFormatUtil.formatAmount(totalB - floatB + "") + "";
                        } catch (Exception e) {
                        }

                        // Unlike showProfit, these values are set without formatDisplayAmount.
                        totalProfitView.setText(totalBenefit);
                        overProfitView.setText(sumBenefit);
                        noPayProfitView.setText(floatBenefit);
                    } else {
                        loadingBoard.dismissProgressByEmpty("暂无收益", null);
                    }
                } else if (result != null && result.getFirstError() != null && result.getFirstError().length() > 0) {
                    // A non-empty first error message from the server is shown on the error board;
                    // otherwise the generic error is shown.
                    loadingBoard.dismissProgressByError(result.getFirstError());
                } else {
                    loadingBoard.dismissProgressByError();
                }
            } else {
                loadingBoard.dismissProgressByError();
            }
            stopRefresh();
        }

    };

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the estimate page or the help page.
        AppStatusHelper.checkLoginAndRedirect(this);
    }
}
