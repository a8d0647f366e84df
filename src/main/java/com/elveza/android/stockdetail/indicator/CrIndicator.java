/*
 * Computes the CR line and four shifted moving averages of it from bar highs and lows, and draws
 * them as polylines clipped to a fixed rectangle, with scale labels and per-bar legend entries.
 * draw picks the periods, allocates the series field and fills it through computeSeries, derives
 * one shared vertical range from per-series ranges, then draws each line only from its start index
 * onward. getItems reads the same series field, so it needs a prior draw call. Each entry in
 * startIndices must match the shift that computeSeries applies to the corresponding average.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

/**
 * CR 指标：CR 线及其四条移动平均线
 */
public class CrIndicator extends BaseIndicator {

    int crColor;
    int ma1Color;
    int ma2Color;
    int ma3Color;
    int ma4Color;

    /**
     * Per-line first index to draw; entries 1 to 4 equal the shift applied to each average in
     * computeSeries, so drawing begins where each shifted average starts.
     */
    private int[] startIndices; // 各指标线开始绘制的索引
    /**
     * Used when in.periods is missing or not exactly five long: the CR window first, then the four
     * average windows.
     */
    private int[] defaultPeriods = {26, 10, 20, 40, 62};
    /**
     * Rows: 0 is CR, 1 to 4 are the shifted averages, each with one value per record; draw
     * allocates it and computeSeries fills it.
     */
    double[][] series;

