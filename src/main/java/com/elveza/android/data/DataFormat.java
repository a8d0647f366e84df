package com.elveza.android.data;

/**
 * Texts of a sorted list's row values (the commodity list's table): prices of a fixed-point value,
 * rates in hundredths of a percent, volumes in 万/亿.
 */
public class DataFormat {

    /** The name as shown: trimmed; padded asks for at least 4 characters (full-width spaces after it). */
    public static CharSequence formatName(String name, boolean padded) {
        StringBuilder s = new StringBuilder(name == null ? "" : name.trim());
        while (padded && s.length() < 4) {
            s.append('\u3000');
        }
        return s;
    }

    /** A price sent with unit decimals, shown with decimalPlaces decimals (rounded half up). */
    public static String formatPrice(long value, short decimalPlaces, short unit) {
        return NumberFormatUtil.formatScaledRoundedLong(value, unit, decimalPlaces);
    }

    /** A rate in hundredths of a percent, with the given decimals (no % sign). */
    public static String formatPercent(long value, int decimals) {
        return NumberFormatUtil.formatScaledRoundedLong(value, 2, decimals);
    }

    /** A volume: as it is below 10 000, then in 万 (2 decimals), from 100 000 000 in 亿. */
    public static String formatVolume(long value) {
        if (value < 10000L) {
            return String.valueOf(value);
        }
        if (value < 100000000L) {
            return NumberFormatUtil.formatScaledRoundedLong(value, 4, 2) + "万";
        }
        return NumberFormatUtil.formatScaledRoundedLong(value, 8, 2) + "亿";
    }
}
