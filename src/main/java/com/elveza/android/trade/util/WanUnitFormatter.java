/*
 * Converts whole-number amounts between a display unit of 万 (10000) or 千 (1000) and the base
 * value, as a UnitFormatter. It returns null for empty or unparsable input. Any unit other than 千
 * is treated as 万.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

public class WanUnitFormatter implements UnitFormatter {
    public static String WAN_UNIT = "万";
    public static String QIAN_UNIT = "千";

    private String unit = WAN_UNIT;

    public WanUnitFormatter(String unit) {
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
            int multiple = 10000;
            if(QIAN_UNIT.equals(unit)) {
                multiple = 1000;
            }
            // Integer parsing returns null for decimals. A product outside the int range
            // also returns null.
            long product = (long) Integer.valueOf(value) * multiple;
            if(product != (int) product) {
                return null;
            }
            return String.valueOf(product);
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
            int divisor = 10000;
            if(QIAN_UNIT.equals(unit)) {
                divisor = 1000;
            }
            // Integer division truncates toward zero, so "123456" with 万 gives "12" and the
            // remainder is lost. Decimals or values beyond the int range return null.
            return new String[] { String.valueOf(Integer.valueOf(value) / divisor), unit };
        } catch(NumberFormatException e) {
            return null;
        }
    }
}
