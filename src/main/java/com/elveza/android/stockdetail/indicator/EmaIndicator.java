/*
 * Draws a candlestick chart of the visible bars, overlaid with two series returned by
 * StockIndicators.dualEma. The periods come from the input, or default to 12 and 50. draw computes
 * both series and builds one vertical scale that covers the two series and the bar prices. For
 * each visible bar it then draws the body, two wicks and the line segments to the next bar. The
 * input and series are kept in fields that getItems reads for the legend, so draw must run before
 * getItems.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.KLineDataUtil;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.stock.util.StockCodeUtil;

import java.text.DecimalFormat;

/**
 * 指数平滑移动平均线
 *
 */
public class EmaIndicator extends BaseIndicator {

    /**
     * Fallback periods, used unless the input supplies exactly two.
     */
    private int[] defaultParams = new int[]
            { 12, 50 };

    /**
     * emaValues[0] and emaValues[1] are the two series, indexed like input.records.
     */
    double[][] emaValues;

    int ema1Color;
    int ema2Color;

    public EmaIndicator(Rect rect) {
        this.bounds = rect;

        this.ema1Color = neutralColor;
        this.ema2Color = series1Color;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        // Kept so getItems can format legend values with the same unit and stock code.
        this.input = input;

        int[] p = (input.periods != null && input.periods.length == 2) ? input.periods : defaultParams;

        emaValues = StockIndicators.dualEma(input.records, input.scale, p);

        // 10^scale
        int unit = 1;
        // 10^scale divisor passed to priceRange; for example, a scale of 3 gives 1000.
        for (int i = 0; i < input.scale; ++i)
            unit = unit * 10;

        double[] range = NumberFormatUtil.findDoubleRange(emaValues[0], input.maxValue, 0, 0,
                Math.max(input.minValue, 0));

        double ema1max = range[0];
        double ema1min = range[1];

        range = NumberFormatUtil.findDoubleRange(emaValues[1], input.maxValue, 0, 0, Math.max(input.minValue, 0));

        double ema2max = range[0];
        double ema2min = range[1];

        // Price extremes of the visible bars are folded in so candles and lines share one axis;
        // emax and emin below take the largest and smallest of all three ranges.
        range = StockIndicators.priceRange(input.records, input.maxValue, Math.max(input.minValue, 0), unit);
        double kmax = range[0];
        double kmin = range[1];

        double emax = ema1max > ema2max ? ema1max : ema2max;
        emax = emax > kmax ? emax : kmax;

        double emin = ema1min < ema2min ? ema1min : ema2min;
        emin = emin < kmin ? emin : kmin;

        // Equal extremes would make every y mapping divide by zero, so the axis falls back to
        // 0..1.
        if (emax == emin) {
            emin = 0.0d;
            emax = 1.0;
        }

        int x = bounds.left;
        int y = bounds.top;
        int height = bounds.height();
        int off = input.barWidth / 2 - 1;
        int barWidth = input.barWidth;

        double startY;
        double endY;
        double startX;
        double endX;
        double j;

        // draw k bars
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);