    public CrIndicator(Rect bounds) {
        super();
        this.bounds = bounds;

        this.crColor = neutralColor;
        this.ma1Color = series1Color;
        this.ma2Color = series2Color;
        this.ma3Color = lowColor;
        this.ma4Color = textColor;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput in) {
        // Save and clip so the lines stay inside bounds; the restore comes before the labels,
        // which are drawn unclipped.
        canvas.save();
        canvas.clipRect(bounds);

        // 初始化参数
        int[] periods = in.periods != null && in.periods.length == 5 ? in.periods : defaultPeriods;

        // The shift per average is round(period / 2.5) + 1; the defaults 10, 20, 40 and 62 give 5,
        // 9, 17 and 26. The CR line starts at its own window length, 26 by default.
        this.startIndices = new int[5];
        this.startIndices[0] = periods[0];
        this.startIndices[1] = Math.round(periods[1] / 2.5f) + 1;
        this.startIndices[2] = Math.round(periods[2] / 2.5f) + 1;
        this.startIndices[3] = Math.round(periods[3] / 2.5f) + 1;
        this.startIndices[4] = Math.round(periods[4] / 2.5f) + 1;

        // 计算待绘制的序列
        series = new double[5][in.records.length];
        // computeSeries writes into series, so the allocation just above must come first.
        computeSeries(in.records, in.records.length, periods);

        // 计算各序列的取值范围，MA4 以 MA3 的范围为初值
        double[] range1 = NumberFormatUtil.findDoubleRange(series[0], in.maxValue, 0, 0,
                Math.max(in.minValue, startIndices[0]));
        // Each range is searched from the later of the first visible index and the line's start
        // index, so values before a line starts do not stretch the scale; only range5 is seeded
        // with range4's bounds.
        double newLow1 = range1[0];
        double newHigh1 = range1[1];
        double[] range2 = NumberFormatUtil.findDoubleRange(series[1], in.maxValue, 0, 0,
                Math.max(in.minValue, startIndices[1]));
        double newLow2 = range2[0];
        double newHigh2 = range2[1];
        double[] range3 = NumberFormatUtil.findDoubleRange(series[2], in.maxValue, 0, 0,
                Math.max(in.minValue, startIndices[2]));
        double newLow3 = range3[0];
        double newHigh3 = range3[1];
        double[] range4 = NumberFormatUtil.findDoubleRange(series[3], in.maxValue, 0, 0,
                Math.max(in.minValue, startIndices[3]));
        double newLow4 = range4[0];
        double newHigh4 = range4[1];
        double[] range5 = NumberFormatUtil.findDoubleRange(series[4], in.maxValue, newLow4, newHigh4,
                Math.max(in.minValue, startIndices[4]));
        double newLow5 = range5[0];
        double newHigh5 = range5[1];

        // minValue 对应图形顶端，maxValue 对应图形底端
        double minValue = newLow1;
        // Each test replaces minValue unless it is already strictly greater, so minValue ends as
        // the largest of newLow1, newLow2, newLow3 and newLow5; newLow4 reaches it only as the
        // seed of range5.
        if (!(minValue > newLow2)) {
            minValue = newLow2;
        }
        if (!(minValue > newLow3)) {
            minValue = newLow3;
        }
        if (!(minValue > newLow5)) {
            minValue = newLow5;
        }

        // By the same pattern maxValue ends as the smallest of the five highs.
        double maxValue = newHigh1;
        if (!(maxValue < newHigh2)) {
            maxValue = newHigh2;
        }
        if (!(maxValue < newHigh3)) {
            maxValue = newHigh3;
        }
        if (!(maxValue < newHigh4)) {
            maxValue = newHigh4;
        }
        if (!(maxValue < newHigh5)) {
            maxValue = newHigh5;
        }
        // Equal bounds would make the divisor minValue - maxValue zero; forcing 1 and 0 keeps
        // every y finite.
        if (minValue == maxValue) {
            maxValue = 0;
            minValue = 1;
        }

        // One pixel in from the left edge; halfBar moves each point toward the middle of its bar.
        int x = bounds.left + 1;
        int y = bounds.top;
        int h = bounds.height();
        int halfBar = in.barWidth / 2 - 1;
        double currX;
        double prevX;

        double currY;
        double prevY;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        // Stops one before in.maxValue because each segment also reads index i + 1. The y formula
        // maps minValue to the top and maxValue to the bottom: with top 0, h 200, minValue 100 and
        // maxValue 50, a value of 75 gives 0 - 200 * (-25) / 50 = 100, the middle.
        for (int i = in.minValue; i < in.maxValue - 1; i++) {
            prevX = (i - in.minValue) * in.barWidth + x + halfBar;
            currX = prevX + in.barWidth;
            // Start indices are absolute record indices, so a line whose start lies past the
            // visible window draws no segment.
            if (i >= startIndices[0]) {
                prevY = y - h * (series[0][i] - minValue) / (minValue - maxValue);
                currY = y - h * (series[0][i + 1] - minValue) / (minValue - maxValue);
                paint.setColor(crColor);
                canvas.drawLine((int) prevX, (int) prevY, (int) currX, (int) currY, paint);
            }
            if (i >= startIndices[1]) {
                prevY = y - h * (series[1][i] - minValue) / (minValue - maxValue);
                currY = y - h * (series[1][i + 1] - minValue) / (minValue - maxValue);
                paint.setColor(ma1Color);
                canvas.drawLine((int) prevX, (int) prevY, (int) currX, (int) currY, paint);
            }
            if (i >= startIndices[2]) {
                prevY = y - h * (series[2][i] - minValue) / (minValue - maxValue);
                currY = y - h * (series[2][i + 1] - minValue) / (minValue - maxValue);
                paint.setColor(ma2Color);
                canvas.drawLine((float) prevX, (float) prevY, (float) currX, (float) currY, paint);
            }
            if (i >= startIndices[3]) {
                prevY = y - h * (series[3][i] - minValue) / (minValue - maxValue);
                currY = y - h * (series[3][i + 1] - minValue) / (minValue - maxValue);
                paint.setColor(ma3Color);
                canvas.drawLine((float) prevX, (float) prevY, (float) currX, (float) currY, paint);
            }
            if (i >= startIndices[4]) {
                prevY = y - h * (series[4][i] - minValue) / (minValue - maxValue);
                currY = y - h * (series[4][i + 1] - minValue) / (minValue - maxValue);
                paint.setColor(ma4Color);
                canvas.drawLine((float) prevX, (float) prevY, (float) currX, (float) currY, paint);
            }
        }

        canvas.restore();

        // 绘制刻度标签
        DecimalFormat formatter = new DecimalFormat("#0.00");
        // Labels go min, middle, max, matching the mapping above where minValue sits at the top.
        drawLabels(canvas, bounds, formatter.format(minValue), formatter.format((minValue + maxValue) / 2),
                formatter.format(maxValue));
    }

