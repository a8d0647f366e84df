/*
 * Draws a Stock Connect net-amount panel from input.records. toDataArray turns each record's two
 * amounts and their sum into three rows. draw scales all three rows to one range, paints the sum
 * as bars around a zero axis and the two amounts as lines, and labels the axis in 亿 (units of
 * 100,000,000). The data and stock code kept by draw feed getItems, whose legend prefixes depend
 * on whether the code is a Hong Kong one, and drawPlaceholder clears the data so the legend goes
 * blank.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.android.util.AppContext;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;

public class NetAmountIndicator extends BaseIndicator {

    /**
     * Rows from toDataArray: [0] first amount, [1] second amount, [2] their sum; null when the
     * last draw had no records.
     */
    private double[][] data;

    /**
     * The stock code from the last draw, used only to choose legend prefixes.
     */
    private String code;

    public NetAmountIndicator(Rect rect) {
        bounds = rect;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        double[][] dataarray = toDataArray(input.records);
        data = dataarray;
        code = input.stockCode;
        // With no records nothing is drawn, but data and code are still overwritten, so the legend
        // turns empty.
        if (null != dataarray) {
            double max1 = StockIndicators.max(dataarray[0], input.minValue, input.maxValue);
            double min1 = StockIndicators.min(dataarray[0], input.minValue, input.maxValue);
            double max2 = StockIndicators.max(dataarray[1], input.minValue, input.maxValue);
            double min2 = StockIndicators.min(dataarray[1], input.minValue, input.maxValue);
            double max3 = StockIndicators.max(dataarray[2], input.minValue, input.maxValue);
            double min3 = StockIndicators.min(dataarray[2], input.minValue, input.maxValue);

            // The shared range covers all three series, e.g. ranges -1 to 5, -3 to 2 and -4 to 7
            // combine to -4 to 7.
            double max = Math.max(max1, max2);
            max = Math.max(max, max3);
            double min = Math.min(min1, min2);
            min = Math.min(min, min3);
            // 三组数据共用同一坐标范围
            drawBars(canvas, dataarray[2], input.minValue, input.maxValue, input.barWidth, max, min);
            drawLine(canvas, dataarray[0], input.minValue, input.maxValue, input.barWidth, 0, series1Color, max, min);
            drawLine(canvas, dataarray[1], input.minValue, input.maxValue, input.barWidth, 0, series2Color, max, min);
            // Axis labels are rounded to whole 亿, while the legend uses two decimals.
            drawLabels(canvas, bounds, formatYi(max, 0), formatYi((max + min) / 2, 0), formatYi(min, 0));
        }
    }

    /**
     * One bar per index in [start, end) with no length check, so end must not exceed
     * barData.length. Positive sums use highColor and rise from the zero axis; zero and negative
     * sums use negativeColor and hang below it.
     */
    private void drawBars(Canvas canvas, double[] barData, int start, int end, int barWidth, double max, double min) {
        int left = bounds.left;
        int top = bounds.top;
        int height = bounds.height();

        int y0 = valueToY(height, 0, max, min);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        for (int i = start; i < end; i++) {
            int x = left + (i - start) * barWidth;
            paint.setColor(barData[i] > 0 ? highColor : negativeColor);
            if (barData[i] > 0) {
                int yTop = top + valueToY(height, barData[i], max, min);
                int yBottom = top + y0;
                // A bar of zero pixel height is stretched to one pixel so every index stays
                // visible, e.g. a zero sum draws a one-pixel bar just under the axis.
                if ((yBottom - yTop) == 0) {
                    yBottom++;
                }
                canvas.drawRect(x, yTop, x + barWidth - 1, yBottom, paint);
            } else {
                int yTop = top + y0;
                int yBottom = top + valueToY(height, barData[i], max, min);
                if ((yBottom - yTop) == 0) {
                    yBottom++;
                }
                canvas.drawRect(x, yTop, x + barWidth - 1, yBottom, paint);
            }
        }
    }

    /**
     * Joins lineData from start to end - 1 into one path through the middle of each bar, with no
     * skipping of any value; end must not exceed lineData.length.
     */
    private void drawLine(Canvas canvas, double[] lineData, int start, int end, int barWidth, int offset, int color,
            double max, double min) {
        if (null == lineData) {
            return;
        }

        int left = bounds.left;
        int top = bounds.top;
        int height = bounds.height();

        int delta = barWidth / 2 - 1; // 线条的X坐标在每条柱线中央
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        paint.setColor(color);

        if (lineData.length < offset) {
            return;
        }

        // With offset 0, as draw passes, this is start unless start is below -1.
        int i = Math.max(start, offset - 1);
        int y = top + valueToY(height, lineData[i], max, min);

        Path path = new Path();
        path.moveTo((i - start) * barWidth + left + delta, y);
        for (; i < end; i++) {
            y = top + valueToY(height, lineData[i], max, min);
            path.lineTo((i - start) * barWidth + left + delta, y);
        }
        canvas.drawPath(path, paint);
    }

    private int valueToY(int height, double value, double max, double min) {
        // A flat range maps every value to the bottom row height - 1 instead of dividing by zero;
        // otherwise, e.g. height 101 with range -50 to 50, value 0 gives 50.
        double y = max == min ? 0 : (value - min) / (max - min) * (height - 1);
        return (int) (height - 1 - y);
    }

    /**
     * Reads data and code from the last draw, so focusIndex must lie within the records. Hong Kong
     * codes or index symbols get the 港股通 Shanghai/Shenzhen prefixes and others get 沪股通/深股通, and
     * the third item shows the sum.
     */
    @Override
    public LegendItem[] getItems(int focusIndex) {
        LegendItem[] items = new LegendItem[3];
        items[0] = new LegendItem();
        items[0].color = series1Color;
        items[0].text = data == null ? "" : (StockCodeUtil.isHkCode(code) || StockCodeUtil.isHkIndexSymbol(code) ? "港股通(沪):"
                : "沪股通:")
                + formatYi(data[0][focusIndex], 2);
        items[1] = new LegendItem();
        items[1].color = series2Color;
        items[1].text = data == null ? "" : (StockCodeUtil.isHkCode(code) || StockCodeUtil.isHkIndexSymbol(code) ? "港股通(深):"
                : "深股通:")
                + formatYi(data[1][focusIndex], 2);
        items[2] = new LegendItem();
        items[2].color = neutralColor;
        items[2].text = data == null ? "" : "累计:" + formatYi(data[2][focusIndex], 2);
        return items;
    }

    /**
     * Divides by 100,000,000 and rounds half up to scale decimals, e.g. 123,456,789 gives 1.23亿 at
     * scale 2 and 1亿 at scale 0.
     */
    private String formatYi(double value, int scale) {
        BigDecimal dec = BigDecimal.valueOf(value / 100000000);
        dec = dec.setScale(scale, BigDecimal.ROUND_HALF_UP);
        return dec + "亿";
    }

    /**
     * Returns null for a null or empty array, which draw treats as nothing to draw; each record
     * must carry at least two amounts.
     */
    private static double[][] toDataArray(StockBar[] stockArray) {
        int len = stockArray == null ? 0 : stockArray.length;
        if (len < 1) {
            return null;
        }
        double[][] data = new double[3][len];
        for (int i = 0; i < len; i++) {
            data[0][i] = stockArray[i].amounts[0];
            data[1][i] = stockArray[i].amounts[1];
            data[2][i] = stockArray[i].amounts[0] + stockArray[i].amounts[1];
        }
        return data;
    }

    /**
     * Clearing data blanks the legend; hintType 0 selects the not-applicable message, and any
     * other value selects the daily-K-line-only message.
     */
    public void drawPlaceholder(Canvas canvas, byte hintType) {
        if (null != data) {
            data = null;
        }
        String hintText;
        if (hintType == 0) {
            hintText = "沪深港通净额指标" + "不适用于该证券";
        } else {
            hintText = "沪深港通净额指标" + "仅适用于日K线";
        }

        final Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(AppContext.getInstance().getResources().getDimension(R.dimen.indication_textsize));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        float textWidth = paint.measureText(hintText);
        canvas.drawText(hintText, (bounds.right - textWidth + bounds.left) / 2,
                (fontHeight + (float) bounds.bottom + bounds.top) / 2 - paint.descent() + 1, paint);
    }

}
