package com.elveza.android.data;

import android.graphics.Color;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Formats quote numbers for display. Prices come as scaled integers: the value times 10 to the
 * power of the decimal length (12345 with decLen 2 is "123.45").
 */
public class PriceFormatter {

    /** Shown where a value is missing. */
    public static final String EMPTY_VALUE = "—";
    public static final String PLACEHOLDER = EMPTY_VALUE;
    public static final String NO_PRICE = EMPTY_VALUE;
    public static final String PRICE_PLACEHOLDER = EMPTY_VALUE;
    /** The full-width minus that some replies use instead of "-". */
    public static final String NEGATIVE_SIGN = "－";

    /** Price colours: rise, fall, unchanged. */
    public static final int COLOR_UP = Color.rgb(0xE8, 0x30, 0x30);
    public static final int COLOR_DOWN = Color.rgb(0x1E, 0xA0, 0x3C);
    public static final int COLOR_FLAT = Color.rgb(0x80, 0x80, 0x80);

    /** A scaled price as a decimal text with decLen places: format(12345, 2) is "123.45". */
    public static String format(long value, int decLen) {
        if (decLen <= 0) {
            return String.valueOf(value);
        }
        return BigDecimal.valueOf(value, decLen).toPlainString();
    }

    /** As format, but a value of 0 or less (no price) gives EMPTY_VALUE. */
    public static String formatPrice(long value, int decLen) {
        if (value <= 0) {
            return EMPTY_VALUE;
        }
        return format(value, decLen);
    }

    /** A forex quote (isWaihui) shows decLen2 places, any other decLen places. */
    public static String formatPrice(long value, int decLen, int decLen2, boolean isWaihui) {
        return formatPrice(value, isWaihui ? decLen2 : decLen);
    }

    public static String formatPrice(long value, int decLen, boolean isWaihui) {
        return formatPrice(value, decLen);
    }

    /** As formatPrice, but a zero price still shows as a number. */
    public static String formatIntPrice(long value, int decLen, boolean isWaihui) {
        return format(value, decLen);
    }

    /** Volumes: plain up to 10000, then in units of 10 thousand ("万") or 100 million ("亿"). */
    public static String formatVolume(long volume) {
        long abs = Math.abs(volume);
        if (abs < 10000L) {
            return String.valueOf(volume);
        }
        if (abs < 100000000L) {
            return String.format(Locale.US, "%.2f万", volume / 10000.0);
        }
        return String.format(Locale.US, "%.2f亿", volume / 100000000.0);
    }

    /** The change of price against close in percent with two places ("1.25%", "-0.50%"). */
    public static String formatRate(double price, double close) {
        if (close == 0) {
            return EMPTY_VALUE;
        }
        return String.format(Locale.US, "%.2f%%", (price - close) * 100.0 / close);
    }

    /** Rise colour above close, fall colour below, flat otherwise (and without a close). */
    public static int getPriceColor(double price, double close) {
        if (close == 0 || price == close) {
            return COLOR_FLAT;
        }
        return price > close ? COLOR_UP : COLOR_DOWN;
    }

    /** A price kept at ten times its scale back to its scale, rounded half up. */
    public static int roundPrice(long tenfoldPrice) {
        return (int) Math.round(tenfoldPrice / 10.0);
    }

    /**
     * A change rate sent as value / 10^scale, shown with places decimals (rounded half up) and a
     * leading "+" when above zero; 123 with 2, 2 gives "+1.23".
     */
    public static String formatRate(int value, int scale, int places) {
        BigDecimal rate = BigDecimal.valueOf(value, Math.max(scale, 0))
                .setScale(Math.max(places, 0), BigDecimal.ROUND_HALF_UP);
        return (value > 0 ? "+" : "") + rate.toPlainString();
    }

    /** A scaled change rate as a percent text: formatPercent(125, 2) is "1.25%". */
    public static String formatPercent(int value, byte fix) {
        return format(value, fix) + "%";
    }

    /** A scaled change (it may be negative) as a decimal text. */
    public static String formatDelta(int value, byte fix) {
        return format(value, fix);
    }

    /** A traded amount, in units of 10 thousand or 100 million past 10000 (as formatVolume). */
    public static String formatAmount(int amount) {
        return formatVolume(amount);
    }

    /** Total market value; none (0 or less) gives EMPTY_VALUE. */
    public static String formatMarketValue(long value) {
        return value <= 0 ? EMPTY_VALUE : formatVolume(value);
    }

    /** Market value of the tradable shares; none (0 or less) gives EMPTY_VALUE. */
    public static String formatLiuTongValue(long value) {
        return formatMarketValue(value);
    }

    /** Rise colour for a positive change, fall colour for a negative one, flat for none. */
    public static int getChangeColor(int change) {
        return change > 0 ? COLOR_UP : change < 0 ? COLOR_DOWN : COLOR_FLAT;
    }

    /** A price coloured against a base price (a previous close); no price is flat. */
    public static int getCompareColor(int price, int base) {
        return price == 0 ? COLOR_FLAT : getChangeColor(price - base);
    }

    public static int getCompareColor(long price, long base) {
        return price == 0 ? COLOR_FLAT : getChangeColor(Long.signum(price - base));
    }

    /** The colour that marks a cell whose value just changed. */
    public static int getHighlightColor() {
        return COLOR_HIGHLIGHT;
    }

    public static final int COLOR_HIGHLIGHT = Color.rgb(0xFF, 0xD7, 0x00);

    /** The price, stored with decLen decimals as a whole number, as text with those decimals. */
    public static String formatPriceByDecLen(long value, int decLen) {
        return formatPrice(value, decLen);
    }

    /** Up, down or flat colour of a price against a base price. */
    public static int getLongPriceColor(long price, long base) {
        return getCompareColor(price, base);
    }

    /** A US volume: below ten thousand as it is, then in 万 (ten thousands) or 亿 (hundred millions) with two decimals. */
    public static String formatUsaVolume(long volume) {
        if (volume < 10000) {
            return Long.toString(volume);
        }
        if (volume < 100000000L) {
            return new java.math.BigDecimal(volume / 10000.0).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toPlainString() + "万";
        }
        return new java.math.BigDecimal(volume / 100000000.0).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toPlainString() + "亿";
    }

    /** The value, stored with decLen decimals as a whole number, as text with those decimals. */
    public static String formatByDecLen(long value, int decLen) {
        return format(value, decLen);
    }

    /** A value scaled by decLen places, shown with showLen places (rounded half up). */
    public static String format(long value, int decLen, int showLen) {
        return BigDecimal.valueOf(value, Math.max(0, decLen)).setScale(Math.max(0, showLen), BigDecimal.ROUND_HALF_UP)
                .toPlainString();
    }
}
