/*
 * Prepares quote data for display. dealHqData writes the change-from-previous-close text into
 * quoteData and, when a trend is present, computes the price range and the top and bottom percent
 * labels for the timeline chart. Prices are handled as scaled longs: calcRate turns two prices
 * into a rate in hundredths of a percent, and formatFixed inserts the decimal point.
 * formatWithDigits does the same, with the digit count taken from QuoteData.status.
 */
package com.elveza.android.porfolio.hq;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.porfolio.hq.model.PfTimeline;
import com.elveza.android.porfolio.hq.model.QuoteData;
import com.elveza.android.util.LogUtil;
import com.elveza.stock.bean.Stock;

public class QuoteHelper {

    public static final String EMPTY_VALUE = NumberFormatUtil.DASH;

    /**
     * 处理行情数据
     *
     * @param quoteData
     */
    public static void dealHqData(QuoteData quoteData, Stock stock) {
        // Nothing is written when either argument is null.
        if (quoteData == null || stock == null) {
            return;
        }
        LogUtil.d("PfTrade", "dealHqData currentPrice:" + quoteData.latest + " ystdClosePrice:" + quoteData.prevClose);
        // 当前价相对昨收的涨跌幅
        quoteData.placeholder = formatPercent(quoteData.latest, quoteData.prevClose);

        // 处理趋势行情数据
        if (quoteData.trend != null) {
            PfTimeline tileline = quoteData.trend;
            // 判断是不是特殊股票(GC、Ｒ-开头)
            final boolean isSpecialStock = isSpecialStock(stock);
            long max = Integer.MIN_VALUE;
            long min = Integer.MAX_VALUE;
            // The scan stops at the first null point, even before lastIndex. With no points, max
            // and min keep their seeds until high and low are merged in.
            for (int i = tileline.startIndex; i <= tileline.lastIndex && tileline.points[i] != null; i++) {
                max = Math.max(tileline.points[i].price, max);
                min = Math.min(tileline.points[i].price, min);
            }
            max = Math.max(quoteData.high, max);
            min = Math.min(quoteData.low, min);
            // Range example: points reaching up to 1100 and a low of 1000 give a range of 100, so
            // delta is 6 after truncation.
            long dealTimeline = max - min;// 今日波动区间
            // 为了不占满整个控件，一部分放在上部，一部分放在下部
            long delta = (long) (Math.abs(dealTimeline) * 0.06);
            // The 6% padding applies only to ordinary stocks that have a limit-up or limit-down
            // set. The previous close is then merged in, and the limits clamp the padded range, so
            // with limitUp 1100 the padded max of 1106 returns to 1100.
            if ((quoteData.limitUp != 0 || quoteData.limitDown != 0) && !isSpecialStock) {
                max += delta;
                min -= delta;
            }
            max = Math.max(quoteData.prevClose, max);
            min = Math.min(quoteData.prevClose, min);

            // 修正分时界限线
            if (!isSpecialStock) {
                // For ordinary stocks the range never extends past a nonzero limit-up or
                // limit-down price.
                if (quoteData.limitUp != 0) {
                    max = Math.min(quoteData.limitUp, max);
                }
                if (quoteData.limitDown != 0) {
                    min = Math.max(quoteData.limitDown, min);
                }
            }
            tileline.maxPrice = max;
            tileline.minPrice = min;
            tileline.topRateLabel = formatPercent(max, quoteData.prevClose);
            tileline.bottomRateLabel = formatPercent(min, quoteData.prevClose);
        }
    }

    /**
     * 根据当前价格和昨收的价格，计算涨跌百分比
     *
     * @param currentPrice
     * @param ystdClosePrice
     * @return
     */
    private static String formatPercent(long currentPrice, long ystdClosePrice) {
        // If either price is zero, the dash value is returned instead of a rate, which also keeps
        // calcRate from dividing by zero.
        if (currentPrice != 0 && ystdClosePrice != 0) {
            return formatFixed(calcRate(currentPrice, ystdClosePrice), 2) + "%";
        } else {
            return EMPTY_VALUE;
        }
    }

    /**
     * 判断是不是特殊股票(名称以GC或Ｒ-开头)
     *
     * @param stock
     * @return
     */
    private static boolean isSpecialStock(Stock stock) {
        return (stock.getStockName().startsWith("GC") || stock.getStockName().startsWith("Ｒ-"));
    }

    /**
     * long型格式化转换为字符串
     *
     * @param v 原始数据
     * @param f 小数点位数
     * @return 格式化后的字符串
     */
    public static String formatFixed(final long v, final int f) {
        // Example with f = 2: 5 is padded to "005" and becomes "0.05", while -100 becomes "-100"
        // and then "-1.00". Padding runs until the digits outnumber f, so at least one digit stays
        // before the point.
        String result = String.valueOf(Math.abs(v));
        while (result.length() <= f) {
            result = "0" + result;
        }
        if ((v < 0)) {
            result = "-" + result;
        }
        if (f != 0) {
            result = result.substring(0, result.length() - f) + "."
                    + result.substring(result.length() - f);
        }
        return result;
    }

    /**
     * 计算涨跌幅（精确到 0.0001 即（0.01%））
     *
     * @param dPrice      当前价格
     * @param dYsdClosing 昨收
     * @return 涨跌幅
     */
    private static long calcRate(long dPrice, long dYsdClosing) {
        long v = 0;
        if (dPrice != 0 && dYsdClosing != 0) {
            // The difference is scaled by a million before the division, then rounded half away
            // from zero at the last two digits. Price 1100 over a close of 1000 gives 100000,
            // which rounds to 1000, and formatFixed shows that as 10.00.
            v = (dPrice - dYsdClosing) * 1000000L / dYsdClosing;
            // 对末2位四舍五入
            v = v >= 0 ? ((v + 50L) / 100L) : ((v - 50L) / 100L);
        }
        return (v);
    }


    public static String formatWithDigits(long value, QuoteData data) {
        final String strValue;
        // Zero returns the dash value; otherwise the steps match formatFixed, using data.status as
        // the number of decimal places.
        if (value == 0) {
            return EMPTY_VALUE;
        } else {
            strValue = String.valueOf(Math.abs(value));
        }
        String result = strValue;
        while (result.length() <= data.status) {
            result = "0" + result;
        }
        if (value < 0) {
            result = "-" + result;
        }
        if (data.status != 0) {
            result =
                    result.substring(0, result.length() - data.status) + "."
                            + result.substring(result.length() - data.status);
        }
        return result;
    }

}
