/*
 * Computes the DMI indicator (PDI, MDI, ADX and ADXR) and draws the four lines over the visible
 * index range. computeMovement sums true range and up and down moves over a trailing window into
 * movement. computeDirectional turns those sums into percentages in values, averages DX into ADX
 * and derives ADXR from ADX. draw reallocates both arrays before computing, zeroes warm-up values,
 * finds one shared range and draws each line from its start index. getItems reads values and
 * startIndex, which draw sets.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

/**
 * DMI指标
 */
public class DmiIndicator extends BaseIndicator {
    /**
     * The first entry is the trailing window for the sums and the second is the ADXR lag and the
     * start offset; used unless input.periods has exactly two entries.
     */
    private int[] defaultParams = { 14, 6 };
    /**
     * Per-line first drawn index; the defaults give 0, 0, 6 and 12.
     */
    private int[] startIndex;
    /**
     * Rows: 0 PDI, 1 MDI, 2 ADX, 3 ADXR.
     */
    double[][] values;
    /**
     * Rows: 0 summed true range, 1 summed up moves, 2 summed down moves.
     */
    double[][] movement;
    int pdiColor, mdiColor, adxColor, adxrColor;

    /**
     * 构造函数
     * 
     * @param bounds
     */
    public DmiIndicator(Rect bounds) {
        super();
        this.bounds = bounds;
        this.pdiColor = this.neutralColor;
        this.mdiColor = this.series1Color;
        this.adxColor = this.series2Color;
        this.adxrColor = this.lowColor;
    }

    /**
     * 画指标图
     * 
     * @param canvas
     * @param input
     */
    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        int[] lDynaParams;
        if (input.periods == null || input.periods.length != 2)
            lDynaParams = this.defaultParams;
        else
            lDynaParams = input.periods;

        startIndex = new int[4];
        startIndex[0] = 0;
        startIndex[1] = 0;
        startIndex[2] = lDynaParams[1];
        startIndex[3] = startIndex[2] + lDynaParams[1];
        // These must be allocated before computeDirectional, which writes into both fields instead
        // of returning arrays.
        values = new double[4][input.records.length];
        movement = new double[3][input.records.length];

        computeDirectional(input.records, input.records.length, input.scale,
                lDynaParams);

