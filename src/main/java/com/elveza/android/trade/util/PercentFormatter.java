package com.elveza.android.trade.util;

import android.text.TextUtils;

import java.math.BigDecimal;

public class PercentFormatter implements UnitFormatter {
    public static String PERCENT_UNIT = "%";
    public static String PERMILLE_UNIT = "‰";

    private String unit = PERCENT_UNIT;
    private int scale = 3;

    public PercentFormatter(String unit) {
        this.unit = unit;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String toBaseValue(String value) {
        if(TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            // Converts the displayed value to a fraction. The scale grows by 2 (or 3 for ‰), so
            // three display decimals survive. The multiplier is built from the float's decimal
            // string, so it is exact before ROUND_UP (away from zero) cuts to finalScale.
            int finalScale = scale + 2;
            float multiple = 0.01f;
            if(PERMILLE_UNIT.equals(unit)) {
                multiple = 0.001f;
                finalScale = scale + 3;
            }
            return new BigDecimal(value).multiply(new BigDecimal(Float.toString(multiple))).setScale(finalScale, BigDecimal.ROUND_UP).toString();
        } catch(NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String[] fromBaseValue(String value) {
        if(TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            float divisor = 0.01f;
            if(PERMILLE_UNIT.equals(unit)) {
                divisor = 0.001f;
            }
            // The quotient keeps the input's scale. setScale(3) rounds half up if nonzero
            // digits remain beyond three places.
            return new String[] { new BigDecimal(value).divide(new BigDecimal(divisor), BigDecimal.ROUND_HALF_UP).setScale(scale, BigDecimal.ROUND_HALF_UP).toString(), unit };
        } catch(NumberFormatException e) {
            return null;
        }
    }
}
