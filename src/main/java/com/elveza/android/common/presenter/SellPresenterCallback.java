package com.elveza.android.common.presenter;

import com.elveza.android.trade.util.TradeUtils;

/**
 * The sell side's rule for the fraction keys of a credit quick panel: the whole position may be
 * sold with its odd lot, a part of it is cut down to whole lots.
 */
public class SellPresenterCallback {

    public String roundQuantity(String maxQuantity, int fraction, String lot) {
        return TradeUtils.roundUpToLotUnit(maxQuantity, fraction, lot);
    }
}
