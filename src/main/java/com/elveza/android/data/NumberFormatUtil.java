/*
 * Static helpers that turn raw market numbers into display text, colors and sign codes; the inputs
 * are fixed-point integers with an implied decimal scale, packed volumes, packed date-times and
 * date strings. Many formatters start from formatFixedDecimal, which inserts the decimal point
 * into the digit string, and then round half up through BigDecimal or DecimalFormat. The unit
 * formatters pick 万, 亿 or 万亿 by digit count. Zero or missing values usually become DASH, which
 * isNumeric and normalizeAmountText treat as non-numeric. DASH is the only shared state, and
 * several date helpers read the current clock on each call.
 */
package com.elveza.android.data;

import android.graphics.Color;
import android.text.TextUtils;

import com.elveza.android.util.R;
import com.elveza.android.util.ResourceUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NumberFormatUtil {
    /**
     * Shared placeholder for zero or missing values, set once at class initialisation. isNumeric
     * rejects it, so formatWithDecimals passes it through untouched.
     */
    public static final String DASH = ResourceUtil.getString(R.string.em_symbol_dash, "--");

    public static String formatScaledRounded(int value, int scale, int fraction) {
        // Inserts the point first and rounds afterwards: value 12345, scale 3, fraction 2 gives
        // "12.345" and then "12.35".
        String s = formatFixedDecimal(value, scale);
        return "" + new BigDecimal(s).setScale(fraction, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * smart 为 true 时按数值大小决定保留的小数位数
     */
    public static String formatDoubleSmart(double value, int scale, boolean smart) {
        // Only values of 10 or more change the scale, so negative values always keep the caller's
        // scale.
        if (smart) {
            if (value >= 1000) {
                scale = 0;
            } else if (value >= 10) {
                scale = 2;
            }
        }
        // The value is routed through its decimal text rather than new BigDecimal(double), so
        // rounding starts from the printed digits; 1234.5 with smart on gives "1235".
        return "" + new BigDecimal("" + value).setScale(scale, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * 格式化定点数，数值为 0 时返回占位符
     */
    public static String formatScaledOrDash(int value, int scaleDigits, int maxFraction) {
        String s = formatFixedDecimal(value, scaleDigits);
        // Only value 0 reaches the dash branch, because formatFixedDecimal keeps every digit of a
        // nonzero value.
        if (Double.valueOf(s) != 0) {
            s = new BigDecimal(s).setScale(maxFraction, BigDecimal.ROUND_HALF_UP) + "";
        } else {
            s = DASH;
        }
        return s;
    }

    /**
     * 放大 10000 倍后按位数选择「亿」或「万亿」单位
     */
    public static String formatAmountWanYi(long num) {
        // The digit count of num × 10000 picks the unit, and for negative num that count includes
        // the minus sign. For example, 123456 becomes 1234560000, which has 10 digits, so it
        // prints as "12.3亿".
        long scaled = 10000L * num;
        int length = String.valueOf(scaled).length();
        String result;
        // Only exact zero is dashed; negative values fall through to the digit-count branches.
        if (num == 0) {
            result = DASH;
        } else if (length >= 13) {
            result = new DecimalFormat("#0.00").format(scaled / 1E12) + "万亿";
        } else if (length >= 11) {
            // For 11 or 12 digits the result is whole 亿, rounded half up by hand from the digit
            // just below the 亿 place. For example, num 1255000 scales to 12550000000, whose tenth
            // digit is 5, so the result is 125 + 1 = "126亿".
            long tenth = scaled / 10000000L % 10L;
            result = ((tenth >= 5 ? 1 : 0) + scaled / 100000000L) + "亿";
        } else if (length >= 10) {
            result = new DecimalFormat("#0.0").format(scaled / 1E08) + "亿";
        } else if (length >= 9) {
            result = new DecimalFormat("#0.00").format(scaled / 1E08) + "亿";
        } else {
            // Below nine digits three decimals are kept: num 1234 scales to 12340000, giving
            // 0.1234 and then "0.123亿".
            result = new DecimalFormat("#0.000").format(scaled / 1E08) + "亿";
        }
        return result;
    }

    /**
     * 放大 10000 倍后按位数选择「亿」或「万亿」单位，非正数返回占位符
     */
    public static String formatPositiveAmountWanYi(long num) {
        // Uses the same unit ladder as formatAmountWanYi, except that non-positive input is dashed
        // and everything under ten scaled digits gets two decimals.
        long scaled = 10000L * num;
        int length = String.valueOf(scaled).length();
        String result;
        if (num <= 0) {
            result = DASH;
        } else if (length >= 13) {
            result = new DecimalFormat("#0.00").format(scaled / 1E12) + "万亿";
        } else if (length >= 11) {
            long tenth = scaled / 10000000L % 10L;
            result = ((tenth >= 5 ? 1 : 0) + scaled / 100000000L) + "亿";
        } else if (length >= 10) {
            result = new DecimalFormat("#0.0").format(scaled / 1E08) + "亿";
        } else {
            result = new DecimalFormat("#0.00").format(scaled / 1E08) + "亿";
        }
        return result;
    }

    /**
     * 正数按「万」「亿」单位格式化
     */
    public static String formatAmountBig(long num) {
        String str = String.valueOf(num);
        // Zero and negative numbers, like values under five digits, come back as their plain
        // digits.
        if (num > 0) {
            int length = str.length();
            if (length > 8) {
                DecimalFormat df = new DecimalFormat("#0.00");
                // HALF_UP replaces DecimalFormat's default half-even, so 11250 gives 1.125万 and
                // prints as "1.13万" rather than "1.12万".
                df.setRoundingMode(RoundingMode.HALF_UP);

                str = df.format(num / 100000000D) + "亿";
            } else if (length >= 5) {
                DecimalFormat df = new DecimalFormat("#0.00");
                df.setRoundingMode(RoundingMode.HALF_UP);
                str = df.format(num / 10000D) + "万";
            }
        }
        return str;
    }



    public static String formatDiffScaledInt(int a, int b, int precision) {
        // A zero on either side counts as missing. Otherwise the raw difference is shown at the
        // shared scale: a 10520, b 10000, precision 2 gives 520 and then "5.20".
        if (a == 0 || b == 0) {
            return DASH;
        }
        return formatFixedDecimal(a - b, precision) + "";
    }

    public static String formatLongOrDash(long x, int precision) {
        if (x == 0) return DASH;
        return formatFixedDecimal(x, precision);
    }

    /**
     * Works on the digit string of |n|, so no floating-point rounding happens. For example, n -5
     * at precision 2 turns "5" into "005", then "-005", then "-0.05".
     */
    public static String formatFixedDecimal(long n, int precision) {
        String result = String.valueOf(Math.abs(n));
        // Pads until at least one digit sits in front of the point.
        while (result.length() <= precision)
            result = "0" + result;
        // The sign is reattached after padding, so the zeros go between the minus and the digits.
        result = n < 0 ? "-" + result : result;
        // Precision 0 returns the signed digits with no point.
        if (precision != 0)
            return result.substring(0, result.length() - precision) + "." + result.substring(result.length() - precision);
        return result;
    }

    public static String formatFixedDecimalMax2(int value, int scale) {
        String s = formatFixedDecimal(value, scale);
        // Scales of 2 or less return formatFixedDecimal's text exactly; larger scales are cut to
        // two decimals, so 123456 at scale 4 gives "12.3456" and then "12.35".
        return scale > 2 ? "" + new BigDecimal(s).setScale(2, BigDecimal.ROUND_HALF_UP) : s;
    }

    public static String formatFixedOptional(long value, int scale, boolean smart) {
        // In smart mode the caller's scale also serves as the fraction for values under 10.
        return smart ? formatSmartDecimal(value, scale, scale) : formatFixedDecimal(value, scale);
    }

    public static String formatScaledRoundedLong(long value, int scale, int fraction) {
        String s = formatFixedDecimal(value, scale);
        return "" + new BigDecimal(s).setScale(fraction, BigDecimal.ROUND_HALF_UP);
    }

    /** A fixed-point long of scale digits, rounded half up to fraction digits (the title bar's prices). */
    public static String formatLongScaled(long value, int scale, int fraction) {
        return formatScaledRoundedLong(value, scale, fraction);
    }

    /** A fixed-point int of scale digits, rounded half up to fraction digits (the title bar's bid and ask). */
    public static String formatScaledInt(int value, int scale, int fraction) {
        return formatScaledRounded(value, scale, fraction);
    }

    /**
     * 按数值大小决定保留的小数位数：不小于 1000 保留整数，不小于 10 保留两位
     */
    public static String formatSmartDecimal(long value, int scale, int fraction) {
        // The magnitude test uses the already-scaled value. For example, value 123456 at scale 2
        // is 1234.56, which keeps no decimals and gives "1235". Value 1234 at scale 3 is 1.234 and
        // keeps the given fraction.
        String s = formatFixedDecimal(value, scale);
        double v = Double.valueOf(s);
        if (v >= 1000) {
            fraction = 0;
        } else if (v >= 10) {
            fraction = 2;
        }
        return "" + new BigDecimal(s).setScale(fraction, BigDecimal.ROUND_HALF_UP);
    }

    /**
     * Sign codes used across the class: 0 for zero, 1 for positive, 2 for negative.
     */
    public static int signCodeInt(int n) {
        if (n == 0) return 0;
        return n > 0 ? 1 : 2;
    }

    public static int signCodeLong(long n) {
        if (n == 0) return 0;
        return n > 0 ? 1 : 2;
    }

    public static double divideByPow10(int n, int exp) {
        double d = 1.0;
        // Builds 10^exp by repeated multiplication, and an exp of 0 or less leaves the divisor at
        // 1. For example, 12345 with exp 2 gives 123.45.
        for (int i = 0; i < exp; i++) d *= 10.0;
        return n / d;
    }

    public static int colorByValueSign(String str) {
        int color = Color.WHITE;
        // Null or non-numeric text is caught and leaves the color white.
        try {
            double value = Double.parseDouble(str);
            if (value > 0) color = Color.RED;
            else if (value < 0) color = Color.GREEN;
        } catch (Exception ignored) {
        }
        return color;
    }

    public static int signOfValue(String str) {
        int sign = 0;
        // Returns the same codes as signCodeInt; null or unparsable text yields 0.
        try {
            double value = Double.parseDouble(str);
            if (value > 0) sign = 1;
            else if (value < 0) sign = 2;
        } catch (Exception ignored) {
        }
        return sign;
    }

    public static double parseDoubleSafe(String s) {
        // Null, empty text, "-" and unparsable text all become 0.0, so callers cannot tell them
        // apart from a real zero.
        if (s == null || "".equals(s) || "-".equals(s) || "-".equals(s)) return 0.0;
        try {
            return Double.parseDouble(s);
        } catch (Exception e) {
            return 0.0;
        }
    }

    public static String formatDiffScaled(long a, long b, int from, int to) {
        // A non-positive operand gives "0.00" rather than DASH. movePointLeft is exact, so a
        // 10520, b 10000, from 3, to 2 gives 520, then 0.520, then "0.52".
        if (a <= 0 || b <= 0) return "0.00";
        return new BigDecimal(a - b)
                .movePointLeft(from)
                .setScale(to, RoundingMode.HALF_UP)
                .toString();
    }

    public static String formatFixedPoint(long num, int loseDecimal, int retainDecimal) {
        String result;
        // Zero gives "0.00" whatever retainDecimal is.
        if (num == 0)
            result = "0.00";
        else {
            // Uses the same padding and point insertion as formatFixedDecimal on |num|, then
            // DecimalFormat with exactly retainDecimal places, and reattaches the sign at the end.
            // For example, -12345 with loseDecimal 3 and retainDecimal 1 gives "12.345", then
            // "12.3", then "-12.3".
            result = String.valueOf(Math.abs(num));
            while (result.length() <= loseDecimal)
                result = "0" + result;
            int len = result.length();
            String value = result.substring(0, len - loseDecimal) + "." + result.substring(len - loseDecimal);

            StringBuilder patternStringBuilder = new StringBuilder("0.");
            for (int i = 0; i < retainDecimal; i++) {
                patternStringBuilder.append("0");
            }
            DecimalFormat df = new DecimalFormat(patternStringBuilder.toString());
            result = (num > 0 ? "" : "-") + df.format(Double.valueOf(value));
        }
        return result;
    }




    public static String formatWanYiSuffix(long n) {
        // n is read as a count of 万. Under 10000 it prints as is; larger values become 亿 with
        // three decimals, so 123456 gives "12.346亿".
        if (Math.abs(n) < 10000)
            return n + "万";
        else
            return new BigDecimal(n / 10000.0).setScale(3, BigDecimal.ROUND_HALF_UP).toString() + "亿";
    }

    public static String formatYiScaled(long amount) {
        // Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so this is the three-decimal 亿 value
        // without a suffix.
        return new BigDecimal(amount / 10000.0).setScale(3, 4).toString();
    }

    public static String formatPercent(long numerator, long denominator) {
        if (numerator == 0 || denominator == 0) return DASH;
        // The result is numerator × 10000 / denominator with two decimals and a percent sign;
        // numerator 3 and denominator 400 give "75.00%".
        return new BigDecimal(10000L * numerator)
                .divide(new BigDecimal(denominator), 2, BigDecimal.ROUND_HALF_UP)
                .toString() + "%";
    }

    public static String formatPercent(long numerator, long denominator, int scale) {
        if (numerator == 0 || denominator == 0) return DASH;
        // scale only sets how many decimals the quotient keeps.
        return new BigDecimal(10000L * numerator)
                .divide(new BigDecimal(denominator), scale, BigDecimal.ROUND_HALF_UP)
                .toString() + "%";
    }

    public static String formatWeightedAmount(int rawValue, int rawUnit, int decimals, long ratio) {
        // Parameter order matches formatWeightedAmountSafe, with rawUnit as the fallback.
        return formatWeightedAmountSafe(rawValue, rawUnit, decimals, ratio);
    }

    /**
     * value 为 0 时改用 fallback
     */
    public static String formatWeightedAmountSafe(int value, int fallback, int scale, long ratio) {
        if (value == 0 && fallback == 0) {
            return DASH;
        }
        if (ratio == 0) {
            return DASH;
        }
        // The chosen value is formatted at scale, parsed back, multiplied by ratio, truncated to
        // long and divided by 10000. formatPositiveAmountWanYi then multiplies by 10000 again. For
        // example, value 1250 at scale 2 with ratio 800000 gives 12.5 × 800000 = 10000000, then
        // 1000, then "0.10亿".
        return formatPositiveAmountWanYi(
                (long) (parseDoubleSafe(formatIntOrDash(value != 0 ? value : fallback, scale)) * ratio) / 10000L);
    }

    /**
     * value 为 0 时改用 fallback
     */
    public static String formatWeightedRatio(int value, int fallback, int scale, long volume, double divisor, int factor) {
        if (value == 0 && fallback == 0) {
            return DASH;
        }
        // Both volume and divisor must be nonzero. For example, value 200 at scale 2 (2.00) × 100
        // / 10 × factor 2 / 4.0 gives "10.00" through formatFixedDouble.
        if (volume != 0 && divisor != 0) {
            return formatFixedDouble(
                    parseDoubleSafe(formatIntOrDash(value != 0 ? value : fallback, scale)) * volume / divisor * factor / 4.0, 2);
        }
        return DASH;
    }

    public static int roundTenth(int value) {
        // Drops the last digit, rounding half up for non-negative values: 125 gives 13 and 124
        // gives 12. For negatives the remainder is never 5 or more, so -125 gives -12.
        return value % 10 >= 5 ? (value / 10) + 1 : value / 10;
    }

    public static String formatTimeHHmm(int raw) {
        String formatTimeStr = "";
        String timeStr = Integer.toString(raw);
        if (timeStr.length() > 4) {
            // Longer values keep only their trailing four digits, read as HHmm.
            timeStr = timeStr.substring(timeStr.length() - 4, timeStr.length());
        }
        // Shorter values are left-padded to four digits before splitting, so 930 gives "0930" and
        // then "09:30".
        if (timeStr.length() == 3) {
            timeStr = "0" + timeStr;
            formatTimeStr = "";
            formatTimeStr += timeStr.substring(0, 2);
            formatTimeStr += ":";
            formatTimeStr += timeStr.substring(2, 4);
        } else if (timeStr.length() == 2) {
            timeStr = "00" + timeStr;
            formatTimeStr = "";
            formatTimeStr += timeStr.substring(0, 2);
            formatTimeStr += ":";
            formatTimeStr += timeStr.substring(2, 4);
        } else if (timeStr.length() == 1) {
            timeStr = "000" + timeStr;
            formatTimeStr = "";
            formatTimeStr += timeStr.substring(0, 2);
            formatTimeStr += ":";
            formatTimeStr += timeStr.substring(2, 4);
        } else {
            formatTimeStr = "";
            formatTimeStr += timeStr.substring(0, 2);
            formatTimeStr += ":";
            formatTimeStr += timeStr.substring(2, 4);
        }
        return formatTimeStr;
    }

    public static double parseChineseAmount(String amountStr) {
        double rawValue = -1;
        try {
            // "万亿" is tested before "亿" because it contains 亿. For example, "3万亿" gives 3e12,
            // "1.5亿" gives 150000000.0 and "2万" gives 20000.0.
            if (amountStr.contains("万亿")) {
                String tempStr = amountStr.substring(0, amountStr.indexOf("万亿"));
                rawValue = new BigDecimal(Double.parseDouble(tempStr) * 10000).multiply(new BigDecimal(100000000)).doubleValue();
            } else if (amountStr.contains("亿")) {
                String tempStr = amountStr.substring(0, amountStr.indexOf("亿"));
                rawValue = new BigDecimal(Double.parseDouble(tempStr)).multiply(new BigDecimal(100000000)).doubleValue();
            } else if (amountStr.contains("万")) {
                String tempStr = amountStr.substring(0, amountStr.indexOf("万"));
                rawValue = Double.parseDouble(tempStr) * 10000;
            } else {
                rawValue = Double.parseDouble(amountStr);
            }
        } catch (Exception e) {
        }

        // Any parse failure, including null text, leaves the value at -1, not 0.
        return rawValue;
    }

    /**
     * value 为 0 时数值为 0 的文本改为占位符；否则缺失或为 0 的文本改为按小数位数补零的 0
     */
    public static String normalizeAmountText(long value, String text, int decimals) {
        // parseChineseAmount returns -1 for unparsable text, so only text that parses to exactly
        // zero is replaced. A nonzero value with null text or DASH gets zeroPattern(decimals), for
        // example "0.00" for 2.
        if (value == 0) {
            if (text == null) {
                text = DASH;
            } else if (!text.equals(DASH) && parseChineseAmount(text) == 0) {
                text = DASH;
            }
        } else if (text != null && !text.equals(DASH)) {
            if (parseChineseAmount(text) == 0) {
                text = zeroPattern(decimals);
            }
        } else {
            text = zeroPattern(decimals);
        }
        return text;
    }

    public static int defaultColor() {
        return 0xFF080F2B;
    }

    public static String formatOrDash(int denominator, int multiplier, int scale) {
        // multiplier only decides whether a dash is shown; the number printed is denominator at
        // scale.
        if (multiplier == 0) {
            return DASH;
        }
        return formatFixedDecimal(denominator, scale);
    }

    public static int signCodeIntColor(int n) {
        // Zero is white, positive is Color.RED, and negative is the ARGB constant 0xFF00CC00;
        // colorOfLong and colorOfDouble use the same rule.
        if (n == 0) {
            return Color.WHITE;
        }
        if (n > 0) {
            return Color.RED;
        }
        return 0xFF00CC00;
    }

    public static int colorOfLong(long value) {
        if (value == 0) {
            return Color.WHITE;
        }
        if (value > 0) {
            return Color.RED;
        }
        return 0xFF00CC00;
    }

    public static int colorOfDouble(double value) {
        if (value == 0) {
            return Color.WHITE;
        }
        if (value > 0) {
            return Color.RED;
        }
        return 0xFF00CC00;
    }

    public static int compareIntSign(int a, int b) {
        int diff = 0;
        // A zero on either side counts as missing and yields code 0; otherwise the result is the
        // code of a - b.
        if (a != 0 && b != 0) {
            diff = a - b;
        }
        return signCodeInt(diff);
    }

    public static int compareLongSign(long a, long b) {
        long diff = 0;
        if (a != 0 && b != 0) {
            diff = a - b;
        }
        // Uses the same zero rule but returns a color through colorOfLong instead of a sign code.
        return colorOfLong(diff);
    }

    public static int compareStringSign(String a, String b) {
        double ad = 0.0;
        double bd = 0.0;
        // Both values are parsed in one try. If b fails after a has parsed, bd stays 0, so null or
        // non-numeric text on either side ends as white.
        try {
            ad = Double.valueOf(a);
            bd = Double.valueOf(b);
        } catch (Exception e) {
            // ignore
        }
        double diff = 0.0;
        if (ad != 0 && bd != 0) {
            diff = ad - bd;
        }
        return colorOfDouble(diff);
    }

    public static int signOfLongDiff(long a, long b) {
        long diff = 0;
        if (a != 0 && b != 0) {
            diff = a - b;
        }
        return signCodeLong(diff);
    }

    public static int longDiffInt(long a, long b) {
        int diff = 0;
        if (a != 0 && b != 0) {
            // The long difference is narrowed to int by a cast, and a zero on either side gives 0.
            diff = (int) (a - b);
        }
        return diff;
    }

    public static int percentChangeInt(int value, int baseline) {
        int percentX100 = 0;
        if (value != 0 && baseline != 0) {
            // The difference × 10^6 / baseline is the percentage × 10^4. Adding ±50 and dividing
            // by 100 rounds half away from zero to the percentage × 100. For example, value 1050
            // and baseline 1000 give 50000, then 500, which formatPercentInt prints as "5.00%".
            long percent = (value - baseline) * 1000000L / baseline;
            percentX100 = (int) ((percent + (percent >= 0 ? 50 : -50)) / 100);
        }
        return percentX100;
    }

    public static long percentChangeLong(long value, long baseline) {
        long percentX100 = 0;
        if (value != 0 && baseline != 0) {
            long percent = (value - baseline) * 1000000L / baseline;
            percentX100 = (percent + (percent >= 0 ? 50 : -50)) / 100;
        }
        return percentX100;
    }

    public static long percentChangeDouble(double value, double baseline) {
        long percentX100 = 0;
        if (value != 0 && baseline != 0) {
            // The scaled double is truncated to long before the same ±50 rounding.
            long percent = (long) ((value - baseline) * 1000000.0 / baseline);
            percentX100 = (percent + (percent >= 0 ? 50 : -50)) / 100;
        }
        return percentX100;
    }

    public static String formatIntOrDash(int value, int scale) {
        // Zero is treated as missing.
        if (value == 0) {
            return DASH;
        }
        return formatFixedDecimal(value, scale);
    }

    public static String formatLongOptional(long value, int scale, boolean smart) {
        // Unlike the non-smart path, the smart path does not dash zero: 0 gives a zero with scale
        // decimals.
        return smart ? formatSmartDecimal(value, scale, scale) : formatLongOrDash(value, scale);
    }

    public static String formatAmount(long n) {
        return formatAmountYi(n);
    }

    public static String formatAmountYi(long n) {
        String amount = String.valueOf(n);
        // The unit depends on the digit count. Above 8 digits it uses 亿 with two decimals, 7–8
        // digits whole 万, exactly 6 digits 万 with one decimal, and up to 5 digits plain text. For
        // example, 1234567 gives "123万" and 123456 gives "12.3万".
        if (n <= 0) {
            amount = DASH;
        } else if (amount.length() > 8) {
            DecimalFormat df = new DecimalFormat("#0.00");
            df.setRoundingMode(RoundingMode.HALF_UP);
            amount = df.format(n / 100000000D) + "亿";
        } else if (amount.length() > 6) {
            DecimalFormat df = new DecimalFormat("#0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            amount = df.format(n / 10000D) + "万";
        } else if (amount.length() == 6) {
            DecimalFormat df = new DecimalFormat("#0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            amount = df.format(n / 10000D) + "万";
        }
        return amount;
    }

    public static String formatSignedAmount(long n) {
        // Negatives are formatted from their absolute value and prefixed, because formatAmountYi
        // dashes non-positive input; zero still yields DASH.
        return n >= 0 ? formatAmountYi(n) : "-" + formatAmountYi(Math.abs(n));
    }

    public static String formatSignedAmountZero(long n) {
        // Same as formatSignedAmount, except that zero prints "0" instead of DASH.
        if (n == 0) {
            return "0";
        }
        return n >= 0 ? formatAmountYi(n) : "-" + formatAmountYi(Math.abs(n));
    }

    public static String formatDiffScaledLong(long a, long b, int scale) {
        // A zero on either side counts as missing, as in formatDiffScaledInt.
        if (a == 0 || b == 0) {
            return DASH;
        }
        return formatFixedDecimal(a - b, scale) + "";
    }

    public static String formatDiffPrecision(int a, int b, int precision, boolean smart) {
        // Outside smart mode this is formatDiffScaledInt.
        if (!smart) {
            return formatDiffScaledInt(a, b, precision);
        }
        if (a == 0 || b == 0) {
            return DASH;
        }
        int scale = 0;
        // The difference is shown with as many decimals as a itself gets from formatSmartDecimal.
        // For example, a 123456, b 123000, precision 2 gives a as "1235", which has no point and
        // so scale 0. The difference 456 then goes "4.56" and rounds to "5".
        String av = formatSmartDecimal(a, precision, precision);
        // The difference is rounded twice, first to precision and then to scale.
        String diff = formatScaledRounded(a - b, precision, precision);
        int index = av.indexOf(".");
        if (index == -1) {
            scale = 0;
        } else {
            // Counts the characters after the point in a's text.
            scale = av.length() - av.indexOf(".") - 1;
        }
        return new BigDecimal(diff).setScale(scale, RoundingMode.HALF_UP) + "";
    }

    public static String formatDiffPrecisionInt(int a, int b, int precision, int minPrecision) {
        if (a == 0 || b == 0) {
            return DASH;
        }
        int scale = 0;
        // Same as the smart path above, but minPrecision is the fraction for a below 10 and the
        // first rounding step for the difference.
        String av = formatSmartDecimal(a, precision, minPrecision);
        String diff = formatScaledRounded(a - b, precision, minPrecision);
        int index = av.indexOf(".");
        if (index == -1) {
            scale = 0;
        } else {
            scale = av.length() - av.indexOf(".") - 1;
        }
        return new BigDecimal(diff).setScale(scale, RoundingMode.HALF_UP) + "";
    }

    public static String formatPercentInt(int value, int baseline) {
        if (value == 0 || baseline == 0) {
            return DASH;
        }
        // percentChangeInt gives the percentage × 100, so a scale of 2 restores two decimals.
        return formatFixedDecimal(percentChangeInt(value, baseline), 2) + "%";
    }

    public static String formatPercentLong(long value, long baseline) {
        if (value == 0 || baseline == 0) {
            return DASH;
        }
        return formatFixedDecimal(percentChangeLong(value, baseline), 2) + "%";
    }

    /** value as a percentage of base, two decimals and "%"; a dash when base is 0. */
    public static String formatRatioInt(long value, long base) {
        if (base == 0) {
            return DASH;
        }
        // The division truncates toward zero while keeping two decimals: value 1 and base 3 give
        // 3333, then "33.33%".
        return formatFixedDecimal(value * 10000 / base, 2) + "%";
    }

    public static String formatPercentDouble(double value, double baseline) {
        if (value == 0 || baseline == 0) {
            return DASH;
        }
        return formatFixedDecimal(percentChangeDouble(value, baseline), 2) + "%";
    }

    public static String formatDateFromInt(int raw) {
        // Splits the first four digits, the next two and the rest with dashes; ints of fewer than
        // six digits make substring throw.
        String dateStr = Integer.toString(raw);
        String dateDisplay = "";
        dateDisplay += dateStr.substring(0, 4);
        dateDisplay += "-";
        dateDisplay += dateStr.substring(4, 6);
        dateDisplay += "-";
        dateDisplay += dateStr.substring(6);
        return dateDisplay;
    }

    /**
     * 将 yyMMddHHmm 打包为整数：年占高位，月在第 16 位起，日在第 11 位起，时在第 6 位起，分在最低位
     */
    public static int encodeDateTime(int raw) {
        String str = String.valueOf(raw);
        // Only ten-digit input is packed, with the two-digit year read as 20yy; any other input
        // comes back unchanged.
        if (str.length() == 10) {
            int year = Integer.parseInt(str.substring(0, 2)) + 2000;
            int mon = Integer.parseInt(str.substring(2, 4));
            int day = Integer.parseInt(str.substring(4, 6));
            int hr = Integer.parseInt(str.substring(6, 8));
            int min = Integer.parseInt(str.substring(8));
            // Shift binds looser than +, so the year and month part is ((year << 4) + mon) << 16.
            // The year lands in bits 20 and up and the month in bits 16–19; day, hour and minute
            // are added in the low 16 bits.
            raw = ((year << 4) + mon << 16) + (min + ((day << 11) + (hr << 6)));
        }
        return raw;
    }

    public static int decodeYear(int raw) {
        int year = raw;
        if(year > 0) {
            String dateString = decodePacked(year);
            // Parses everything after the first two characters of the decoded text.
            year = Integer.valueOf(dateString.substring(2)).intValue();
        }
        return year;
    }

    public static int expandYear(int raw) {
        int result = raw;
        // For six or more digits, keeps the first six and prefixes "20"; shorter input is returned
        // as is.
        if(String.valueOf(raw).length() >= 6)
            result = Integer.parseInt("20"+String.valueOf(result).substring(0, 6));
        return result;
    }

    public static String decodePacked(int raw) {
        StringBuffer sbuf = new StringBuffer();
        // Reads the layout written by encodeDateTime: 12 bits of year above bit 20, 4 of month,
        // then day, hour and minute in the low half.
        int high = raw >> 16;
        int low = 0xffff & raw;
        int MON = high & 0xf;
        int DAY = low >> 11 & 0x1f;
        int HR = low >> 6 & 0x1f;
        int MIN = low & 0x3f;

        sbuf.append("" + (high >> 4 & 0xfff));
        // Each field is zero-padded to two digits and concatenated in year-month-day-hour-minute
        // order.
        if (String.valueOf(MON).length() < 2) {
            sbuf.append("0" + MON);
        } else {
            sbuf.append(MON+"");
        }
        if (String.valueOf(DAY).length() < 2) {
            sbuf.append("0" + DAY);
        } else {
            sbuf.append(DAY+"");
        }
        if (String.valueOf(HR).length() < 2) {
            sbuf.append("0" + HR);
        } else {
            sbuf.append(HR+"");
        }
        if (String.valueOf(MIN).length() < 2) {
            sbuf.append("0" + MIN);
        } else {
            sbuf.append(MIN+"");
        }
        return sbuf.toString();
    }

    public static long unpackPacked(int packed) {
        // The top two bits hold an exponent e. When e is nonzero, the low 30 bits are shifted left
        // by 4e, which multiplies them by 16^e, so e 1 with 5 gives 80. When e is 0 the int is
        // returned unchanged.
        int exp = (packed >>> 30) & 0x3;
        return exp == 0 ? packed : (long) (packed & 0x3fffffff) << (exp * 4);
    }

    public static long unpackPackedLong(long packed) {
        // Reads bits 30–31 of the long; when the exponent is nonzero, the mask keeps only the low
        // 30 bits before shifting.
        long exp = (packed >>> 30) & 0x3;
        return exp == 0 ? packed : (packed & 0x3fffffff) << (exp * 4);
    }

    public static String formatVolume(int raw) {
        // The digit count of the unpacked value × 10000 picks the unit, and the text itself is
        // built from the unpacked value. A raw value of zero or below gives the placeholder, and that includes
        // every int whose exponent is 2 or 3.
        String vol = String.valueOf(unpackPacked(raw) * 10000);
        if (raw <= 0) {
            vol = DASH;
        } else if (vol.length() >= 5) {
            if (vol.length() < 9 && vol.length() >= 5) {
                // Five to eight digits of the ×10000 text print the unpacked value as 万 with one
                // decimal, so 1234 gives "1234.0万".
                vol = new DecimalFormat("#0.0").format(unpackPacked(raw) / 1.0D) + "万";
            } else if (vol.length() >= 9 && vol.length() < 12) {
                // Nine to eleven digits switch to 亿 with two decimals, so 123456 gives "12.35亿".
                vol = new DecimalFormat("#0.00").format(unpackPacked(raw) / 10000.0D) + "亿";
            } else if (vol.length() >= 12) {
                // Long division happens before formatting, so the result is whole 亿, truncated.
                vol = new DecimalFormat("#").format(unpackPacked(raw) / 10000) + "亿";
            } else {
                vol = "";
            }
        }
        return vol;
    }

    public static String formatVolumeLong(long raw) {
        // The unit is chosen from unpackPackedLong(raw) × 10000, with the same thresholds as
        // formatVolume, while the printed number comes from raw.
        String vol = String.valueOf(unpackPackedLong(raw) * 10000);
        if (raw <= 0) {
            vol = DASH;
        } else if (vol.length() >= 5) {
            if (vol.length() < 9 && vol.length() >= 5) {
                vol = new DecimalFormat("#0.0").format(raw / 1.0D) + "万";
            } else if (vol.length() >= 9 && vol.length() < 12) {
                vol = new DecimalFormat("#0.00").format(raw / 10000.0D) + "亿";
            } else if (vol.length() >= 12) {
                vol = new DecimalFormat("#").format(raw / 10000L) + "亿";
            } else {
                vol = "";
            }
        }
        return vol;
    }

    public static String formatLongCompact(long value) {
        String amount = String.valueOf(value);
        // value is read as a count of 万. Under 5 digits it prints as is with 万, 5–7 digits give 亿
        // with two decimals (123456 gives "12.35亿"), and 8 or more give whole 亿 by truncating
        // division.
        if (value <= 0) {
            amount = DASH;
        } else if (amount.length() < 5) {
            amount += "万";
        } else if (amount.length() < 8) {
            amount = new DecimalFormat("#0.00").format(value / 10000.0D) + "亿";
        } else {
            amount = value / 10000 + "亿";
        }
        return amount;
    }

    public static String formatIntCompact(int value) {
        String amount = String.valueOf(value);
        // Same rules as formatLongCompact, but for an int.
        if (value <= 0) {
            amount = DASH;
        } else if (amount.length() < 5) {
            amount += "万";
        } else if (amount.length() < 8) {
            amount = new DecimalFormat("#0.00").format(value / 10000.0D) + "亿";
        } else {
            amount = value / 10000 + "亿";
        }
        return amount;
    }

    public static String formatIntWanYi(int num) {
        String result = DASH;
        try {
            // A magnitude under 10^4 prints as is, and under 10^8 it becomes whole 万 rounded half
            // up (-150000 gives "-15万"). Larger values become 亿 with three decimals.
            if (Math.abs(num) < 10000) {
                result = String.valueOf(num);
            } else if (Math.abs(num) < 100000000) {
                result = new BigDecimal(num).movePointLeft(4).setScale(0, RoundingMode.HALF_UP).toString() + "万";
            } else {
                result = new BigDecimal(num).movePointLeft(8).setScale(3, RoundingMode.HALF_UP).toString() + "亿";
            }
        } catch (Exception e) {
        }
        return result;
    }

    public static String formatFixedDouble(double value, int scale) {
        // new BigDecimal(double) takes the exact binary value, so 2.675 rounds to "2.67".
        return new BigDecimal(value).setScale(scale, RoundingMode.HALF_UP).toString();
    }

    public static String formatDivPow10(long value, int base, int scale) {
        if (value == 0) {
            return DASH;
        }
        // Rounded once by BigDecimal half up. String.format then prints the result with the same
        // scale, using the default locale's decimal separator.
        double n = value / Math.pow(10, base);
        n = new BigDecimal(n).setScale(scale, RoundingMode.HALF_UP).doubleValue();
        return String.format("%." + scale + "f", n);
    }

    public static String formatOptionalValue(long value, int base, int scale, boolean smart) {
        if (value == 0) {
            return DASH;
        }
        // The non-smart path goes through a double and formatWithDecimals, which uses
        // DecimalFormat's half-even rounding.
        return smart ? formatSmartDecimal(value, base, scale) : formatWithDecimals(value / Math.pow(10, base) + "", scale);
    }

    public static String formatScaledDivInt(int value, int scale, int fraction) {
        // movePointLeft is exact, so any rounding happens only in formatDecimalSafe.
        return formatDecimalSafe(new BigDecimal(value).movePointLeft(scale), fraction);
    }

    public static String formatScaledDivLong(long value, int scale, int fraction) {
        return formatDecimalSafe(new BigDecimal(value).movePointLeft(scale), fraction);
    }

    private static String formatDecimalSafe(BigDecimal value, int fraction) {
        String result;
        try {
            // setScale without a rounding mode throws when nonzero digits would be lost. So 12.3
            // at 2 gives "12.30", while 12.345 at 2 falls into the catch.
            result = value.setScale(fraction).toString();
        } catch (Exception e) {
            try {
                // The fallback rounds through DecimalFormat with half-even rounding.
                result = formatWithDecimals(value.toString(), fraction);
                // Any result that parses to zero, such as "-0.00" or "0.00", is replaced by the
                // text of the double's absolute value, "0.0".
                if (Double.parseDouble(result) == 0) {
                    result = String.valueOf(Math.abs(Double.parseDouble(result)));
                }
            } catch (Exception ex) {
                result = DASH;
            }
        }
        return result;
    }

    public static String formatWithDecimals(String value, int size) {
        // Non-numeric text, including DASH and null, is returned untouched. Otherwise the text
        // gets exactly size decimals, so "3.14159" with size 2 gives "3.14".
        if (isNumeric(value)) {
            StringBuilder patternStringBuilder = new StringBuilder("0");
            if (size > 0) {
                patternStringBuilder.append(".");
                while (size > 0) {
                    patternStringBuilder.append("0");
                    size--;
                }

            }
            DecimalFormat df = new DecimalFormat(patternStringBuilder.toString());
            value = df.format(Double.parseDouble(value));
        }
        return value;
    }

    public static boolean isNumeric(String value) {
        // DASH is rejected before parsing, and null returns false through the catch.
        if (DASH.equals(value)) {
            return false;
        }
        try {
            Double.parseDouble(value);
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static String formatWanCompact(long num) {
        String result = String.valueOf(num);
        if (num <= 0) {
            result = DASH;
        } else if (result.length() > 6) {
            // More than six digits give whole 万 rounded half up by hand, so 1235000 has remainder
            // 5000 and prints as "124万". Exactly six digits keep one decimal, and non-positive
            // values give DASH.
            if (num % 10000 >= 5000) {
                result = (num / 10000 + 1) + "万";
            } else {
                result = (num / 10000) + "万";
            }
        } else if (result.length() == 6) {
            DecimalFormat df = new DecimalFormat("#0.0");
            result = df.format(num / 10000D) + "万";
        }
        return result;
    }

    public static String zeroPattern(int size) {
        String str = "0";
        int i = 0;
        // Builds "0" followed by a point and size zeros: size 0 gives "0" and size 3 gives
        // "0.000".
        while (i < size) {
            if (i == 0) {
                str += ".0";
            } else {
                str += "0";
            }
            i++;
        }
        return str;
    }

    public static long multiplyScaled(double a, double b, int fromScale, int toScale) {
        // Multiplies the exact binary values of both doubles, moves the point fromScale places and
        // rounds half up to toScale. longValue then drops any remaining decimals, so 12.5 × 4 with
        // fromScale 1 gives 5.
        return new BigDecimal(a)
                .multiply(new BigDecimal(b))
                .movePointLeft(fromScale)
                .setScale(toScale, RoundingMode.HALF_UP)
                .longValue();
    }

    public static double scaleDouble(double value, int fromScale, int digits) {
        if (value != 0) {
            // Zero short-circuits to 0.0. Otherwise, for example, 12345.0 with fromScale 2 and
            // digits 1 gives 123.45 and then 123.5.
            return new BigDecimal(value).movePointLeft(fromScale).setScale(digits, BigDecimal.ROUND_HALF_UP).doubleValue();
        }
        return 0.0;
    }

    public static String formatDecimalPattern(double value, int size) {
        // Uses the same pattern rule as formatWithDecimals but takes a double and skips the
        // numeric check.
        StringBuilder patternStringBuilder = new StringBuilder("0");
        if (size > 0) {
            patternStringBuilder.append(".");
            while (size > 0) {
                patternStringBuilder.append("0");
                size--;
            }
        }
        DecimalFormat df = new DecimalFormat(patternStringBuilder.toString());
        return df.format(value);
    }

    public static int decimalsForMagnitude(double v, int defaultScale) {
        int scale = defaultScale;
        // Uses the same thresholds as formatSmartDecimal, and negative values keep defaultScale.
        if (v >= 1000) {
            scale = 0;
        } else if (v >= 10) {
            scale = 2;
        }
        return scale;
    }

    public static long roundTenthLong(long value) {
        // Same rule as roundTenth: half up for non-negative values and truncation toward zero for
        // negatives.
        return value % 10 >= 5 ? (value / 10) + 1 : value / 10;
    }

    /**
     * 格式化日期为"yyyy-MM-dd"
     */
    public static String toDateOnly(String date) {
        try {
            // New formatters are created on each call, so nothing is shared between calls. Text
            // that fails to parse is logged and returned unchanged.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date_date = formatter.parse(date);

            formatter = new SimpleDateFormat("yyyy-MM-dd");
            date = formatter.format(date_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 格式化为"MM-dd HH:mm"
     */
    public static String toMonthDayTime(String date) {
        try {
            // Null or empty text is returned before any parsing; parse failures also return the
            // input unchanged.
            if (TextUtils.isEmpty(date)) {
                return date;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date_date = formatter.parse(date);
            formatter = new SimpleDateFormat("MM-dd HH:mm");
            date = formatter.format(date_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 格式化为"yyyy-MM-dd HH:mm"
     */
    public static String toMinuteTime(String date) {
        try {
            if (TextUtils.isEmpty(date)) {
                return date;
            }
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date_date = formatter.parse(date);
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            date = formatter.format(date_date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String formatSmartDate(String date) {
        String orgStr = date;
        try {
            // Works purely on character positions of "yyyy-MM-dd HH:mm" text. A date in the
            // current year that is also today gives "今天 HH:mm", any other date in the current year
            // gives "MM-dd HH:mm", and other years keep the first 16 characters. A substring
            // failure returns the original text.
            String year_org = date.substring(0, 4);

            Calendar now = Calendar.getInstance();
            String year = now.get(Calendar.YEAR) + "";
            if (year_org.equals(year)) {
                year_org = date.substring(0, 10);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
                // Today is formatted in the same yyyy-MM-dd shape so the first ten characters can
                // be compared as strings.
                String today = formatter.format(now.getTime());
                if (today.equals(year_org)) {
                    return "今天 " + date.substring(11, 16);
                }

                date = date.substring(5, 16);

            } else {
                date = date.substring(0, 16);
            }
        } catch (Exception e) {
            date = orgStr;
        }
        return date;
    }

    public static String formatRelativeTime(String dateStr) {
        String orgStr = dateStr;
        try {
            // The output uses the first 16 characters, but the full text is parsed with seconds,
            // so text without seconds lands in the catch and comes back unchanged.
            dateStr = dateStr.substring(0, 16);

            Calendar dateime = Calendar.getInstance();
            // Midnight of the current day; parsed times at or after it print as today.
            dateime.set(Calendar.HOUR_OF_DAY, 0);
            dateime.set(Calendar.MINUTE, 0);
            dateime.set(Calendar.SECOND, 0);
            dateime.set(Calendar.MILLISECOND, 0);

            Calendar dateime_before_hour = Calendar.getInstance();
            dateime_before_hour.add(Calendar.MINUTE, -1);

            dateime_before_hour = Calendar.getInstance();
            dateime_before_hour.add(Calendar.HOUR, -1);

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date dateTime = formatter.parse(orgStr);

            Calendar dateTime_cal = Calendar.getInstance();
            dateTime_cal.setTime(dateTime);

            Calendar dateime_short = Calendar.getInstance();

            int day = dateime_short.get(Calendar.DATE);
            int day2 = dateTime_cal.get(Calendar.DATE);

            // Last year or earlier keeps the full "yyyy-MM-dd HH:mm".
            if (isBeforeLastYear(orgStr)) {
                return dateStr;
            }
            if (dateTime.compareTo(dateime.getTime()) >= 0) {
                return "今天 " + dateStr.substring(11, 16);
            }

            return dateStr.substring(5, 16);
        } catch (Exception e) {
        }
        return orgStr;
    }

    /**
     * 与去年相比
     */
    public static boolean isBeforeLastYear(String dateStr){
        // Compares the first four characters with the year before the current one and returns true
        // for that year or any earlier year.
        int year = Integer.valueOf(dateStr.substring(0, 4));
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.YEAR, -1);
        if(year <= cal.get(Calendar.YEAR)){
            return true;
        }
        return false;
    }

    /**
     * 获取当前日期时间
     */
    public static String currentDateTime() {
        Date dt = new Date(System.currentTimeMillis());
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(dt);
    }

    /**
     * 往年的日期格式化为"yyyy-MM-dd"，今年的格式化为"MM-dd"
     */
    public static String formatShortDate(String date) {
        final int year = Calendar.getInstance().get(Calendar.YEAR);
        int oldYear = Integer.parseInt(date.substring(0, 4));

        // Only the year is compared, so the current year and later years both get "MM-dd".
        if (oldYear < year) {
            return date.substring(0, 10);
        }

        return date.substring(5, 10);
    }

    /**
     * 按位数格式化为带「万」或「亿」单位的字符串
     */
    public static String formatCompactNumber(long num) {
        // The digit count of |num| picks the unit while the BigDecimal keeps the sign. Five to
        // eight digits give whole 万, 9–12 give 亿 with two decimals, and 13 or more give whole 亿,
        // so -123456 gives "-12万".
        String ret = String.valueOf(Math.abs(num));
        BigDecimal big = new BigDecimal(num);
        int len = ret.length();

        String result = ret;

        if (len < 5) {
            result = big.toString();
        } else if (len >= 5 && len < 9) {
            result = big.movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "万";
        } else if (len >= 9 && len < 13) {
            result = big.movePointLeft(8).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "亿";
        } else if (len >= 13) {
            result = big.movePointLeft(8).setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "亿";
        }
        return result;
    }

    /**
     * 获取数组前 len 项中的最大和最小值，返回 [最大值, 最小值]
     */
    public static int[] findIntRange(int[] arrayData, int len,
                                     int scaleDepth, int defaultIndex) {
        // A negative len returns null. With len 0 or 1 the loop is skipped and both entries are
        // arrayData[0]; the non-strict comparisons let equal values replace the current extreme.
        if (len < 0)
            return null;
        int[] ii = new int[2];
        int[] xiArr = arrayData;
        int xiMax = xiArr[0];
        int xiMin = xiArr[0];
        for (int i = 1; i < len; i++) {
            if (xiMin >= xiArr[i])
                xiMin = xiArr[i];
            if (xiMax <= xiArr[i])
                xiMax = xiArr[i];
        }
        ii[0] = xiMax;
        ii[1] = xiMin;
        return ii;
    }

    /**
     * 获取数组从 shift 到 len 之间的最大和最小值，返回 [最大值, 最小值]
     */
    public static double[] findDoubleRange(double[] arrayData, int len,
                                           double scaleDepth, double defaultIndex, int shift) {
        if (len < 0)
            return null;
        double[] ii = new double[2];
        double[] xiArr = arrayData;
        // When shift is not below len the result stays {0, 0}. Because the comparisons are
        // negated, a NaN element replaces both the max and the min.
        if (shift < len) {
            double xiMax = xiArr[shift];
            double xiMin = xiArr[shift];
            for (int i = shift + 1; i < len; i++) {
                if (!(xiMin < xiArr[i]))
                    xiMin = xiArr[i];
                if (!(xiMax > xiArr[i]))
                    xiMax = xiArr[i];
            }
            ii[0] = xiMax;
            ii[1] = xiMin;
        }

        return ii;
    }

    /**
     * 对数字格式化「四舍五入」：小数点后 scale 位，精度为0时，保留整数
     */
    public static String roundNumericString(String ss, int scale) {
        try {
            // Goes through a double, so BigDecimal sees the binary value: "2.675" at 2 gives
            // "2.67". Unparsable text is returned as is.
            double v = Double.parseDouble(ss);
            ss = new BigDecimal(v).setScale(scale,
                    BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {
        }
        return ss;
    }

    /**
     * 将数值格式化为带「万」或「亿」单位的字符串，非正数返回 0.00
     */
    public static String formatWanYiAmount(double amount) {
        // Within each unit fewer decimals are kept as magnitude grows: 12345 gives "1.23万", 123456
        // gives "12.3万", 1234567 gives "123万" and 123456789 gives "1.23亿".
        String str = "0.00";
        if (amount <= 0) {
            return str;
        }

        BigDecimal bd = new BigDecimal(amount);
        if (amount < 10000) {
            str = bd.setScale(0, BigDecimal.ROUND_HALF_UP).toString();
        } else if (amount >= 10000 && amount < 100000) {
            str = bd.movePointLeft(4).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "万";
        } else if (amount >= 100000 && amount < 1000000) {
            str = bd.movePointLeft(4).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "万";
        } else if (amount >= 1000000 && amount < 100000000) {
            str = bd.movePointLeft(4).setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "万";
        } else if (amount >= 100000000 && amount < 1000000000) {
            str = bd.movePointLeft(8).setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "亿";
        } else if (amount >= 1000000000 && amount < 10000000000L) {
            str = bd.movePointLeft(8).setScale(1, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "亿";
        } else {
            str = bd.movePointLeft(8).setScale(0, BigDecimal.ROUND_HALF_UP)
                    .toString()
                    + "亿";
        }
        return str;
    }

    public static String formatOptionalNumber(long n) {
        return n == 0 ? DASH : formatWanYiNumber(n);
    }

    public static String formatWanYiNumber(long n) {
        // A magnitude under 10^4 prints as is, under 10^8 it becomes 万 with one decimal, and
        // larger values become 亿 with two decimals, both through roundNumericString. For example,
        // 12345 gives "1.2万".
        if (Math.abs(n) < 10000) {
            return String.valueOf(n);
        } else if (Math.abs(n) >= 10000 && (Math.abs(n) < 100000000)) {
            return roundNumericString(String.valueOf((n * 1.0 / 10000)), 1) + "万";
        }

        return roundNumericString(String.valueOf((n * 1.0 / 100000000)), 2) + "亿";
    }

    /**
     * 各参数为 0 时取对应的备用值
     */
    public static String calcPercentChange(double last_price, double pre_last_price, double lnyr, double last_lnyr,
                                           double zlzj, double last_zlzj) {
        lnyr = lnyr == 0 ? last_lnyr : lnyr;
        zlzj = zlzj == 0 ? last_zlzj : zlzj;
        // pre_last_price is replaced by last_price whenever last_price is nonzero, and lnyr and
        // zlzj fall back only when they are zero.
        pre_last_price = last_price == 0 ? pre_last_price : last_price;

        String xxqj = "0.00";
        if (pre_last_price != 0 && zlzj != 0 && lnyr != 0) {
            // Computes (lnyr − price / zlzj) / lnyr × 100 with two decimals, so lnyr 20, price 10
            // and zlzj 1 give "50.00". Any zero left after the fallbacks gives "0.00".
            xxqj = new DecimalFormat("0.00").format(((lnyr - pre_last_price / zlzj) / lnyr) * 100);
        }
        return xxqj;
    }
}
