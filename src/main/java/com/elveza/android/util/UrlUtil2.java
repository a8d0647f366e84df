package com.elveza.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;

/**
 * Text helpers for counts shown to users ("12.3万") and for links.
 */
public class UrlUtil2 {

    /**
     * A count as shown: below 10000 as is, then in 万 (10^4) or 亿 (10^8) with one decimal
     * ("12345" gives "1.2万"); blank gives "0"; text that is no number stays as it is.
     */
    public static String formatCount(String count) {
        if (StringUtil.isBlank(count)) {
            return "0";
        }
        try {
            return formatCount(new BigDecimal(count.trim()).longValue());
        } catch (NumberFormatException e) {
            return count;
        }
    }

    public static String formatCount(long count) {
        if (Math.abs(count) < 10000L) {
            return String.valueOf(count);
        }
        String unit = "万";
        BigDecimal value = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(10000L));
        if (Math.abs(count) >= 100000000L) {
            unit = "亿";
            value = BigDecimal.valueOf(count).divide(BigDecimal.valueOf(100000000L));
        }
        value = value.setScale(1, RoundingMode.DOWN).stripTrailingZeros();
        return value.toPlainString() + unit;
    }

    public static String formatNumber(String count) {
        return formatCount(count);
    }

    public static String formatCountString(String count) {
        return formatCount(count);
    }

    public static String formatCountText(String count) {
        return formatCount(count);
    }

    public static String normalize(String count) {
        return formatCount(count);
    }

    public static boolean isBlank(String s) {
        return StringUtil.isBlank(s);
    }

    /** The URL-decoded text (UTF-8), or the text itself when it isn't well encoded. */
    public static String decode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /** The link trimmed, with "http://" added when it names no scheme. */
    public static String formatUrl(String url) {
        if (url == null) {
            return null;
        }
        url = url.trim();
        if (url.length() > 0 && !url.matches("^[a-zA-Z][a-zA-Z0-9+.-]*:.*")) {
            url = "http://" + url;
        }
        return url;
    }

    public static String processUrl(String url) {
        return formatUrl(url);
    }

    public static String normalizeUrl(String url) {
        return formatUrl(url);
    }

    /**
     * The text in the given colour (an ARGB value), as a span over the whole text.
     */
    public static CharSequence colorText(String text, int color) {
        android.text.SpannableString spannable = new android.text.SpannableString(text);
        spannable.setSpan(new android.text.style.ForegroundColorSpan(color), 0, spannable.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }
}
