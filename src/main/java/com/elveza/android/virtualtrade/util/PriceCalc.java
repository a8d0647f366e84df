package com.elveza.android.virtualtrade.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Prices and amounts given as text, computed exactly; text that is no number counts as 0. */
public class PriceCalc {

    private static BigDecimal number(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    public static String add(String a, String b) {
        return number(a).add(number(b)).toPlainString();
    }

    public static String subtract(String a, String b) {
        return number(a).subtract(number(b)).toPlainString();
    }

    /** -1, 0 or 1 as a is less than, equal to or greater than b. */
    public static int compare(String a, String b) {
        return number(a).compareTo(number(b));
    }

    /** The value rounded half up to the given decimals. */
    public static String format(String value, int decimals) {
        return number(value).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
    }
}
