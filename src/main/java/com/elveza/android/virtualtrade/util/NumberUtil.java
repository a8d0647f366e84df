package com.elveza.android.virtualtrade.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** Sums of money given as text, computed exactly. */
public class NumberUtil {

    /** a - b, as text; "" when either is no number. */
    public static String subtract(String a, String b) {
        try {
            return new BigDecimal(a.trim()).subtract(new BigDecimal(b.trim())).toPlainString();
        } catch (Exception e) {
            return "";
        }
    }

    /** The number rounded half up to the given decimals, as text; the text itself when it is no number. */
    public static String formatDecimal(String value, int decimals) {
        try {
            return new BigDecimal(value.trim()).setScale(decimals, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return value;
        }
    }
}
