/*
 * Bottom help bar with four entries: hotline, online service, questions and feedback. A tap logs
 * an event, using the "ggt." tags when the ggt flag is set and the "jy." tags otherwise, then
 * dials a number or opens an H5 page. marketType picks the source: agu values come from
 * TradeAppConfig, and hk and usa values from HkUsaGlobalConfigManager or HomeHkUsaConfig. While
 * attached to a window, the view receives skin changes from the host BaseSkinActivity.
 */
package com.elveza.android.trade.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.h5.host.H5ActivityHost;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.util.UrlUtil2;
import com.elveza.android.trade.util.TradeUtils;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.home.config.HkUsaGlobalConfigManager;
import com.elveza.home.config.HomeHkUsaConfig;
import com.elveza.home.config.TradeAppConfig;

import skin.lib.BaseSkinActivity;
import skin.lib.SkinChangeListener;
import skin.lib.SkinTheme;

public class CustomerHelpView extends LinearLayout implements View.OnClickListener, SkinChangeListener {
    /**
     * Set only when the constructing context is an Activity; onClick and openWebPage use it to log
     * events and start activities.
     */
    private Activity activity;

    private LinearLayout totalLayout;
    private TextView telTextView, kfTextView, questionTextView, feedbackTextView;
    /**
     * False by default, so reSkin leaves the background alone until setIsReSkin(true) is called.
     */
    private boolean reSkinEnabled;

    // support hk and usa market
    private MarketType marketType = MarketType.agu;

    /**
     * 是否港股通
     */
    private boolean ggt = false;

    /**
     * Selects which configuration supplies the phone number and page addresses; the field defaults
     * to agu.
     */
    public enum MarketType {
        agu, hk, usa
    }

    public CustomerHelpView(Context context) {
        super(context);
        initViews(context);
    }

    public CustomerHelpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public CustomerHelpView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    public void setIsReSkin(boolean reSkinEnabled) {
        this.reSkinEnabled = reSkinEnabled;
    }

    /**
     * Applies em_skin_color_6 as the background only when re-skinning is enabled.
     */
    @Override
    public void reSkin(SkinTheme skinTheme) {
        if (reSkinEnabled) {
            setBackgroundColor(skinTheme.getColor(R.color.em_skin_color_6));
        }
    }

    /**
     * Registers with the host activity for skin changes; the context must be a BaseSkinActivity,
     * or the cast throws.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ((BaseSkinActivity) getContext()).addCustomView(this);
    }

    /**
     * Unregisters on detach; a NullPointerException from the host is ignored.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            ((BaseSkinActivity) getContext()).removeCustomView(this);
        } catch (NullPointerException e) {
            // ignored
        }
    }

    public void setMarketType(MarketType marketType) {
        this.marketType = marketType;
    }

    public void setmIsGgt(boolean isGgt) {
        this.ggt = isGgt;
    }

    /**
     * Inflating against this view with attachToRoot false gives the child layout params from this
     * LinearLayout before addView adds it. All four entries share this view as click listener.
     */
    private void initViews(Context context) {
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
        View v = LayoutInflater.from(context).inflate(R.layout.view_customer_help, this, false);
        totalLayout = (LinearLayout) v.findViewById(R.id.total_layout);
        telTextView = (TextView) v.findViewById(R.id.telTextView);
        kfTextView = (TextView) v.findViewById(R.id.kfTextView);
        questionTextView = (TextView) v.findViewById(R.id.questionTextView);
        feedbackTextView = (TextView) v.findViewById(R.id.feedbackTextView);

        telTextView.setOnClickListener(this);
        kfTextView.setOnClickListener(this);
        questionTextView.setOnClickListener(this);
        feedbackTextView.setOnClickListener(this);

        addView(v);
    }

    public void setTextColor(int color) {
        telTextView.setTextColor(color);
        kfTextView.setTextColor(color);
        questionTextView.setTextColor(color);
        feedbackTextView.setTextColor(color);
    }

    /**
     * Converts the dp value to pixels and replaces only the bottom padding of the inner layout,
     * keeping the other three sides.
     */
    public void setBottomPadding(int paddingdp) {
        totalLayout.setPadding(totalLayout.getPaddingLeft(), totalLayout.getPaddingTop(), totalLayout.getPaddingRight(),
                               DensityUtil.dpToPx(paddingdp));
    }

    /**
     * Each branch logs first and then acts; the log tag depends on ggt, while the target depends
     * on marketType.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.telTextView) {
            if (ggt) {
                EMLogEvent.w(activity, "ggt.kfrx");
            } else {
                EMLogEvent.w(activity, "jy.dianhua");
            }
            TradeUtils.dialPhone(activity, getTelNum());
        } else if (v.getId() == R.id.kfTextView) {
            if (ggt) {
                EMLogEvent.w(activity, "ggt.zxkf");
            } else {
                EMLogEvent.w(activity, "jy.zxkf");
            }
            openWebPage(getOnlineServiceUrl());
        } else if (v.getId() == R.id.questionTextView) {
            if (ggt) {
                EMLogEvent.w(activity, "ggt.bzzx");
            } else {
                EMLogEvent.w(activity, "jy.bzzx");
            }
            openWebPage(getQuestionUrl());
        } else if (v.getId() == R.id.feedbackTextView) {
            if (ggt) {
                EMLogEvent.w(activity, "ggt.yjfk");
            } else {
                EMLogEvent.w(activity, "jy.yijian");
            }
            openWebPage(getFeedbackUrl());
        }
    }

    /**
     * agu reads TradeAppConfig and usa reads telNumUsa. Every other market, which here is hk,
     * reads telNumHk from the same getHkInstance config.
     */
    private String getTelNum() {
        if (marketType == MarketType.agu) {
            return TradeAppConfig.getInstance().telNum;
        } else if (marketType == MarketType.usa) {
            return HkUsaGlobalConfigManager.getHkInstance().telNumUsa;
        } else {
            return HkUsaGlobalConfigManager.getHkInstance().telNumHk;
        }
    }

    /**
     * Creates the H5 intent for the stored activity, passes the address through UrlUtil2.formatUrl
     * and adds a "rightbtn" label extra. activity must be set, so the view needs an Activity
     * context.
     */
    private void openWebPage(String url) {
        H5ActivityHost host = Modules.getService(H5ActivityHost.class);
        Intent intent = host.createIntent(activity);
        intent.putExtra("url", UrlUtil2.formatUrl(url));
        intent.putExtra("rightbtn", "刷新");
        activity.startActivity(intent);
    }

    /**
     * All markets other than agu share the "list_hk_online" link looked up in HomeHkUsaConfig.
     */
    private String getOnlineServiceUrl() {
        if (marketType == MarketType.agu) {
            return TradeAppConfig.getInstance().onlineChatUrl;
        } else {
            return HomeHkUsaConfig.getInstance2().lookUpLinkUrl("list_hk_online");
        }
    }

    /**
     * usa shares hkQuestionsUrl with hk.
     */
    private String getQuestionUrl() {
        if (marketType == MarketType.agu) {
            return TradeAppConfig.getInstance().dealIssueUrl;
        } else {
            return HkUsaGlobalConfigManager.getHkInstance().hkQuestionsUrl;
        }
    }

    /**
     * usa shares hkFeedbackUrl with hk.
     */
    private String getFeedbackUrl() {
        if (marketType == MarketType.agu) {
            return TradeAppConfig.getInstance().complaintUrl;
        } else {
            return HkUsaGlobalConfigManager.getHkInstance().hkFeedbackUrl;
        }
    }
}