        // This loop runs through the last visible bar so it still gets its candle; only its line
        // segments are skipped further down.
        for (int i = input.minValue; i < input.maxValue; ++i) {
            startX = x + (i - input.minValue) * barWidth;
            endX = startX + input.barWidth;

            // close maps to startY and open to endY; a higher price gives a smaller y because emax
            // sits at bounds.top.
            startY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].close, input.scale) - emax)
                    / (emax - emin);
            endY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].open, input.scale) - emax)
                    / (emax - emin);
            // Rising and flat bars use highColor, and falling bars use negativeColor.
            if (input.records[i].open <= input.records[i].close) {
                paint.setColor(highColor);
            } else {
                paint.setColor(negativeColor);
            }

            int leftStart = KLineDataUtil.getKlineWidth(input.barWidth);
            // The body is inset by leftStart on both sides and loses one more pixel on the right
            // when bars are wider than 2 pixels.
            int addWidth = input.barWidth > 2 ? 1 : 0;

            // Equal open and close draws a flat line. A rising bar draws an outlined box from
            // close at the top down to open. A falling bar draws a filled box whose top is endY,
            // since its open sits higher on screen.
            if (input.records[i].close == input.records[i].open) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawLine((int) startX + leftStart, (int) startY, (int) endX - addWidth - leftStart,
                        (int) endY, paint);
            } else if (input.records[i].close > input.records[i].open) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect((int) startX + leftStart, (int) startY, (int) endX - addWidth - 1 - leftStart,
                        (int) endY, paint);
            } else {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawRect((int) startX + leftStart, (int) endY, (int) endX - addWidth - leftStart,
                        (int) startY, paint);
            }

            // draw high low
            paint.setStyle(Paint.Style.FILL);
            // Wick x is at the bar centre; with barWidth 8 and minValue 0, bar 3 gives x + 24 + 4.
            j = x + (i - input.minValue) * barWidth + barWidth / 2;

            startY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].open, input.scale) - emax)
                    / (emax - emin);
            endY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].low, input.scale) - emax)
                    / (emax - emin);

            // The lower wick runs from open to low and is drawn only when low is non-negative and
            // not above open.
            if (input.records[i].low >= 0 && input.records[i].low <= input.records[i].open)
                canvas.drawLine((int) j, (int) startY, (int) j, (int) endY, paint);

            startY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].high, input.scale) - emax)
                    / (emax - emin);
            endY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].close, input.scale) - emax)
                    / (emax - emin);

            // The upper wick runs from high to close and is drawn only when high is non-negative
            // and not below close.
            if (input.records[i].high >= 0 && input.records[i].close <= input.records[i].high)
                canvas.drawLine((int) j, (int) startY, (int) j, (int) endY, paint);

            // The last visible bar has no i + 1 inside the window, so its segments are skipped.
            if (i >= input.maxValue - 1)
                continue;

            startY = y - height * (emaValues[0][i] - emax) / (emax - emin);
            endY = y - height * (emaValues[0][i + 1] - emax) / (emax - emin);
            // Segments start off = barWidth / 2 - 1 pixels right of the candle's left edge, so
            // they pass near the bar centre rather than startX used above.
            startX = x + (i - input.minValue) * barWidth + off;
            endX = startX + barWidth;
            paint.setColor(ema1Color);
            canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);

            startY = y - height * (emaValues[1][i] - emax) / (emax - emin);
            endY = y - height * (emaValues[1][i + 1] - emax) / (emax - emin);
            paint.setColor(ema2Color);
            canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);
        }

        canvas.restore();

        // Labels show the top, middle and bottom of the shared axis, formatted with the input's
        // unit and whether the stock code is a forex market.
        drawLabels(canvas, bounds, NumberFormatUtil.formatDoubleSmart(emax, input.unit, StockCodeUtil
                .isForexMarket(input.stockCode)), NumberFormatUtil.formatDoubleSmart((emax + emin) / 2.0f,
                input.unit, StockCodeUtil.isForexMarket(input.stockCode)), NumberFormatUtil.formatDoubleSmart(emin,
                input.unit, StockCodeUtil.isForexMarket(input.stockCode)));
    }

    @Override
    public LegendItem[] getItems(int currentMaxIndex) {
        LegendItem[] items = new LegendItem[3];

        // The third entry is an empty placeholder in textColor.
        items[2] = new LegendItem();
        items[2].color = textColor;
        items[2].text = "";

        DecimalFormat df = new DecimalFormat("#0.00");

        // Both entries read the series at currentMaxIndex with no warm-up check, formatted like
        // the axis labels.
        items[0] = new LegendItem();
        items[0].color = ema1Color;
        items[0].text = "EMA1:"
                + NumberFormatUtil.formatDoubleSmart(emaValues[0][currentMaxIndex], input.unit, StockCodeUtil
                        .isForexMarket(input.stockCode));

        items[1] = new LegendItem();
        items[1].color = ema2Color;
        items[1].text = "EMA2:"
                + NumberFormatUtil.formatDoubleSmart(emaValues[1][currentMaxIndex], input.unit, StockCodeUtil
                        .isForexMarket(input.stockCode));

        return items;
    }

}
