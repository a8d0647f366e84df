/*
 * Shows a coupon's product, end time and source with one action button whose text, colors and
 * click result depend on flags of the bound bean. setData must run before any click, since both
 * click handlers read the stored bean. The button handler also calls the AnswerListener set
 * through setNotificationMessageInterface. When isUseStatus is false, a click opens a web page
 * with the coupon id; when it is true and isUseReceiveGift is true, a click reports either a
 * question or a gift. Before opening a page, setGoBack pushes a back-stack record naming the
 * current context's class.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.R;
import com.elveza.android.fund.bean.FundCFCouponItemBean;
import com.elveza.android.fund.ui.progress.FundMaterialProgressView;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.fundmanager.UrlConfig;

/**
 * 答题领红包说明视图
 */

public class FundAnswerProblemGetMoneyExplainView extends LinearLayout {

    private Context context;

    private TextView applicableProductText, validEndTimeText, sourceText, getButton, ruleTextView;
    private FundCFCouponItemBean couponBean;
    /**
     * Public so hosts can reach the spinner directly; startProgress and closeProgress toggle it.
     */
    public FundMaterialProgressView fundRoundProgress;
    private AnswerListener answerListener;

    public interface AnswerListener {
        void onCouponUsed();

        void onGiftReceived();

        void onQuestionAnswered();

    }

    public void setNotificationMessageInterface(AnswerListener notification) {
        this.answerListener = notification;
    }

    public FundAnswerProblemGetMoneyExplainView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public void startProgress() {
        fundRoundProgress.setVisibility(VISIBLE);
        // Clearing the text leaves room for the spinner; closeProgress does not restore it, so
        // callers set it again through setGetBtn.
        getButton.setText("");
    }

    public void closeProgress() {
        if (fundRoundProgress.getVisibility() == VISIBLE) {
            fundRoundProgress.setVisibility(GONE);
        }
    }

    public void setGetBtn(String value) {
        getButton.setText("" + value);
    }

    public void setGetBtnTextColor(int value) {
        getButton.setTextColor(value);
    }

    public void setGetBtnBackgroundResource(int value) {
        getButton.setBackgroundResource(value);
    }

    public FundAnswerProblemGetMoneyExplainView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews() {
        inflate(context, R.layout.f_view_answer_problem_get_money_explain, this);
        applicableProductText = (TextView) findViewById(R.id.tv1);
        validEndTimeText = (TextView) findViewById(R.id.tv2);
        sourceText = (TextView) findViewById(R.id.tv3);

        getButton = (TextView) findViewById(R.id.getBtn);
        fundRoundProgress = (FundMaterialProgressView) findViewById(R.id.fund_round_progress);
        ruleTextView = (TextView) findViewById(R.id.xuzhi);
        ruleTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                EventLogger.logClick(context,"cfh.bonus.popup.info");
                setGoBack();
                Intent intent = new Intent();
                // The activity is named by a class string and receives the page address in the
                // commonurl extra, here the coupon's notice URL.
                intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                intent.putExtra("commonurl", couponBean.getGiftUseNoticeUrl());
                context.startActivity(intent);
            }
        });

        getButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!couponBean.isUseStatus()) { //立即使用
                    EventLogger.logClick(context,"cfh.bonus.popup.use");
                    setGoBack();
                    Intent intent = new Intent();
                    intent.setClassName(context, "com.elveza.android.fund.fundmore.activity.FundAdActivity");
                    // The coupon id goes in the URL fragment together with fixed goPage and
                    // lastPage values.
                    intent.putExtra("commonurl", UrlConfig.getFortuneAccountUrl() + "#couponId="
                            + couponBean.getGifID() + "&goPage=productListView&lastPage=native");
                    context.startActivity(intent);
                    // The listener is told only after the activity start is requested, and it must
                    // be set because it is called without a check.
                    answerListener.onCouponUsed();
                } else {
                    // When isUseStatus is true but isUseReceiveGift is false, a click does
                    // nothing; setData shows that case with the grey outline.
                    if (couponBean.isUseReceiveGift()) {
                        if (couponBean.isQuestion()) {
                            answerListener.onQuestionAnswered();
                        } else {
                            answerListener.onGiftReceived();
                        }
                    }
                }
            }
        });
    }

    public void setGoBack() {
        Bundle bundle = new Bundle();
        // Records the hosting context's class name under the key back2 in ActivityBackStack.
        bundle.putString("back2", context.getClass().getName());
        ActivityBackStack.pushRecord(bundle);
    }

    public void setData(FundCFCouponItemBean itemBean) {
        couponBean = itemBean;
        applicableProductText.setText("" + itemBean.getApplicableProduct());
        validEndTimeText.setText("" + itemBean.getValidEndTime());
        sourceText.setText("" + itemBean.getSource());

        // The question count appears only when there is more than one subject; null or a single
        // subject gives the generic label.
        if (null != (itemBean.getLCSubjectList()) && itemBean.getLCSubjectList().size() > 1) {
            getButton.setText("答" + itemBean.getLCSubjectList().size() + "题 ，领红包");
        } else {
            getButton.setText("答题领红包");
        }

        // This branch overwrites the label set above, so the question text shows only when
        // isUseStatus is true.
        if (!itemBean.isUseStatus()) { //立即使用
            getButton.setText("立即使用");
            getButton.setTextColor(context.getResources().getColor(R.color.f_c1));
            getButton.setBackgroundResource(R.drawable.f_round_corner_red_stroke);
        } else {
            if (!itemBean.isUseReceiveGift()) {
                getButton.setBackgroundResource(R.drawable.f_round_corner_grey_stroke);
            }
        }
    }
}
