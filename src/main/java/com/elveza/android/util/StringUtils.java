/*
 * Static, independent text helpers for display. They cover blank checks, UTF-8 URL encoding,
 * compact counts in units of ten thousand, colored spans, HTML tag removal, URL scheme prefixing
 * and CJK character classification; formatWanString parses its input and then delegates to
 * formatWan.
 */
package com.elveza.android.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    public static boolean isBlank(CharSequence text) {
        // The literal text "null" also counts as blank, as does text of whitespace only.
        if(text == null || text.length() == 0 || text.toString().equals("null") || text.toString().trim().equals("")) {
            return true;
        }

        return false;
    }

    public static boolean isEmpty(String text) {
        return StringUtil.isEmpty(text);
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    public static String urlEncode(String str) {
        try {
            if(StringUtil.isEmpty(str))
                return "";
            return URLEncoder.encode(str, Charsets.UTF8_ALIAS);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Reached only if encoding fails, in which case the input is returned unencoded.
        return str;
    }

    public static String formatWanString(String num) {
        if(StringUtils.isBlank(num))
            return num;
        long n = 0;
        try {
            n = Long.valueOf(num);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return formatWan(n);
    }

    public static String formatWan(long num) {
        String result;
        if(num >= 10000) {
            BigDecimal x1 = new BigDecimal(num);
            BigDecimal x2 = new BigDecimal(10000);
            // Divides by 10000 to one decimal, rounding half up: 12345 gives 1.2, and 99999 gives
            // 10.0.
            BigDecimal resultTemp = x1.divide(x2, 1, BigDecimal.ROUND_HALF_UP);
            result = resultTemp.toString();
            // A whole result drops its decimal, so 20000 becomes "2万" rather than "2.0万".
            if(result.endsWith(".0"))
                result = "" + resultTemp.intValue();
            result = result + "万";
        } else {
            // Values below 10000, including negatives, are printed in full.
            result = Long.toString(num);
        }
        return result;
    }

    public static SpannableString createColoredText(String value, int color) {
        SpannableString spannableString = null;
        spannableString = new SpannableString(value);
        // The span covers the whole string, and the exclusive flags keep text inserted at either
        // edge uncolored.
        spannableString.setSpan(new ForegroundColorSpan(color), 0, value.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public static String stripHtml(String htmlStr) {
        String result = "";
        try {
            String regEx_script = "<[\\s]*?script[^>]*?>[\\s\\S]*?<[\\s]*?\\/[\\s]*?script[\\s]*?>";
            String regEx_html = "<[^>]+>";
            Pattern p_script = Pattern.compile(regEx_script, Pattern.CASE_INSENSITIVE);
            Matcher m_script = p_script.matcher(htmlStr);
            // Script blocks go first, contents included; otherwise the tag pass would strip only
            // the script tags and leave the code as text.
            htmlStr = m_script.replaceAll("");
            Pattern p_html = Pattern.compile(regEx_html, Pattern.CASE_INSENSITIVE);
            Matcher m_html = p_html.matcher(htmlStr);
            htmlStr = m_html.replaceAll("");
            result = htmlStr;
        } catch (Exception e) {
            // Any failure, such as a null input, returns the empty string.
            System.err.println("Html2Text: " + e.getMessage());
        }
        return result;
    }

    public static String ensureHttpPrefix(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            return url;
        }
        return "";
    }

    public static boolean isSeparatorChar(char c) {
        // Space, the char 0xFF0C and every character that isCjkChar accepts count as separators.
        return (c == ((char) 0xFF0C) || c == ' ' || isCjkChar(c));
    }

    public static boolean isCjkChar(char c) {
        Character.UnicodeBlock unicodeBlock = Character.UnicodeBlock.of(c);
        // Besides the ideograph blocks, CJK punctuation, general punctuation and the halfwidth and
        // fullwidth forms block are also accepted.
        return (unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || unicodeBlock == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
                || unicodeBlock == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || unicodeBlock == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
                || unicodeBlock == Character.UnicodeBlock.GENERAL_PUNCTUATION);
    }

    public static String nullToEmpty(String source) {
        return source == null ? "" : source;
    }
}
