package com.elveza.android.stockpick.e;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;

/**
 * 股票行情颜色工具类
 */
public final class StockColors {

    /**
     * 获取默认颜色（无涨跌）
     * @return 默认颜色
     */
    public static int getDefaultColor() {
        return ColorUtil.getColor(R.color.invest_stock_default);
    }

    /**
     * 获取上涨颜色
     * @return 上涨颜色
     */
    public static int getRiseColor() {
        return ColorUtil.getColor(R.color.invest_stock_rise);
    }

    /**
     * 获取下跌颜色
     * @return 下跌颜色
     */
    public static int getDownColor() {
        return ColorUtil.getColor(R.color.invest_stock_down);
    }

    /**
     * 根据涨跌值获取对应颜色
     * @param value 涨跌值（正数为涨，负数为跌，零为平）
     * @return 对应颜色
     */
    public static int getColorForValue(int value) {
        if (value > 0) {
            return getRiseColor();
        } else if (value < 0) {
            return getDownColor();
        } else {
            return getDefaultColor();
        }
    }

    /**
     * 根据字符串涨跌值获取对应颜色
     * @param value 涨跌值字符串
     * @return 对应颜色
     */
    public static int getColorForValueString(String value) {
        // A null or unparsable string throws inside compareDecimal and leaves state at 0, giving
        // the default color. "0.00" also compares as 0.
        int state = 0;
        try {
            state = DecimalCompare.compareDecimal(value, "0");
        } catch (Exception e) {
            // 忽略解析错误，默认为平
        }
        return getColorForValue(state);
    }

    /**
     * 根据两个值的比较获取颜色
     * @param value1 第一个值
     * @param value2 第二个值
     * @return 第一个值 >= 第二个值或无法比较时返回上涨颜色，否则返回下跌颜色
     */
    public static int getColorForComparison(String value1, String value2) {
        // On a parse failure cmpRet stays 0, which picks the rise color rather than the default
        // one. Equal values also show as rise.
        int cmpRet = 0;
        try {
            cmpRet = DecimalCompare.compareDecimal(value1, value2);
        } catch (Exception e) {
            // 忽略解析错误，按相等处理
        }
        return cmpRet >= 0 ? getRiseColor() : getDownColor();
    }
}
