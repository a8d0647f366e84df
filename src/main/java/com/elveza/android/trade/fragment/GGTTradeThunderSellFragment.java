/*
 * Runs the Stock Connect sell order screen on top of GGTTradeThunderSellBuyBaseFragment. It plugs
 * in a GGTTradeThunderSellPresenter, the ggtSecondEntrustTypes list, sell colours and a log id for
 * each control. Stock and price changes go back to the presenter as available-amount queries, but
 * only while the account state is Normal. The trade mode loaded by refreshEntrustMode is sent with
 * every query and with the final submit, so it has to be set before those paths run. An order is
 * submitted only from the confirmation dialog, and only after a network check.
 */
package com.elveza.android.trade.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;

import com.elveza.android.common.presenter.GGTTradeThunderSellPresenter;
import com.elveza.android.hk.trade.helper.HkTradeHelper;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.android.trade.widget.EntrustTypeDialog2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.DialogUtils;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;

import java.util.HashMap;
import java.util.List;

public class GGTTradeThunderSellFragment extends GGTTradeThunderSellBuyBaseFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViewLastChance() {
        super.initViewLastChance();
        // 价格与数量输入框使用不同的键盘类型
        priceEdit.setmKeyboardType(45);
        amountEdit.setmKeyboardType(25);
    }

    @Override
    public void initPresenter() {
        // One presenter object fills both the presenter and basePresenter fields. tradeChannel is
        // handed over at construction, so the presenter gets whatever channel value the fragment
        // holds at this moment.
        presenter = basePresenter = new GGTTradeThunderSellPresenter(getContext(), this, this, tradeChannel);
    }

    @Override
    protected List<HkTradeDict> getTradeDicts() {
        // The entrust types offered by the base class are the static
        // EntrustTypeDialog2.ggtSecondEntrustTypes list itself, returned as is, so every caller
        // shares that one list object.
        return EntrustTypeDialog2.ggtSecondEntrustTypes;
    }

    @Override
    public void refreshEntrustMode() {
       // tradeMode is read again on every call. Its value goes with each available-amount query
       // and with submitEntrust. Its label becomes the entrustTypeView text that the confirm
       // dialog shows as the entrust method.
       tradeMode = HkTradeHelper.getGgtTradeModeAlt();
       entrustTypeView.setText(tradeMode.getLabel());
    }

    @Override
    public void showSellConfirmDialog() {
        // These copies of price and amount only feed the dialog text. The confirm handler reads
        // both fields again when tapped, so the submit uses the field contents at tap time.
        final String price = priceEdit.getRealText().toString().trim();
        final String amount = amountEdit.getRealText().toString().trim();

        StringBuilder sb = new StringBuilder();
        // The message is HTML with rows joined by <br/>. A channel of exactly "HG" shows Shanghai
        // Connect and any other value shows Shenzhen Connect; a null tradeChannel would throw
        // here.
        sb.append("委托通道：").append(tradeChannel.equals("HG") ? "沪港通" : "深港通").append("<br/>");
        sb.append("证券代码：").append(stockCode).append("<br/>");
        sb.append("证券名称：").append(stockName).append("<br/>");
        sb.append("委托方式：").append(entrustTypeView.getText()).append("<br/>");
        sb.append("卖出价格：").append("<font color=\"#FF00000\">").append(price).append("</font>").append("<br/>");
        sb.append("卖出数量：").append("<font color=\"#FF00000\">").append(amount).append("</font>");

        // The dialog is kept in the confirmDialog field so that both button handlers can dismiss
        // it through that field.
        confirmDialog = DialogUtils.createGravityTwoButtonDialog(mActivity, "港股通卖出委托",
                sb.toString(), Gravity.LEFT, "确定卖出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EMLogEvent.logClick(mActivity, "fx.btn.sell.confirm");
                        // The dialog closes before the network check, so with no network the user
                        // sees a toast and has to reopen the dialog to try again.
                        confirmDialog.dismiss();
                        if (!NetworkUtil.isNetworkAvailable()) {
                            showToast(R.string.network_connect_check);
                            return;
                        }
                        // 确定卖出
                        presenter.submitEntrust(tradeChannel, "0", priceEdit.getRealText().toString()
                                .trim(), amountEdit.getRealText().toString().trim(),
                                stockCode, tradeMode.getValue());
                    }
                }, "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EMLogEvent.logClick(mActivity, "fx.btn.sell.abort");
                        confirmDialog.dismiss();
                    }
                });
        confirmDialog.show();
    }

    @Override
    void initButtonLogIds() {
        // Maps each clickable view id to the event id logged when it is clicked. The shared
        // button_entrust_buy id is logged as the sell event on this screen.
        buttonLogIds = new HashMap();
        buttonLogIds.put(R.id.close, "fx.btn.ggtsell.close");
        buttonLogIds.put(R.id.view_my_trade, "fx.btn.ggtsell.ckwt");
        buttonLogIds.put(R.id.button_price_minus, "fx.btn.ggtsell.pricefall");
        buttonLogIds.put(R.id.button_price_plus, "fx.btn.ggtsell.priceraise");
        buttonLogIds.put(R.id.button_amount_minus, "fx.btn.ggtsell.numberfall");
        buttonLogIds.put(R.id.button_amount_plus, "fx.btn.ggtsell.numberraise");
        buttonLogIds.put(R.id.trade_type_layout, "fx.btn.ggtsell.choose");
        buttonLogIds.put(R.id.button_entrust_cancel, "fx.btn.ggtsell.cancel");
        buttonLogIds.put(R.id.button_entrust_pay_all, "fx.btn.ggtsell.all");
        buttonLogIds.put(R.id.button_entrust_pay_1_2, "fx.btn.ggtsell.half");
        buttonLogIds.put(R.id.button_entrust_pay_1_3, "fx.btn.ggtsell.third");
        buttonLogIds.put(R.id.button_entrust_pay_1_4, "fx.btn.ggtsell.quarter");
        buttonLogIds.put(R.id.button_entrust_buy, "fx.btn.ggtsell.sell");
    }

    @Override
    void initInputLogIds() {
        inputLogIds = new HashMap<>();
        inputLogIds.put(R.id.buy_sell_price, "fx.btn.ggtsell.price");
        inputLogIds.put(R.id.buy_sell_amount, "fx.btn.ggtsell.number");
    }

    @Override
    void setSellStyle(boolean activited) {
        // When not activated the method returns without touching any view, so it never reverts a
        // sell style applied earlier.
        if (!activited) {
            return;
        }
        priceMinusButton.setImageResource(R.drawable.trade_minus_new);
        pricePlusButton.setImageResource(R.drawable.trade_add_new);
        amountMinusButton.setImageResource(R.drawable.trade_minus_new);
        amountPlusButton.setImageResource(R.drawable.trade_add_new);
        priceLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_sell));
        priceUnitLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_sell));
        amountLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_sell));
        amountUnitLabel.setTextColor(mActivity.getResources().getColor(
                R.color.trade_thunder_ui_enable_sell));
        arrowImage.setImageResource(R.drawable.arrow_blue_down);
        bottomRightButton.setText(mActivity.getResources().getString(
                R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
        bottomRightButton
                .setBackgroundResource(R.drawable.selector_trade_thunder_sell_buy_green_btn);
    }

    @Override
    protected String formatTotalText(String data) {
        return mActivity.getResources().getString(
                R.string.trade_thunder_sell_buy_sell_total_fromat, data);
    }

    @Override
    protected Spanned formatAvailableText(String data) {
        // Html.fromHtml is applied to the filled-in format resource, so markup in that format
        // string is shown as styled text.
        return Html.fromHtml(mActivity.getResources().getString(
                R.string.trade_thunder_sell_buy_amount_available_sell_fromat, data));
    }

    @Override
    public void onStockInfoChanged(final StockInfo stockInfo) {
        // 账号状态不正常的情况下不再处理
        if (accountState != AccountState.Normal) {
            return;
        }
        // The view work is posted through runOnUiThread, so the hint, the text reset and the query
        // run on the main thread whichever thread delivers the stock info.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a non-null stockInfo with a non-empty mMrdw replaces the amount hint and
                // clears any amount typed for the previous stock. The query below runs even when
                // stockInfo is null.
                if (stockInfo != null && !TextUtils.isEmpty(stockInfo.getmMrdw())) {
                    amountEdit.setHint(getResources().getString(R.string.hk_buy_sell_unit, stockInfo.getmMrdw()));
                    amountEdit.setText("");
                }
                // Unlike the queries in onPriceChanged, this one passes an empty stock name.
                presenter.queryAvailableAmount(tradeChannel, priceEdit.getRealText().toString().trim(),
                        stockCode, "", tradeMode.getValue(),false);
            }
        });
    }

    @Override
    public void onPriceChanged(boolean isLast) {
        // 账号状态不正常的情况下不再处理
        if (accountState != AccountState.Normal) {
            return;
        }
        // Nothing is queried while the price field is null or holds no non-zero value.
        if (priceEdit != null && HkTradeHelper.hasNonZeroValue(priceEdit)) {
            // There are three cases. For the presenter's current stock, or for a different stock
            // with isLast true, the available amount is refreshed. Only a different stock with
            // isLast false triggers a full queryAvailableAmount.
            if(!presenter.isCurrentStock(stockCode)) {
                if (!isLast) {
                    presenter.queryAvailableAmount(tradeChannel, priceEdit.getRealText().toString().trim(),
                            stockCode, stockName, tradeMode.getValue(),false);
                } else {
                    presenter.refreshAvailableAmount(tradeChannel, stockCode, stockName, priceEdit.getRealText().toString().trim(), tradeMode.getValue());
                }
            }else{
                presenter.refreshAvailableAmount(tradeChannel, stockCode, stockName, priceEdit.getRealText().toString().trim(), tradeMode.getValue());
            }
        }
    }

    @Override
    String getSwitchLogId() {
        return "fx.btn.ggtsell.switch";
    }

    @Override
    protected int getBizType() {
        return -28;
    }
}
