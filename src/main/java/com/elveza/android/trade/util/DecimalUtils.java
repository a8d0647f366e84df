package com.elveza.android.trade.util;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * 字符串参数和返回值的BigDecimal 操作及转换工具类
 */
public final class DecimalUtils {
    /**
     * multiply2. 含义为（x1*x2）
     *
     * @param x1
     * @param x2
     * @return (String) result of the multiplication
     */
    public static String multiply2(String x1, String x2) {
        BigDecimal bdX1 = new BigDecimal(x1);
        BigDecimal bdX2 = new BigDecimal(x2);
        return bdX1.multiply(bdX2).toString();
    }

    /**
     * subtract2. 含义为（x1-x2）
     *
     * @param x1
     * @param x2
     * @return String
     */
    public static String subtract2(String x1, String x2) {
        BigDecimal bdX1 = new BigDecimal(x1);
        BigDecimal bdX2 = new BigDecimal(x2);
        return bdX1.subtract(bdX2).toString();
    }

    /**
     * subtract2 with the result rounded half up to scale places
     */
    public static String subtract2(String x1, String x2, int scale) {
        return new BigDecimal(x1).subtract(new BigDecimal(x2)).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * div的进一步封装，结果保留两位有效数字，
     * （HALF_DOWN：四舍六入，五舍去）
     *
     * @param x1
     * @param x2
     * @return String
     */
    public static String divideRounded2(String x1, String x2) {
        // This keeps two significant digits, not decimal places. So 1/3 gives "0.33", and 1000/3
        // gives "3.3E+2" since toString keeps exponent form.
        return divideWithPrecision(x1, x2, 2);
    }

    /**
     * 除法运算封装，按 precision 位有效数字舍入（HALF_DOWN）
     *
     * @param x1
     * @param x2
     * @param precision
     * @return String
     */
    public static String divideWithPrecision(String x1, String x2, int precision) {
        // HALF_DOWN rounds an exact tie toward zero, so 0.125 at precision 2 gives 0.12. Precision
        // 0 means unlimited, so 1/3 then throws, and so does a zero divisor.
        MathContext mc = new MathContext(precision, RoundingMode.HALF_DOWN);
        BigDecimal bdX1 = new BigDecimal(x1);
        BigDecimal bdX2 = new BigDecimal(x2);
        return bdX1.divide(bdX2, mc).toString();
    }

    /**
     * add2. 含义为（x1+x2）
     *
     * @param x1
     * @param x2
     * @return String
     */
    public static String add2(String x1, String x2) {
        BigDecimal bdX1 = new BigDecimal(x1);
        BigDecimal bdX2 = new BigDecimal(x2);
        return bdX1.add(bdX2).toString();
    }

    /***
     * add的进一步封装，指定和要保留的小数位数
     * （四舍五入）
     *
     * @param x1
     * @param x2
     * @param precision
     * @return String
     */
    public static String addRounded(String x1, String x2, int precision) {
        BigDecimal bdX1 = new BigDecimal(x1);
        BigDecimal bdX2 = new BigDecimal(x2);
        // Here precision is decimal places, not significant digits: "1.005" plus "0" at 2 gives
        // "1.01".
        return bdX1.add(bdX2).setScale(precision, RoundingMode.HALF_UP).toString();
    }

    /*
     * 按指定小数位数直接截掉多余部分（不进行四舍五入）；无法解析时原样返回
     */
    public static String truncateScale(String o, int scale) {
        try {
            BigDecimal bdX1 = new BigDecimal(o);
            // ROUND_DOWN cuts toward zero, so "-1.239" at scale 2 gives "-1.23". Unparseable input
            // is returned as is.
            return bdX1.setScale(scale, BigDecimal.ROUND_DOWN).toString();
        } catch (Exception e) {

        }
        return o;
    }

    /**
     * roundHalfUpScale. 保留小数位数，小于0.5舍去，大于等于0.5进一位
     *
     * @param o
     * @param scale
     * @return
     */
    public static String roundHalfUpScale(String o, int scale) {
        try {
            BigDecimal bdX1 = new BigDecimal(o);
            return bdX1.setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
        } catch (Exception e) {

        }
        return o;
    }

    /**
     * format v(0.00524) to string(0.524%)
     *
     * @param v
     * @return String
     */
    public static String formatPercent(String v) {
        try {
            DecimalFormat df = new DecimalFormat("##0.000%");
            // The result has three fraction digits after scaling by 100. Unparseable or null input
            // is returned unchanged.
            return df.format(Double.parseDouble(v));

        } catch (Exception e) {

        }
        return v;
    }

    /**
     * format v(0.00524) to string(0.52%) with scale fraction digits; unparseable input unchanged
     */
    public static String formatPercent(String v, int scale) {
        try {
            NumberFormat percentFormat = NumberFormat.getPercentInstance();
            percentFormat.setMinimumFractionDigits(scale);
            percentFormat.setMaximumFractionDigits(scale);
            return percentFormat.format(Double.parseDouble(v));
        } catch (Exception e) {

        }
        return v;
    }

    /**
     * formatPercentNumber. format v to percent with fraction min len = 2
     *
     * @param v
     * @return String
     */
    public static String formatPercentNumber(double v) {
        NumberFormat percentFormat = NumberFormat.getPercentInstance();
        // Raising the minimum also raises the maximum to 2, so 0.1234 formats as "12.34%".
        // Separators follow the default locale.
        percentFormat.setMinimumFractionDigits(2);
        return percentFormat.format(v);
    }

    /**
     * 对字符串进行大小比较
     *
     * @param x1
     * @param x2
     * @return int
     */
    public static int compare(String x1, String x2) {
        BigDecimal bdX1 = new BigDecimal(x1);
        BigDecimal bdX2 = new BigDecimal(x2);
        return bdX1.compareTo(bdX2);
    }

    /**
     * 求余
     *
     * @param x1
     * @param x2
     * @return int
     */
    public static int remainder2(String x1, String x2) {
        BigDecimal bdX1 = new BigDecimal(x1);
        BigDecimal bdX2 = new BigDecimal(x2);
        // The remainder takes the dividend's sign, and intValue drops its fraction: "7.5" mod "2"
        // is 1.5, returned as 1.
        return bdX1.remainder(bdX2).intValue();
    }

    /**
     * 判断 涨幅是否超过 10%
     *
     * @param price
     * @param basePrice （是否涨停）
     * @return boolean
     */
    public static boolean isRiseAboveThreshold(String price, String basePrice) {
        try {
            // This is the relative change to four significant digits. A zero or unparseable base
            // is caught and reported as false.
            String rise = DecimalUtils.divideWithPrecision(DecimalUtils.subtract2(price, basePrice), basePrice, 4);
            float riseF = Float.valueOf(rise);
            // The test is strictly above, so price 11 on base 10 gives exactly 0.1 and returns
            // false.
            if (riseF > 0.1f) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 判断 跌幅 是否超过 10%
     *
     * @param price
     * @param basePrice （是否跌停）
     * @return boolean
     */
    public static boolean isFallBelowThreshold(String price, String basePrice) {
        try {
            String fall = DecimalUtils.divideWithPrecision(DecimalUtils.subtract2(price, basePrice), basePrice, 4);
            float fallF = Float.valueOf(fall);
            if (fallF < -0.1f) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }
}
