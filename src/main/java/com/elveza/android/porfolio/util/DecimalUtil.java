package com.elveza.android.porfolio.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on numbers kept as text (prices, counts, rates): no binary rounding,
 * results as plain text ("140" - "30" gives "110").
 */
public class DecimalUtil {

    public static String add(String a, String b) {
        return new BigDecimal(a).add(new BigDecimal(b)).toPlainString();
    }

    public static String subtract(String a, String b) {
        return new BigDecimal(a).subtract(new BigDecimal(b)).toPlainString();
    }

    /** -1, 0 or 1 as a is less than, equal to or greater than b ("1.50" equals "1.5"). */
    public static int compare(String a, String b) {
        return new BigDecimal(a).compareTo(new BigDecimal(b));
    }

    /** The remainder of a divided by b, e.g. 250 mod 100 gives 50. */
    public static int mod(String a, String b) {
        return new BigDecimal(a).remainder(new BigDecimal(b)).intValue();
    }

    /** a with exactly scale decimals, rounded half up: ("12.345", 2) gives "12.35". */
    public static String format(String a, int scale) {
        return new BigDecimal(a).setScale(scale, RoundingMode.HALF_UP).toPlainString();
    }
}
