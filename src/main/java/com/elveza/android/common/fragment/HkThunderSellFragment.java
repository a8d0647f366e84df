/*
 * The sell side of the quick Hong Kong trade panel, filling in the hooks of
 * HkThunderBuySellBaseFragment. createPresenter builds one HkThunderSellPresenter, so
 * quantity-rate picks and entrust calls share one object. Each stock-info load resets the amount
 * hint and calls submitOrder. Here submitOrder only queries the largest quantity that can be
 * entrusted, and the order itself goes out through submitBuyOrder with the sell direction. View
 * callbacks that only the buy side needs are left empty.
 */
package com.elveza.android.common.fragment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.common.presenter.HkThunderSellPresenter;
import com.elveza.android.common.view.HkThunderSellView;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;

import skin.lib.SkinManager;

/**
 * 港股闪电买卖卖出
 */
public class HkThunderSellFragment extends HkThunderBuySellBaseFragment implements HkThunderSellView {

    @Override
    public void createPresenter() {
        // The same instance goes into both fields, so presenter (quantity rates) and
        // tradePresenter (queries and entrusts) act on one shared state.
        HkThunderSellPresenter sellPresenter = new HkThunderSellPresenter(this, this, getTradeTag());
        presenter = sellPresenter;
        tradePresenter = sellPresenter;
    }

    @Override
    protected void setupBuyButton() {
        // The button field keeps its base-class name, but here it gets the sell label and sell
        // background. The keyboard type codes below are passed to the editors as they stand.
        buyButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
        priceEdit.setmKeyboardType(44);
        amountEdit.setmKeyboardType(24);
    }

    public void onCodeChanged(String code) {

    }

    public void onRefreshDone() {

    }

    @Override
    public void onStockInfoLoaded(StockInfo stockInfo) {
        // The flag is reset on every call, including when stockInfo is null.
        stockInfoLoaded = false;
        // The hint and the cleared amount are applied only when getmMcdw is non-empty. Otherwise
        // the previous hint and typed amount stay.
        if(stockInfo!=null&&!TextUtils.isEmpty(stockInfo.getmMcdw())){
            amountEdit.setHint(getResources().getString(R.string.hk_buy_sell_unit,stockInfo.getmMcdw()));
            amountEdit.setText("");
        }
        // This runs whether or not the hint changed, so every stock-info load starts a fresh
        // max-quantity query.
        submitOrder();

    }


    public void onPriceChanged(String price, String amount) {

    }

    public void onClearInput() {

    }

    @Override
    protected void updateBuyAmount(String sellAmount) {
        // A null or empty amount leaves the previous money text on screen.
        if(!TextUtils.isEmpty(sellAmount)){
            String str = getResources().getString(R.string.hk_trade_sell_money_amount, sellAmount);
            moneyAmountText.setText(str);
        }
    }

    @Override
    protected void submitBuyOrder(String orderType, String priceType, String price, String quantity) {
        // The direction is fixed to the sell dictionary value, so the shared submit flow of the
        // base class places a sell. The first argument is sent empty.
        tradePresenter.submitEntrust("", HkTradeDict.mmfx_sell.getValue(), orderType, priceType, price, quantity);
    }

    @Override
    protected void submitOrder() {
        // Only the stock code is filled in. The other query arguments are empty strings and the
        // flag is false.
        tradePresenter.queryMaxEntrustQuantity("","", stockCode, "", "", false);
    }

    @Override
    protected String getActionText() {
        return "卖出";
    }

    @Override
    protected int getBizType() {
        return -28;
    }

    @Override
    protected void updateSkinColors() {
        // A skin change repaints the labels and step buttons. It also sets the button text and
        // background again, as setupBuyButton does, so the sell styling survives the switch.
        labelPrice.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        labelQuantity.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        labelUnit.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        labelTotal.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        minusPriceButton.setImageResource(R.drawable.trade_minus_new);
        addPriceButton.setImageResource(R.drawable.trade_add_new);
        minusQuantityButton.setImageResource(R.drawable.trade_minus_new);
        addQuantityButton.setImageResource(R.drawable.trade_add_new);
        buyButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
        buyButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
    }

    @Override
    public void showCanSellAmount(String availAmount, String stockCode, String stockName) {
        String tips = activity.getResources().getString(R.string.trade_could_sell_stock_amount, availAmount);
        SpannableString ss =new SpannableString(tips);
        // The colour covers index 2 up to, but not including, the last character. For a
        // 10-character tip, characters 2 to 8 are coloured, and the first two and the final one
        // keep the default colour.
        ss.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_20)), 2, ss.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        maxNumberText.setText(ss);
    }

    @Override
    protected void onQuickAmountSelected(int rate) {
        // Only the rate is passed on; the presenter turns it into a quantity.
        presenter.selectQuantityRate(rate);
    }

    /** The sell panel has no margin tip: it stays hidden. */
    @Override
    protected void updateMarginTips() {
    }

    @Override
    public void showUnsupportedStockDialog() {
        showAlertDialog("暂不支持卖出该股票", null);
    }

    /** The sell presenter asks no purchase power and no most-to-buy. */
    @Override
    public void showPurchasePower(String purchasePower, String mCurrencyType) {
    }

    @Override
    public void hidePurchasePower() {
    }

    @Override
    public void showMaxBuyNumber(String mZqdm, String mKmmZdmcsl, String mRzrqbdkmmzdmcsl) {
    }

    @Override
    protected void initLogEvents() {
        // Each callback logs one fixed event key. onCloseClick logs against the clicked view, and
        // the others log against the activity.
        logListener = new LogListener() {
            @Override
            public void onButtonClick() {
                EMLogEvent.logEvent(activity, "fx.btn.sell.button");
            }

            @Override
            public void onCloseClick(View view) {
                EMLogEvent.logViewEvent(view, "fx.btn.sell.close");
            }

            @Override
            public void onCancelClick() {
                EMLogEvent.logEvent(activity, "fx.btn.sell.cancel");
            }

            @Override
            public void onAllClick() {
                EMLogEvent.logEvent(activity, "fx.btn.sell.all");
            }

            @Override
            public void onHalfClick() {
                EMLogEvent.logEvent(activity, "fx.btn.sell.half");
            }

            @Override
            public void onThirdClick() {
                EMLogEvent.logEvent(activity, "fx.btn.sell.third");
            }

            @Override
            public void onQuarterClick() {
                EMLogEvent.logEvent(activity, "fx.btn.sell.quarter");
            }

            @Override
            public void onConfirmClick() {
                EMLogEvent.logEvent(activity, "fx.btn.sell.confirm");
            }

            @Override
            public void onAbortClick() {
                EMLogEvent.logEvent(activity, "fx.btn.sell.abort");
            }
        };
    }
}
