/*
 * Builds DDY series from each bar's ddy field and paints them as bars around a zero line and three
 * polylines on a single vertical range, with scale labels and legend text. draw computes the four
 * series, stores them in the series field that getItems reads, then takes the combined max and min
 * over the visible indices before painting. When records are null or empty computeSeries returns
 * null and draw paints nothing. drawTitle clears the series and paints a notice in place of the
 * chart, so later getItems calls return empty texts.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.android.util.AppContext;

import java.text.DecimalFormat;

/**
 * DDY 指标
 */
public class DdyIndicator extends BaseIndicator {

    private double[][] series;
    /**
     * Defaults apply unless in.periods has exactly three entries: the cap on the smoothing length,
     * then the two average windows.
     */
    private int[] periods = {60, 5, 10};
    /**
     * Legend values use three decimals, scale labels two.
     */
    private DecimalFormat formatter = new DecimalFormat("#0.000");

    public DdyIndicator(Rect bounds) {
        super();
        this.bounds = bounds;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput in) {

        // 初始化参数
        int[] periods = in.periods != null && in.periods.length == 3 ? in.periods : this.periods;

        double[][] series = computeSeries(in.records, in.cycleType, in.count, periods);
        this.series = series;

        if (series != null) {

            // 计算坐标模型
            double maxValue = StockIndicators.max(series[0], in.minValue, in.maxValue);
            // Bars and all three lines are measured together between in.minValue and in.maxValue,
            // so they share one scale.
            double minValue = StockIndicators.min(series[0], in.minValue, in.maxValue);
            maxValue = Math.max(StockIndicators.max(series[1], in.minValue, in.maxValue), maxValue);
            minValue = Math.min(StockIndicators.min(series[1], in.minValue, in.maxValue), minValue);
            maxValue = Math.max(StockIndicators.max(series[2], in.minValue, in.maxValue), maxValue);
            minValue = Math.min(StockIndicators.min(series[2], in.minValue, in.maxValue), minValue);
            maxValue = Math.max(StockIndicators.max(series[3], in.minValue, in.maxValue), maxValue);
            minValue = Math.min(StockIndicators.min(series[3], in.minValue, in.maxValue), minValue);

            // DDY 柱
            drawBars(canvas, series[0], in.minValue, in.maxValue, in.barWidth, maxValue, minValue);

            // DDY1
            drawLine(canvas, series[1], in.minValue, in.maxValue, in.barWidth, 0, series1Color, maxValue, minValue);

            // DDY2
            drawLine(canvas, series[2], in.minValue, in.maxValue, in.barWidth, periods[1], series2Color, maxValue,
                    minValue);

            // DDY3
            drawLine(canvas, series[3], in.minValue, in.maxValue, in.barWidth, periods[2], lowColor, maxValue, minValue);

            // 绘制刻度标签
            DecimalFormat formatter = new DecimalFormat("#0.00");
            // Labels are passed as max, middle, min, the same top-to-bottom order toY produces.
            drawLabels(canvas, bounds, formatter.format(maxValue), formatter.format((maxValue + minValue) / 2),
                    formatter.format(minValue));
        }
    }

    // 绘制柱状图，正值与非正值分别以零线为底
    private void drawBars(Canvas canvas, double[] series, int minValue, int maxValue, int barWidth, double maxYValue,
            double minYValue) {

        // Bars are barWidth - 1 pixels wide with a one-pixel gap, and x steps one bar per index
        // from bounds.left.
        Rect bounds = this.bounds;
        int x = bounds.left;
        int y = bounds.top;
        int h = bounds.height();
        // Y of the value 0: positive bars extend upward from here, zero and negative bars
        // downward.
        int baseY = y + toY(h, 0, maxYValue, minYValue);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        for (int i = minValue; i < maxValue; i++, x += barWidth) {
            paint.setColor(series[i] > 0 ? highColor : negativeColor);
            if (series[i] > 0) {
                int top = y + toY(h, series[i], maxYValue, minYValue);
                int bottom = baseY;
                // Zero-height bars get one extra pixel so each index still shows a mark.
                if (bottom - top == 0) {
                    bottom++;
                }
                canvas.drawRect(x, top, x + barWidth - 1, bottom, paint);
            } else {
                int top = baseY;
                int bottom = y + toY(h, series[i], maxYValue, minYValue);
                if (bottom - top == 0) {
                    bottom++;
                }
                canvas.drawRect(x, top, x + barWidth - 1, bottom, paint);
            }
        }
    }

    // 绘制指标线
    private void drawLine(Canvas canvas, double[] series, int minValue, int maxValue, int barWidth, int period,
            int color, double maxYValue, double minYValue) {
        if (series == null) {
            return;
        }
        Rect bounds = this.bounds;
        int x = bounds.left;
        int y = bounds.top;
        int h = bounds.height();

        // 计算数据点坐标
        int halfBar = barWidth / 2 - 1; // 用于画线过点在柱子中点
        int px, py;
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        paint.setColor(color);
        // The line begins at the later of the first visible index and period - 1; DDY1 passes 0
        // and begins at minValue.
        if (series.length >= period) {
            int i = Math.max(minValue, period - 1);
            px = x + (i - minValue) * barWidth + halfBar;
            py = y + toY(h, series[i], maxYValue, minYValue);
            // 开始绘制折线图
            Path Line = new Path();
            Line.moveTo(px, py);
            // The loop's first point equals the moveTo point, adding no visible length.
            for (; i < maxValue; i++) {
                px = x + (i - minValue) * barWidth + halfBar;
                py = y + toY(h, series[i], maxYValue, minYValue);
                Line.lineTo(px, py);
            }
            canvas.drawPath(Line, paint);
        }

    }

