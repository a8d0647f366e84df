/*
 * Draws a KD oscillator inside a fixed rectangle: draw picks the two periods, computeKd derives K
 * and D for every record, and the visible slice is scaled to one shared range and drawn as two
 * line series with max, mid and min labels. The series stay in kdLines, so getItems can report the
 * values at a touched index once draw has run.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

public class KdIndicator extends BaseIndicator {

    /**
     * Used unless the input supplies exactly two periods; index 0 is the window given to
     * percentFromLow and index 1 the smoothing period for both K and D.
     */
    private int[] defaultParams = new int[] { 9, 3 };
    private int[] params;
    private double[][] kdLines;
    int kColor;
    int dColor;

    public KdIndicator(Rect KdZone) {
        super();
        bounds = KdZone;
        kColor = neutralColor;
        dColor = series1Color;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput indicatorInput) {
        canvas.save();
        canvas.clipRect(bounds);

        if (indicatorInput.periods == null || indicatorInput.periods.length != 2)
            params = defaultParams;
        else
            params = indicatorInput.periods;

        // computeKd writes into this holder instead of returning a result, so it must exist first;
        // without it the first draw would fail on a null kdLines.
        kdLines = new double[2][indicatorInput.records.length];
        computeKd(indicatorInput.records, indicatorInput.records.length, params);
        // k
        double[] kdResultK = kdLines[0];
        // Element [0] of the returned pair is read as the maximum and [1] as the minimum.
        double[] kdMinAndMax = NumberFormatUtil.findDoubleRange(kdResultK, indicatorInput.maxValue, 0, 0,
                Math.max(indicatorInput.minValue, 0));
        double kMaxValue = kdMinAndMax[0];
        double kMinValue = kdMinAndMax[1];

        // d
        double[] kdResultD = kdLines[1];
        // The last argument is at least params[1] - 1, the first index whose D segment is drawn,
        // so D values that are never drawn do not stretch the scale.
        double[] kdMinAndMaxD = NumberFormatUtil.findDoubleRange(kdResultD, indicatorInput.maxValue, 0, 0,
                Math.max(indicatorInput.minValue, params[1] - 1));
        double dMaxValue = kdMinAndMaxD[0];
        double dMinValue = kdMinAndMaxD[1];

        double maxValue = kMaxValue > dMaxValue ? kMaxValue : dMaxValue;
        double minValue = kMinValue < dMinValue ? kMinValue : dMinValue;

        // An equal pair would make every (maxValue - minValue) divisor below zero, so a fixed 0..1
        // range is used.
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
        // Each pass draws the segment from bar i to bar i + 1, so the loop stops one short of
        // maxValue. Example x: bounds.left 0, barWidth 10, minValue 100 and i 102 give left = 1 +
        // 20 + 4 = 25.
        for (int i = indicatorInput.minValue; i < indicatorInput.maxValue - 1; i++) {
            double left = beginX + (i - indicatorInput.minValue) * barWidth + halfBarWidth;
            double right = left + barWidth;

            // maxValue lands on beginY and minValue on beginY + height; with height 100, max 80
            // and min 20, a K of 50 gives beginY + 50.
            double leftTop = beginY - height * (kdLines[0][i] - maxValue) / (maxValue - minValue);
            double rightTop = beginY - height * (kdLines[0][i + 1] - maxValue) / (maxValue - minValue);
            paint.setColor(kColor);
            canvas.drawLine((int)left, (int)leftTop, (int)right, (int)rightTop, paint);

            if (i >= params[1] - 1) {
                double dLeftTop = beginY - height * (kdLines[1][i] - maxValue) / (maxValue - minValue);
                double dRightTop = beginY - height * (kdLines[1][i + 1] - maxValue) / (maxValue - minValue);
                paint.setColor(dColor);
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
        item[0].color = kColor;
        item[0].text = kdLines == null ? "" : "K:" + format.format(kdLines[0][idx]);
        item[1] = new LegendItem();
        item[1].color = dColor;
        // Before the first draw, kdLines is null and the K and D text is empty. After that, D text
        // is empty below params[1] - 1, which matches the drawing.
        if (kdLines != null && (params == null || (params != null && idx >= (params[1] - 1)))) {
            item[1].text = "D:" + format.format(kdLines[1][idx]);
        } else {
            item[1].text = "";
        }

        return item;
    }

    /**
     * Each record's percentFromLow value over a params[0] window is passed twice through
     * StockIndicators.ema with period params[1] to give K, and D is StockIndicators.movingAverage
     * of K with the same period. Needs kdLines allocated and params holding two entries.
     */
    public void computeKd(StockBar[] datas, int rNum, int[] params) {
        double[] rsv = new double[rNum];
        for (int i = 0; i < rNum; i++) {
            rsv[i] = StockIndicators.percentFromLow(datas, rNum, i, params[0], 0);
        }

        double[] ksrc = rsv;
        double[] ks = StockIndicators.ema(ksrc, params[1]);

        double[] dsrc = ks;
        kdLines[0] = StockIndicators.ema(dsrc, params[1]);
        kdLines[1] = StockIndicators.movingAverage(kdLines[0], params[1]);

        for (int i = 0; i < rNum; i++) {
            // Rounds half up to two decimals: 12.347 becomes 1234.7, then 1235, then 12.35.
            kdLines[0][i] = ((double)Math.round(kdLines[0][i] * 100)) / 100;
            kdLines[1][i] = ((double)Math.round(kdLines[1][i] * 100)) / 100;
        }
    }
}
