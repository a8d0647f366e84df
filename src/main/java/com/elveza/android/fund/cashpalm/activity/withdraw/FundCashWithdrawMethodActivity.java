/*
 * Shows the two cash-withdrawal choices, ordinary and quick, and opens the withdrawal form for the
 * one the user taps. On create, it reads an optional fund object from the intent, builds the title
 * bar and help links, and shows the last tip texts cached in the default SharedPreferences. Each
 * resume checks login, then fetches fresh tips whose callback updates the labels, refreshes the
 * cache and, through showTip, decides whether each option layout can be tapped. onClick forwards
 * the fund object and a quick/ordinary flag to FundCashWithdrawActivity, then records this screen
 * on ActivityBackStack.
 */
package com.elveza.android.fund.cashpalm.activity.withdraw;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.elveza.android.fund.analytics.EventLogger;
import com.elveza.android.fund.base.BaseActivity;
import com.elveza.android.fund.bean.FundInfo;
import com.elveza.android.fund.busi.TitleBarHelper;
import com.elveza.android.fund.cashpalm.R;
import com.elveza.android.fund.cashpalm.api.CashPalmApi;
import com.elveza.android.fund.cashpalm.bean.FundHqbWithdrawTipsBean;
import com.elveza.android.fund.retrofit.FundCallBack;
import com.elveza.android.fund.retrofit.bean.BaseTradeBean;
import com.elveza.android.fund.retrofit.FundRetrofit;
import com.elveza.android.fund.ui.titlebar.GTitleBar;
import com.elveza.android.fund.util.AppStatusHelper;
import com.elveza.android.fund.util.DisplayFormatUtil;
import com.elveza.android.fund.util.FundConst;
import com.elveza.android.fund.util.FundNavigator;
import com.elveza.android.fund.util.api.FundApiUrls;
import com.elveza.android.fund.util.navigation.ActivityBackStack;
import com.elveza.android.fund.util.navigation.GoBackListener;
import com.elveza.android.fund.util.tradeutil.TradeUrlUtil;

import java.util.Hashtable;

/**
 * 选择赎回方式Activity
 */
public class FundCashWithdrawMethodActivity extends BaseActivity implements View.OnClickListener, GoBackListener {

    /**
     * 取现提示
     */
    private TextView ordinaryTipView, quickTipView;

    /**
     * 收益提示
     */
    private TextView ordinaryProfitView, quickProfitView;

    /**
     * Tappable rows for the two choices; they get this activity as click listener only through
     * showTip.
     */
    private View ordinaryLayout, quickLayout;

    /**
     * Stays null when the intent lacks the extra; onClick then starts the next screen without it.
     */
    private FundInfo fundInfo;

