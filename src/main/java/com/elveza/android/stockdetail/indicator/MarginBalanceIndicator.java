/*
 * Plots one line from the first value of each rawLines row inside a fixed rectangle, with labels
 * suffixed 亿. draw aligns rawLines with records, finds the range of the visible rows while
 * skipping the -9999 marker, and hands both to drawSeries, which maps values through scaleY into a
 * single Path. The aligned rows stay in values for getItems; drawMessage shows a text notice
 * instead of the chart.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MarginBalanceIndicator extends BaseIndicator {
    private double[][] values;
    private DecimalFormat format = new DecimalFormat("#0.00");

    public MarginBalanceIndicator(Rect marginBalanceZone) {
        super();
        bounds = marginBalanceZone;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput indicatorInput) {
        if (indicatorInput.rawLines == null || indicatorInput.rawLines.length < 1)
            return;
        if (indicatorInput.records == null || indicatorInput.records.length < 1)
            return;

        // When records has exactly one more entry than rawLines, a row holding only -9999 is
        // appended so indexes line up; 30 records and 29 rows give 30 rows, the last a
        // placeholder.
        boolean flag = (indicatorInput.records.length == (indicatorInput.rawLines.length + 1));
        if (flag) {
            double[][] result = new double[indicatorInput.rawLines.length + 1][];
            System.arraycopy(indicatorInput.rawLines, 0, result, 0, indicatorInput.rawLines.length);
            double[][] lastValues = new double[][] { { -9999 } };
            System.arraycopy(lastValues, 0, result, indicatorInput.rawLines.length, lastValues.length);
            values = result;
        } else {
            values = indicatorInput.rawLines;
        }

        // 计算最大值，最小值（不包含-9999）
        int beginIndex = Math.max(indicatorInput.minValue, -1);

        // These starting values survive only if no visible row is valid, giving a 0..0.01 range.
        double maxValue = 0.01;
        double minValue = 0.0d;
        boolean isFirst = false;
        for (int i = beginIndex; i < indicatorInput.maxValue; i++) {

            if (values[i][0] != -9999) {
                // The first valid value seeds both bounds, so the 0.01 and 0.0 starts never leak
                // into a real range.
                if (!isFirst) {
                    isFirst = true;
                    maxValue = values[i][0];
                    minValue = values[i][0];
                } else {
                    maxValue = Math.max(maxValue, values[i][0]);
                    minValue = Math.min(minValue, values[i][0]);
                }
            }
        }
        // Widening an equal pair keeps scaleY from dividing by zero; 3.2 and 3.2 become 3.21 and
        // 3.19.
        if (maxValue == minValue) {
            maxValue += 0.01;
            minValue -= 0.01;
        }
        drawSeries(canvas, values, indicatorInput.minValue, indicatorInput.maxValue, indicatorInput.barWidth,
                0, neutralColor, maxValue, minValue);

        drawLabels(canvas, bounds, format.format(maxValue) + "亿",
                format.format((maxValue + minValue) / 2) + "亿", format.format(minValue) + "亿");

    }


    /**
     * Joins every non-placeholder entry from beginIndex up to endIndex into one Path, so a
     * placeholder leaves no gap: the line runs straight from the previous valid point to the next.
     * x is measured from beginIndex, so the first visible bar is column 0.
     */
    private void drawSeries(Canvas canvas, double[][] series, int beginIndex, int endIndex,
                            int barWidth, int beginInSeries, int lineColor, double maxValue, double minValue) {
        if (series == null)
            return;

        int beginX = bounds.left;
        int beginY = bounds.top;
        int height = bounds.height();
        int halfBarWidth = barWidth / 2 - 1;
        Paint p = new Paint();
        p.setStyle(Paint.Style.STROKE);
        p.setAntiAlias(true);
        p.setStrokeWidth(1.5f);
        p.setColor(lineColor);

        if (series.length >= beginInSeries) {
            // With beginInSeries 0, as draw passes it, this is just beginIndex.
            int beginIndex2 = Math.max(beginIndex, beginInSeries - 1);
            Path path = new Path();
            boolean isPath = false;

            for (int i = beginIndex2; i < endIndex; i++) {
                if (series[i][0] == -9999) {
                    continue;
                }

                int x = beginX + (i - beginIndex) * barWidth + halfBarWidth;
                int y = beginY + scaleY(height, series[i][0], maxValue, minValue);
                // The first valid point opens the path with moveTo; if none exists the path stays
                // empty and nothing is drawn.
                if (!isPath) {
                    isPath = true;
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            canvas.drawPath(path, p);
        }
    }

    /**
     * Returns a pixel offset from the top: minValue maps to height - 1 and maxValue to 0; with
     * height 101, min 0 and max 10, a value of 5 gives 50. maxValue must differ from minValue.
     */
    private int scaleY(int height, double value, double maxValue, double minValue) {
        return (int)(height - 1 - ((value - minValue) / (maxValue - minValue)) * (height - 1));
    }

    @Override
    public LegendItem[] getItems(int idx) {
        LegendItem item[] = new LegendItem[1];
        item[0] = new LegendItem();
        item[0].color = neutralColor;
        if (this.values == null) {
            item[0].text = "";
        } else if ((idx == (values.length - 1)) && values[idx][0] == -9999) {
            item[0].text = format.format(values[idx - 1][0]) + "亿";
        } else {
            item[0].text = format.format(values[idx][0]) + "亿";
        }
        return item;
    }

    /**
     * 四舍五入，保留两位小数
     */
    public static double roundTo2Decimals(double value) {
        // new BigDecimal(double) keeps the exact binary value, so half-up rounding at scale 2
        // turns 1.005 into 1.0 while 0.125 becomes 0.13.
        BigDecimal b = new BigDecimal(value);
        return b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Picks one of two notices by whether stockType is 0 and centres it in bounds.
     */
    public void drawMessage(Canvas canvas, byte stockType) {
        String message = "";
        if (stockType == 0) {
            message += "该品种暂无两融差额数据";
        } else {
            message += "两融差额数据仅在日线下展示";
        }
        Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize));
        paint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = (float)Math.ceil(fm.descent - fm.ascent); // 文字高度

        float textWidth = paint.measureText(message); // 文字宽度
        float horizontalCenter = (bounds.right - textWidth + bounds.left) / 2;// 相对于位置X的中心对齐位置
        // With top 0, bottom 100 and textHeight 20 this is 60; subtracting a descent of 5 and
        // adding 1 puts the baseline at 56.
        float verticalCenter = (bounds.bottom + bounds.top + textHeight) / 2;// 相对于位置Y的中心对齐位置
        canvas.drawText(message, horizontalCenter, verticalCenter - paint.descent() + 1, paint);
    }
}
