package com.elveza.android.stockpick.e;

import java.math.BigDecimal;

/**
 * 小数比较工具类
 */
public final class DecimalCompare {

    /**
     * 使用BigDecimal比较两个小数
     * @param value1 第一个小数值
     * @param value2 第二个小数值
     * @return 负整数、零或正整数，表示value1小于、等于或大于value2
     * @throws NumberFormatException 如果输入不是有效的十进制表示
     */
    public static int compareDecimal(String value1, String value2) {
        // compareTo ignores scale, so "1.0" and "1.00" compare as 0. A null argument throws
        // NullPointerException.
        return new BigDecimal(value1).compareTo(new BigDecimal(value2));
    }
}