    /**
     * SharedPreferences keys under which the last non-empty withdraw tips are cached between
     * launches.
     */
    private final String ordinaryTipKey = "FundHqbOdinaryWithdrawTip", quickTipKey = "FundHqbQuickWithdrawTip";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.f_activity_cash_withdraw_method);
        Intent it = getIntent();
        if (it != null) {
            Parcelable arg = it.getParcelableExtra(FundConst.SelectedTypeKeys.FUND_INFO);
            if (arg != null) {
                fundInfo = (FundInfo) arg;
            }
        }
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppStatusHelper.checkLoginAndRedirect(this);
        // Runs on every resume, so tips and tappability are refreshed after returning from another
        // screen.
        requestWithdrawTips();
    }

    /**
     * Sets a profit tip and styles its option from the text: a text containing "暂停" greys the tip
     * and detaches the click listener, anything else, null included, gets red styling and the
     * listener.
     */
    private void showTip(TextView tipview, View layout, String text) {
        tipview.setText(text);
        if (text != null && text.contains("暂停")) {// 灰色边框 灰色字体，不可点击
            tipview.setBackgroundResource(R.drawable.f_round_corner_grey_stroke);
            tipview.setTextColor(getResources().getColor(R.color.grey_999999));
            // Both calls are needed, because setOnClickListener(null) alone leaves the view
            // clickable.
            layout.setOnClickListener(null);
            layout.setClickable(false);
        } else {// 红色边框 红色字体
            tipview.setBackgroundResource(R.drawable.f_round_corner_red_stroke);
            tipview.setTextColor(getResources().getColor(R.color.red_FF6434));
            // setOnClickListener also marks the view clickable again, undoing an earlier suspended
            // state.
            layout.setOnClickListener(this);
        }
        // INVISIBLE rather than GONE keeps the row's layout space when there is no tip.
        tipview.setVisibility(DisplayFormatUtil.isEmptyValue(text) ? View.INVISIBLE : View.VISIBLE);
    }

    private FundCallBack<BaseTradeBean<FundHqbWithdrawTipsBean>> tipsCallBack = new FundCallBack<BaseTradeBean<FundHqbWithdrawTipsBean>>() {

        @Override
        public void onSuccess(BaseTradeBean<FundHqbWithdrawTipsBean> bean) {
            // A response that is not a success changes nothing, so the cached or earlier texts
            // stay on screen.
            if (bean.isSuccess()) {
                FundHqbWithdrawTipsBean data = bean.getData();
                String ordinaryTip = data.getOrdinaryWithdrawTip();
                // Empty tips neither overwrite the shown text nor replace the cached value.
                if (!DisplayFormatUtil.isEmptyValue(ordinaryTip)) {
                    ordinaryTipView.setText(ordinaryTip);
                    PreferenceManager.getDefaultSharedPreferences(FundCashWithdrawMethodActivity.this).edit()
                            .putString(ordinaryTipKey, ordinaryTip).apply();
                }
                String quickTip = data.getQuickWithdrawTip();
                if (!DisplayFormatUtil.isEmptyValue(quickTip)) {
                    quickTipView.setText(quickTip);
                    PreferenceManager.getDefaultSharedPreferences(FundCashWithdrawMethodActivity.this).edit()
                            .putString(quickTipKey, quickTip).apply();
                }
                // Profit tips are not cached; until this runs, neither option row has a click
                // listener.
                showTip(ordinaryProfitView, ordinaryLayout, data.getOrdinaryWithdrawProfitTip());
                showTip(quickProfitView, quickLayout, data.getQuickWithdrawProfitTip());
            }
        }

    };

    private void requestWithdrawTips() {
        // Starts empty; TradeUrlUtil.fillParamsMap adds whatever common parameters the request
        // needs.
        Hashtable<String, String> params = new Hashtable<String, String>();
        addRequest(FundRetrofit.getService(CashPalmApi.class).withdrawTips(FundApiUrls.hqbWithdrawTipsUrl,
                TradeUrlUtil.fillParamsMap(this, params)), tipsCallBack);
    }

    @Override
    protected void initView() {
        GTitleBar titlebar = (GTitleBar) findViewById(R.id.titlebar);
        TitleBarHelper.setup(this, titlebar, 77, "选择取现方式", "说明");
        titlebar.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundNavigator.AdPageNavigator.openAdOrUrl(FundCashWithdrawMethodActivity.this, null, FundApiUrls.helpMobUrl
                        + "m/q_972.html?WeixinType", null);
                EventLogger.logClick(FundCashWithdrawMethodActivity.this, "hqb.sell.explaination");
            }
        });

        ordinaryTipView = (TextView) findViewById(R.id.textview_ordinaryTip);
        ordinaryProfitView = (TextView) findViewById(R.id.textview_ordinaryProfit);
        quickTipView = (TextView) findViewById(R.id.textview_quickTip);
        quickProfitView = (TextView) findViewById(R.id.textview_quickProfit);

        // Preloads cached tips so the rows show text before the network reply arrives.
        SharedPreferences pre = PreferenceManager.getDefaultSharedPreferences(this);
        String ordinaryText = pre.getString(ordinaryTipKey, null);
        if (ordinaryText != null) {
            ordinaryTipView.setText(ordinaryText);
        }

        String quickText = pre.getString(quickTipKey, null);
        if (quickText != null) {
            quickTipView.setText(quickText);
        }

        ordinaryLayout = findViewById(R.id.layout_ordinary);
        quickLayout = findViewById(R.id.layout_quick);
        findViewById(R.id.textview_link).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FundNavigator.AdPageNavigator.openAdOrUrl(FundCashWithdrawMethodActivity.this, null, FundApiUrls.helpMobUrl
                        + "m/q_243.html?WeixinType=", null);
                EventLogger.logClick(FundCashWithdrawMethodActivity.this, "hqb.sell.tyjyr");
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent it = new Intent(this, FundCashWithdrawActivity.class);
        if (fundInfo != null) {
            it.putExtra(FundConst.SelectedTypeKeys.FUND_INFO, fundInfo);
        }
        // "key_message" is false for the ordinary row and true for the quick row; any other view
        // id leaves it unset.
        if (id == R.id.layout_ordinary) {
            it.putExtra("key_message", false);
            EventLogger.logClick(this, "hqb.sell.ordinary");
        } else if (id == R.id.layout_quick) {
            it.putExtra("key_message", true);
            EventLogger.logClick(this, "hqb.sell.fast");
        }
        startActivity(it);
        // Records this class on the back stack after launching the next screen, as the
        // GoBackListener contract here requires.
        setGoBack();
    }

    @Override
    public void setGoBack() {
        Bundle sbd = new Bundle();
        sbd.putString("back2", this.getClass().getName());
        ActivityBackStack.pushRecord(sbd);
    }

    @Override
    public void toNeedFake() {

    }
}
