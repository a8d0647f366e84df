/*
 * Static helpers that turn raw numbers and strings into display text: fixed-decimal numbers,
 * scaled integer prices, dates and times, rise/fall colors, market values with Chinese magnitude
 * units, and two-line titles. A second group decodes packed integers: parseUInt widens an int to
 * its unsigned value, parseLargeInt reads a scale from that value's top two bits, and
 * parseIntToTimeWithYear unpacks bit fields into a digit string. The Editable helpers change a
 * text buffer in place and report whether they changed it. No method keeps state, so they can be
 * called in any order.
 */
package com.elveza.android.fund.util;

import android.graphics.Color;
import android.text.Editable;

import java.text.DecimalFormat;

public class Formattion {

    /**
     * Builds the pattern "0." plus mDec zeros. For null or empty input that bare pattern is
     * returned, e.g. mDec 2 gives "0.00". Input that does not parse as a number gives "".
     */
    public static String FormatDecData(String mOrgData, int mDec) {
        StringBuffer sb = new StringBuffer();

        sb.append("0.");
        for (int i = 0; i < mDec; i++) {
            sb.append("0");
        }

        String FormatString;
        if ((mOrgData == null) || (mOrgData.equals(""))) {
            return sb.toString();
        } else {
            // A leading # adds an optional digit before the required one, so the pattern becomes
            // e.g. "#0.00": "1234.5" with mDec 2 formats as "1234.50" and "7" with mDec 3 as
            // "7.000". Extra decimals are rounded half-even, which is the DecimalFormat default.
            sb.insert(0, "#");
            FormatString = sb.toString();
        }

        DecimalFormat df = new DecimalFormat(FormatString);
        String PriceString = "";
        try {
            double data = Double.parseDouble(mOrgData);
            PriceString = df.format(data);
        } catch (Exception e) {
            return PriceString;
        }
        return PriceString;
    }

    // 整型转换浮点型
    public static String FormatPrice(int iPrice, int iDec) {
        // iPrice holds the value scaled by 10^iDec. The absolute value is padded with leading
        // zeros until it has more than iDec digits, so at least one digit stays before the point,
        // and the sign is put back afterwards. E.g. iPrice -5, iDec 2: "5" → "005" → "-005" →
        // "-0.05"; 12345 with iDec 2 gives "123.45".
        String strPre = String.valueOf(Math.abs(iPrice));
        while (strPre.length() <= iDec) {
            strPre = "0" + strPre;
        }
        if (iPrice < 0) {
            strPre = "-" + strPre;
        }
        return new StringBuilder(String.valueOf(strPre.substring(0, strPre.length() - iDec))).append(".").append(strPre.substring(strPre.length() - iDec)).toString();
    }

    /**
     * Expects a date part and a time part separated by a space, with the date split by "-" into
     * three fields. The fields are joined with the 年, 月 and 日 characters, and the time part
     * follows after a space. Text with no space or fewer than two dashes throws
     * ArrayIndexOutOfBoundsException, and anything after a second space is dropped.
     */
    public static String FormatDate(String iDate) {
        String[] temp = iDate.split(" ")[0].split("-");
        return new StringBuilder(String.valueOf(temp[0])).append("年").append(temp[1]).append("月").append(temp[2]).append("日 ").append(iDate.split(" ")[1]).toString();
    }

    /**
     * iTime is read as HHMMSS digits. Shorter values are left-padded, so 93005 becomes "093005"
     * and then "09:30:05". Values with more than six digits keep only their first six, so 1234567
     * gives "12:34:56".
     */
    public final static String FormatTime(int iTime) {
        String tStr = String.valueOf(iTime);

        if (tStr.length() < 6) {
            // 左补0至6位
            int padding = 6 - tStr.length();
            for (int i = 0; i < padding; i++) {
                tStr = "0" + tStr;
            }
        } else if (tStr.length() > 6) {
            tStr = tStr.substring(0, 6);
        }
        String ttStr = new StringBuilder(String.valueOf(tStr.substring(0, 2))).append(":").append(tStr.substring(2, 4)).append(":").append(tStr.substring(4)).toString();
        return ttStr;
    }