        // Zeroes the ADX and ADXR warm-up values that lie before the window end, but only when the
        // window starts inside that stretch.
        if (input.minValue < startIndex[3]) {
            if (input.minValue < startIndex[2]) {
                for (int i = 0; i < Math.min(input.maxValue, startIndex[2]); ++i) {
                    values[2][i] = 0.0;
                }
            }
            for (int i = 0; i < Math.min(input.maxValue, startIndex[3]); ++i)
                values[3][i] = 0.0;
        }
        double[] minmax;
        // startIndex[0] is 0, so -1 loses to the window start and PDI's search begins at
        // input.minValue.
        minmax = NumberFormatUtil.findDoubleRange(values[0], input.maxValue,
                0.0, 0.0, Math.max(input.minValue, startIndex[0] - 1));
        double maxValue1 = minmax[0];
        double minValue1 = minmax[1];
        minmax = NumberFormatUtil.findDoubleRange(values[1], input.maxValue,
                0.0, 0.0, Math.max(input.minValue, startIndex[1] - 1));
        double maxValue2 = minmax[0];
        double minValue2 = minmax[1];
        minmax = NumberFormatUtil.findDoubleRange(values[2], input.maxValue,
                0.0, 0.0, Math.max(input.minValue, startIndex[2] - 1));
        double maxValue3 = minmax[0];
        double minValue3 = minmax[1];
        minmax = NumberFormatUtil.findDoubleRange(values[3], input.maxValue,
                0.0, 0.0, Math.max(input.minValue, startIndex[3] - 1));
        double maxValue4 = minmax[0];
        double minValue4 = minmax[1];
        double maxValue = maxValue1 > maxValue2 ? maxValue1 : maxValue2;
        maxValue = maxValue > maxValue3 ? maxValue : maxValue3;
        maxValue = maxValue > maxValue4 ? maxValue : maxValue4;
        double minValue = minValue1 < minValue2 ? minValue1 : minValue2;
        minValue = minValue < minValue3 ? minValue : minValue3;
        minValue = minValue < minValue4 ? minValue : minValue4;
        // Equal bounds are widened to 0..1 to keep the y mapping from dividing by zero.
        if (maxValue == minValue) {
            maxValue = 1f;
            minValue = 0f;
        }
        // X坐标利用BaseIndicator的bounds
        int x = bounds.left + 1;
        int bottom = bounds.top;
        int ht = bounds.height();
        int mid = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        double[] pCurr = new double[2], pNext = new double[2];
        // Each pass draws the segment from i to i+1 for every line whose start index has been
        // reached.
        for (int i = input.minValue; i < input.maxValue - 1; ++i) {
            pCurr[0] = x + (i - input.minValue) * barWidth + mid;
            pNext[0] = pCurr[0] + barWidth;
            if (i >= startIndex[0]) {
                pCurr[1] = bottom - ht * (values[0][i] - maxValue)
                        / (maxValue - minValue);
                pNext[1] = bottom - ht * (values[0][i + 1] - maxValue)
                        / (maxValue - minValue);
                paint.setColor(this.pdiColor);
                canvas.drawLine((int) pCurr[0], (int) pCurr[1], (int) pNext[0],
                        (int) pNext[1], paint);
            }
            if (i >= startIndex[1]) {
                pCurr[1] = bottom - ht * (values[1][i] - maxValue)
                        / (maxValue - minValue);
                pNext[1] = bottom - ht * (values[1][i + 1] - maxValue)
                        / (maxValue - minValue);
                paint.setColor(this.mdiColor);
                canvas.drawLine((int) pCurr[0], (int) pCurr[1], (int) pNext[0],
                        (int) pNext[1], paint);
            }
            if (i >= startIndex[2]) {
                pCurr[1] = bottom - ht * (values[2][i] - maxValue)
                        / (maxValue - minValue);
                pNext[1] = bottom - ht * (values[2][i + 1] - maxValue)
                        / (maxValue - minValue);
                paint.setColor(this.adxColor);
                canvas.drawLine((float) pCurr[0], (float) pCurr[1],
                        (float) pNext[0], (float) pNext[1], paint);
            }
            if (i >= startIndex[3]) {
                pCurr[1] = bottom - ht * (values[3][i] - maxValue)
                        / (maxValue - minValue);
                pNext[1] = bottom - ht * (values[3][i + 1] - maxValue)
                        / (maxValue - minValue);
                paint.setColor(this.adxrColor);
                canvas.drawLine((float) pCurr[0], (float) pCurr[1],
                        (float) pNext[0], (float) pNext[1], paint);
            }
        }

        canvas.restore();

