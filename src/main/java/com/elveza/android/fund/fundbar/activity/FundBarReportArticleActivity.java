/*
 * Shows a screen for reporting an article. The article id comes from the "f_key_bar_article_id"
 * extra, and six fixed report reasons are listed as single-choice rows. onCreate reads the extra
 * before initView sets up the title bar and submit button and inflates the rows. A row click
 * leaves only that ReportItem selected. Submit is ignored for a rapid repeat click, when nothing
 * is selected, or when the article id is missing. Otherwise the choice goes out through the Rx
 * request path, and the result shows success and goes back, or shows an error message.
 */
package com.elveza.android.fund.fundbar.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;
import com.elveza.android.fund.fundbar.R;
import com.elveza.android.fund.fundbar.bean.FundBarBaseBean;
import com.elveza.android.fund.fundbar.retrofit.FundBarApi;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.retrofit.FundRxCallBack;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.CommonUtils;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.tradeutil.TradeParamUtil;
import com.elveza.android.fund.util.usermanager.AccountManager;
import com.elveza.android.fund.util.usermanager.FundUserManager;

import java.util.ArrayList;
import java.util.Hashtable;

import retrofit2.Response;

public class FundBarReportArticleActivity extends BaseActivity implements View.OnClickListener, BaseNavigationCallback {
    private LinearLayout contentLayout;
    /**
     * Null when the intent or its extra is missing; submitReport then returns without sending.
     */
    private String articleId;
    private TextView submitView;
    private ArrayList<ReportItem> reportItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.f_activity_report_article);
        getIntentData();
        initView();
    }

    @Override
    protected void getIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            articleId = intent.getStringExtra("f_key_bar_article_id");
        }
    }

    @Override
    protected void initView() {
        // The title bar is set up in place, without a field for it.
        TitleBarHelper.setup(this, (GTitleBar) mFindViewById(R.id.title_report_article), 10, "举报");
        contentLayout = (LinearLayout) mFindViewById(R.id.ll_report_article_content);
        submitView = (TextView) mFindViewById(R.id.report_article_submit);
        submitView.setOnClickListener(this);
        addReportOptions();
    }

    /**
     * Row order follows this list, so the click log key "jubao.type." + position carries the list
     * index, not the type code. For example, the fourth row logs "jubao.type.3" but sends type
     * "7".
     */
    private void addReportOptions() {
        reportItems.add(new ReportItem("1", "广告"));
        reportItems.add(new ReportItem("2", "低俗色情"));
        reportItems.add(new ReportItem("3", "人身攻击"));
        reportItems.add(new ReportItem("7", "恶意灌水"));
        reportItems.add(new ReportItem("5", "谎言、内容不实"));
        reportItems.add(new ReportItem("6", "侵权(抄袭、侵犯名誉等)"));

        for (int i = 0; i < reportItems.size(); i++) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.f_item_report_content, null);
            TextView contentTextView = (TextView) contentView.findViewById(R.id.tv_content);
            View dividerView = contentView.findViewById(R.id.iv_dividen);
            ImageView checkView = (ImageView) contentView.findViewById(R.id.iv_checkbutton);
            reportItems.get(i).checkIcon = checkView;
            final int position = i;
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventLogger.logClick(FundBarReportArticleActivity.this,"jubao.type." + position);
                    // Any selection switches submit to the orange background; selection can only
                    // move between rows, so it is not reset.
                    submitView.setBackgroundResource(R.drawable.orange_round_corner);
                    for (int j = 0; j < reportItems.size(); j++) {
                        if (position == j) {
                            reportItems.get(j).selected = true;
                            reportItems.get(j).checkIcon.setImageResource(R.drawable.f_item_choose);
                        } else {
                            reportItems.get(j).selected = false;
                            reportItems.get(j).checkIcon.setImageResource(R.drawable.f_item_notchoose);
                        }
                    }
                }
            });
            contentTextView.setText(reportItems.get(i).text);
            // The divider is hidden only on the last row, index 5 of the six.
            dividerView.setVisibility(i == reportItems.size() - 1 ? View.GONE : View.VISIBLE);
            // Every row is full width with a fixed 45dp height, converted to pixels.
            contentView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    DisplayFormatUtil.dpToPx(this, 45.0F)));
            contentLayout.addView(contentView);
        }
    }

    @Override
    public void onLeftButtonClick() {
        EventLogger.logClick(this, "jubao.nav.return");
        ActivityBackStack.goBack(this);
    }

    @Override
    public void onClick(View v) {
        // When CommonUtils.isRapidClick reports a rapid click, the tap is dropped before anything
        // is logged or sent.
        if(CommonUtils.isRapidClick()){
            return;
        }
        if (v.getId() == R.id.report_article_submit) {
            EventLogger.logClick(this, "jubao.submit");
            // Nothing is sent until a row is chosen, so the type never falls back to an empty
            // string here.
            if (hasSelectedItem()) {
                submitReport();
            }
        }
    }

    private void submitReport() {
        // Checked before startProgress, so a missing id never leaves the progress indicator shown.
        if (articleId == null) {
            return;
        }
        startProgress();
        Hashtable<String, String> paramsList = new Hashtable<>();
        // Common params are filled first, so each key put afterwards replaces any same-named value
        // they may have added.
        TradeParamUtil.fillTradeParams(this, paramsList, true);
        paramsList.put("type", getSelectedReportType());
        paramsList.put(TradeParamUtil.userIdKey, AccountManager.getInstance().getUser().getCustomerNo(this));
        paramsList.put(TradeParamUtil.passportIdKey, FundUserManager.getInstance().getUser().getUid());
        paramsList.put("postid", articleId);
        // Sent with fixed values: empty replyid and followuid, and jbtype "3".
        paramsList.put("replyid", "");
        paramsList.put("followuid", "");
        paramsList.put("jbtype", "3");
        addRxRequest(FundRetrofit.getService(FundBarApi.class).reportRx(UrlConfig.getFundMcNewUrl() + "Report", paramsList),
                new FundRxCallBack<FundBarBaseBean<Boolean>>() {
                    @Override
                    public void beforeRequest() {
                        FundLogger.error("ReportArticle", "beforeRequest:" + Thread.currentThread().getName());
                    }

                    @Override
                    public void onAsynResponse(FundBarBaseBean<Boolean> result) {
                        FundLogger.error("ReportArticle", "onAsynResponse:" + Thread.currentThread().getName());
                        FundLogger.error("ReportArticle", "onAsynResponse result:" + result);
                    }

                    @Override
                    public void onSuccess(FundBarBaseBean<Boolean> result) {
                        closeProgress();
                        FundLogger.error("ReportArticle", "onSuccess :" + Thread.currentThread().getName());
                        FundLogger.error("ReportArticle", "onSuccess result :" + result);
                        // Success needs both isSuccess and a true data flag. Any other case shows
                        // the server's first error, or the default failure text, and keeps the
                        // screen open.
                        if (result.isSuccess() && result.getData()) {
                            fundDialogUtil.showMessage("举报成功");
                            ActivityBackStack.goBack(FundBarReportArticleActivity.this);
                        } else {
                            String msg = result.getFirstError();
                            if (TextUtils.isEmpty(msg)) {
                                msg = "举报失败";
                            }
                            fundDialogUtil.showMessage(msg);
                        }
                    }

                    @Override
                    public void onError(Response call, Throwable t) {
                        closeProgress();
                        // Progress is closed first, then the base FundRxCallBack error handling
                        // runs.
                        super.onError(call, t);
                        FundLogger.error("ReportArticle", "onError:" + Thread.currentThread().getName());
                    }
                });
    }

    /**
     * Returns the type of the first selected item, or an empty string when none is; at most one is
     * ever selected.
     */
    private String getSelectedReportType() {
        for (int i = 0; i < reportItems.size(); i++) {
            if (reportItems.get(i).selected) {
                return reportItems.get(i).type;
            }
        }
        return "";
    }

    /**
     * True when any row is selected; it gates submit.
     */
    private boolean hasSelectedItem() {
        for (int i = 0; i < reportItems.size(); i++) {
            if (reportItems.get(i).selected) {
                return true;
            }
        }
        return false;
    }

    /**
     * One report reason: type is the code sent to the server, text the row label, selected the
     * single-choice state, and checkIcon the row's check image, attached while inflating.
     */
    class ReportItem {
        String text;
        String type;
        boolean selected;
        ImageView checkIcon;

        public ReportItem(String type, String text) {
            this.type = type;
            this.text = text;
        }
    }
}
