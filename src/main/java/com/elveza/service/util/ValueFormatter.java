package com.elveza.service.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text of the numbers that the stock-pick and theme services send as strings. A value that is
 * empty or no number shows as "--" and counts as 0.
 */
public class ValueFormatter {

    public static final String EMPTY = "--";

    /** "1.2345" -> "1.23%" (two decimals, half up). */
    public static String formatPercentValue(String value) {
        String s = formatDecimal(value, 2);
        return EMPTY.equals(s) ? s : s + "%";
    }

    /** The number rounded half up to the given decimals, or "--". */
    public static String formatDecimal(String value, int scale) {
        BigDecimal d = toBigDecimal(value);
        if (d == null) {
            return EMPTY;
        }
        return d.setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }

    public static double parseNumber(String value) {
        BigDecimal d = toBigDecimal(value);
        return d == null ? 0 : d.doubleValue();
    }

    public static double toDouble(String value) {
        return parseNumber(value);
    }

    /** The whole part of the number ("12.6" -> 12), 0 when it is none. */
    public static int toInt(String value) {
        BigDecimal d = toBigDecimal(value);
        return d == null ? 0 : d.intValue();
    }

    private static BigDecimal toBigDecimal(String value) {
        if (value == null) {
            return null;
        }
        String s = value.trim();
        if (s.endsWith("%")) {
            s = s.substring(0, s.length() - 1).trim();
        }
        if (s.length() == 0) {
            return null;
        }
        try {
            return new BigDecimal(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