        // 指标画布上下左端显示数值
        DecimalFormat df = new DecimalFormat("#0.00");
        drawLabels(canvas, bounds, df.format(maxValue),
                df.format((maxValue + minValue) / 2), df.format(minValue));
    }

    /**
     * 取得指标有效浮点数值的表格
     * 
     * @param selected
     * @return
     */
    @Override
    public LegendItem[] getItems(int selected) {
        // The fifth item is an empty slot in the text color; selected must lie within the records
        // passed to the last draw.
        LegendItem[] items = new LegendItem[5];
        items[4] = new LegendItem();
        items[4].color = this.textColor;
        items[4].text = "";

        DecimalFormat df = new DecimalFormat("#0.00");
        items[0] = new LegendItem();
        items[0].color = this.pdiColor;
        // PDI and MDI start at index 0, so they are always shown.
        items[0].text = "PDI:" + df.format(values[0][selected]);
        items[1] = new LegendItem();
        items[1].color = this.mdiColor;
        items[1].text = "MDI:" + df.format(values[1][selected]);
        items[2] = new LegendItem();
        items[2].color = this.adxColor;
        // ADX and ADXR are blank before their start index.
        if (selected >= startIndex[2])
            items[2].text = "ADX:" + df.format(values[2][selected]);
        else
            items[2].text = "";

        items[3] = new LegendItem();
        items[3].color = this.adxrColor;
        if (selected >= startIndex[3])
            items[3].text = "ADXR:" + df.format(values[3][selected]);
        else
            items[3].text = "";
        return items;
    }

    /**
     * 计算DMI指标序列
     * 
     * @param records
     * @param lRecLength
     * @param dotNum
     * @param ldynaParams
     */
    public void computeDirectional(StockBar[] records, int lRecLength,
            int dotNum, int[] ldynaParams) {
        // nFactor is 10 to the power of scale, the divisor that turns raw prices into decimals;
        // scale 3 gives 1000.
        int nFactor = 1;
        for (int k = 0; k < dotNum; ++k)
            nFactor *= 10;
        // With no records every row keeps its zero values.
        if (lRecLength < 1)
            return;
        computeMovement(records, movement, lRecLength, ldynaParams[0], nFactor);
        double[] series = new double[lRecLength];
        for (int i = 0; i < lRecLength; ++i) {
            // A zero true-range sum leaves PDI and MDI at 0 for that bar; with a sum of 20 and an
            // up sum of 5, PDI is 25.
            if (movement[0][i] != 0.0) {
                values[0][i] = 100.0 * movement[1][i] / movement[0][i];
                values[1][i] = 100.0 * movement[2][i] / movement[0][i];
            }
            // DX is 100*|MDI-PDI|/(MDI+PDI); PDI 25 and MDI 15 give 100*10/40 = 25. A zero sum
            // leaves DX at 0.
            if (values[1][i] + values[0][i] != 0.0)
                series[i] = 100.0 * Math.abs(values[1][i] - values[0][i])
                        / (values[1][i] + values[0][i]);
        }
        // ADX is the 6-bar moving average of DX, and it replaces the array reference in row 2.
        values[2] = StockIndicators.movingAverage(series, 6);
        // ADXR is the mean of ADX now and ADX lag bars earlier; starting at the lag keeps i - lag
        // at 0 or above, so with lag 6 index 6 pairs with index 0.
        for (int i = ldynaParams[1]; i < lRecLength; i++) {
            double sum = values[2][i] + values[2][i - ldynaParams[1]];
            values[3][i] = sum / 2.0;
        }
    }

    /**
     * 计算指标序列中间值
     * 
     * @param records
     * @param values
     * @param lRecLength
     * @param lPeriods
     * @param nFactor
     */
    private void computeMovement(StockBar[] records, double[][] values,
            int lRecLength, int lPeriods, int nFactor) {
        double[][] move_price = new double[3][lRecLength];
        // The first bar has no previous close, so its true range is high minus low and both moves
        // are 0.
        move_price[0][0] = (double) (records[0].high - records[0].low) / nFactor;
        move_price[2][0] = move_price[1][0] = 0.0;
        for (int i = 1; i < lRecLength; ++i) {
            // True range is the largest of high-low, |high-prevClose| and |low-prevClose|; high
            // 12, low 10 and previous close 9 give max(2, 3, 1) = 3 before scaling.
            move_price[0][i] = (double) Math.max(
                    Math.max(records[i].high - records[i].low,
                            Math.abs(records[i].high - records[i - 1].close)),
                    Math.abs(records[i].low - records[i - 1].close))
                    / nFactor;
            move_price[1][i] = (double) (records[i].high - records[i - 1].high)
                    / nFactor;
            move_price[2][i] = (double) (records[i - 1].low - records[i].low)
                    / nFactor;
        }
        for (int i = 0; i < lRecLength; ++i) {
            // The window is lPeriods bars ending at i and is shorter at the start; i 3 with period
            // 14 sums indices 0 to 3.
            int nMin = Math.max(i - lPeriods + 1, 0);
            double[] sum = { 0.0, 0.0, 0.0 };
            for (int j = nMin; j <= i; ++j) {
                sum[0] += move_price[0][j];
                // A move counts only if it is positive and larger than the opposite move, so equal
                // up and down moves add to neither sum.
                if (move_price[1][j] > 0.0
                        && move_price[1][j] > move_price[2][j])
                    sum[1] += move_price[1][j];
                if (move_price[2][j] > 0.0
                        && move_price[1][j] < move_price[2][j])
                    sum[2] += move_price[2][j];
            }
            values[0][i] = sum[0];
            values[1][i] = sum[1];
            values[2][i] = sum[2];
        }
    }

}
