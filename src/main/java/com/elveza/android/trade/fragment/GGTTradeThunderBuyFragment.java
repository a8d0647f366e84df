/*
 * Buy variant of the shared thunder sell/buy fragment for 港股通 orders. createPresenter stores one
 * GgtTradePresenter in both presenter and ggtPresenter, and the other methods route their work
 * through ggtPresenter. A price change triggers either a stock-info query or a buyable-amount
 * query. A loaded stock info sets the amount hint and then queries the buyable amount. confirmBuy
 * shows an HTML order summary before calling submitEntrust. Stock and price callbacks do nothing
 * unless accountState is Normal. The remaining overrides give the base class keyboard types,
 * entrust types, the trade mode, analytics event ids and red buy styling.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.elveza.android.common.presenter.GgtTradePresenter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.EntrustTypeDialog2;
import com.elveza.android.util.DialogUtils;
import com.elveza.android.util.NetworkUtil;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.HashMap;
import java.util.List;

public class GGTTradeThunderBuyFragment extends GGTTradeThunderSellBuyBaseFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // Keyboard type codes are handed to the two inputs unchanged.
        priceInput.setmKeyboardType(42);
        amountInput.setmKeyboardType(22);

    }

    @Override
    public void createPresenter() {
        // One presenter object fills both fields, so calls through presenter and ggtPresenter
        // reach the same instance.
        GgtTradePresenter ggtTradePresenter = new GgtTradePresenter(getContext(), this, this, marketType);
        presenter = ggtTradePresenter;
        ggtPresenter = ggtTradePresenter;
    }

    @Override
    protected List<HkTradeDict> getEntrustTypes() {
        // The list of entrust types the base class offers for this screen comes from
        // EntrustTypeDialog2.ggtFirstEntrustTypes.
        return EntrustTypeDialog2.ggtFirstEntrustTypes;
    }

    @Override
    public void initTradeMode() {
        // The label fills tradeTypeText. Its value is passed with every stock-info query,
        // buyable-amount query and submitted entrust.
        tradeMode = HkTradeHelper.getGgtTradeMode();
        tradeTypeText.setText(tradeMode.getLabel());
    }

    @Override
    public void confirmBuy() {
        // These copies are used only for the dialog text. The confirm handler reads the inputs
        // again, so the submitted values are whatever the fields hold when confirm is tapped.
        String price = priceInput.getRealText().toString().trim();
        String amount = amountInput.getRealText().toString().trim();
        StringBuilder orderTips = new StringBuilder();

        // A marketType of "HG" selects the 沪港通 label and every other value shows 深港通. marketType
        // must be non-null here.
        orderTips.append("委托通道：").append(marketType.equals("HG") ? "沪港通" : "深港通").append("<br/>")
            .append("证券代码：").append(stockCode).append("<br/>")
            .append("证券名称：")
            .append(stockName)
            .append("<br/>")

            .append("委托方式：").append(tradeTypeText.getText()).append("<br/>")
            .append("买入价格：<font color=\"#FF00000\">")
            .append(price)
            .append("</font>")
            .append("<br/>")
            .append("买入数量：<font color=\"#FF00000\">")
            .append(amount)
            .append("</font>");

        confirmDialog = DialogUtils.createGravityTwoButtonDialog(mActivity,
            "港股通买入委托", orderTips.toString(), Gravity.LEFT,
            "确定买入", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // The event is logged before the network check, so it records the tap even
                    // when no order is sent.
                    EMLogEvent.logEvent(mActivity, "fx.btn.buy.confirm");
                    confirmDialog.dismiss();
                    // Without network the dialog is already closed and only a toast is shown; no
                    // entrust is submitted.
                    if (!NetworkUtil.isNetworkAvailable()) {
                        showToast(R.string.network_connect_check);
                        return;
                    }
                    // The second argument is the fixed string "0" on every buy, and the trade mode
                    // value comes last.
                    ggtPresenter.submitEntrust(marketType, "0", priceInput.getRealText()
                        .toString().trim(), amountInput.getRealText().toString()
                        .trim(), stockCode, tradeMode.getValue());
                }
            }, "取消", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    EMLogEvent.logEvent(mActivity, "fx.btn.buy.abort");
                    confirmDialog.dismiss();
                }
            });
        confirmDialog.show();
    }

    @Override
    void initClickEventIds() {
        // Each call replaces the map. Keys are view ids and values are this buy screen's analytics
        // event names.
        clickEventIds = new HashMap<>();

        clickEventIds.put(R.id.close, "fx.btn.ggtbuy.close");
        clickEventIds.put(R.id.view_my_trade, "fx.btn.ggtbuy.ckwt");
        clickEventIds.put(R.id.button_price_minus, "fx.btn.ggtbuy.pricefall");
        clickEventIds.put(R.id.button_price_plus, "fx.btn.ggtbuy.priceraise");
        clickEventIds.put(R.id.button_amount_minus, "fx.btn.ggtbuy.numberfall");
        clickEventIds.put(R.id.button_amount_plus, "fx.btn.ggtbuy.numberraise");
        clickEventIds.put(R.id.trade_type_layout, "fx.btn.ggtbuy.choose");
        clickEventIds.put(R.id.button_entrust_cancel, "fx.btn.ggtbuy.cancel");
        clickEventIds.put(R.id.button_entrust_pay_all, "fx.btn.ggtbuy.all");
        clickEventIds.put(R.id.button_entrust_pay_1_2, "fx.btn.ggtbuy.half");
        clickEventIds.put(R.id.button_entrust_pay_1_3, "fx.btn.ggtbuy.third");
        clickEventIds.put(R.id.button_entrust_pay_1_4, "fx.btn.ggtbuy.quarter");
        clickEventIds.put(R.id.button_entrust_buy, "fx.btn.ggtbuy.buy");
    }

    @Override
    String getSwitchEventId() {
        // A single event name for the buy screen's switch action, returned on every call.
        return "fx.btn.ggtbuy.switch";
    }

    @Override
    void initInputEventIds() {
        // Input views map to their own event names, separate from the click map above.
        inputEventIds = new HashMap<>();
        inputEventIds.put(R.id.buy_sell_price, "fx.btn.ggtbuy.price");
        inputEventIds.put(R.id.buy_sell_amount, "fx.btn.ggtbuy.number");
    }

    @Override
    void applyBuyStyle(boolean isBuy) {
        // Only the buy case is styled; false leaves every view as it was.
        if (isBuy) {
            priceMinusButton.setImageResource(R.drawable.trade_minus_red);
            priceAddButton.setImageResource(R.drawable.trade_add_red);
            amountMinusButton.setImageResource(R.drawable.trade_minus_red);
            amountAddButton.setImageResource(R.drawable.trade_add_red);

            priceTitleText.setTextColor(mActivity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
            priceValueText.setTextColor(mActivity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
            amountTitleText.setTextColor(mActivity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));
            amountValueText.setTextColor(mActivity.getResources().getColor(R.color.trade_thunder_ui_enable_buy));

            arrowImage.setImageResource(R.drawable.arrow_red_down);

            bottomButton.setText(mActivity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_buy_btn));
            bottomButton.setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_red_btn);
        }
    }

    /**
     * 股票信息返回回调
     */
    @Override
    public void onStockInfoLoaded(final StockInfo stockInfo) {
        // Ignored unless accountState is Normal, so no hint change or buyable-amount query happens
        // for other states.
        if (accountState != AccountState.Normal) {
            return;
        }

        // Views are updated inside runOnUiThread, so this callback can be delivered from any
        // thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When mMrdw is non-empty, the amount hint shows that unit and any typed amount is
                // cleared; otherwise the amount field is left alone. In both cases the
                // buyable-amount query runs with an empty stock name and the current price text.
                if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                    amountInput.setHint(getResources().getString(R.string.hk_buy_sell_unit, stockInfo.getmMrdw()));
                    amountInput.setText("");
                }
                ggtPresenter.queryBuyableAmount(marketType, priceInput.getRealText().toString().trim(), stockCode, "", tradeMode.getValue(), false);
            }
        });
    }

    /**
     * 按输入的价格刷新
     */
    @Override
    public void requestPriceRefresh(boolean fromUserAction) {
        if (accountState != AccountState.Normal) {
            return;
        }

        // No query is sent while the price input is null or fails HkTradeHelper.hasNonZeroValue.
        if (priceInput != null && HkTradeHelper.hasNonZeroValue(priceInput)) {
            // A changed stock or a user edit reloads the stock info with the current price.
            // Otherwise only the buyable amount is queried, this time passing stockName.
            if (ggtPresenter.isStockChanged(stockCode) || fromUserAction) {
                ggtPresenter.queryStockInfo(marketType, stockCode, stockName, priceInput.getRealText().toString().trim(),
                    tradeMode.getValue());
            } else {
                ggtPresenter.queryBuyableAmount(marketType, priceInput.getRealText().toString().trim(), stockCode, stockName,
                    tradeMode.getValue(), false);
            }
        }
    }

    @Override
    protected int getRequestCode() {
        return -27;
    }

}
