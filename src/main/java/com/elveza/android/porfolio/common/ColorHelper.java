package com.elveza.android.porfolio.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elveza.service.portfolio.bean.RPfDetailInfo;

/**
 * The portfolio screens' market colours: red for up, buy and profit, green for down and sell,
 * grey for flat and for values that are no number.
 */
public class ColorHelper {

    private static final int UP = 0xFFE53935;
    private static final int DOWN = 0xFF2E9B3E;
    private static final int FLAT = 0xFF8A8A8A;

    public static int getUpColor() {
        return UP;
    }

    public static int getDownColor() {
        return DOWN;
    }

    public static int getFlatColor() {
        return FLAT;
    }

    public static int getBuyColor() {
        return UP;
    }

    public static int getSellColor() {
        return DOWN;
    }

    public static int getProfitColor() {
        return UP;
    }

    /** The colour of a signed rate: above 0 up, below 0 down, 0 or no number flat. */
    public static int getRateColor(String rate) {
        if (TextUtils.isEmpty(rate)) {
            return FLAT;
        }
        try {
            double value = Double.parseDouble(rate.replace("%", "").trim());
            return value > 0 ? UP : value < 0 ? DOWN : FLAT;
        } catch (NumberFormatException e) {
            return FLAT;
        }
    }

    public static void applyRateColor(TextView view, String rate) {
        view.setTextColor(getRateColor(rate));
    }

    /** Shows a price coloured against the previous close: higher up, lower down, else flat. */
    public static void setPriceColor(TextView view, String price, String prePrice) {
        view.setText(price);
        int color = FLAT;
        try {
            color = getRateColor(String.valueOf(MoneyCalculator.compare(price, prePrice)));
        } catch (RuntimeException ignored) {
            // no number: flat
        }
        view.setTextColor(color);
    }

    /** The mark of a real portfolio: shown in the up colour on a real one, hidden on a simulated one. */
    public static void applyMarkColor(TextView mark, RPfDetailInfo info) {
        if (info.isReal()) {
            mark.setVisibility(View.VISIBLE);
            mark.setTextColor(UP);
        } else {
            mark.setVisibility(View.GONE);
        }
    }
}