    /**
     * Maps the sign of a change to a color: zero gives white, positive red, and negative a fixed
     * opaque ARGB constant.
     */
    static public int FormatColor(int iPrice) {
        if (iPrice == 0) {
            return Color.WHITE;
        } else if (iPrice > 0) {
            return Color.RED;
        } else {
            return 0xFF00CC00;
        }
    }

    /**
     * If either price is zero there is nothing to compare, so the neutral zero color is used.
     * Otherwise the sign of the difference decides: 1050 against 1000 gives FormatColor(50), which
     * is red.
     */
    static public int FormatColor(int iPrice, int iClosePrice) {

        if (iPrice == 0 || iClosePrice == 0) {
            return FormatColor(0);
        } else {
            return FormatColor(iPrice - iClosePrice);
        }

    }

    static public String FormatTotalShiZhi(long iTotalShiZhi) {
        // The argument counts units of 10,000, so it is scaled to whole units first. The digit
        // count of the scaled value then picks the unit and the precision.
        iTotalShiZhi = iTotalShiZhi * 10000;

        String money = String.valueOf(iTotalShiZhi);
        int Length = money.length();
        String str;

        // Zero or negative values show a dash.
        if (iTotalShiZhi <= 0) {
            str = "—";
        } else {
            // 13 or more digits (at least 10^12) use two decimals and the suffix 万亿: input
            // 200000000 → 2·10^12 → "2.00万亿".
            if (Length >= 13) {
                DecimalFormat df = new DecimalFormat("#0.00");
                str = new StringBuilder().append(df.format(iTotalShiZhi / 1000000000000.0)).append("万亿").toString();
            } else if (Length >= 11 && Length < 13) {
                str = new StringBuilder().append(iTotalShiZhi / 100000000).append("亿").toString();
            } else if (Length >= 10 && Length < 11) {
                DecimalFormat df = new DecimalFormat("#0.0");
                str = new StringBuilder().append(df.format((double) iTotalShiZhi / 100000000.0)).append("亿").toString();
            } else if (Length >= 9 && Length < 10) {
                DecimalFormat df = new DecimalFormat("#0.0");
                str = new StringBuilder().append(df.format((double) iTotalShiZhi / 100000000.0)).append("亿").toString();
            } else {
                // Fewer than 9 digits keep three decimals: input 12 → 120000 → 0.0012 → "0.001亿".
                DecimalFormat df = new DecimalFormat("#0.000");
                str = new StringBuilder().append(df.format((double) iTotalShiZhi / 100000000.0)).append("亿").toString();
            }
        }

        return str;
    }

    /**
     * Uses the same scaling and dash rule as FormatTotalShiZhi. Only values below 10 digits
     * differ, and they use two decimals: input 12345 → 123450000 → "1.23亿".
     */
    static public String FormatLiuTongShiZhi(long iLiuTongShiZhi) {
        iLiuTongShiZhi = iLiuTongShiZhi * 10000;

        String money = String.valueOf(iLiuTongShiZhi);
        int Length = money.length();
        String str;

        if (iLiuTongShiZhi <= 0) {
            str = "—";
        } else {
            if (Length >= 13) {
                DecimalFormat df = new DecimalFormat("#0.00");
                str = new StringBuilder().append(df.format(iLiuTongShiZhi / 1000000000000.0)).append("万亿").toString();
            } else if (Length >= 11 && Length < 13) {
                str = new StringBuilder().append(iLiuTongShiZhi / 100000000).append("亿").toString();
            } else if (Length >= 10 && Length < 11) {
                DecimalFormat df = new DecimalFormat("#0.0");
                str = new StringBuilder().append(df.format((double) iLiuTongShiZhi / 100000000.0)).append("亿").toString();
            } else {
                DecimalFormat df = new DecimalFormat("#0.00");
                str = new StringBuilder().append(df.format((double) iLiuTongShiZhi / 100000000.0)).append("亿").toString();
            }
        }

        return str;
    }

