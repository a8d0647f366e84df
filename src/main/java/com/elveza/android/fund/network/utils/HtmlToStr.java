package com.elveza.android.fund.network.utils;

/**
 * The fund servers' list answers may come with a byte-order mark or wrapped in script text
 * ("var data=[...];"); the self-selected lists hand the JSON part to JSONArray.
 */
public class HtmlToStr {

    /** The JSON array or object inside text: from the first '[' or '{' to the last ']' or '}'. */
    public static String JSONTokener(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.startsWith("\ufeff")) {
            s = s.substring(1).trim();
        }
        int start = -1;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '[' || c == '{') {
                start = i;
                break;
            }
        }
        if (start < 0) {
            return s;
        }
        char close = s.charAt(start) == '[' ? ']' : '}';
        int end = s.lastIndexOf(close);
        return end > start ? s.substring(start, end + 1) : s.substring(start);
    }
}
