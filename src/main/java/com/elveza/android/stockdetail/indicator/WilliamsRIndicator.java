/*
 * Computes two Williams %R series with different lookback lengths over the records and draws them
 * as lines across the visible range. The lines share one vertical scale taken from both series'
 * visible ranges, and three scale labels are drawn. draw recomputes both series on each call and
 * stores them in fields. getItems reads those fields, so draw has to run first for the same
 * records.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

/**
 * 威廉指标计算
 */
public class WilliamsRIndicator extends BaseIndicator {
    /** 默认威廉指标参数 */
    private int[] wrPeriods = {10, 6};
    /**
     * WR1 uses the neutral colour and WR2 the first series colour.
     */
    private int wr1Color, wr2Color;
    /** 两条WR线的值 */
    private double[] wr1Values;
    private double[] wr2Values;

    /**
     * 构造函数
     *
     * @param rc 威廉指标绘制的窗口矩形
     */
    public WilliamsRIndicator(Rect rc) {
        bounds = rc;

        this.wr1Color = this.neutralColor;
        this.wr2Color = this.series1Color;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);
        int wrp[];
        // 计算指标参数
        if (input.periods == null || input.periods.length != 2) {
            wrp = this.wrPeriods;
        } else {
            wrp = input.periods;
        }
        // 计算指标序列
        this.computeWilliamsR(input.records, input.records.length, wrp);
        // find max & min
        double rangeV1[] = NumberFormatUtil.findDoubleRange(wr1Values, input.maxValue, 0, 0, Math.max(input.minValue, wrp[0]));
        double maxValue = rangeV1[0];
        double minValue = rangeV1[1];
        double rangeV2[] = NumberFormatUtil.findDoubleRange(wr2Values, input.maxValue, 0, 0, Math.max(input.minValue, wrp[1]));
        // Keeps the larger of the two maxima and the smaller of the two minima, so both lines
        // share one scale.
        maxValue = maxValue > rangeV2[0] ? maxValue : rangeV2[0];
        minValue = minValue < rangeV2[1] ? minValue : rangeV2[1];

        // 比例尺
        if (maxValue == minValue) {
            maxValue = 1.0f;
            minValue = 0.0f;
        }

        int xOffset = this.bounds.left + 1;
        int yOffset = this.bounds.top;
        int height = this.bounds.height();
        int half = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;

        Paint linePainter = new Paint();
        linePainter.setStyle(Paint.Style.STROKE);
        linePainter.setAntiAlias(true);
        linePainter.setStrokeWidth(1.5f);
        Path pathWR1 = new Path();
        Path pathWR2 = new Path();
        boolean firstWR1 = false, firstWR2 = false;
        // Every visible record adds a point. The first point of each path is a moveTo and the rest
        // are lineTo calls. A value equal to maxValue maps to the panel top, and minValue maps to
        // top plus height.
        for (int i = input.minValue; i < input.maxValue; ++i) {
            double x = xOffset + (i - input.minValue) * barWidth + half;
            double wr1YValue = yOffset - height * (wr1Values[i] - maxValue) / (maxValue - minValue);
            if (!firstWR1) {
                pathWR1.moveTo((float) x, (float) wr1YValue);
                firstWR1 = true;
            } else {
                pathWR1.lineTo((float) x, (float) wr1YValue);
            }
            double wr2YValue = yOffset - height * (wr2Values[i] - maxValue) / (maxValue - minValue);
            if (!firstWR2) {
                pathWR2.moveTo((float) x, (float) wr2YValue);
                firstWR2 = true;
            } else {
                pathWR2.lineTo((float) x, (float) wr2YValue);
            }
        }

        // 绘制WR1
        linePainter.setColor(wr1Color);
        canvas.drawPath(pathWR1, linePainter);
        // 绘制WR2
        linePainter.setColor(wr2Color);
        canvas.drawPath(pathWR2, linePainter);

        canvas.restore();
        DecimalFormat df = new DecimalFormat("#0.00");
        this.drawLabels(canvas, this.bounds, df.format(maxValue), df.format(((maxValue + minValue) / 2)), df.format(minValue));
    }

    @Override
    public LegendItem[] getItems(int index) {
        // Returns just the two line values, and reads the arrays from the latest draw at the given
        // index.
        LegendItem[] rv = new LegendItem[2];

        DecimalFormat df = new DecimalFormat("#0.00");
        rv[0] = new LegendItem();
        rv[0].color = this.wr1Color;
        rv[0].text = "WR1:" + df.format(wr1Values[index]);
        rv[1] = new LegendItem();
        rv[1].color = this.wr2Color;
        rv[1].text = "WR2:" + df.format(wr2Values[index]);

        return rv;
    }

    /**
     * 计算威廉指标
     */
    public void computeWilliamsR(final StockBar[] bars, final int count, int[] param) {
        // For null or empty input the method returns early, and the arrays from any earlier call
        // are left in place.
        if (count <= 0 || bars == null) {
            return;
        }
        wr1Values = new double[count];
        wr2Values = new double[count];
        // 指标计算循环
        for (int i = 0; i < count; ++i) {
            // Both series are computed for every record, one with the first parameter as its
            // lookback and one with the second.
            wr1Values[i] = StockIndicators.percentFromHigh(bars, count, i, param[0], 0);
            wr2Values[i] = StockIndicators.percentFromHigh(bars, count, i, param[1], 0);
        }
    }
}
