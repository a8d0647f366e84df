package com.elveza.android.fund.util.text;

import com.elveza.android.fund.util.DisplayFormatUtil;

import java.net.URLEncoder;

/**
 * Text of the fund lists.
 */
public class TextUtils {

    /**
     * A net-value date as the lists show it: "2019-05-06" (or "2019-05-06 15:00") as "05-06";
     * null stays null, other text is returned as it is.
     */
    public static String processDate(String date) {
        if (date == null) {
            return null;
        }
        String day = date.trim();
        int space = day.indexOf(' ');
        if (space > 0) {
            day = day.substring(0, space);
        }
        if (day.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return day.substring(5);
        }
        return date;
    }
    /** Text of a link's query, URL-decoded as UTF-8 ("+" as a space); the text as it is when it cannot be decoded. */
    public static String decode(String text) {
        return DisplayFormatUtil.urlDecode(text);
    }

    /** As a page's script decodes a component: "%XX" sequences as UTF-8, a "+" stays a "+". */
    public static String decodeURIComponent(String text) {
        if (text == null) {
            return null;
        }
        return DisplayFormatUtil.urlDecode(text.replace("+", "%2B"));
    }

    /** The text URL-encoded as UTF-8, to be put back into a link; "" when it cannot be encoded. */
    public static String devort(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /** An amount or share count of a trade row as shown: comma-grouped ("12345.60" gives "12,345.60"). */
    public static String productFormatText(String text) {
        return DisplayFormatUtil.formatDisplayAmount(text);
    }

    /**
     * Full-width brackets, exclamation and colon as their half-width forms, so that a TextView
     * wraps the line where the text runs out rather than before the punctuation.
     */
    public static String stringFilter(String text) {
        if (text == null) {
            return null;
        }
        return text.replace("【", "[").replace("】", "]").replace("！", "!").replace("：", ":");
    }
}
