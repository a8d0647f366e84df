/*
 * Trade settings screen with seven values read from TradeSettings3, each shown in a row. Tapping a
 * row opens a SettingSelectDialog preselected at the current text's position, and a pick is saved
 * under that row's key and written back to the row. Stored values are displayed through
 * main-looper handler message 1 after the activity is created. A confirmed factory reset clears
 * the stored settings and sends message 2, which writes fixed default labels. The help row opens a
 * web page through the H5 host service.
 */
package com.elveza.android.trade.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.h5.host.H5HostDelegate;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.trade.R;
import com.elveza.android.trade.ui.SettingSelectDialog;
import com.elveza.android.trade.util.TradeSettings3;
import com.elveza.android.ui.titlebar.EMTitleBar;
import com.elveza.android.util.DialogUtil2;
import com.elveza.home.config.TradeGlobalConfigManager;

public class TradeSettingsFragment extends TradeSettingsBaseFragment implements View.OnClickListener {
    private View rootView;
    private EMTitleBar titleBar;
    private TextView buyCountView;
    private TextView buyPriceView;
    private TextView sellCountView;
    private TextView sellPriceView;
    private TextView amountIncView;
    private TextView stockPriceIncView;
    private TextView fundPriceIncView;
    private TextView factoryResetView;
    /**
     * Set by showOptionPicker to the preselected position.
     */
    private int selectedIndex = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated against the container without attaching, and the views are wired before
        // returning.
        rootView = inflater.inflate(R.layout.fragment_trade_settings, container, false);
        initTitleBar(rootView);
        initViews(rootView);
        return rootView;
    }

    private void initTitleBar(View rootView) {
        titleBar = (EMTitleBar) rootView.findViewById(R.id.frame_titlebar_layout);
        titleBar.hideRight();
        titleBar.setTitleText("沪深交易设置");

        titleBar.setLeftOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title bar's left button closes the hosting activity.
                getActivity().finish();
            }
        });
    }

    private void initViews(View rootView) {
        final RelativeLayout rl_entrust_Help = (RelativeLayout) rootView.findViewById(R.id.ll_entrust_Help);
        final RelativeLayout ll_buy_price = (RelativeLayout) rootView.findViewById(R.id.ll_buy_price);
        final RelativeLayout ll_buy_count = (RelativeLayout) rootView.findViewById(R.id.ll_buy_count);
        final RelativeLayout ll_sell_price = (RelativeLayout) rootView.findViewById(R.id.ll_sell_price);
        final RelativeLayout ll_sell_count = (RelativeLayout) rootView.findViewById(R.id.ll_sell_count);
        final RelativeLayout ll_amount_inc = (RelativeLayout) rootView.findViewById(R.id.ll_amount_inc);
        final RelativeLayout ll_price_inc_stock = (RelativeLayout) rootView.findViewById(R.id.ll_price_inc_stock);
        final RelativeLayout ll_price_inc_fund = (RelativeLayout) rootView.findViewById(R.id.ll_price_inc_fund);
        factoryResetView = (TextView) rootView.findViewById(R.id.factory_reset_tv);

        // Every clickable row and the reset text share one listener, and onClick branches on the
        // view id.
        factoryResetView.setOnClickListener(this);
        rl_entrust_Help.setOnClickListener(this);
        ll_buy_price.setOnClickListener(this);
        ll_buy_count.setOnClickListener(this);
        ll_sell_price.setOnClickListener(this);
        ll_sell_count.setOnClickListener(this);
        ll_amount_inc.setOnClickListener(this);
        ll_price_inc_stock.setOnClickListener(this);
        ll_price_inc_fund.setOnClickListener(this);

        sellPriceView = (TextView) rootView.findViewById(R.id.tv_sell_price);
        sellCountView = (TextView) rootView.findViewById(R.id.tv_sell_count);
        buyPriceView = (TextView) rootView.findViewById(R.id.tv_buy_price);
        buyCountView = (TextView) rootView.findViewById(R.id.tv_buy_count);
        amountIncView = (TextView) rootView.findViewById(R.id.tv_amount_inc);
        stockPriceIncView = (TextView) rootView.findViewById(R.id.tv_price_inc_stock);
        fundPriceIncView = (TextView) rootView.findViewById(R.id.tv_price_inc_fund);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Posts message 1 so showSettings runs on the main thread after the views exist.
        handler.sendEmptyMessage(1);
    }

    /**
     * Message 1 shows the stored values, message 2 shows the fixed defaults, and other messages
     * are ignored.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    showSettings();
                    break;
                case 2:
                    showDefaultSettings();
                    break;
                default:
            }
        }
    };

    private void showSettings() {
        // Each value is read through activity, which onAttach set.
        final String buyPrice = TradeSettings3.getBuyPrice(this.activity);
        final String buyCount = TradeSettings3.getBuyCount(this.activity);
        final String sellPrice = TradeSettings3.getSellPrice(this.activity);
        final String sellCount = TradeSettings3.getSellCount(this.activity);
        final String amountInc = TradeSettings3.getAmountInc(this.activity);
        final String stockPriceInc = TradeSettings3.getStockPriceInc(this.activity);
        final String fundPriceInc = TradeSettings3.getFundPriceInc(this.activity);

        buyPriceView.setText(buyPrice);
        buyCountView.setText(buyCount);

        sellPriceView.setText(sellPrice);
        sellCountView.setText(sellCount);

        amountIncView.setText(amountInc);
        stockPriceIncView.setText(stockPriceInc);
        fundPriceIncView.setText(fundPriceInc);
    }

    private void showDefaultSettings() {
        // Fixed labels written after a reset. If a label is not in the row's item array, indexOf
        // preselects index 0 the next time that picker opens.
        buyPriceView.setText("卖一价");
        buyCountView.setText("空");

        sellPriceView.setText("买一价");
        sellCountView.setText("空");

        amountIncView.setText("每次100股");
        stockPriceIncView.setText("每次0.01元");
        fundPriceIncView.setText("每次0.001元");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ll_entrust_Help) {
            Intent intent = ModuleFacade.getService(H5HostDelegate.class).createIntent(activity);
            // The help page address is the configured tradeBaseUrl followed by "/TradeHelp/Index".
            intent.putExtra("url", TradeGlobalConfigManager.getInstance().tradeBaseUrl + "/TradeHelp/Index");
            intent.putExtra("TRADE_TITLE", activity.getResources().getString(R.string.trade_entrust_desc_title));
            intent.putExtra("isdisplayfuncid", false);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.ll_buy_price) {
            // The row's current text chooses the preselected item, and the key names where the
            // pick is saved.
            final String buyPrice = buyPriceView.getText().toString();
            showOptionPicker(activity, indexOf(buyPrice, TradeSettings3.sellPriceItems), buyPriceView, "buy_price",
                    TradeSettings3.sellPriceItems);
        } else if (v.getId() == R.id.ll_buy_count) {
            final String buyCount = buyCountView.getText().toString();
            showOptionPicker(activity, indexOf(buyCount, TradeSettings3.sellCountItems), buyCountView, "buy_count",
                    TradeSettings3.sellCountItems);
        } else if (v.getId() == R.id.ll_sell_price) {
            final String sellPrice = sellPriceView.getText().toString();
            showOptionPicker(activity, indexOf(sellPrice, TradeSettings3.buyPriceItems), sellPriceView, "sell_price",
                    TradeSettings3.buyPriceItems);
        } else if (v.getId() == R.id.ll_sell_count) {
            final String sellCount = sellCountView.getText().toString();
            showOptionPicker(activity, indexOf(sellCount, TradeSettings3.buyCountItems), sellCountView, "sell_count",
                    TradeSettings3.buyCountItems);
        } else if (v.getId() == R.id.ll_amount_inc) {
            final String amountInc = amountIncView.getText().toString();
            showOptionPicker(activity, indexOf(amountInc, TradeSettings3.amountIncItems), amountIncView, "amount_inc",
                    TradeSettings3.amountIncItems);
        } else if (v.getId() == R.id.ll_price_inc_stock) {
            final String stockPriceInc = stockPriceIncView.getText().toString();
            showOptionPicker(activity, indexOf(stockPriceInc, TradeSettings3.stockPriceIncItems), stockPriceIncView,
                    "stock_price_inc", TradeSettings3.stockPriceIncItems);
        } else if (v.getId() == R.id.ll_price_inc_fund) {
            final String fundPriceInc = fundPriceIncView.getText().toString();
            showOptionPicker(activity, indexOf(fundPriceInc, TradeSettings3.fundPriceIncItems), fundPriceIncView,
                    "fund_price_inc", TradeSettings3.fundPriceIncItems);
        } else if (v.getId() == R.id.factory_reset_tv) {
            // Confirmation dialog in which the cancel button has no listener.
            DialogUtil2.createDialog(getActivity(), "温馨提示", "请确认是否恢复默认设置？", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The stored settings are reset before message 2 refreshes the labels on the
                    // main thread, and then the dialog closes.
                    TradeSettings3.resetSettings(activity);
                    handler.sendEmptyMessage(2);
                    dialog.dismiss();
                }
            },"取消",null).show();
        }
    }

    protected void showOptionPicker(Context context, int selectedIndex, final TextView textView, final String key, String[] items) {
        this.selectedIndex = selectedIndex;
        final SettingSelectDialog dialog = new SettingSelectDialog(context, items, selectedIndex);
        dialog.setItemListener(new SettingSelectDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(String selectedText) {
                // Saves before updating the row, so what is stored and what is displayed match
                // after a pick.
                TradeSettings3.saveSetting(activity, key, selectedText);
                textView.setText(selectedText);
            }
        });
        dialog.show();
    }

    private int indexOf(String key, String[] items) {
        // Returns the last index whose item equals key, or 0 when none does. For items
        // {"A","B","A"}, key "A" gives 2 and key "C" gives 0, the same as the first item. A null
        // key matches nothing and also gives 0.
        int result = 0;
        for (int i = 0; i < items.length; i++) {
            if (items[i].equals(key)) {
                result = i;
            }
        }
        return result;
    }
}