    // 将数值换算为相对区域顶端的纵坐标
    private int toY(int height, double value, double maxValue, double minValue) {
        // With no spread every value lands on the bottom row, avoiding a division by zero.
        if (maxValue == minValue) {
            return height - 1;
        }
        // Linear map with maxValue at 0 and minValue at height - 1: height 101, range 0 to 4,
        // value 1 gives 100 - 0.25 * 100 = 75.
        return (int) (height - 1 - (value - minValue) / (maxValue - minValue) * (height - 1));
    }

    @Override
    public LegendItem[] getItems(int index) {
        // Same colors as draw, the first entry without a prefix. All texts are empty while series
        // is null; otherwise index must be a valid record index.
        LegendItem[] items = new LegendItem[4];
        items[0] = new LegendItem();
        items[0].color = neutralColor;
        items[0].text = series == null ? "" : "" + formatter.format(series[0][index]);

        items[1] = new LegendItem();
        items[1].color = series1Color;
        items[1].text = series == null ? "" : ("DDY1:" + formatter.format(series[1][index]));

        items[2] = new LegendItem();
        items[2].color = series2Color;
        items[2].text = series == null ? "" : ("DDY2:" + formatter.format(series[2][index]));

        items[3] = new LegendItem();
        items[3].color = lowColor;
        items[3].text = series == null ? "" : ("DDY3:" + formatter.format(series[3][index]));

        return items;
    }

    /**
     * 计算 DDY 各序列：原始值、加权平滑值及其两条移动平均线
     */
    private static double[][] computeSeries(StockBar[] records, int cycleType, int count, int[] per) {
        // No records means no series; draw then skips all painting.
        int rcount = records == null ? 0 : records.length;
        if (rcount < 1)
            return null;

        double[][] series = new double[4][]; // 存放ddy的指标序列
        double[] data = null;
        // Cycle types below DAY divide the raw ddy value by 10000, all others by 1000.
        int scale = cycleType < KlineCycleType.DAY.toValue() ? 10000 : 1000;

        // 第0个序列，通过读取实际的数据点得到
        series[0] = data = extractValues(records, scale);

        // 第1个序列：按周期加权平滑后再乘以周期数
        int days = Math.min(Math.abs(count - rcount), per[0]);
        series[1] = new double[series[0].length];
        series[1][0] = data[0];
        for (int i = 1; i < rcount; i++) {
            // days counts the bar's position plus count - rcount earlier bars, capped at per[0];
            // the new value gets weight 2 / (days + 1). For example days 3 gives (2 * prev + 2 *
            // x) / 4, the average of prev and x.
            days = Math.min(count - rcount + i + 1, per[0]);
            series[1][i] = ((days - 1) * series[1][i - 1] + 2 * data[i]) / (days + 1);
        }

        // The second pass scales each smoothed value by its own days; when count equals rcount,
        // bar 0 uses days 1 and stays data[0].
        for (int i = 0; i < rcount; i++) {
            days = Math.min(count - rcount + i + 1, per[0]);
            series[1][i] = series[1][i] * days;
        }
        // The two averages are computed from the scaled row 1.
        series[2] = StockIndicators.movingAverage(series[1], per[1]);
        series[3] = StockIndicators.movingAverage(series[1], per[2]);

        return series;
    }

    // 从记录中提取对应的数据序列
    private static double[] extractValues(StockBar[] raw, int scale) {
        int rcount = raw.length;
        double[] data = new double[rcount];
        for (int i = 0; i < rcount; i++) {
            // Casting first keeps the division in floating point.
            data[i] = (double) raw[i].ddy / scale;
        }
        return data;
    }

    /*
     * 清除数据并在区域中央绘制不适用提示
     */
    public void drawTitle(Canvas canvas, byte isFit) {
        // After this, getItems yields empty texts until draw runs again.
        if (series != null) {
            series = null;
        }
        String iTitle;
        // 0 表示该证券不适用，否则表示仅适用于日K线
        if (isFit == 0) {
            iTitle = "DDY指标" + "不适用于该证券";
        } else {
            iTitle = "DDY指标" + "仅适用于日K线";
        }

        // 内框文字的相关参数
        Paint citeLettterPaint = new Paint();
        citeLettterPaint.setColor(textColor);
        citeLettterPaint.setAntiAlias(true);
        // The text size is a dimension resource looked up through the application context.
        citeLettterPaint.setTextSize(AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize));
        citeLettterPaint.setTextAlign(Paint.Align.LEFT);

        // 文字高度
        Paint.FontMetrics fontMetrics = citeLettterPaint.getFontMetrics();
        float fontHeight = (float) (Math.ceil(fontMetrics.descent - fontMetrics.ascent));

        // 文字的宽度
        float textWidth = citeLettterPaint.measureText(iTitle);

        // Horizontal centering; y is the vertical middle plus half the font height, and
        // subtracting descent gives the baseline so the text sits about centered.
        float x = ((bounds.right - textWidth) + bounds.left) / 2;
        float y = (((bounds.bottom + fontHeight) + bounds.top) / 2);
        canvas.drawText(iTitle, x, y - citeLettterPaint.descent() + 1, citeLettterPaint);
    }

}
