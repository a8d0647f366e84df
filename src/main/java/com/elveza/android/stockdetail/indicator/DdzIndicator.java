/*
 * Draws the DDZ line and a colored band around it for the visible index range, then writes the
 * top, middle and bottom scale labels. draw converts the records into the series field through
 * toSeries and then paints through drawBars. getItems reads that field to build the legend.
 * drawNotice clears the field and shows a centered message instead, so the legend text is empty
 * until draw runs again.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.android.util.AppContext;

import java.text.DecimalFormat;

/**
 * DDZ指标(只适用于日线)
 */
public class DdzIndicator extends BaseIndicator {
    /**
     * Three decimals, used only for the legend value; the scale labels use a separate two-decimal
     * format.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("#0.000");
    /**
     * Row 0 holds the line values and row 1 the band values, one column per record; draw sets it,
     * drawNotice sets it to null, and getItems reads it.
     */
    private double[][] series;

    /**
     * 构造函数
     * 
     * @param bounds
     */
    public DdzIndicator(Rect bounds) {
        super();
        this.bounds = bounds;
    }

    /**
     * 画指标图
     * 
     * @param canvas
     * @param input
     */
    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        double maxValue = 0.0;
        double minValue = 0.0;
        canvas.save();
        canvas.clipRect(bounds);

        // input.minValue and input.maxValue are used as the first and end record indices of the
        // visible window, not as prices.
        int nCount = input.records == null ? 0 : input.records.length;
        if (nCount > 0) {
            series = toSeries(input.records, input.scale);
            maxValue = StockIndicators.max(series[0], input.minValue,
                    input.maxValue);
            minValue = StockIndicators.min(series[0], input.minValue,
                    input.maxValue);
            drawBars(canvas, input.minValue, input.barWidth, input.maxValue,
                    maxValue, minValue);
        } else {
            // With no records, both bounds stay 0, so all three labels read "0.00".
            maxValue = 0.0;
        }

        // Restoring before drawLabels means the labels are not clipped to the indicator bounds.
        canvas.restore();

