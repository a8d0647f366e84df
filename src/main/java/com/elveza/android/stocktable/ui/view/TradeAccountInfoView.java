/*
 * Inflates a trade account panel, hides its sync-account section and keeps the account info area
 * visible. A click on the sync link builds an intent from the H5FragmentType module and starts it
 * with a url extra. That extra is chosen by whether the hosting BaseActivity reports an available
 * trade user. The hide link makes the base account row invisible, and clicks on the info area do
 * nothing.
 */
package com.elveza.android.stocktable.ui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.h5.api.H5FragmentType;
import com.elveza.android.lib.modules.ModuleLoader;
import com.elveza.android.stock.R;

/**
 * 交易通用资金展示
 * 
 */
public class TradeAccountInfoView extends LinearLayout implements
        View.OnClickListener {

    private View synAccountView;

    private View accountInfoView;

    private View accountBaseView;

    private TextView accountTypeText;

    private TextView accountOwnerText;

    private TextView accountNumText;

    private TextView accountAmountText;

    private TextView accountProfitLossText;

    public TradeAccountInfoView(Context context) {
        this(context, null);
    }

    public TradeAccountInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TradeAccountInfoView(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        // Each constructor ends up here, so views are bound and visibility is set during
        // construction.
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_trade_account_info, this);
        // Both bind calls must come before updateAccountVisibility, which uses synAccountView and
        // accountInfoView.
        bindSynAccount();
        bindAccountInfo();
        updateAccountVisibility();
    }

    private void bindSynAccount() {
        synAccountView = findViewById(R.id.syn_account_rl);
        findViewById(R.id.syn_account_tv).setOnClickListener(this);
    }

    private void bindAccountInfo() {
        accountInfoView = findViewById(R.id.account_info_rl);
        // Clicks on the info area reach onClick, where that branch takes no action.
        accountInfoView.setOnClickListener(this);
        accountBaseView = findViewById(R.id.account_base_ll);
        accountTypeText = (TextView) findViewById(R.id.account_type_tv);
        accountOwnerText = (TextView) findViewById(R.id.account_ower_tv);
        accountNumText = (TextView) findViewById(R.id.account_num_tv);
        findViewById(R.id.hide_account_tv).setOnClickListener(this);
        accountAmountText = (TextView) findViewById(R.id.account_amount_tv);
        accountProfitLossText = (TextView) findViewById(R.id.account_profit_loss_tv);
    }

    private void updateAccountVisibility() {
        AccountManager.account.isHasSecurities();
        // 账户信息区域始终显示
        synAccountView.setVisibility(View.GONE);
        accountInfoView.setVisibility(View.VISIBLE);
    }

    private boolean isTradeLoggedIn() {
        // The context must be a BaseActivity; otherwise this cast throws ClassCastException when
        // the sync link is clicked.
        BaseActivity base = (BaseActivity) getContext();
        return base.isTradeUserAvailable();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.syn_account_tv) {
            // The module builds the intent, the url extra is added through a Bundle, and the
            // intent is started from this view's context.
            Intent intent = ModuleLoader
                    .getModule(H5FragmentType.class)
                    .createIntent(getContext());
            Bundle b = new Bundle();
            if(isTradeLoggedIn()){
                b.putString("url", "");
            } else {
                b.putString("url", "http://acttg.quoteapp.example/pub/app_kh_dc61sy_zxgkh_01_01_01_1");
            }
            intent.putExtras(b);
            getContext().startActivity(intent);
        } else if (id == R.id.account_info_rl) {
            // 点击账户信息区域不做处理
        } else if (id == R.id.hide_account_tv) {
            // INVISIBLE keeps the row's space in the layout, unlike GONE, and nothing in this
            // class makes the row visible again.
            accountBaseView.setVisibility(View.INVISIBLE);
        }
    }

}
