/*
 * Draws a running total of each bar's retailValue divided by 100 as one line in a fixed rectangle,
 * scaled to the visible window's max and min with three labels. The totals stay in values for
 * getItems; drawMessage clears them and shows a notice, so the legend text is empty until the next
 * draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.android.util.AppContext;

import java.text.DecimalFormat;

public class RetailLineIndicator extends BaseIndicator {

    private double[] values;
    private DecimalFormat format = new DecimalFormat("#0.00");

    public RetailLineIndicator(Rect retailLineZone) {
        super();
        bounds = retailLineZone;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput indicatorInput) {
        // The total is built over all records, not just the visible ones, so the value at any
        // index includes every earlier bar.
        values = toCumulative(indicatorInput.records, indicatorInput.scale);
        if (values == null)
            return;
        double maxValue = StockIndicators.max(values, indicatorInput.minValue, indicatorInput.maxValue);
        double minValue = StockIndicators.min(values, indicatorInput.minValue, indicatorInput.maxValue);

        int beginX = bounds.left;
        int beginY = bounds.top;
        int height = bounds.height();
        int halfBarWidth = indicatorInput.barWidth / 2 - 1;
        int barWidth = indicatorInput.barWidth;

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        for (int i = indicatorInput.minValue; i < indicatorInput.maxValue; i++) {
            // Only bars that have a following bar start a segment, since each segment reaches
            // index i + 1.
            if (i < indicatorInput.maxValue - 1) {
                double left = beginX + (i - indicatorInput.minValue) * barWidth + halfBarWidth;
                // top and right hold the y of the segment's two ends; a flat window puts both at
                // the vertical middle instead of dividing by zero, otherwise maxValue maps to
                // beginY and minValue to beginY + height.
                double top = maxValue == minValue ? beginY + height / 2.0
                        : beginY - height * (values[i] - maxValue) / (maxValue - minValue);
                double right = maxValue == minValue ? beginY + height / 2.0
                        : beginY - height * (values[i + 1] - maxValue) / (maxValue - minValue);
                paint.setColor(neutralColor);
                canvas.drawLine((int)left, (int)top, (int)(left + barWidth), (int)right, paint);
            }
        }
        DecimalFormat format = new DecimalFormat("#0.00");
        drawLabels(canvas, bounds, format.format(maxValue),
                format.format((maxValue + minValue) / 2),
                format.format(minValue));
    }

    @Override
    public LegendItem[] getItems(int idx) {
        LegendItem item[] = new LegendItem[1];
        item[0] = new LegendItem();
        item[0].color = neutralColor;
        item[0].text = values == null ? "" : ("" + format.format(values[idx]));
        return item;
    }

    /**
     * Running sum: retailValue 150, -50 and 200 give 1.5, 1.0 and 3.0.
     */
    private static double[] toCumulative(StockBar[] values, int scale) {
        // 逐根累加
        int n = values.length;
        double[] bs = new double[n];

        for (int i = 0; i < n; i++) {
            bs[i] = ((double)values[i].retailValue) / 100;
            bs[i] += i == 0 ? 0.0 : bs[i - 1];
        }
        return bs;
    }

    /**
     * Clearing values makes getItems return empty text while the notice is shown.
     */
    public void drawMessage(Canvas canvas, byte stockType) {
        if (values != null) {
            values = null;
        }
        String message = "散户线指标";
        if (stockType == 0) {
            message += "不适用于该证券";
        } else {
            message += "仅适用于日K线";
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
