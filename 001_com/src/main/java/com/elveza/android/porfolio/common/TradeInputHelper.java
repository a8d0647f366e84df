package com.elveza.android.porfolio.common;

import android.text.TextUtils;
import android.widget.TextView;

/**
 * The simulated-trade form's input helpers (written from the callers in TradeDefaults and
 * PfTradeBaseFragment): fills the quantity field with a share of the most that can be bought or
 * sold, in whole lots of 100 as the entrust screens compute it; selling all keeps the whole
 * holding, odd lot included.
 */
public class TradeInputHelper {

    /**
     * Writes maxCount / divisor into view, rounded down to whole lots; "0" when maxCount is empty
     * or no number.
     */
    public static void fillCountByFraction(TextView view, String maxCount, int divisor, boolean isBuy) {
        if (TextUtils.isEmpty(maxCount)) {
            view.setText("0");
            return;
        }
        if (!isBuy && divisor == 1) {
            view.setText(maxCount);
            return;
        }
        String count = "0";
        try {
            count = "" + (int) (Double.parseDouble(maxCount) / divisor) / 100 * 100;
        } catch (NumberFormatException e) {
        }
        view.setText(count);
    }
}
