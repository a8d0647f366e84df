/*
 * Writes a non-negative decimal amount in Chinese capital numerals. toChineseAmount cuts the
 * amount to whole cents and writes the integer part through wholeToChinese. wholeToChinese splits
 * that part into four-digit groups from the lowest, renders each group with groupToChinese, and
 * adds the group unit plus any 零 for zeros skipped between groups. toChineseAmount writes 角 and 分
 * itself.
 */
package com.elveza.android.fund.util;

import java.math.BigDecimal;

/**
 * An amount written out in Chinese capital numerals, as the trade pages show it beside the figure
 * the user typed ("1234.5" with unit "元" gives "壹仟贰佰叁拾肆元伍角").
 */
public class AmountFormatter {

    private static final String DIGITS = "零壹贰叁肆伍陆柒捌玖";
    private static final String[] SMALL_UNITS = {"", "拾", "佰", "仟"};
    private static final String[] GROUP_UNITS = {"", "万", "亿", "万亿"};

    /**
     * The amount in capitals followed by unit, then 角 and 分 for the first two decimals, or 整 when
     * there are none. Text that is no number, or a negative one, gives "".
     */
    public static String toChineseAmount(String amount, String unit) {
        BigDecimal value;
        try {
            // This truncates rather than rounds, so "2.999" becomes 2.99. A null amount throws
            // here and so also gives "".
            value = new BigDecimal(amount.trim().replace(",", "")).setScale(2, BigDecimal.ROUND_DOWN);
        } catch (Exception e) {
            return "";
        }
        if (value.signum() < 0) {
            return "";
        }
        // For example, 10001.05 gives cents 1000105, whole 10001, jiao 0 and fen 5.
        long cents = value.movePointRight(2).longValue();
        long whole = cents / 100;
        int jiao = (int) (cents / 10 % 10);
        int fen = (int) (cents % 10);

        StringBuilder sb = new StringBuilder();
        if (whole > 0) {
            sb.append(wholeToChinese(whole)).append(unit == null ? "" : unit);
        }
        if (jiao == 0 && fen == 0) {
            if (whole == 0) {
                // So zero gives "零" plus unit plus "整", for example "零元整".
                sb.append("零").append(unit == null ? "" : unit);
            }
            return sb.append("整").toString();
        }
        if (jiao > 0) {
            sb.append(DIGITS.charAt(jiao)).append("角");
        } else if (whole > 0) {
            sb.append("零");
        }
        if (fen > 0) {
            sb.append(DIGITS.charAt(fen)).append("分");
        }
        return sb.toString();
    }

    private static String wholeToChinese(long whole) {
        StringBuilder out = new StringBuilder();
        int group = 0;
        boolean zeroPending = false;
        while (whole > 0 && group < GROUP_UNITS.length) {
            int part = (int) (whole % 10000);
            whole /= 10000;
            if (part > 0) {
                out.insert(0, groupToChinese(part) + GROUP_UNITS[group] + (zeroPending ? "零" : ""));
                // A group below 1000 with a higher group still ahead has leading zeros, so that
                // higher group ends with 零. For 10001, the low group 1 sets this and the result is
                // "壹万零壹".
                zeroPending = part < 1000 && whole > 0;
            } else if (out.length() > 0) {
                zeroPending = true;
            }
            group++;
        }
        String result = out.toString();
        while (result.contains("零零")) {
            result = result.replace("零零", "零");
        }
        if (result.endsWith("零")) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private static String groupToChinese(int part) {
        StringBuilder sb = new StringBuilder();
        boolean zero = false;
        for (int i = 3; i >= 0; i--) {
            int d = (int) (part / Math.pow(10, i)) % 10;
            if (d == 0) {
                // Only zeros after a written digit count, so leading zeros add nothing and
                // trailing ones are dropped: 1010 gives "壹仟零壹拾" and 12 gives "壹拾贰".
                zero = sb.length() > 0;
            } else {
                if (zero) {
                    sb.append("零");
                    zero = false;
                }
                sb.append(DIGITS.charAt(d)).append(SMALL_UNITS[i]);
            }
        }
        return sb.toString();
    }
}
