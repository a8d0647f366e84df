/*
 * Sell-side presenter: it takes the quantity unit from the stock's mMcdw field, shows the
 * sell-specific empty-amount tip, and warns before confirmation when the bid-one price falls below
 * the threshold set by DecimalUtils against the latest price.
 */
package com.elveza.android.common.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.elveza.android.common.settings.MarketCodes;
import com.elveza.android.common.view.BuySellView;
import com.elveza.android.common.view.HintView;
import com.elveza.android.trade.R;
import com.elveza.android.trade.util.DecimalUtils;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

public class SellPresenter extends BaseTradePresenter2 {

    public SellPresenter(Context context, BuySellView entrustView, HintView hintView, String code) {
        super(context, entrustView, hintView);
        // Runs onTradeTypeChanged with the given market code, so the calculator is chosen before
        // any input arrives.
        setStockCode(code);
    }

    @Override
    protected String getUnitName() {
        return stockInfo == null ? "" : stockInfo.getmMcdw();
    }

    @Override
    protected int getEmptyAmountTip() {
        return R.string.trade_stocknum_sell_noempty_message;
    }

    @Override
    protected boolean isPriceValid(StockGroupPriceData spd) {
        return spd != null && DecimalUtils.isFallBelowThreshold(spd.getBuyOne(), spd.getStrNewPrice());
    }

    @Override
    protected void onTradeTypeChanged(String tradeType) {
        // A code that is neither the HK nor the USA market code leaves priceCalculator unset.
        if (MarketCodes.HK_MARKET_CODE.equals(tradeType)) {
            priceCalculator = new HkPriceCalculator();
        } else if (MarketCodes.USA_MARKET_CODE.equals(tradeType)) {
            priceCalculator = new DefaultPriceCalculator();
        }
    }

    @NonNull
    @Override
    protected String getOverLimitMessage() {
        return "卖出数量不允许超过最大可卖数量！";
    }
}
