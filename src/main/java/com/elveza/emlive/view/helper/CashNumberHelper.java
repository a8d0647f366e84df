package com.elveza.emlive.view.helper;

import android.widget.TextView;

import java.math.BigDecimal;

/** Shows an amount of coins with at most two decimals, cut (not rounded), without trailing zeros. */
public class CashNumberHelper {

    public static void setNumber(TextView view, float number) {
        BigDecimal value = new BigDecimal(Float.toString(number)).setScale(2, BigDecimal.ROUND_DOWN);
        view.setText(value.stripTrailingZeros().toPlainString());
    }
}
