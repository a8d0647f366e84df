/*
 * Hong Kong market PriceCalculator that hands every calculation to HkTradeHelper, passing its
 * arguments through unchanged.
 */
package com.elveza.android.common.presenter;

import com.elveza.android.hk.trade.helper.HkTradeHelper;

/**
 * Buy-side quantity rounding goes through roundVolumeUp and sell-side through floorVolume. Price
 * steps (to direction decimal places) use getPriceTick for buy and getPriceTickStrict for sell.
 */
public class HkPriceCalculator implements PriceCalculator {
    @Override
    public String calcBuyPrice(String price, String priceUnit) {
        return HkTradeHelper.roundVolumeUp(price, priceUnit);
    }

    @Override
    public String calcBuyAmountStep(String amount, int direction, String latestPrice) {
        // The tick is derived from the amount being stepped.
        double priceTick = HkTradeHelper.getPriceTick(amount);
        return HkTradeHelper.formatBuyAmount(amount, direction, priceTick);
    }

    @Override
    public String calcSellPrice(String price, String priceUnit) {
        return HkTradeHelper.floorVolume(price, priceUnit);
    }

    @Override
    public String calcSellAmountStep(String amount, int direction, String latestPrice) {
        double priceTick = HkTradeHelper.getPriceTickStrict(amount);
        return HkTradeHelper.formatSellAmount(amount, direction, priceTick);
    }

    @Override
    public String calcAmountStep(String amount, int direction, String priceUnit) {
        // The base presenter calls this both for the maximum in the over-limit check and for
        // quick-quantity steps.
        return HkTradeHelper
                .roundUpToLot(amount, direction, priceUnit);
    }
}