    /**
     * The top two bits of the unsigned form are a scale from 0 to 3 and the low 30 bits are the
     * mantissa. A nonzero scale shifts the mantissa left by 4·scale bits, which multiplies it by
     * 16^scale: 0x40000005 has scale 1 and mantissa 5, so the result is 80. The largest result is
     * (2^30−1)·2^12, which fits in a long.
     */
    public static long parseLargeInt(int intV) {
        long v = parseUInt(intV);
        byte head = (byte) ((v >>> 30) & 0x03);
        if (head != 0) {
            v &= 0x3FFFFFFF; // 清掉前 2 位 (30~31)
            v = v << (4 * head); // 左移 (4 * head) 位
        }
        return v;
    }

    /**
     * Returns the 32 bits of v as a non-negative long, the same as v & 0xFFFFFFFFL. Each byte is
     * masked before it is widened, so no sign extension gets in, and -1 gives 4294967295.
     */
    public static long parseUInt(int v) {
        long byte0 = (v >>> 0) & 0xFF; // 第一個 byte
        long byte1 = (v >>> 8) & 0xFF; // 第二個 byte
        long byte2 = (v >>> 16) & 0xFF; // 第三個 byte
        long byte3 = (v >>> 24) & 0xFF; // 第四個 byte
        return (byte3 << 24) | (byte2 << 16) | (byte1 << 8) | (byte0 << 0);
    }

    /**
     * The high 16 bits hold the year in bits 4–15 and the month in bits 0–3. The low 16 bits hold
     * the day in bits 11–15, the hour in bits 6–10 and the minute in bits 0–5. The output is the
     * unpadded year followed by month, day, hour and minute, each padded to two digits, so day 3,
     * hour 9, minute 5 end the string with "030905".
     */
    public static String parseIntToTimeWithYear(int v) {
        int year, month, day, hour, min;
        StringBuffer sbTmp = new StringBuffer();
        int hi = v >> 16;
        int lo = v & 0xFFFF;
        year = (hi >> 4) & 0xFFF;
        month = hi & 0xF;
        day = (lo >> 11) & 0x1F;
        hour = (lo >> 6) & 0x1F;
        min = lo & 0x3F;

        String s = String.valueOf(year);
        sbTmp.append(new StringBuilder(s).toString());
        if (String.valueOf(month).length() < 2) {
            sbTmp.append("0" + month);
        } else {
            String s1 = String.valueOf(month);
            sbTmp.append(new StringBuilder(s1).toString());
        }
        if (String.valueOf(day).length() < 2) {
            sbTmp.append("0" + day);
        } else {
            sbTmp.append("" + day);
        }
        if (String.valueOf(hour).length() < 2) {
            sbTmp.append("0" + hour);
        } else {
            sbTmp.append("" + hour);
        }
        if (String.valueOf(min).length() < 2) {
            sbTmp.append("0" + min);
        } else {
            sbTmp.append("" + min);
        }

        return sbTmp.toString();
    }

    /**
     * Uses a first line of at most 8 characters.
     */
    public static String[] getTitleContent(String titleName, String titleCode) {
        return getTitleContent(titleName, titleCode, 8);
    }

    /**
     * Uses the variant that cuts long names to seven characters, with a first line of at most 6.
     */
    public static String[] getTitleContent6(String titleName, String titleCode) {
        return getTitleContent6(titleName, titleCode, 6);
    }

    /**
     * Splits a name and a code into two lines. The text is built from the name (cut to nine
     * characters plus "..." when longer than 10), then a space when the name is longer than size,
     * then the code. The first line takes the first min(name length, size) characters and the
     * second line the rest. E.g. size 8, "ABCDEFGHIJKL" and "X1" build "ABCDEFGHI... X1", giving
     * "ABCDEFGH" and "I... X1"; "ABC" and "001" give "ABC" and "001". titleName must not be null.
     */
    public static String[] getTitleContent(String titleName, String titleCode, int size) {
        String[] re = new String[2];
        StringBuilder sb = new StringBuilder();
        int offset = (titleName.length() >= size ? size : titleName.length());// 第一行最多size个字

        sb.append((titleName.length() > 10 ? new StringBuilder(String.valueOf(titleName.substring(0, 9))).append("...").toString() : titleName));
        sb.append((titleName.length() > size ? " " : ""));
        sb.append(titleCode);

        re[0] = sb.substring(0, offset);
        re[1] = sb.substring(offset, sb.length());
        return re;
    }