        // 指标画布上下左端显示数值
        DecimalFormat df = new DecimalFormat("#0.00");
        // Labels are max, midpoint and min; with max 2 and min 0 they read "2.00", "1.00" and
        // "0.00".
        drawLabels(canvas, bounds, df.format(maxValue),
                df.format((maxValue + minValue) / 2), df.format(minValue));
    }

    // 画DDZ线及其填充区域(线宽1.5像素)
    private void drawBars(Canvas canvas, int indexBeg, int barWidth,
            int indexEnd, double maxValue, double minValue) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(1.5f);

        int ht = bounds.height();
        // Offsets each point toward the middle of its bar; barWidth 8 gives 3.
        int mid = barWidth / 2 - 1;
        // y = top - ht*(v-max)/(max-min) puts max at the top and min at top+ht. With top 10,
        // ht 100, max 2, min 0 and v 1, y is 60.
        int top = bounds.top;
        // Each pass draws the segment from record i to i+1, so the loop stops one short of
        // indexEnd to keep i+1 inside the window.
        for (int i = indexBeg; i < indexEnd - 1; ++i) {
            double[] pCurr = new double[2], pNext = new double[2];
            double[] rCurr = new double[2], rNext = new double[2];
            // With left 0, indexBeg 5, i 7, barWidth 8 and mid 3, the current x is 19 and the next
            // x is 27.
            pCurr[0] = rCurr[0] = bounds.left + (i - indexBeg) * barWidth + mid;
            pNext[0] = rNext[0] = pCurr[0] + barWidth;
            pCurr[1] = top - ht * (series[0][i] - maxValue)
                    / (maxValue - minValue);
            pNext[1] = top - ht * (series[0][i + 1] - maxValue)
                    / (maxValue - minValue);
            // The band height is ht * ddzBar / 8192, because the 1000 cancels the division in
            // toSeries; ht 100 with ddzBar 4096 gives 50 pixels, and a positive height extends
            // upward from the line.
            rCurr[1] = ht * series[1][i] * 1000 / 8192;
            rNext[1] = ht * series[1][i + 1] * 1000 / 8192;
            Path pathP = new Path(), pathR = new Path(), pathM = new Path();
            // Both ends are positive, so the band lies wholly above the line and is filled with
            // highColor.
            if (Double.compare(rCurr[1], 0.0) == 1
                    && Double.compare(rNext[1], 0.0) == 1) {
                pathP.moveTo((float) pCurr[0], (float) (pCurr[1]));
                pathP.lineTo((float) pNext[0], (float) (pNext[1]));
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(this.neutralColor);
                canvas.drawPath(pathP, paint);
                pathR.moveTo((float) pCurr[0], (float) (pCurr[1]));
                pathR.lineTo((float) pCurr[0], (float) (pCurr[1] - rCurr[1]));
                pathR.lineTo((float) pNext[0], (float) (pNext[1] - rNext[1]));
                pathR.lineTo((float) pNext[0], (float) (pNext[1]));
                pathR.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(this.highColor);
                canvas.drawPath(pathR, paint);
            } else if (Double.compare(rCurr[1], 0.0) == -1
                    && Double.compare(rNext[1], 0.0) == -1) {
                // Both ends are negative: subtracting a negative height moves the edge down, so
                // the band lies below the line and is filled with lowColor.
                pathP.moveTo((float) pCurr[0], (float) (pCurr[1]));
                pathP.lineTo((float) pNext[0], (float) (pNext[1]));
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(this.neutralColor);
                canvas.drawPath(pathP, paint);
                pathR.moveTo((float) pCurr[0], (float) (pCurr[1]));
                pathR.lineTo((float) pCurr[0], (float) (pCurr[1] - rCurr[1]));
                pathR.lineTo((float) pNext[0], (float) (pNext[1] - rNext[1]));
                pathR.lineTo((float) pNext[0], (float) (pNext[1]));
                pathR.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(this.lowColor);
                canvas.drawPath(pathR, paint);
            } else {
                // The sign changes or one end is zero, so the segment is split at its x midpoint
                // and each half is colored by the sign of its own end; zero counts as high because
                // only -1 selects lowColor.
                pathP.moveTo((float) pCurr[0], (float) (pCurr[1]));
                pathP.lineTo((float) pNext[0], (float) (pNext[1]));
                pathP.close();
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(this.neutralColor);
                canvas.drawPath(pathP, paint);
                // The two middle vertices are the midpoints of the diagonals that join the band
                // edge at one end to the line at the other end.
                pathM.moveTo((float) pCurr[0], (float) (pCurr[1]));
                pathM.lineTo((float) pCurr[0], (float) (pCurr[1] - rCurr[1]));
                pathM.lineTo((float) (pCurr[0] + pNext[0]) / 2,
                        (float) (pCurr[1] - rCurr[1] + pNext[1]) / 2);
                pathM.lineTo((float) (pCurr[0] + pNext[0]) / 2,
                        (float) (pCurr[1] + pNext[1] - rNext[1]) / 2);
                pathM.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Double.compare(rCurr[1], 0.0) == -1 ? this.lowColor
                        : this.highColor);
                canvas.drawPath(pathM, paint);
                // The second half is built from the next end back to the same two middle vertices,
                // so the halves meet without a gap.
                pathR.moveTo((float) pNext[0], (float) (pNext[1]));
                pathR.lineTo((float) pNext[0], (float) (pNext[1] - rNext[1]));
                pathR.lineTo((float) (pCurr[0] + pNext[0]) / 2,
                        (float) (pCurr[1] + pNext[1] - rNext[1]) / 2);
                pathR.lineTo((float) (pCurr[0] + pNext[0]) / 2,
                        (float) (pCurr[1] - rCurr[1] + pNext[1]) / 2);
                pathR.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Double.compare(rNext[1], 0.0) == -1 ? this.lowColor
                        : this.highColor);
                canvas.drawPath(pathR, paint);
            }
        }
    }

    /**
     * 取得指标有效浮点数值的表格
     * 
     * @param selected
     * @return
     */
    @Override
    public LegendItem[] getItems(int selected) {
        // Returns one item; selected must be a valid record index once series is set, and 1.5
        // shows as "1.500".
        LegendItem[] items = { new LegendItem() };
        items[0].color = neutralColor;
        items[0].text = series == null ? "" : "" + decimalFormat.format(series[0][selected]);
        return items;
    }

    /**
     * 将K线数组转换为指标数据
     * 
     * @param records
     * @param scale
     * @return
     */
    private static double[][] toSeries(StockBar[] records, int scale) {
        // Both rows are divided by 1000; a ddzValue of 1250 becomes 1.25.
        int nCount = records.length;
        double[][] series = new double[2][nCount];
        for (int i = 0; i < nCount; ++i) {
            series[0][i] = (double) (records[i].ddzValue) / 1000;
            series[1][i] = (double) (records[i].ddzBar) / 1000;
        }
        return series;
    }

    // 在指标区域居中显示指标不适用的提示
    public void drawNotice(Canvas canvas, byte type) { 
    	// Clearing series makes getItems return empty text while the notice is shown.
    	series = null;
    	// type 0 selects the first message and any other value selects the second.
    	String line = "DDZ\u6307\u6807" + (type == 0 ? "\u4e0d\u9002\u7528\u4e8e\u8be5\u8bc1\u5238" : "\u4ec5\u9002\u7528\u4e8e\u65e5K\u7ebf");
		Paint paint = new Paint();
		// Text size comes from a dimension resource, so it follows screen density.
		float textSize = AppContext.getContext().getResources().getDimension(R.dimen.indication_textsize) ;
		paint.setColor(this.textColor);
		paint.setAntiAlias(true);
		paint.setTextSize(textSize );
		paint.setTextAlign(Paint.Align.LEFT);
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Line height is the ascent-to-descent span rounded up to whole pixels.
		float fm_height = (float) Math.ceil(fm.descent - fm.ascent);
		float fm_width = paint.measureText(line);
        
		// x centers the measured width between left and right; with top 0, bottom 100, height 20
		// and descent 5, the baseline y is 50 + 10 - 5 + 1 = 56.
		canvas.drawText(line, (bounds.right - fm_width + bounds.left) / 2,
				(fm_height + bounds.bottom + bounds.top) / 2
			        - paint.descent() + 1, paint);
    }
}
