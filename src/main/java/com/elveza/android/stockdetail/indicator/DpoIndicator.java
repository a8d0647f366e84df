/*
 * Computes a detrended oscillator and its moving average from bar closes, then draws both as lines
 * inside the bounds rectangle with three axis labels. draw picks the periods and fills values
 * through computeDpo. It then zeroes the warm-up entries, scales the visible window to the
 * combined range of both series and plots the segments. getItems reads the values and startIndexes
 * left by the latest draw, so it must run after draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

/**
 * 区间震荡线指标
 *
 */
public class DpoIndicator extends BaseIndicator {

    /**
     * Fallback periods, used when the input does not supply exactly two: p[0] is the price-average
     * period and p[1] the period for averaging the oscillator.
     */
    private int[] defaultParams = new int[]
            { 20, 6 };

    /**
     * values[0] holds the oscillator and values[1] its average, one slot per record; both are
     * rebuilt on every draw.
     */
    double[][] values;
    double[] movingAverage;

    // 数据的起始位置
    private int[] startIndexes;

    int dpoColor;
    int madpoColor;

    public DpoIndicator(Rect rect) {
        this.bounds = rect;

        this.dpoColor = neutralColor;
        this.madpoColor = series1Color;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        int[] p = (input.periods != null && input.periods.length == 2) ? input.periods : defaultParams;

        startIndexes = new int[2];
        // First index with a plotted oscillator value. With the defaults 20 and 6 this is 20 + 10
        // = 30, and the next line gives 30 + 6 - 1 = 35 for the average line.
        startIndexes[0] = p[0] + p[0] / 2;
        startIndexes[1] = startIndexes[0] + p[1] - 1;

        values = new double[2][input.records.length];
        movingAverage = new double[input.records.length];
        computeDpo(input.records, input.records.length, input.scale, p);

        // When the visible window begins before a warm-up index, the entries in front of that
        // index, capped at maxValue, are forced to zero.
        if (input.minValue < startIndexes[1]) {
            if (input.minValue < startIndexes[0]) {
                for (int i = 0; i < Math.min(input.maxValue, startIndexes[0]); ++i)
                    values[0][i] = 0.00d;
            }

            for (int i = 0; i < Math.min(input.maxValue, startIndexes[1]); ++i)
                values[1][i] = 0.00d;
        }

        // The scan starts no earlier than one before the start index; range[0] is read as the
        // maximum and range[1] as the minimum.
        double[] range = NumberFormatUtil.findDoubleRange(values[0], input.maxValue, 0, 0,
                Math.max(input.minValue, startIndexes[0] - 1));

        double dpoMax = range[0];
        double dpoMin = range[1];

        range = NumberFormatUtil.findDoubleRange(values[1], input.maxValue, 0, 0,
                Math.max(input.minValue, startIndexes[1] - 1));

        double madpoMax = range[0];
        double madpoMin = range[1];

        double madmax = dpoMax > madpoMax ? dpoMax : madpoMax;
        double madmin = dpoMin < madpoMin ? dpoMin : madpoMin;

        // A flat series would make max - min zero and divide by zero in the y mapping below, so
        // the axis falls back to 0..1.
        if (madmax == madmin) {
            madmin = 0.0d;
            madmax = 1d;
        }

        int x = bounds.left + 1;
        int y = bounds.top;
        int height = bounds.height();
        // Half a bar in from the bar's left edge, so segments join bar centres; a barWidth of 8
        // gives off = 3.
        int off = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;

        // draw DPO and MADPO lines
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        // Stops one short of maxValue because each step draws a segment from i to i + 1.
        for (int i = input.minValue; i < input.maxValue - 1; ++i) {
            double startX = x + (i - input.minValue) * barWidth + off;
            double endX = startX + barWidth;

            if (i >= startIndexes[0]) {
                // Maps a value to a pixel row: madmax lands on bounds.top and madmin on top +
                // height, since (min - max) / (max - min) = -1.
                double startY = y - height * (values[0][i] - madmax) / (madmax - madmin);
                double endY = y - height * (values[0][i + 1] - madmax) / (madmax - madmin);

                paint.setColor(dpoColor);
                canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);
            }

            if (i >= startIndexes[1]) {
                double startY = y - height * (values[1][i] - madmax) / (madmax - madmin);
                double endY = y - height * (values[1][i + 1] - madmax) / (madmax - madmin);

                paint.setColor(madpoColor);
                canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);
            }

        }

        // Drops the clip set at the start, so the labels below are drawn without it.
        canvas.restore();

        DecimalFormat df = new DecimalFormat("#0.00");

        drawLabels(canvas, bounds, df.format(madmax), df.format((madmax + madmin) / 2), df.format(madmin));
    }

    @Override
    public LegendItem[] getItems(int currentMaxIndex) {
        LegendItem[] items = new LegendItem[3];
        items[2] = new LegendItem();
        items[2].color = textColor;
        items[2].text = "";

        DecimalFormat df = new DecimalFormat("#0.00");

        // dpo
        items[0] = new LegendItem();
        items[0].color = dpoColor;

        // If currentMaxIndex is before the start index, the entry's text is left empty.
        if (currentMaxIndex >= startIndexes[0])
            items[0].text = "DPO:" + df.format(values[0][currentMaxIndex]);
        else
            items[0].text = "";

        // madpo
        items[1] = new LegendItem();
        items[1].color = madpoColor;

        if (currentMaxIndex >= startIndexes[1])
            items[1].text = "MADPO:" + df.format(values[1][currentMaxIndex]);
        else
            items[1].text = "";

        return items;
    }

    /**
     * Scales closes down by 10^scale, then sets each oscillator value to the close minus the
     * movingAverage entry round(p[0]/2) + 1 bars earlier, and finally averages the oscillator over
     * p[1].
     */
    private void computeDpo(StockBar[] bars, int length, int scale, int[] p) {
        if (length < 1)
            return;

        // 10^scale
        int unit = 1;
        // A scale of 2 gives unit 100, so a stored close of 1234 becomes 12.34.
        for (int i = 0; i < scale; ++i)
            unit = unit * 10;

        double[] closePrices = new double[length];

        for (int i = 0; i < length; ++i) {
            closePrices[i] = bars[i].close / (double) unit;

            if (i < p[0] / 2 + 1)
                values[0][i] = 0.0d;
        }

        movingAverage = StockIndicators.movingAverage(closePrices, p[0]);

        // With p[0] = 20 the shift is round(10) + 1 = 11, so the first value set is values[0][11]
        // = close[11] - movingAverage[0].
        for (int i = Math.round(p[0] / 2f) + 1; i < length; ++i)
            values[0][i] = closePrices[i] - movingAverage[i - Math.round(p[0] / 2f) - 1];

        // Replaces the row with the array returned by movingAverage instead of filling it in
        // place.
        values[1] = StockIndicators.movingAverage(values[0], p[1]);
    }

}