    @Override
    public LegendItem[] getItems(int index) {
        // Six entries: the five series values at index with two decimals, plus a sixth entry with
        // empty text in textColor. index must lie within the series built by the last draw.
        LegendItem[] items = new LegendItem[6];
        items[5] = new LegendItem();
        items[5].color = textColor;
        items[5].text = "";
        DecimalFormat formatter = new DecimalFormat("#0.00");
        items[0] = new LegendItem();
        items[0].color = crColor;
        items[0].text = "CR:" + formatter.format(series[0][index]);

        items[1] = new LegendItem();
        items[1].color = ma1Color;
        items[1].text = "MA1:" + formatter.format(series[1][index]);

        items[2] = new LegendItem();
        items[2].color = ma2Color;
        items[2].text = "MA2:" + formatter.format(series[2][index]);

        items[3] = new LegendItem();
        items[3].color = ma3Color;
        items[3].text = "MA3:" + formatter.format(series[3][index]);

        items[4] = new LegendItem();
        items[4].color = ma4Color;
        items[4].text = "MA4:" + formatter.format(series[4][index]);

        return items;
    }

    /**
     * 计算 CR 及其四条移动平均线；count：参与计算的K线数量
     */
    public void computeSeries(StockBar[] records, int count, int[] per) {
        // With no records the rows stay as draw allocated them, all zeros.
        if (count < 1) {
            return;
        }
        // m[i] is the midpoint of the previous bar's high and low; bar 0 has no previous bar and
        // uses 0, so its whole high counts as upward strength.
        double[] m = new double[count];
        double[][] y = new double[2][count];
        for (int i = 0; i < count; i++) {
            if (i == 0) {
                m[0] = 0;
            } else {
                m[i] = (records[i - 1].high + records[i - 1].low) / 2.0f;
            }
            // Upward strength is how far this bar's high rises above m, downward strength how far
            // its low sinks below m; negative amounts clamp to 0.
            y[0][i] = Math.max(0, records[i].high - m[i]);
            y[1][i] = Math.max(0, m[i] - records[i].low);
        }
        for (int i = 0; i < count; i++) {
            // CR is 100 times the upward sum over the downward sum, both taken by sumRange for i
            // and per[0]; a zero downward sum yields 0 instead of dividing. For example, sums of
            // 30 and 20 give 150.
            if (StockIndicators.sumRange(y[1], i, per[0]) == 0) {
                series[0][i] = 0;
            } else {
                series[0][i] = 100.0 * StockIndicators.sumRange(y[0], i, per[0])
                        / StockIndicators.sumRange(y[1], i, per[0]);
            }
        }

        // Each average of the CR row is shifted through lag by round(per / 2.5) + 1, the same
        // amount draw stores in startIndices; change both together.
        double[] ma = StockIndicators.movingAverage(series[0], per[1]);
        series[1] = StockIndicators.lag(ma, Math.round(per[1] / 2.5f) + 1);
        ma = StockIndicators.movingAverage(series[0], per[2]);
        series[2] = StockIndicators.lag(ma, Math.round(per[2] / 2.5f) + 1);
        ma = StockIndicators.movingAverage(series[0], per[3]);
        series[3] = StockIndicators.lag(ma, Math.round(per[3] / 2.5f) + 1);
        ma = StockIndicators.movingAverage(series[0], per[4]);
        series[4] = StockIndicators.lag(ma, Math.round(per[4] / 2.5f) + 1);
    }
}
