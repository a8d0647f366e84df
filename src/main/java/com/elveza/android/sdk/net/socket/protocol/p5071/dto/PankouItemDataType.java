/*
 * Unpacks a 16-bit packed format word into type, decimals, color, power, a multiply/divide flag,
 * percent, link and ext. formatValue then uses these fields to turn a raw long into display text.
 * It scales the value by ten to the power. For ids in the two id tables, while ext is 0, it
 * abbreviates the value with 万/亿 units; otherwise it rounds to decimals places. It appends % when
 * percent is set. decode must run before formatValue, or every bit field stays 0.
 */
package com.elveza.android.sdk.net.socket.protocol.p5071.dto;

import java.io.EOFException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * @Description: Item数据类型<br>
 */
public class PankouItemDataType {

    // 数据类型
    private int type;
    private int decimals;

    private int color = 0;// 颜色

    private int link = 0;

    private int power;// 倍率
    private int mdFlag;// 乘除标志
    private int percent;// 是否显示百分比
    private String label = "";
    private int ext = 0;

    /**
     * 按万/亿单位格式化的id
     */
    private int[] unitTypes = {13, 16, 17, 35};

    /**
     * 不在unitTypes中时，同样按万/亿单位格式化的id
     */
    private int[] ratioTypes = {14, 40, 41, 42, 43, 55, 56};


    /**
     * Only the low 16 bits of data are used. The low byte holds type (bits 0-2), decimals (bits
     * 3-5) and color (bits 6-7). The high byte holds power (bits 0-3) and the one-bit mdFlag,
     * percent, link and ext (bits 4-7). Example: 0x0113 gives type 3, decimals 2, color 0 and
     * power 1.
     */
    public void decode(int data) {
        int var = data;
        int low = var & 255;
        int high = var >>> 8 & 255;
        int varType = low | high;

        try {
            if (varType < 0) {
                throw new EOFException();
            }

            this.type = low & 7;// 最低三位
            this.decimals = low >>> 3 & 7;// 之后的三位
            this.color = low >>> 6 & 3;// 之后的两位

            this.power = high & 15;// 最低四位
            this.mdFlag = high >>> 4 & 1;// 第一位
            this.percent = high >>> 5 & 1;// 第二位
            this.link = high >>> 6 & 1;// 第三位
            this.ext = high >>> 7 & 1;// 第四位
        } catch (EOFException e) {
        }

    }

    public int getType() {
        return type;
    }

    public int getDecimals() {
        return decimals;
    }

    public int getColor() {
        return color;
    }

    public int getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "PankouItemDataType [mType=" + type + ", mDec=" + decimals + ", mColor=" + color
                + ", mPower=" + power + ", mMDFlag=" + mdFlag + ", mPercent=" + percent
                + ", mLink=" + link + ", mExt=" + ext + "]";
    }

    /**
     * @param id
     * @return
     * @Description: 数据格式化转换
     */
    public String formatValue(int id, long oValue) {
        boolean bunit02 = false, bunit03 = false;
        for (int _id : unitTypes) {
            if (id == _id) {
                bunit02 = true;
                break;
            }
        }
        if (!bunit02) {
            for (int _id : ratioTypes) {
                if (id == _id) {
                    bunit03 = true;
                    break;
                }
            }
        }

        // 倍率
        long ratio = 1;
        for (int i = 0; i < power; i++) {
            ratio *= 10;
        }
        double dValue;
        // mdFlag 0 divides and 1 multiplies: raw 12345 with power 2 gives 123.45 or 1234500.0.
        if (mdFlag == 0) {
            dValue = (double) oValue / (double) ratio;
        } else {
            dValue = (double) oValue * (double) ratio;
        }

        String value = "";
        // Unit formatting applies only when ext is 0. unitTypes is checked first and ratioTypes
        // only when that fails, but both lead to formatWithUnit.
        if (bunit02 && ext == 0) {
            value = formatWithUnit(dValue);

        } else if (bunit03 && ext == 0) {
            value = formatWithUnit(dValue);
        } else {
            // BigDecimal.valueOf uses the double's shortest decimal string, and setScale rounds
            // half up. For example, 123.456 with decimals 2 gives "123.46", and 5.0 with decimals
            // 2 gives "5.00".
            BigDecimal bg = BigDecimal.valueOf(dValue);
            value = "" + bg.setScale(decimals, BigDecimal.ROUND_HALF_UP);
        }
        if (percent == 1) {
            value = value + "%";
        }
        return "" + value;
    }

    /**
     * Picks the unit from the count of characters before the decimal point. Up to 5 keeps the
     * number. 6 to 8 divides by 10^4, keeps two decimals and adds 万. 9 to 12 divides by 10^8,
     * keeps two decimals and adds 亿. 13 or more divides by 10^8, rounds to whole 亿. Example:
     * 1234567.0 has 7 integer digits and gives "123.46万".
     */
    private String formatWithUnit(double dValue) {
        String outTxt = String.valueOf(Math.abs(dValue));
        BigDecimal bigDecimal = BigDecimal.valueOf(dValue);
        // 整数位数
        int intLen = bigDecimal.toPlainString().length();
        if (bigDecimal.toPlainString().contains(".")) {
            intLen = bigDecimal.toPlainString().substring(0, bigDecimal.toPlainString().indexOf(".")).length();
        }

        if (intLen <= 5) {
            // Stripping trailing zeros and printing plainly turns 12300.0 into "12300" and 12.50
            // into "12.5".
            outTxt = bigDecimal.stripTrailingZeros().toPlainString();
        } else if (intLen > 5 && intLen < 9) {
            // 以万为单位
            BigDecimal wanBigDecimal = bigDecimal.movePointLeft(4);
            outTxt = wanBigDecimal.setScale(2, RoundingMode.HALF_UP).toString() + "万";
        } else if (intLen >= 9 && intLen < 13) {
            // 以亿为单位
            BigDecimal yiBigDecimal = bigDecimal.movePointLeft(8);
            outTxt = yiBigDecimal.setScale(2, RoundingMode.HALF_UP).toString() + "亿";
        } else if (intLen >= 13) {
            BigDecimal zhaoBigDecimal = bigDecimal.movePointLeft(8);
            outTxt = zhaoBigDecimal.setScale(0, RoundingMode.HALF_UP).toString() + "亿";
        }
        return outTxt;
    }

}
