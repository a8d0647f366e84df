package com.elveza.android.fund.util.text;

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
}
