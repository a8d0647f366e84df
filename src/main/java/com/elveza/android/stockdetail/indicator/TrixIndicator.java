/*
 * Draws TRIX and MATRIX in a fixed rectangle. draw picks the two periods, computeTrix turns
 * closing prices into a triple-smoothed series through smoothTriple and then into per-bar
 * percentage changes plus a moving average, leading entries that are not drawn are zeroed, and
 * both series are plotted on one shared range with three labels. getItems reads startIndexes and
 * trixLines set by draw, so it must follow a draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

public class TrixIndicator extends BaseIndicator {

    /**
     * Used unless the input gives exactly two periods; index 0 is the smoothing period for
     * smoothTriple and index 1 the MATRIX averaging window.
     */
    private int[] defaultParams = new int[] { 12, 20 };
    double[][] trixLines;// TRIX[0]，MATRIX[1]
    private int[] startIndexes;// TRIX，MATRIX的起始绘制位置
    double[] emaSeries;
    int trixColor;
    int matrixColor;

    public TrixIndicator(Rect trixZone) {
        super();
        bounds = trixZone;
        trixColor = neutralColor;
        matrixColor = series1Color;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput indicatorInput) {
        canvas.save();
        canvas.clipRect(bounds);

        int[] params;
        if (indicatorInput.periods == null || indicatorInput.periods.length != 2)
            params = defaultParams;
        else
            params = indicatorInput.periods;

        // With the defaults this is {1, 20}: TRIX starts at bar 1 because bar 0 has no previous
        // bar, MATRIX at bar params[1].
        startIndexes = new int[] { 1, 1 + params[1] - 1 };
        trixLines = new double[2][indicatorInput.records.length];
        computeTrix(indicatorInput.records, indicatorInput.records.length, indicatorInput.scale, params);
        // trixLines[0][0] holds the raw smoothed price rather than a percentage, and the TRIX
        // range can start at index 0, so zeroing it keeps a price-sized number out of the scale.
        // Only indexes below maxValue are touched.
        if (indicatorInput.minValue < startIndexes[1]) {
            if (indicatorInput.minValue < startIndexes[0])
                for (int i = 0; i < Math.min(indicatorInput.maxValue, startIndexes[0]); i++) {
                    trixLines[0][i] = 0.0;
                }
            for (int i = 0; i < Math.min(indicatorInput.maxValue, startIndexes[1]); i++)
                trixLines[1][i] = 0.0;
        }
        // trix
        double[] trixResult = trixLines[0];
        double[] trixMinAndMax = NumberFormatUtil.findDoubleRange(trixResult, indicatorInput.maxValue, 0, 0,
                Math.max(indicatorInput.minValue, startIndexes[0] - 1));
        double trixMaxValue = trixMinAndMax[0];
        double trixMinValue = trixMinAndMax[1];

        // matrix,无效数据默认初始为零
        double[] matrixResult = trixLines[1];
        double[] matrixMinAndMax = NumberFormatUtil.findDoubleRange(matrixResult, indicatorInput.maxValue, 0, 0,
                Math.max(indicatorInput.minValue, startIndexes[1] - 1));
        double matrixMaxValue = matrixMinAndMax[0];
        double matrixMinValue = matrixMinAndMax[1];

        double maxValue = trixMaxValue > matrixMaxValue ? trixMaxValue : matrixMaxValue;
        double minValue = trixMinValue < matrixMinValue ? trixMinValue : matrixMinValue;

        // Guards the (maxValue - minValue) divisor in the y mapping below.
        if (maxValue == minValue) {
            maxValue = 1;
            minValue = 0;
        }

        int beginX = bounds.left + 1;
        int beginY = bounds.top;
        int height = bounds.height();
        int halfBarWidth = indicatorInput.barWidth / 2 - 1;
        int barWidth = indicatorInput.barWidth;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        for (int i = indicatorInput.minValue; i < indicatorInput.maxValue - 1; i++) {
            double left = beginX + (i - indicatorInput.minValue) * barWidth + halfBarWidth;
            double right = left + barWidth;
            // TRIX从第2根才开始绘制
            if (i >= startIndexes[0]) {
                // maxValue lands on beginY and minValue on beginY + height.
                double leftTop = beginY - height * (trixLines[0][i] - maxValue) / (maxValue - minValue);
                double rightTop = beginY - height * (trixLines[0][i + 1] - maxValue) / (maxValue - minValue);
                paint.setColor(trixColor);
                canvas.drawLine((int)left, (int)leftTop, (int)right, (int)rightTop, paint);
            }
            // MATRIX从startIndexes[1]处才开始绘制
            if (i >= startIndexes[1]) {
                double dLeftTop = beginY - height * (trixLines[1][i] - maxValue) / (maxValue - minValue);
                double dRightTop = beginY - height * (trixLines[1][i + 1] - maxValue) / (maxValue - minValue);
                paint.setColor(matrixColor);
                canvas.drawLine((int)left, (int)dLeftTop, (int)right, (int)dRightTop, paint);
            }
        }
        canvas.restore();

        DecimalFormat format = new DecimalFormat("#0.00");
        drawLabels(canvas, bounds, format.format(maxValue),
                format.format((maxValue + minValue) / 2),
                format.format(minValue));
    }

    @Override
    public LegendItem[] getItems(int idx) {
        LegendItem item[] = new LegendItem[3];

        item[2] = new LegendItem();
        item[2].color = textColor;
        item[2].text = "";
        DecimalFormat format = new DecimalFormat("#0.00");
        item[0] = new LegendItem();
        item[0].color = trixColor;
        // Hides values at indexes that draw does not plot.
        if (idx >= startIndexes[0]) // 起始绘制位置
            item[0].text = "TRIX:" + format.format(this.trixLines[0][idx]);
        else
            item[0].text = "";
        item[1] = new LegendItem();
        item[1].color = matrixColor;
        if (idx >= startIndexes[1])// 起始绘制位置
            item[1].text = "MATRIX:" + format.format(this.trixLines[1][idx]);
        else
            item[1].text = "";

        return item;
    }

    /**
     * With no records both lines stay all zero.
     */
    private void computeTrix(StockBar[] values, int n, int scale, int[] periods) {
        if (n < 1)
            return;
        // 1. TRIX = (TR——TR1)×100÷TR1
        // 输出真实的TRIX值，不对齐TRIX[0]=0
        int minus = 1;
        for (int i = 0; i < scale; i++)
            minus *= 10;

        // 三重EMA
        emaSeries = smoothTriple(values, n, periods[0], minus);
        trixLines[0][0] = emaSeries[0];
        for (int i = 1; i < n; i++) {
            // A zero previous value leaves entry i at its initial 0 instead of dividing by zero.
            // Smoothed values 100 then 101 give (101 - 100) * 100 / 100 = 1.0.
            if (emaSeries[i - 1] != 0) {
                trixLines[0][i] = (emaSeries[i] - emaSeries[i - 1]) * 100 / emaSeries[i - 1];
            }
        }

        trixLines[1] = StockIndicators.movingAverage(trixLines[0], periods[1]);// MATRIX
    }

    /**
     * Divides each of the first n closes by minus, which computeTrix passes as 10 to the power
     * scale, so close 12345 with scale 2 becomes 123.45; the result then passes three times
     * through StockIndicators.ema with period p.
     */
    public static double[] smoothTriple(StockBar[] values, int n, int p, int minus) {
        double[] src = new double[n];

        for (int i = 0; i < n; i++) {
            src[i] = ((double)values[i].close) / minus;
        }
        // 一次 EMA
        double[] firstEma = StockIndicators.ema(src, p);
        // 二次 EMA
        double[] secondEma = StockIndicators.ema(firstEma, p);
        // 三次 EMA
        return StockIndicators.ema(secondEma, p);
    }
}
