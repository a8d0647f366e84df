/*
 * Draws one signed bar per visible record around a dotted zero line in a fixed rectangle. draw
 * sizes values to the volume rows, loadData fills it from DKIndex.GenerateSHLDXFX and rescales it
 * by code type, then each bar rises above or falls below the zero line in the up or down colour.
 * getItems reports the value and its colour at an index; drawMessage clears values and shows a
 * notice instead.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.stock.R;
import com.elveza.android.util.AppContext;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class RetailMonitorIndicator extends BaseIndicator {
    double[][] values;
    int upColor;
    int downColor;

    public RetailMonitorIndicator(Rect retailMonitorZone) {
        super();
        bounds = retailMonitorZone;
        upColor = lowColor;
        downColor = series2Color;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput indicatorInput) {
        canvas.save();
        canvas.clipRect(bounds);
        int minus = 1;
        for (int i = 0; i < indicatorInput.scale; i++)
            minus *= 10;
        // loadData writes into values[0] rather than returning a result, so this allocation must
        // come first.
        values = new double[1][indicatorInput.volumes.length];
        loadData(indicatorInput.volumes, indicatorInput.stockCode, indicatorInput.cycleType, indicatorInput.maxValue);
        double[] minAndMax = NumberFormatUtil.findDoubleRange(values[0], indicatorInput.maxValue, 0, 0,
                Math.max(indicatorInput.minValue, 0));
        double maxValue = minAndMax[0];
        double minValue = minAndMax[1];

        // Replacing a flat range with 0..1 also keeps valueSum from being zero.
        if (maxValue == minValue) {
            maxValue = 1;
            minValue = 0;
        }

        int beginX = bounds.left + 1;
        int beginY = bounds.top;
        int width = bounds.width();
        int height = bounds.height();
        int halfBarWidth = indicatorInput.barWidth / 2 - 1;
        int barWidth = indicatorInput.barWidth;
        // The zero line sits at the share of the height that maxValue takes of |max| + |min|; with
        // height 100, max 30 and min -10, valueSum is 40 and zero lies 75 px below beginY.
        double valueSum = Math.abs(maxValue) + Math.abs(minValue);
        double baseY = (height * maxValue / valueSum);
        double zero = beginY + baseY;
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        paint.setColor(neutralColor);
        // Dotted baseline: one point every 2 px across the full width.
        for (int i = beginX; i < beginX + width; i += 2) {
            canvas.drawPoint(i, (float)zero, paint);
        }

        for (int i = indicatorInput.minValue; i < indicatorInput.maxValue; i++) {
            double x = beginX + (i - indicatorInput.minValue) * barWidth + halfBarWidth;
            double v = values[0][i];
            double y = 0;
            // In the example above a value of 10 rises 10 * 100 / 40 = 25 px; a negative value
            // drops by its magnitude on the same scale.
            if (v > 0) {
                paint.setColor(upColor);
                y = zero - v * (height / valueSum);
            } else {
                // Exact zero gets the neutral colour and a zero-length line.
                if (new BigDecimal(v).compareTo(new BigDecimal(0)) == 0) {
                    paint.setColor(neutralColor);
                    y = zero - v * (height / valueSum);
                } else {
                    y = zero + Math.abs(v) * (height / valueSum);
                    paint.setColor(downColor);
                }
            }

            canvas.drawLine((int)x, (int)zero, (int)x, (int)y, paint);
        }
        canvas.restore();
        DecimalFormat format = new DecimalFormat("#0.00");
        drawLabels(canvas, bounds, format.format(maxValue),
                format.format((maxValue + minValue) / 2),
                format.format(minValue));
    }

    @Override
    public LegendItem[] getItems(int idx) {
        LegendItem item[] = new LegendItem[1];
        item[0] = new LegendItem();
        item[0].color = textColor;
        item[0].text = "";
        if (values != null) {
            DecimalFormat format = new DecimalFormat("#0.00");
            item[0] = new LegendItem();

            if (values[0][idx] > 0)
                item[0].color = upColor;
            else if (values[0][idx] == 0)
                item[0].color = neutralColor;
            else
                item[0].color = downColor;
            item[0].text = "SH:" + format.format(values[0][idx]);

        }
        return item;
    }

    /**
     * Passes volumes and limit to DKIndex.toIntMatrixTail, runs DKIndex.GenerateSHLDXFX with the
     * code minus its first two characters, the market id and DKIndex.SCALE, then copies one result
     * per row into values[0]. stockCode needs at least two characters and values[0] must hold
     * volumes.length entries.
     */
    public void loadData(long[][] volumes, String stockCode, int typeId, int limit) {
        String code = stockCode.substring(2);
        int marketId = StockCodeUtil.marketIdOf(stockCode);
        int n = DKIndex.SCALE;

        int[][] tail = DKIndex.toIntMatrixTail(volumes, limit);
        float[][] results = new float[tail.length][1];
        DKIndex.GenerateSHLDXFX(results.length, tail, results, code, marketId, typeId, n);

        int shift = 0;
        // Once volumes reaches DKIndex.MAX_BARS and limit exceeds it, row i reads results[i -
        // shift]; a limit of L gives shift L - MAX_BARS.
        if (volumes.length >= DKIndex.MAX_BARS)
            shift = Math.max(0, limit - DKIndex.MAX_BARS);

        // A raw result of 250 becomes 2.5, or 25.0 for codes where isNeeqStock, isFund or
        // isFuturesCode holds.
        int divisor = 100;
        if (StockCodeUtil.isNeeqStock(stockCode) || StockCodeUtil.isFund(stockCode)
                || StockCodeUtil.isFuturesCode(stockCode)) {
            divisor = 10;
        }

        for (int i = 0; i < volumes.length; i++) {
            // Rows before shift or at or past limit have no result and are set to 0.
            if (i < shift || i >= limit) {
                values[0][i] = 0;
            } else {
                values[0][i] = (double) results[i - shift][0] / divisor;
            }
        }
    }

    public void drawMessage(Canvas canvas, byte stockType) {
        values = null;
        String message = "散户监控";
        if (stockType == 0) {
            message += "仅适用于沪深股票";
        } else {
            message += "仅适用于15分钟K线";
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
        float verticalCenter = (bounds.bottom + bounds.top + textHeight) / 2;// 相对于位置Y的中心对齐位置
        canvas.drawText(message, horizontalCenter, verticalCenter - paint.descent() + 1, paint);

    }
}
