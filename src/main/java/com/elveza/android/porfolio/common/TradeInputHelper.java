package com.elveza.android.porfolio.common;

import android.text.TextUtils;
import android.widget.TextView;

import java.math.BigDecimal;

/**
 * The simulated-trade form's input helpers (used by TradeDefaults and
 * PfTradeBaseFragment): fills the quantity field with a share of the most that can be bought or
 * sold, in whole lots of 100 as the entrust screens compute it; selling all keeps the whole
 * holding, odd lot included. The plus and minus buttons move the price by one tick of the quote's
 * decimals and the quantity by one lot, never below zero.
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

    /** Raises the price in view by one tick (10^-decimals); an empty or bad price starts from 0. */
    public static void increasePrice(TextView view, short decimals) {
        stepPrice(view, decimals, 1);
    }

    /** Lowers the price in view by one tick, to no less than 0. */
    public static void decreasePrice(TextView view, short decimals) {
        stepPrice(view, decimals, -1);
    }

    /** Raises the quantity in view by one lot of 100. */
    public static void increaseCount(TextView view) {
        stepCount(view, 100);
    }

    /** Lowers the quantity in view by one lot of 100, to no less than 0. */
    public static void decreaseCount(TextView view) {
        stepCount(view, -100);
    }

    private static void stepPrice(TextView view, short decimals, int ticks) {
        BigDecimal price = BigDecimal.ZERO;
        try {
            price = new BigDecimal(view.getText().toString().trim());
        } catch (NumberFormatException e) {
        }
        BigDecimal next = price.add(BigDecimal.ONE.movePointLeft(decimals).multiply(BigDecimal.valueOf(ticks)));
        if (next.signum() < 0) {
            next = BigDecimal.ZERO;
        }
        view.setText(next.setScale(decimals, BigDecimal.ROUND_HALF_UP).toPlainString());
    }

    private static void stepCount(TextView view, int step) {
        long count = 0;
        try {
            count = Long.parseLong(view.getText().toString().trim());
        } catch (NumberFormatException e) {
        }
        view.setText(String.valueOf(Math.max(0, count + step)));
    }
}
