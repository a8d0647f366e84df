package com.elveza.android.porfolio.common;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal sums, differences, products and quotients of the amounts the portfolio server
 * sends as strings. compare, add, subtract, multiply and divide throw NumberFormatException on
 * text that is no number; callers that show such rows catch it.
 */
public class MoneyCalculator {

    private static BigDecimal num(String s) {
        return new BigDecimal(s.trim());
    }

    /** -1, 0 or 1 as a is less than, equal to or greater than b. */
    public static int compare(String a, String b) {
        return num(a).compareTo(num(b));
    }

    public static String add(String a, String b) {
        return num(a).add(num(b)).toPlainString();
    }

    public static String subtract(String a, String b) {
        return num(a).subtract(num(b)).toPlainString();
    }

    /** A product that can't be worked out shows as "--". */
    public static String multiply(String a, String b) {
        try {
            return num(a).multiply(num(b)).setScale(2, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "--";
        }
    }

    /** Quotient to 8 places (half up); a zero divisor throws ArithmeticException. */
    public static String divide(String a, String b) {
        return num(a).divide(num(b), 8, RoundingMode.HALF_UP).toPlainString();
    }

    /** Text that is no number shows as "--". */
    public static String formatDecimal(String value, int scale) {
        try {
            return num(value).setScale(scale, RoundingMode.HALF_UP).toPlainString();
        } catch (RuntimeException e) {
            return "--";
        }
    }

    /** Blank or unparsable counts are 0. */
    public static int parseCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return 0;
        }
        try {
            return num(count).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Counts from 10000 up show in 万 with one decimal ("12345" gives "1.2万"). */
    public static String formatZhCount(String count) {
        int n = parseCount(count);
        if (n < 10000) {
            return String.valueOf(n);
        }
        return new BigDecimal(n).divide(new BigDecimal(10000), 1, RoundingMode.DOWN).toPlainString() + "万";
    }
}