    /**
     * Splits the same way as getTitleContent, except that names longer than 10 are cut to seven
     * characters before the "...".
     */
    public static String[] getTitleContent6(String titleName, String titleCode, int size) {
        String[] re = new String[2];
        StringBuilder sb = new StringBuilder();
        int offset = (titleName.length() >= size ? size : titleName.length());// 第一行最多size个字

        sb.append((titleName.length() > 10 ? new StringBuilder(String.valueOf(titleName.substring(0, 7))).append("...").toString() : titleName));
        sb.append((titleName.length() > size ? " " : ""));
        sb.append(titleCode);

        re[0] = sb.substring(0, offset);
        re[1] = sb.substring(offset, sb.length());
        return re;
    }

    // 保留小数点后两位数字
    public static boolean get2Digitals(Editable s) {
        // Changes s in place, keeping at most two characters after the first '.', and returns true
        // only when something was cut. For "3.14159" the point is at 1 and the length 7 exceeds 4,
        // so characters 4–6 are deleted, leaving "3.14".
        boolean result = false;
        if (s.toString().contains(".")) {
            int index = s.toString().indexOf(".");
            int length = s.length();
            if (length > index + 3) {
                s.delete(index + 3, length);
                result = true;
            }
        }
        return result;
    }

    // 加0
    public static boolean addZero(Editable s) {
        // ".5" becomes "0.5" and the method returns true; any other text is left as it is.
        boolean result = false;
        if (s.toString().startsWith(".")) {
            s.insert(0, "0");
            result = true;
        }
        return result;
    }

    // 去掉开头多余的0
    public static boolean deleteStartZero(Editable s) {
        // Removes one leading zero per call, and only when the next character is not '.', so "0"
        // and "0.5" stay unchanged. "007" becomes "07", and a second call is needed to reach "7".
        // The return value tells the caller whether the text changed.
        boolean result = true;

        if (s.toString().startsWith("0") && s.length() > 1 && s.charAt(1) != '.') {
            s.delete(0, 1);
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Larger values get fewer decimals: two below 10^7, one from 10^7 to below 10^8, and none from
     * 10^8 up, so 123456789.6 formats as "123456790". Negative values fall into the first branch.
     */
    public static String upValueFormatText(double value) {
        DecimalFormat df0;
        if (value < 10000000) {
            df0 = new DecimalFormat("#0.00");
        } else if (10000000 <= value && value < 100000000) {
            df0 = new DecimalFormat("#0.0");
        } else {
            df0 = new DecimalFormat("#0");
        }
        return df0.format(value);
    }

    public static String format2Digitals(String value) {
        // Input that Functions.isNull flags gives an empty string. Text that does not parse leaves
        // dv at 0.0, so it returns "0.00".
        if (Functions.isNull(value)) {
            return "";
        }
        double dv = 0.0;
        try {
            dv = Double.valueOf(value);
        } catch (NumberFormatException e) {
        }
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(dv);
    }

    public static String format2Digitals(double value) {
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(value);
    }

    /**
     * Wraps value in an HTML font tag with the given color: ("5", "#dc0000") gives "<font
     * color='#dc0000'>5</font>".
     */
    public static String fontColor(String value, String color) {
        StringBuilder sb = new StringBuilder();
        sb.append("<font color='" + color + "'>");
        sb.append(value);
        sb.append("</font>");
        return sb.toString();
    }

    public static String fontColorFundRed_DC0000(String value) {
        return fontColor(value, "#dc0000");
    }
}
