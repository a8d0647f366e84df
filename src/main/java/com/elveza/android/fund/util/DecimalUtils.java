/*
 * Wraps BigDecimal arithmetic; the divide helpers fix the scale and round half-up, and
 * selectExtreme picks the larger or smaller of two values.
 */
package com.elveza.android.fund.util;

import java.math.BigDecimal;

public class DecimalUtils {
    private static final int    DEFAULT_SCALE = 2;

    /**
     * 精确的加法
     */
    public static BigDecimal add(BigDecimal v1, BigDecimal v2) {
        return v1.add(v2);
    }

    /**
     * 精确的减法
     */
    public static BigDecimal subtract(BigDecimal v1, BigDecimal v2) {
        return v1.subtract(v2);
    }

    /**
     * 精确的乘法
     */
    public static BigDecimal multiply(BigDecimal v1, BigDecimal v2) {
        return v1.multiply(v2);
    }

    /**
     * 除法（除数和被除数都为BigDecimal），默认保留2位小数 采用ROUND_HALF_UP（四舍五入）的策略
     */
    public static BigDecimal divideDefault(BigDecimal v1, BigDecimal v2) {
        return divide(v1, v2, DEFAULT_SCALE);
    }

    /**
     * 除法（除数和被除数都为BigDecimal） 当发生除不尽的情况时，由scale参数指定 精度，以后的数字四舍五入。
     *
     * @param scale 表示表示需要精确到小数点以后几位
     * @return 两个参数的商
     */
    public static BigDecimal divide(BigDecimal v1, BigDecimal v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        // A zero divisor throws ArithmeticException. For example, 2 / 3 at scale 2 gives 0.67, and
        // 1 / 3 gives 0.33.
        return v1.divide(v2, scale, BigDecimal.ROUND_HALF_UP);
    }

    public static double divideToDouble(BigDecimal v1, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        }
        BigDecimal b2 = new BigDecimal("1");
        // Dividing by one only rounds v1 to the given scale before conversion, e.g. 2.345 at scale
        // 2 becomes 2.35.
        return v1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * BigDecimal.compareTo returns -1, 0 or 1 and ignores scale, so for equal values such as 2.0
     * and 2.00 both branches return par2.
     */
    public static BigDecimal selectExtreme (BigDecimal par1, BigDecimal par2, boolean isMax) {
        if (isMax) {
            if (par1.compareTo(par2) == 1) {
                return par1;
            } else {
                return par2;
            }
        } else {
            if (par1.compareTo(par2) == -1) {
                return par1;
            } else {
                return par2;
            }
        }
    }

}
