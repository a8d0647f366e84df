package com.elveza.android.common.fragment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.elveza.android.common.presenter.SellPresenter;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.trade.R;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;

import skin.lib.SkinManager;

/**
 * 港股闪电买卖卖出
 */
public class HkThunderSellFragment extends HkThunderBuySellBaseFragment {

    @Override
    public void initPresenter() {
        // One SellPresenter fills both presenter roles, so queries and order submits go through
        // the same object.
        SellPresenter sellPresenter = new SellPresenter(this, this, getTradeTag());
        presenter = sellPresenter;
        entrustPresenter = sellPresenter;
    }

    @Override
    protected void setupViews() {
        sellButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
        sellButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
        priceInput.setmKeyboardType(44);
        amountInput.setmKeyboardType(24);
    }

    @Override
    public void onCodeChanged(String code) {

    }

    @Override
    public void onRefreshDone() {

    }

    @Override
    public void onStockInfoChanged(StockInfo stockInfo) {
        // Cleared on every stock change, including when stockInfo is null.
        unitReady = false;
        // The hint and the cleared amount are applied only when getmMrdw is non-empty. Otherwise
        // the previous hint and typed amount stay.
        if(stockInfo!=null&&!TextUtils.isEmpty(stockInfo.getmMrdw())){
            amountInput.setHint(getResources().getString(R.string.hk_buy_sell_unit,stockInfo.getmMcdw()));
            amountInput.setText("");
        }
        // Available quantity is re-queried even when stockInfo is null.
        queryAvailable();

    }


    @Override
    public void onPriceChanged(String price, String amount) {

    }

    @Override
    public void onClearInput() {

    }

    @Override
    protected void showSellMoneyAmount(String sellAmount) {
        // An empty amount leaves the previously shown text unchanged.
        if(!TextUtils.isEmpty(sellAmount)){
            String str = getResources().getString(R.string.hk_trade_sell_money_amount, sellAmount);
            sellMoneyText.setText(str);
        }
    }

    @Override
    protected void submitOrder(String price, String quantity, String stockCode, String stockName) {
        // The direction comes from HkTradeDict.mmfx_sell. The first argument is always an empty
        // string here.
        entrustPresenter.submitEntrust("", HkTradeDict.mmfx_sell.getValue(), price, quantity, stockCode, stockName);
    }

    @Override
    protected void queryAvailable() {
        entrustPresenter.queryAvailable("","", stockCode, "", "", false);
    }

    @Override
    protected String getDirectionText() {
        return "卖出";
    }

    @Override
    protected int getTradeType() {
        return -28;
    }

    @Override
    protected void applyTheme() {
        priceLabel.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        amountLabel.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        stockLabel.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        moneyLabel.setTextColor(SkinManager.getInstance().getColor(R.color.em_skin_color_23));
        priceMinusButton.setImageResource(R.drawable.trade_minus_new);
        priceAddButton.setImageResource(R.drawable.trade_add_new);
        amountMinusButton.setImageResource(R.drawable.trade_minus_new);
        amountAddButton.setImageResource(R.drawable.trade_add_new);
        // Repeats the button setup from setupViews so a skin change looks the drawable id up again
        // through SkinManager.
        sellButton.setText(activity.getResources().getString(R.string.trade_thunder_sell_buy_entrust_bottom_right_sell_btn));
        sellButton.setBackgroundResource(SkinManager.getInstance().getId(R.drawable.shape_trade_thunder_sell_buy_green_btn));
    }

    @Override
    public void showCanSellAmount(String availAmount, String stockCode, String stockName) {
        String tips = activity.getResources().getString(R.string.trade_could_sell_stock_amount, availAmount);
        SpannableString ss =new SpannableString(tips);
        // Colours from index 2 up to, but not including, the last character. For example, a
        // 10-character tip gets characters 2 to 8 coloured.
        ss.setSpan(new ForegroundColorSpan(SkinManager.getInstance().getColor(R.color.em_skin_color_20)), 2, ss.length()-1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        canSellText.setText(ss);
    }

    @Override
    protected void initLogListener() {
        // Each callback logs one fixed key under the fx.btn.sell prefix. Only onCloseClick logs
        // against the clicked view rather than the activity.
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
