/*
 * Computes the DMA indicator and draws its two lines over the visible index range. DIF is the
 * short-period average minus the long-period average, both derived from StockIndicators.sumVolume,
 * and AMA is a moving average of DIF. draw picks the periods, fills series through computeSeries
 * and sets startIndex. It then zeroes warm-up values, finds a shared vertical range and draws each
 * line only from its first valid index. getItems dereferences startIndex, which only draw assigns,
 * so it needs draw to have run first.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.StockIndicators;

import java.text.DecimalFormat;

/**
 * DMA指标
 */
public class DmaIndicator extends BaseIndicator {
    /**
     * Order is short period, long period and AMA period; used unless input.periods has exactly
     * three entries.
     */
    private int[] defaultParams = { 10, 50, 6 };
    /**
     * First record index at which each line is drawn and shown in the legend; the defaults give 49
     * for DIF and 54 for AMA.
     */
    private int[] startIndex;
    double[][] series;
    int difColor; // DMA_DIF线条颜色
    int amaColor; // DMA_AMA线条颜色

    /**
     * 构造函数
     * 
     * @param bounds
     */
    public DmaIndicator(Rect bounds) {
        super();
        this.bounds = bounds;
        this.difColor = this.neutralColor;
        this.amaColor = this.series1Color;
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
        if (input.periods == null || input.periods.length != 3)
            lDynaParams = this.defaultParams;
        else
            lDynaParams = input.periods;
        // Sized to every record, not just the visible window, because the averages need earlier
        // history.
        series = new double[2][input.records.length];

        computeSeries(input.records, input.records.length, input.scale,
                lDynaParams);

        startIndex = new int[2];
        startIndex[0] = lDynaParams[1] - 1;
        // AMA needs a full long window and then a full AMA window: 49 + 6 - 1 = 54 with the
        // defaults.
        startIndex[1] = startIndex[0] + lDynaParams[2] - 1;

        // When the visible window starts inside a warm-up stretch, values before the first valid
        // index, up to the window end, are set to 0 before the range search.
        if (input.minValue < startIndex[1]) {
            if (input.minValue < startIndex[0]) {
                for (int i = 0; i < Math.min(input.maxValue, startIndex[0]); ++i)
                    series[0][i] = 0.0;
            }
            for (int i = 0; i < Math.min(input.maxValue, startIndex[1]); ++i)
                series[1][i] = 0.0;
        }
        double[] minmax;
        // Each row's range search starts at one before its first valid index or at the window
        // start, whichever is later; element 0 of the result is used as the max and element 1 as
        // the min.
        minmax = NumberFormatUtil.findDoubleRange(series[0], input.maxValue,
                0.0, 0.0, Math.max(input.minValue, startIndex[0] - 1));
        double maxValue1 = minmax[0];
        double minValue1 = minmax[1];
        minmax = NumberFormatUtil.findDoubleRange(series[1], input.maxValue,
                0.0, 0.0, Math.max(input.minValue, startIndex[1] - 1));
        double maxValue2 = minmax[0];
        double minValue2 = minmax[1];
        double maxValue = maxValue1 > maxValue2 ? maxValue1 : maxValue2;
        double minValue = minValue1 < minValue2 ? minValue1 : minValue2;
        // A flat range is widened to 0..1 so the y mapping below never divides by zero.
        if (maxValue == minValue) {
            maxValue = 1f;
            minValue = 0f;
        }

        // X坐标利用BaseIndicator的bounds
        int x = bounds.left + 1;
        // Despite its name this is the top edge: y = top - ht*(v-max)/(max-min) maps max to the
        // top and min to top+ht.
        int bottom = bounds.top;
        int ht = bounds.height();
        int mid = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        double[] pCurr = new double[2], pNext = new double[2];
        // With barWidth 10 and mid 4, window start i gives x = left + 5, and each later index adds
        // 10.
        for (int i = input.minValue; i < input.maxValue - 1; ++i) {
            pCurr[0] = x + (i - input.minValue) * barWidth + mid;
            pNext[0] = pCurr[0] + barWidth;
            // A segment from i to i+1 is drawn only once i reaches the line's start index, so
            // warm-up values never appear.
            if (i >= startIndex[0]) {
                pCurr[1] = bottom - ht * (series[0][i] - maxValue)
                        / (maxValue - minValue);
                pNext[1] = bottom - ht * (series[0][i + 1] - maxValue)
                        / (maxValue - minValue);
                paint.setColor(this.difColor);
                canvas.drawLine((int) pCurr[0], (int) pCurr[1], (int) pNext[0],
                        (int) pNext[1], paint);
            }
            if (i >= startIndex[1]) {
                pCurr[1] = bottom - ht * (series[1][i] - maxValue)
                        / (maxValue - minValue);
                pNext[1] = bottom - ht * (series[1][i + 1] - maxValue)
                        / (maxValue - minValue);
                paint.setColor(this.amaColor);
                canvas.drawLine((int) pCurr[0], (int) pCurr[1], (int) pNext[0],
                        (int) pNext[1], paint);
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
        // The third item is an always-empty slot in the text color.
        LegendItem[] items = new LegendItem[3];
        items[2] = new LegendItem();
        items[2].color = this.textColor;
        items[2].text = "";

        DecimalFormat df = new DecimalFormat("#0.00");
        items[0] = new LegendItem();
        items[0].color = this.difColor;
        // Before the start index the slot stays blank rather than showing an incomplete average.
        if (selected >= startIndex[0])
            items[0].text = "DIF:" + df.format(series[0][selected]);
        else
            items[0].text = "";
        items[1] = new LegendItem();
        items[1].color = this.amaColor;
        if (selected >= startIndex[1])
            items[1].text = "AMA:" + df.format(series[1][selected]);
        else
            items[1].text = "";
        return items;
    }

    /**
     * 计算DMA指标序列
     * 
     * @param records
     * @param lRecLength
     * @param dotNum
     * @param ldynaParams
     */
    private void computeSeries(StockBar[] records, int lRecLength, int dotNum,
            int[] ldynaParams) {
        int nFactor = 1;
        // nFactor is 10 to the power of scale; scale 2 gives 100, which is passed on to sumVolume.
        for (int k = 0; k < dotNum; ++k)
            nFactor *= 10;
        // With no records the rows keep their zero values and AMA is not computed.
        if (lRecLength < 1)
            return;
        for (int i = 0; i < lRecLength; ++i) {
            // Each sumVolume result is divided by its period to form an average.
            series[0][i] = StockIndicators.sumVolume(records, i,
                    ldynaParams[0], nFactor)
                    / ldynaParams[0];
            series[1][i] = StockIndicators.sumVolume(records, i,
                    ldynaParams[1], nFactor)
                    / ldynaParams[1];
            // Row 0 becomes DIF, short minus long, and row 1 is free to be overwritten next.
            series[0][i] -= series[1][i];
        }
        // Replaces row 1 with the array that movingAverage returns, so the array allocated in draw
        // for this row is discarded.
        series[1] = StockIndicators.movingAverage(series[0], ldynaParams[2]);
    }

}
