package com.elveza.android.fund.util;

import android.content.Context;
import android.os.Build;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * Formatting helpers of the fund screens.
 */
public class DisplayFormatUtil {

    /**
     * True for null, blank text and the literal "null" that the servers send for a missing value.
     */
    public static boolean isEmptyValue(String value) {
        return value == null || value.equals("null") || value.trim().equals("");
    }

    /**
     * True where the text reads as a number (a rate such as "3.25"); false for null and text such
     * as "--".
     */
    public static boolean isFloat(String value) {
        if (value == null) {
            return false;
        }
        try {
            Float.parseFloat(value.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * One "key:value" line per entry, each ended by CRLF; a null map gives "".
     */
    public static String mapToString(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(entry.getKey()).append(":").append(entry.getValue()).append("\r\n");
            }
        }
        return sb.toString();
    }

    /**
     * A record line of the request history (entries of {@link #mapToString} joined on one line)
     * shown one entry a line: a line break goes before each known key but the first.
     */
    public static String formatRequest(String line) {
        if (line == null) {
            return "";
        }
        // The keys of RequestHistory's records.
        String[] keys = {"请求时间", "请求地址", "请求参数", "返回时间", "返回长度", "返回内容", "msg_id"};
        String result = line;
        for (String key : keys) {
            String k = key.endsWith(":") ? key : key + ":";
            int index = result.indexOf(k);
            if (index > 0) {
                result = result.substring(0, index) + "\n" + result.substring(index);
            }
        }
        return result;
    }

    /**
     * Splits a fund name and code for a title and its subtitle: the name (or "" for an empty
     * one) and the code.
     */
    public static String[] splitTextPairShort(String name, String code) {
        return new String[]{isEmptyValue(name) ? "" : name.trim(), isEmptyValue(code) ? "" : code.trim()};
    }

    /** True for null and "" only; blank text is not empty. */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * A packed yyMMddHHmm int as yyyyMMddHHmm (the century taken as 20).
     */
    public static String packedIntToString(int packed) {
        return "20" + String.format("%010d", Integer.valueOf(packed));
    }

    /**
     * "a=1&b=2" as a table {a=1, b=2}; a pair without "=" maps to "", empty keys are skipped.
     */
    public static Hashtable<String, String> parseQueryParams(String query) {
        Hashtable<String, String> table = new Hashtable<String, String>();
        if (query == null) {
            return table;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (key.length() > 0) {
                table.put(key, value);
            }
        }
        return table;
    }

    /** Text for a log line: null as "null", line breaks removed. */
    public static String formatForLog(String text) {
        return text == null ? "null" : text.replace("\r", "").replace("\n", "");
    }

    /**
     * The part between the first '-' and the first space after it: "2019-05-06 00:00:00" gives
     * "05-06". Without a '-' the text is returned as it is; without a space, all after the '-'.
     */
    public static String extractBetweenDashSpace(String text) {
        if (text == null) {
            return null;
        }
        int dash = text.indexOf('-');
        if (dash < 0) {
            return text;
        }
        int space = text.indexOf(' ', dash);
        return space < 0 ? text.substring(dash + 1) : text.substring(dash + 1, space);
    }

    /** The integer in text, or 0 when it is none. */
    public static int parseIntDefault(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The integer in text, or fallback when it is none. */
    public static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (Exception e) {
            return fallback;
        }
    }

    /** The number in text with its thousands commas removed, or 0 when it is none. */

    public static double parseDoubleNoComma(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * A number in text with thousands commas in its whole part ("12345.6" gives "12,345.6");
     * text that is no plain number comes back as it is.
     */
    public static String formatNumberWithCommas(String text) {
        if (text == null || !text.trim().matches("-?\\d+(\\.\\d*)?")) {
            return text;
        }
        String number = text.trim();
        String sign = number.startsWith("-") ? "-" : "";
        String digits = sign.isEmpty() ? number : number.substring(1);
        int dot = digits.indexOf('.');
        String whole = dot < 0 ? digits : digits.substring(0, dot);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < whole.length(); i++) {
            if (i > 0 && (whole.length() - i) % 3 == 0) {
                sb.append(',');
            }
            sb.append(whole.charAt(i));
        }
        return sign + sb + (dot < 0 ? "" : digits.substring(dot));
    }

    /** The colour of a colour resource, read through the application's resources. */
    @SuppressWarnings("deprecation")
    public static int getColorRes(int colorResId) {
        return AppContextHolder.getContext().getResources().getColor(colorResId);
    }

    private static final String DATE_HOUR_PATTERN = "yyyy-MM-dd HH";

    /** Now as "yyyy-MM-dd HH". */
    public static String currentDateHour() {
        return new SimpleDateFormat(DATE_HOUR_PATTERN, Locale.CHINA).format(new Date());
    }

    /**
     * Whole days from the first "yyyy-MM-dd HH" time to the second (negative when the second is
     * earlier); text in another form throws IllegalArgumentException.
     */
    public static long daysBetween(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_HOUR_PATTERN, Locale.CHINA);
        try {
            long diff = format.parse(to).getTime() - format.parse(from).getTime();
            return diff / (24L * 60 * 60 * 1000);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Now as "yyyy-MM-dd HH:mm". */
    public static String currentDateMinute() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * Whole minutes from the first "yyyy-MM-dd HH:mm" time to the second (negative when the second
     * is earlier); text in another form throws IllegalArgumentException.
     */
    public static int minutesBetween(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return (int) ((format.parse(to).getTime() - format.parse(from).getTime()) / (60L * 1000));
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * The number in text rounded half up to places decimals ("1.23456", 4 gives "1.2346"); text
     * that is no number is returned as it is.
     */
    public static String formatDecimal(String text, int places) {
        try {
            return new BigDecimal(text.replace(",", "").trim()).setScale(places, RoundingMode.HALF_UP).toPlainString();
        } catch (Exception e) {
            return text;
        }
    }

    /** A net value with four decimals. */
    public static String formatFourDecimalsString(String text) {
        return formatDecimal(text, 4);
    }

    /** A rate or change with two decimals. */
    public static String formatDoubleString(String text) {
        return formatDecimal(text, 2);
    }

    /** An amount with two decimals. */
    public static String formatTwoDecimalsDouble(double value) {
        return new BigDecimal(String.valueOf(value)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * Four decimals below 1 in size, else two ("0.12345" gives "0.1235", "12.345" gives
     * "12.35").
     */
    public static String formatAdaptiveDecimal(double value) {
        int places = Math.abs(value) < 1 ? 4 : 2;
        return new BigDecimal(String.valueOf(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /** The number in text rounded half up to a whole number; text that is no number as it is. */
    public static String formatIntegerOrTwo(double value) {
        if (value == Math.floor(value)) {
            return String.valueOf((long) value);
        }
        return new java.math.BigDecimal(String.valueOf(value)).setScale(2, java.math.BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    public static String formatIntegerString(String text) {
        return formatDecimal(text, 0);
    }

    /** Now in the given pattern. */
    public static String formatCurrentTime(Context context, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date());
    }

    /** The day before a "yyyy-MM-dd" date, as "yyyy-MM-dd"; "" when it does not parse. */
    public static String prevDayDate(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            return format.format(new Date(format.parse(date).getTime() - 24L * 60 * 60 * 1000));
        } catch (Exception e) {
            return "";
        }
    }

    private static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** Today as "yyyy-MM-dd" (keys of once-a-day flags). */
    public static String getDateString() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /** Whether the status bar can be drawn over (see ImmersiveUtil.applyImmersive). */
    public static boolean supportsImmersiveStatusBar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getCurrentTimeString() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA).format(new Date());
    }

    /** Whether the time is missing or not "yyyy-MM-dd HH:mm:ss". */
    public static boolean isInvalidTime(String time) {
        if (isEmptyValue(time)) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_PATTERN, Locale.CHINA);
        format.setLenient(false);
        try {
            format.parse(time);
            return false;
        } catch (ParseException e) {
            return true;
        }
    }

    /**
     * Compares two dates "yyyy-MM-dd" (any time after them is ignored): negative when the first
     * is earlier, 0 when the same day, positive when later. Text that is no date sorts first.
     */
    public static int compareDate(String first, String second) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        long a;
        long b;
        try {
            a = format.parse(first).getTime();
        } catch (Exception e) {
            a = Long.MIN_VALUE;
        }
        try {
            b = format.parse(second).getTime();
        } catch (Exception e) {
            b = Long.MIN_VALUE;
        }
        return a < b ? -1 : (a == b ? 0 : 1);
    }

    /** "" for a value isEmptyValue rejects, else the value itself. */
    public static String emptyIfInvalid(String value) {
        return isEmptyValue(value) ? "" : value;
    }

    /** The value rounded half up to places decimals, without grouping ("1234.5", 2 gives "1234.50"). */
    public static String formatDoubleToString(double value, int places) {
        return new BigDecimal(String.valueOf(value)).setScale(places, RoundingMode.HALF_UP).toPlainString();
    }

    /** Same as formatDoubleToString: the plain number with places decimals. */
    public static String formatPlainScale(double value, int places) {
        return formatDoubleToString(value, places);
    }

    /** The number in text with two decimals, rounded half up; text that is no number as it is. */
    public static String formatTwoDecimalsRounded(String text) {
        return formatDecimal(text, 2);
    }

    /**
     * The number in text with places decimals and no unit suffix such as "%" ("1.234%", 2 gives
     * "1.23"); text that is no number as it is.
     */
    public static String formatStringSuffixless(String text, int places) {
        if (text == null) {
            return null;
        }
        return formatDecimal(text.trim().replaceAll("[%\u5143\u4efd]+$", ""), places);
    }

    /** The number in text, 0 for text that is empty or no number. */
    public static double parseDoubleSafe(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** text.substring(start, end) with both ends kept inside the text; "" for null text. */
    public static String safeSubstring(String text, int start, int end) {
        if (text == null) {
            return "";
        }
        int from = Math.max(0, Math.min(start, text.length()));
        int to = Math.max(from, Math.min(end, text.length()));
        return text.substring(from, to);
    }

    /** The text URL-decoded as UTF-8; the text as it is when it cannot be decoded. */
    public static String urlDecode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** The string under key, "" when the key is missing or the value is JSON null. */
    public static String optJsonString(org.json.JSONObject json, String key) {
        return optJsonStringDefault(json, key, "");
    }

    /** Same as optJsonString. */
    public static String getJsonString(org.json.JSONObject json, String key) {
        return optJsonString(json, key);
    }

    /** The string under key, fallback when json is null, the key is missing or the value empty. */
    public static String optJsonStringDefault(org.json.JSONObject json, String key, String fallback) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return fallback;
        }
        String value = json.optString(key, fallback);
        return isEmptyValue(value) ? fallback : value;
    }

    /**
     * The colour resource of a change value: rising (above 0) f_c1, falling (below 0) f_c15, and
     * the given colour for zero, an empty value or one that is no number.
     */
    public static int colorForChange(String value, int flatColorRes) {
        if (isEmptyValue(value)) {
            return flatColorRes;
        }
        double d;
        try {
            d = Double.parseDouble(value.replace("%", "").replace(",", "").trim());
        } catch (NumberFormatException e) {
            return flatColorRes;
        }
        if (d > 0) {
            return com.elveza.android.fund.base.R.color.f_c1;
        } else if (d < 0) {
            return com.elveza.android.fund.base.R.color.f_c15;
        }
        return flatColorRes;
    }

    /**
     * Shows a rate of change as a percentage with places decimals ("1.234", 2 gives "1.23%"),
     * coloured by its sign; an empty value or one that is no number shows fallback in the flat
     * colour.
     */
    @SuppressWarnings("deprecation")
    public static void setChangeText(Context context, android.widget.TextView view, String value, int places, String fallback) {
        if (view == null) {
            return;
        }
        String text = isEmptyValue(value) ? null : value.replace("%", "").replace(",", "").trim();
        try {
            Double.parseDouble(text);
        } catch (Exception e) {
            text = null;
        }
        if (text == null) {
            view.setText(fallback);
            view.setTextColor(context.getResources().getColor(com.elveza.android.fund.base.R.color.f_c6));
            return;
        }
        view.setText(formatDecimal(text, places) + "%");
        view.setTextColor(context.getResources().getColor(defaultColorForChange(text)));
    }

    /** A rate of change as a percentage with two decimals, coloured by its sign; "--" when missing. */
    public static void setPercentText(Context context, android.widget.TextView view, String value) {
        setChangeText(context, view, value, 2, "--");
    }

    /** As setPercentText, with the view's own context. */
    public static void setPercentText(android.widget.TextView view, String value) {
        if (view != null) {
            setChangeText(view.getContext(), view, value, 2, "--");
        }
    }

    /**
     * The text as HTML with every occurrence of key wrapped in a font tag of the given colour
     * ("0xFF4400" and "abcab", "ab" give "<font color=\"#ff4400\">ab</font>c<font ...>ab</font>").
     */
    public static String highlightSubstring(String text, String key, int color) {
        if (text == null || key == null || key.length() == 0) {
            return text;
        }
        String tag = "<font color=\"" + String.format("#%06x", color & 0xFFFFFF) + "\">" + key + "</font>";
        return text.replace(key, tag);
    }

    /**
     * A tag look: a thin rounded frame in the view's own text colour around its text.
     */
    public static void applyTextColorBackground(Context context, android.widget.TextView view) {
        if (view == null) {
            return;
        }
        android.graphics.drawable.GradientDrawable frame = new android.graphics.drawable.GradientDrawable();
        frame.setColor(android.graphics.Color.TRANSPARENT);
        frame.setStroke(Math.max(1, dpToPx(context, 0.5f)), view.getCurrentTextColor());
        frame.setCornerRadius(dpToPx(context, 2));
        view.setBackgroundDrawable(frame);
    }

    /** The text with every occurrence of keyword in the highlight red; null when text is null. */
    public static android.text.SpannableString highlightDefault(String text, String keyword) {
        if (text == null) {
            return null;
        }
        android.text.SpannableString span = new android.text.SpannableString(text);
        if (keyword == null || keyword.length() == 0) {
            return span;
        }
        int from = text.indexOf(keyword);
        while (from >= 0) {
            span.setSpan(new android.text.style.ForegroundColorSpan(0xFFFF4400), from, from + keyword.length(),
                    android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = text.indexOf(keyword, from + keyword.length());
        }
        return span;
    }

    /** Shows figures in the DIN face from the assets when the app ships it; else the view keeps its face. */
    public static void applyDinTypeface(Context context, android.widget.TextView view) {
        if (context == null || view == null) {
            return;
        }
        try {
            view.setTypeface(android.graphics.Typeface.createFromAsset(context.getAssets(), "fonts/DIN.ttf"));
        } catch (RuntimeException e) {
            // no DIN face in the assets
        }
    }

    /** As formatDecimal: "995" with 2 gives "995.00"; text that is no number comes back as it is. */
    public static String formatDoubleDigits(String text, int places) {
        return formatDecimal(text, places);
    }

    /** An amount being typed: "00" becomes "0" and "012" becomes "12". */
    public static void removeLeadingZero(android.text.Editable s) {
        while (s.length() > 1 && s.charAt(0) == '0' && s.charAt(1) != '.') {
            s.delete(0, 1);
        }
    }

    /** An amount being typed: ".5" becomes "0.5". */
    public static void prefixZeroForDot(android.text.Editable s) {
        if (s.length() > 0 && s.charAt(0) == '.') {
            s.insert(0, "0");
        }
    }

    /** An amount being typed keeps at most two decimals: "1.234" becomes "1.23". */
    public static void trimDecimalDigits(android.text.Editable s) {
        int dot = s.toString().indexOf('.');
        if (dot >= 0 && s.length() - dot - 1 > 2) {
            s.delete(dot + 3, s.length());
        }
    }

    /** The text with the part from start to end made a link that runs listener when tapped. */
    public static android.text.SpannableStringBuilder makeClickable(CharSequence text, int start, int end,
                                                                   final android.view.View.OnClickListener listener) {
        android.text.SpannableStringBuilder span = new android.text.SpannableStringBuilder(text);
        span.setSpan(new android.text.style.ClickableSpan() {
            @Override
            public void onClick(android.view.View widget) {
                listener.onClick(widget);
            }
        }, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** Sets the value with places decimals ("1.2345", 3 gives "1.235"); fallback when missing or no number. */
    public static void formatAndSetText(Context context, android.widget.TextView view, String value, int places, String fallback) {
        String text = value == null ? "" : value.replace(",", "").trim();
        view.setText(text.matches("-?\\d+(\\.\\d*)?") ? formatDecimal(text, places) : fallback);
    }

    /** A date "yyyy-MM-dd..." as "MM-dd"; fallback when it isn't one. */
    public static String formatDateOrFallback(String date, String fallback) {
        if (date == null || !date.matches("\\d{4}-\\d{2}-\\d{2}.*")) {
            return fallback;
        }
        return date.substring(5, 10);
    }

    /** An amount with two decimals ("12.5" gives "12.50"); "0.00" when missing or no number. */
    public static String formatAmount(String amount) {
        String text = amount == null ? "" : amount.replace(",", "").trim();
        return text.matches("-?\\d+(\\.\\d*)?") ? formatDecimal(text, 2) : "0.00";
    }

    /** An amount as shown: comma-grouped ("12345.60" gives "12,345.60"). */
    public static String formatDisplayAmount(String amount) {
        return formatNumberWithCommas(amount);
    }

    /**
     * Replaces the layout's views with one small framed label a tag, in the given colour
     * ("#FF6434"); no tags leave the layout empty.
     */
    public static void addTagArrayColor(android.widget.LinearLayout layout, String[] tags, String color) {
        layout.removeAllViews();
        if (tags == null) {
            return;
        }
        Context context = layout.getContext();
        for (String tag : tags) {
            if (isEmptyValue(tag)) {
                continue;
            }
            android.widget.TextView label = new android.widget.TextView(context);
            label.setText(tag);
            label.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 10);
            label.setTextColor(android.graphics.Color.parseColor(color));
            label.setPadding(dpToPx(context, 3), 0, dpToPx(context, 3), 0);
            applyTextColorBackground(context, label);
            android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = dpToPx(context, 4);
            layout.addView(label, params);
        }
    }

    public static void addTagViewsColor(android.widget.LinearLayout layout, String[] tags, String color) {
        addTagArrayColor(layout, tags, color);
    }

    public static void addTagViewsColor(android.widget.LinearLayout layout, java.util.List<String> tags, String color) {
        addTagArrayColor(layout, tags == null ? null : tags.toArray(new String[0]), color);
    }

    /** As setChangeText, with "--" for a missing value. */
    public static void setChangeTextColor(Context context, android.widget.TextView view, String value, int places) {
        setChangeText(context, view, value, places, "--");
    }

    /** An amount with two decimals; "0.00" for a missing value, text that is no number as it is. */
    public static String formatOrZero(String text) {
        return isEmptyValue(text) ? "0.00" : formatDecimal(text, 2);
    }

    /** Two decimals ("1.5" gives "1.50"); "--" for a missing value, text that is no number as it is. */
    public static String formatTwoDecimalsSafe(String text) {
        return isEmptyValue(text) ? "--" : formatDecimal(text, 2);
    }

    /** The width of text in half-width cells: a character outside ASCII counts two, "基金A" gives 5. */
    public static int displayWidthOf(String text) {
        if (text == null) {
            return 0;
        }
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            width += text.charAt(i) < 128 ? 1 : 2;
        }
        return width;
    }

    /** A filled background of the given colour with corners of radius pixels. */
    public static void setRoundedBackground(Context context, android.view.View view, int color, int radius) {
        android.graphics.drawable.GradientDrawable shape = new android.graphics.drawable.GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(radius);
        view.setBackgroundDrawable(shape);
    }

    /** A filled background of the colour at the given opacity (0 to 1) with corners of radiusDp. */
    public static void setRoundedAlphaBackground(Context context, android.view.View view, int radiusDp, int color, double alpha) {
        int a = (int) Math.round(Math.max(0, Math.min(1, alpha)) * 255);
        setRoundedBackground(context, view, (color & 0x00FFFFFF) | (a << 24), dpToPx(context, radiusDp));
    }

    /**
     * The name with the characters highlighted whose places match where keyword stands in its
     * abbreviation ("基金甲乙", "jjjy", "jy" highlights "甲乙"); null when the abbreviation doesn't
     * hold the keyword or is longer than the name there.
     */
    public static android.text.SpannableString highlightPositionalDefault(String name, String abbreviation, String keyword) {
        if (name == null || abbreviation == null || keyword == null || keyword.length() == 0) {
            return null;
        }
        int from = abbreviation.toLowerCase().indexOf(keyword.toLowerCase());
        if (from < 0 || from + keyword.length() > name.length()) {
            return null;
        }
        android.text.SpannableString span = new android.text.SpannableString(name);
        span.setSpan(new android.text.style.ForegroundColorSpan(0xFFFF4400), from, from + keyword.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** As colorForChange, with f_c6 for a flat or missing value. */
    public static int defaultColorForChange(String value) {
        return colorForChange(value, com.elveza.android.fund.base.R.color.f_c6);
    }

    /** A date text moved from one pattern to another; text that does not parse comes back as it is. */
    public static String reformatDate(String value, String fromPattern, String toPattern) {
        if (isEmptyValue(value)) {
            return value;
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.CHINA).parse(value);
            return new SimpleDateFormat(toPattern, Locale.CHINA).format(date);
        } catch (ParseException e) {
            return value;
        }
    }

    /** dp to pixels, rounded. */
    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int convertDpToPx(Context context, float dp) {
        return dpToPx(context, dp);
    }

    /** Pixels to dp, rounded. */
    public static int pxToDp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** sp to pixels, rounded. */
    public static int sp2px(Context context, float sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }

    /** The pixel width of count characters of text at sizeSp ("中" is the widest cell). */
    public static int measureCharWidth(Context context, int sizeSp, int count) {
        android.graphics.Paint paint = new android.graphics.Paint();
        paint.setTextSize(sp2px(context, sizeSp));
        return (int) Math.ceil(paint.measureText("中") * count);
    }

    public static int getColor(int colorResId) {
        return getColorRes(colorResId);
    }

    /** The colour resource of a change value (rising f_c1, falling f_c15, else f_c6). */
    public static int colorResForChange(String value) {
        return defaultColorForChange(value);
    }

    /** The colour (ARGB) of a change value. */
    public static int colorHexForChange(String value) {
        return getColorRes(defaultColorForChange(value));
    }

    /** The colour (ARGB) of a rate. */
    public static int getRateColor(String value) {
        return getColorRes(defaultColorForChange(value));
    }

    /** A colour text such as "#999999"; a missing or bad one gives the flat grey f_c6. */
    public static int parseColorSafe(String color) {
        try {
            return android.graphics.Color.parseColor(color.trim());
        } catch (RuntimeException e) {
            return getColorRes(com.elveza.android.fund.base.R.color.f_c6);
        }
    }

    /** "" for a missing value, else the text. */
    public static String safeText(String text) {
        return isEmptyValue(text) ? "" : text;
    }

    /** value followed by its unit ("12" and "阅" give "12阅"), counts of ten thousand and more in 万. */
    public static String appendUnit(String value, String unit) {
        return formatLargeAmountString(value, unit);
    }

    /**
     * A count with its unit: below 10000 as it is ("123评"), else in 万 with one decimal ("12345"
     * gives "1.2万评"); a missing value gives "0" and text that is no number stays as it is.
     */
    public static String formatLargeAmountString(String value, String unit) {
        String u = unit == null ? "" : unit;
        if (isEmptyValue(value)) {
            return "0" + u;
        }
        try {
            double d = Double.parseDouble(value.replace(",", "").trim());
            if (Math.abs(d) >= 10000) {
                return new BigDecimal(String.valueOf(d)).movePointLeft(4).setScale(1, RoundingMode.HALF_UP).toPlainString() + "万" + u;
            }
        } catch (NumberFormatException e) {
        }
        return value + u;
    }

    /**
     * An amount in unit, in 亿 from 10^8 on and in 万 from 10^4 on, with places decimals kept even
     * when zero ("1234567890", "元", 2, "亿" gives "12.35亿元"); text that is no number as it is.
     */
    public static String formatLargeNumberZero(String value, String unit, int places, String bigUnit) {
        try {
            BigDecimal d = new BigDecimal(value.replace(",", "").trim());
            if (d.abs().compareTo(new BigDecimal(100000000)) >= 0) {
                return d.divide(new BigDecimal(100000000)).setScale(places, RoundingMode.HALF_UP).toPlainString() + bigUnit + unit;
            }
            if (d.abs().compareTo(new BigDecimal(10000)) >= 0) {
                return d.divide(new BigDecimal(10000)).setScale(places, RoundingMode.HALF_UP).toPlainString() + "万" + unit;
            }
            return d.setScale(places, RoundingMode.HALF_UP).toPlainString() + unit;
        } catch (Exception e) {
            return value;
        }
    }

    /** An amount in 万 with two decimals ("123456" gives "12.35万"); text that is no number as it is. */
    public static String formatWanUnit(String value) {
        try {
            double d = Double.parseDouble(value.replace(",", "").trim());
            return new BigDecimal(String.valueOf(d)).movePointLeft(4).setScale(2, RoundingMode.HALF_UP).toPlainString() + "万";
        } catch (Exception e) {
            return value;
        }
    }

    /**
     * A number with places decimals followed by its unit mark ("12345.6", "元", 0 gives "12346元");
     * "--" for a missing value, text that is no number with the mark as it is.
     */
    public static String formatLargeNumber(String value, String unitMark, int places) {
        if (isEmptyValue(value)) {
            return "--";
        }
        return formatDecimal(value, places) + (isEmptyValue(unitMark) ? "" : unitMark);
    }

    /** An amount comma-grouped with two decimals (12345.6 gives "12,345.60"). */
    public static String formatMoneyGrouped(double value) {
        return formatNumberWithCommas(formatTwoDecimalsDouble(value));
    }

    /** A net value with four decimals; "--" when missing. */
    public static String formatNetValue(String value) {
        return isEmptyValue(value) ? "--" : formatDecimal(value, 4);
    }

    /** A rate as a percentage with two decimals ("1.234" gives "1.23%"); "--" when missing or no number. */
    public static String formatRate(String value) {
        if (isEmptyValue(value)) {
            return "--";
        }
        String text = value.replace("%", "").trim();
        try {
            Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return "--";
        }
        return formatDecimal(text, 2) + "%";
    }

    /** The number as it is, with "+" before one above zero ("1.50" gives "+1.50", "-0.30" stays). */
    public static String formatSigned(String text) {
        try {
            if (Double.parseDouble(text) > 0) {
                return "+" + text;
            }
        } catch (Exception e) {
        }
        return text;
    }

    /** Two decimals with the sign, "+" for above zero ("1.5" gives "+1.50"); "--" when missing. */
    public static String formatSignedNumber(String value) {
        if (isEmptyValue(value)) {
            return "--";
        }
        String text = formatDecimal(value, 2);
        try {
            if (Double.parseDouble(text) > 0) {
                return "+" + text;
            }
        } catch (NumberFormatException e) {
        }
        return text;
    }

    /** The number without trailing zeros ("1.2300" gives "1.23", "2.0" gives "2"). */
    public static String formatTrimZeros(String value) {
        try {
            BigDecimal d = new BigDecimal(value.replace(",", "").trim()).stripTrailingZeros();
            return d.scale() < 0 ? d.setScale(0).toPlainString() : d.toPlainString();
        } catch (Exception e) {
            return value;
        }
    }

    public static String formatTwoDecimals(String value) {
        return formatDecimal(value, 2);
    }

    /** A date text moved from one pattern to another. */
    public static String formatDate(String value, String fromPattern, String toPattern) {
        return reformatDate(value, fromPattern, toPattern);
    }

    /** As reformatDate, with "--" for a missing value. */
    public static String reformatDateSafe(String value, String fromPattern, String toPattern) {
        return isEmptyValue(value) ? "--" : reformatDate(value, fromPattern, toPattern);
    }

    /** The weekday ("周一" to "周日") of a "yyyy-MM-dd" date; "--" for text in another form. */
    public static String weekdayName(String date) {
        try {
            java.util.Calendar c = java.util.Calendar.getInstance();
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            return new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"}[c.get(java.util.Calendar.DAY_OF_WEEK) - 1];
        } catch (Exception e) {
            return "--";
        }
    }

    /** Whole hours from the first "yyyy-MM-dd HH" time to the second; text in another form gives 0. */
    public static int hoursBetween(String from, String to) {
        SimpleDateFormat format = new SimpleDateFormat(DATE_HOUR_PATTERN, Locale.CHINA);
        try {
            return (int) ((format.parse(to).getTime() - format.parse(from).getTime()) / (60L * 60 * 1000));
        } catch (Exception e) {
            return 0;
        }
    }

    /** The texts joined by commas; null gives "". */
    public static String joinList(java.util.List<String> list) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * A fund name and its code into two views, each in its colour (hex digits without "#") and
     * its size in sp.
     */
    public static void setColoredSplitText(String name, String code, android.widget.TextView nameView,
            android.widget.TextView codeView, String nameColor, String codeColor, int nameSize, int codeSize) {
        String[] pair = splitTextPairShort(name, code);
        nameView.setText(pair[0]);
        nameView.setTextColor(android.graphics.Color.parseColor("#" + nameColor));
        nameView.setTextSize(nameSize);
        codeView.setText(pair[1]);
        codeView.setTextColor(android.graphics.Color.parseColor("#" + codeColor));
        codeView.setTextSize(codeSize);
    }

    /** The text as HTML in a font tag of the given colour text ("#ff4400" or a colour name). */
    public static String wrapFontColorName(String text, String color) {
        return "<font color='" + color + "'>" + text + "</font>";
    }

    /** The text as HTML in a font tag of the given colour (0xFF4400 gives color="#ff4400"). */
    public static String wrapFontColorInt(String text, int color) {
        return wrapFontColorName(text, String.format("#%06x", color & 0xFFFFFF));
    }

    /** A fund name and its code for a title and its subtitle. */
    public static String[] splitTextPair(String name, String code) {
        return splitTextPairShort(name, code);
    }

    /** The text without its brackets of either width ("(A)【B】" gives "AB"). */
    /** The text with every HTML tag removed, for a plain toast. */
    public static String stripHtmlTags(String text) {
        return text.replaceAll("<[^>]*>", "");
    }

    public static String stripBrackets(String text) {
        return text == null ? null : text.replaceAll("[()（）\\[\\]【】]", "");
    }

    /** Full-width ASCII forms and the ideographic space to their half-width forms. */
    public static String toHalfWidth(String text) {
        if (text == null) {
            return null;
        }
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    /** Half-width ASCII and the space to their full-width forms, so mixed text lines up. */
    public static String toFullWidth(String text) {
        if (text == null) {
            return null;
        }
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == ' ') {
                c[i] = '\u3000';
            } else if (c[i] > 32 && c[i] < 127) {
                c[i] = (char) (c[i] + 65248);
            }
        }
        return new String(c);
    }

    /** The text with every occurrence of any of the keys in color. */
    public static android.text.SpannableString highlightAnyMatch(String text, String suffix, String[] keys, int color) {
        String whole = (text == null ? "" : text) + (suffix == null ? "" : suffix);
        android.text.SpannableString span = new android.text.SpannableString(whole);
        if (keys == null) {
            return span;
        }
        for (String key : keys) {
            if (key == null || key.length() == 0) {
                continue;
            }
            int from = whole.indexOf(key);
            while (from >= 0) {
                span.setSpan(new android.text.style.ForegroundColorSpan(color), from, from + key.length(),
                        android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = whole.indexOf(key, from + key.length());
            }
        }
        return span;
    }

    /** The name and suffix with the keyword in the highlight red; null when the name is null. */
    public static android.text.SpannableString highlightDefaultColor(String name, String suffix, String keyword) {
        if (name == null) {
            return null;
        }
        return highlightAnyMatch(name, suffix, new String[]{keyword}, 0xFFFF4400);
    }

    /**
     * The name and suffix with the characters in color whose places match where keyword stands
     * in the abbreviation (pinyin initials); null when the abbreviation doesn't hold it.
     */
    public static android.text.SpannableString highlightPositional(String name, String suffix, String abbreviation, String keyword, int color) {
        if (name == null || abbreviation == null || keyword == null || keyword.length() == 0) {
            return null;
        }
        int from = abbreviation.toLowerCase().indexOf(keyword.toLowerCase());
        if (from < 0 || from + keyword.length() > name.length()) {
            return null;
        }
        android.text.SpannableString span = new android.text.SpannableString(name + (suffix == null ? "" : suffix));
        span.setSpan(new android.text.style.ForegroundColorSpan(color), from, from + keyword.length(),
                android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static android.text.SpannableString highlightPositionalColor(String name, String suffix, String abbreviation, String keyword) {
        return highlightPositional(name, suffix, abbreviation, keyword, 0xFFFF4400);
    }

    /** Makes start..end of text clickable in color, without an underline. */
    public static android.text.SpannableStringBuilder makeClickableColored(android.text.SpannableStringBuilder text, final int color,
            int start, int end, final android.view.View.OnClickListener listener) {
        text.setSpan(new android.text.style.ClickableSpan() {
            @Override
            public void onClick(android.view.View widget) {
                if (listener != null) {
                    listener.onClick(widget);
                }
            }

            @Override
            public void updateDrawState(android.text.TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(false);
            }
        }, start, end, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** One small framed label a tag, in the orange of the fund tags. */
    public static void addTagArray(android.widget.LinearLayout layout, String[] tags) {
        addTagArrayColor(layout, tags, "#FF7748");
    }

    public static void addTagView(android.widget.LinearLayout layout, java.util.List<String> tags) {
        addTagViewsColor(layout, tags, "#FF7748");
    }

    public static void addTagViews(android.widget.LinearLayout layout, java.util.List<String> tags) {
        addTagViewsColor(layout, tags, "#FF7748");
    }

    /** Tags framed in turn in the first and the second colour. */
    public static void addTagArrayAlternate(android.widget.LinearLayout layout, String[] tags, String first, String second) {
        layout.removeAllViews();
        if (tags == null) {
            return;
        }
        android.widget.LinearLayout one = new android.widget.LinearLayout(layout.getContext());
        int n = 0;
        for (String tag : tags) {
            if (isEmptyValue(tag)) {
                continue;
            }
            addTagArrayColor(one, new String[]{tag}, n++ % 2 == 0 ? first : second);
            android.view.View label = one.getChildAt(0);
            android.view.ViewGroup.LayoutParams params = label.getLayoutParams();
            one.removeAllViews();
            layout.addView(label, params);
        }
    }

    /**
     * A value with places decimals and its unit mark, coloured by its sign; "--" stays grey. A
     * "%" mark makes it a rate of change.
     */
    @SuppressWarnings("deprecation")
    public static void setPercentByType(Context context, android.widget.TextView view, String value, String unitMark, int places) {
        if (view == null) {
            return;
        }
        String text = isEmptyValue(value) ? null : value.replace("%", "").replace(",", "").trim();
        try {
            Double.parseDouble(text);
        } catch (Exception e) {
            text = null;
        }
        if (text == null) {
            view.setText("--");
            view.setTextColor(context.getResources().getColor(com.elveza.android.fund.base.R.color.f_c6));
            return;
        }
        view.setText(formatDecimal(text, places) + (unitMark == null ? "" : unitMark));
        view.setTextColor(context.getResources().getColor(defaultColorForChange(text)));
    }

    /** A rate of change as a percentage at textSizeSp, coloured by its sign. */
    public static void setPercentTextSize(Context context, android.widget.TextView view, String value, int textSizeSp) {
        setPercentText(context, view, value);
        if (view != null) {
            view.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        }
    }

    public static void setPercentTextDefault(android.widget.TextView view, String value, int textSizeSp) {
        if (view != null) {
            setPercentTextSize(view.getContext(), view, value, textSizeSp);
        }
    }

    /** A rate as a percentage with places decimals, coloured by its sign; "--" when missing. */
    public static void setRateText(Context context, android.widget.TextView view, String value, int places) {
        setChangeText(context, view, value, places, "--");
    }

    public static void setRateText(Context context, android.widget.TextView view, String value) {
        setChangeText(context, view, value, 2, "--");
    }

    /** Figures in the number face. */
    public static void styleNumberText(Context context, android.widget.TextView view) {
        applyDinTypeface(context, view);
    }

    /** A tag look: a thin frame in the view's text colour. */
    public static void styleTagText(Context context, android.widget.TextView view) {
        applyTextColorBackground(context, view);
    }

    /** Sets paddingDp left and right of every tab of the layout. */
    public static void setTabPadding(android.support.design.widget.TabLayout tabLayout, int paddingDp) {
        android.view.View strip = tabLayout.getChildAt(0);
        if (!(strip instanceof android.view.ViewGroup)) {
            return;
        }
        int px = dpToPx(tabLayout.getContext(), paddingDp);
        android.view.ViewGroup tabs = (android.view.ViewGroup) strip;
        for (int i = 0; i < tabs.getChildCount(); i++) {
            android.view.View tab = tabs.getChildAt(i);
            tab.setPadding(px, tab.getPaddingTop(), px, tab.getPaddingBottom());
        }
    }

    /** value with places decimals and the suffix (1.234, 2, "%" gives "1.23%"). */
    public static String formatDoubleSuffix(double value, int places, String suffix) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return "--";
        }
        return new BigDecimal(String.valueOf(value)).setScale(places, RoundingMode.HALF_UP).toPlainString() + suffix;
    }

    /** As formatDoubleSuffix for text; "--" for a missing value or one that is no number. */
    public static String formatStringSuffix(String text, int places, String suffix) {
        if (isEmptyValue(text)) {
            return "--";
        }
        try {
            return new BigDecimal(text.replace(",", "").replace("%", "").trim()).setScale(places, RoundingMode.HALF_UP).toPlainString() + suffix;
        } catch (NumberFormatException e) {
            return "--";
        }
    }

    /**
     * The number with places decimals in the given BigDecimal rounding mode (4 half up, 3 floor,
     * ...); text that is no number as it is.
     */
    @SuppressWarnings("deprecation")
    public static String formatScaled(String text, int places, int roundingMode) {
        try {
            return new BigDecimal(text.replace(",", "").trim()).setScale(places, roundingMode).toPlainString();
        } catch (Exception e) {
            return text;
        }
    }

    /** As formatScaled, with "+" before a number above zero when signed; "--" for a missing value. */
    public static String formatRoundedSigned(String text, int places, int roundingMode, boolean signed) {
        if (isEmptyValue(text)) {
            return "--";
        }
        String value = formatScaled(text, places, roundingMode);
        try {
            if (signed && new BigDecimal(value).signum() > 0) {
                return "+" + value;
            }
        } catch (NumberFormatException e) {
        }
        return value;
    }

    /** An amount of ten thousand and more in 万 ("50000" gives "5万"), a smaller one as it is. */
    public static String formatWanOrPlain(double value) {
        if (Math.abs(value) >= 10000) {
            return new BigDecimal(String.valueOf(value / 10000)).stripTrailingZeros().toPlainString() + "万";
        }
        return new BigDecimal(String.valueOf(value)).stripTrailingZeros().toPlainString();
    }

    /** The text with "%" after it; "--" when it is empty. */
    public static String appendPercent(String text) {
        return isEmptyValue(text) ? "--" : text + "%";
    }

    /** An 11-digit mobile number with its middle four digits hidden ("13812345678" gives "138****5678"). */
    public static String maskPhone(String phone) {
        if (phone == null || !phone.matches("\\d{11}")) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** An identity number (15 or 18 characters) with all but its first 3 and last 4 hidden; other text as it is. */
    public static String maskIdNumber(String id) {
        if (id == null || !id.matches("\\d{14}[\\dXx]|\\d{17}[\\dXx]")) {
            return id;
        }
        return id.substring(0, 3) + id.substring(3, id.length() - 4).replaceAll(".", "*") + id.substring(id.length() - 4);
    }

    /** The colour resource of a change: rising f_c1, falling f_c15, flat f_c6. */
    public static int defaultColorForDouble(double value) {
        if (value > 0) {
            return com.elveza.android.fund.base.R.color.f_c1;
        } else if (value < 0) {
            return com.elveza.android.fund.base.R.color.f_c15;
        }
        return com.elveza.android.fund.base.R.color.f_c6;
    }

    /** The number of the text; 0 for a missing value or one that is no number. */
    public static double parseNumber(String text) {
        try {
            return Double.parseDouble(text.replace(",", "").trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** True when the text holds only spaces, tabs, line breaks or full-width spaces. */
    public static boolean isBlankSpaces(String text) {
        return text != null && text.replace('\u3000', ' ').trim().length() == 0;
    }

    /**
     * How long ago a time of the given pattern was: "刚刚" within a minute, "N分钟前" within an hour,
     * "N小时前" within a day, "MM-dd HH:mm" in the same year, else "yyyy-MM-dd"; text that does not
     * parse comes back as it is.
     */
    public static String relativeTimeFormat(String time, String pattern) {
        if (isEmptyValue(time)) {
            return "";
        }
        Date date;
        try {
            date = new SimpleDateFormat(pattern, Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return time;
        }
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff >= 0 && diff < 60 * 1000L) {
            return "刚刚";
        } else if (diff >= 0 && diff < 60 * 60 * 1000L) {
            return diff / (60 * 1000L) + "分钟前";
        } else if (diff >= 0 && diff < 24 * 60 * 60 * 1000L) {
            return diff / (60 * 60 * 1000L) + "小时前";
        }
        java.util.Calendar then = java.util.Calendar.getInstance();
        then.setTime(date);
        if (then.get(java.util.Calendar.YEAR) == java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * Gives the text view a rounded background of the colour at the given opacity (0..1), its
     * corner radius in dp (a video's length over its cover).
     */
    public static void applyTextStyle(Context context, android.widget.TextView view, int radiusDp, int color, double alpha) {
        android.graphics.drawable.GradientDrawable background = new android.graphics.drawable.GradientDrawable();
        background.setCornerRadius(dpToPx(context, radiusDp));
        background.setColor(color);
        background.setAlpha((int) (alpha * 255));
        view.setBackground(background);
    }

    /** The year of a time in milliseconds, e.g. 2026. */
    public static int yearOf(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(java.util.Calendar.YEAR);
    }

    /** The week of the year of a time in milliseconds, as the calendar counts it (1 to 53). */
    public static int weekOfYear(long time) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(time);
        return c.get(java.util.Calendar.WEEK_OF_YEAR);
    }

    /** A play time in seconds as hours, minutes and seconds, e.g. 3725 gives "01:02:05". */
    public static String formatDurationHms(int seconds) {
        return String.format(Locale.CHINA, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
