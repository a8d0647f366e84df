/*
 * Shows the user's coin balances and routes withdrawal through phone binding, Ali account binding
 * and the pay account screen. A CashHistoryPresenter created in onCreate loads the cash info.
 * showCashInfo keeps it in cashInfo and fills the counters, and goBindAliAccount reads that field
 * to pick the next screen. Results from the opened screens come back through onActivityResult,
 * which either reloads the info or continues the binding flow. Most CashHistoryView callbacks are
 * empty here, since this screen only uses the cash info and failure toasts.
 */
package com.elveza.emlive.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.ApiConfig;
import com.elveza.emlive.R;
import com.elveza.emlive.analytics.AnalyticsManager;
import com.elveza.emlive.navigation.IntentNavigator;
import com.elveza.emlive.presenter.CashPresenter;
import com.elveza.emlive.presenter.impl.CashHistoryPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.model.CurrentCashInfo;
import com.elveza.emlive.sdk.cash.model.ExchangeItem;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryItem;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.statistics.StatisticsManager;
import com.elveza.emlive.view.component.MsgView;
import com.elveza.emlive.view.contract.CashHistoryView;
import com.elveza.emlive.view.helper.CashNumberHelper;
import com.elveza.live.ui.ClickListener;
import com.elveza.live.ui.ToastUtil;

import java.util.List;

public class WithdrawActivity extends BaseActivity implements CashHistoryView {

    private TextView ticketCurrentHave;
    private TextView availableNum;
    private TextView processNum;
    private MsgView exchangeButton;
    private MsgView withdrawButton;
    private TextView takeMoneyRecord;
    private TextView totalCoin;

    /**
     * Request codes handed to the pay account and bind screens, and matched again in
     * onActivityResult.
     */
    private final int requestCodeShowAccount = 99;
    private final int requestCodeBindAli = 100;

    CashPresenter presenter;
    /**
     * Null until the first showCashInfo; goBindAliAccount does nothing while it is null.
     */
    private CurrentCashInfo cashInfo;

    public WithdrawActivity() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);

        presenter = new CashHistoryPresenter(this);
        // Posted rather than called directly, so the load starts only after onCreate and the
        // current main-thread message finish.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                presenter.loadCashInfo();
            }
        });
        sessionData.setSessionOrder("page.wdsy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsManager.pageStart("page_wdsy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsManager.pageEnd("page_wdsy");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter created in onCreate, which lives for the whole life of the
        // activity.
        presenter.destroy();
    }

    @Override
    public void setTitleConfig() {
        setTitleRes(R.string.my_coin);
        // Adds a title bar action that opens the reward web page under the my_reward title and
        // records the wdsy.yjfk event.
        addTitleBarAction(new ClickListener(getResources().getString(R.string.my_reward)) {
            @Override
            public void performAction(View v) {
                IntentNavigator.openWebPage(context,
                        ApiConfig.getRewardUrl(),
                        getResources().getString(R.string.my_reward));
                StatisticsManager.getInstance().onEvent("wdsy.yjfk");
            }
        });
    }

    @Override
    public void initViews() {
        ticketCurrentHave = (TextView) findViewById(R.id.ticket_current_have);
        availableNum = (TextView) findViewById(R.id.available_num);
        processNum = (TextView) findViewById(R.id.process_num);
        exchangeButton = (MsgView) findViewById(R.id.exchange_btn);
        withdrawButton = (MsgView) findViewById(R.id.withdraw_btn);
        takeMoneyRecord = (TextView) findViewById(R.id.take_money_record);
        // Underlines the history link text and smooths its edges through the TextView's paint.
        takeMoneyRecord.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        takeMoneyRecord.getPaint().setAntiAlias(true);
        totalCoin = (TextView) findViewById(R.id.totol_coin);
    }

    @Override
    public void initListeners() {
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openExchange(WithdrawActivity.this);
            }
        });

        withdrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A getPhoneActed value of 0 sends the user to phone binding first. Any other
                // value goes straight to goBindAliAccount. The wdsy.tx event is recorded in both
                // cases.
                if (AccountManager.getAccount2().getPhoneActed() == 0) {
                    isFromH5();
                } else {
                    goBindAliAccount();
                }
                StatisticsManager.getInstance().onEvent("wdsy.tx");
            }
        });

        takeMoneyRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentNavigator.openCashHistory(WithdrawActivity.this);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 10 with RESULT_OK continues into goBindAliAccount. The show account code
        // always reloads cash info, whatever the result. The bind code proceeds only on result 0.
        switch (requestCode) {
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    goBindAliAccount();
                }
                break;
            case requestCodeShowAccount:
                presenter.loadCashInfo();
                break;

            case requestCodeBindAli:
                if (resultCode == 0) {
                    // Marks the cached info as bound, so the following goBindAliAccount opens the
                    // pay account screen instead of the bind screen again.
                    cashInfo.setBindAli(true);
                    goBindAliAccount();
                }
                break;
        }
    }

    @Override
    public void showCashInfo(CurrentCashInfo currentCashInfo) {
        cashInfo = currentCashInfo;
        // The total balance goes through CashNumberHelper as a float, while the available and
        // in-process counts are shown with String.valueOf.
        CashNumberHelper.setNumber(ticketCurrentHave, currentCashInfo.getVirtualcyNum().floatValue());
        availableNum.setText(String.valueOf(currentCashInfo.getAvailableVirtualCynum()));
        processNum.setText(String.valueOf(currentCashInfo.getCurrentVirtualCynum()));
        // The received total is formatted into the totoal_receive string resource.
        totalCoin.setText(String.format(getResources().getString(R.string.totoal_receive),
                currentCashInfo.getReceiveVirtualCynum()));
    }

    @Override
    public void showCashHistory(List<GetCashHistoryItem> getCashHistoryItems, int totalLength) {

    }

    @Override
    public void onBindFailed(int resultCode, String tipMsg) {

    }

    @Override
    public void showExchangeItems(List<ExchangeItem> exchangeItems) {

    }

    @Override
    public void onRequestFailed(int resultCode, final String tip) {
        // Toasts only a non-empty tip whose result code is not 1. For example, code 1 with any
        // tip, or code 2 with an empty tip, shows nothing.
        if (!TextUtils.isEmpty(tip) && resultCode != 1) {
            ToastUtil.show(tip);
        }
    }

    @Override
    public void isSpecialPage() {
        ToastUtil.showDefault();
    }

    @Override
    public void onSetupComplete() {
    }

    @Override
    public void showLogoutDialog(String msg) {
        // nothing to do
    }

    @Override
    public void handleSessionExit() {
        // nothing to do
    }

    @Override
    public void showPayAccount(GetUserPayAccountResponse getUserPayAccountResponse) {

    }

    @Override
    public void onGetAliAccountError(String msg) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void dismissNotifyDialog() {

    }

    @Override
    public void showNotifyDialog(String msg) {

    }

    /**
     * Opens the phone binding screen; reached when getPhoneActed returns 0.
     */
    final void isFromH5() {
        IntentNavigator.openPhoneBinding(this);
    }

    /**
     * Opens the pay account screen when the cached info is marked bound, and the bind screen
     * otherwise. Each screen gets its own request code, matched in onActivityResult. If the cash
     * info has not loaded yet, a click does nothing.
     */
    final void goBindAliAccount() {
        if (cashInfo != null) {
            if (cashInfo.isBindAli()) {
                IntentNavigator.openPayAccount(WithdrawActivity.this, requestCodeShowAccount);
            } else {
                IntentNavigator.openBindAliAccount(WithdrawActivity.this, requestCodeBindAli);
            }
        }
    }
}
