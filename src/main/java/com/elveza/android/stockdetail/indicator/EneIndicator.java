/*
 * Draws a candlestick chart of the visible bars, overlaid with three band lines returned by
 * StockIndicators.envelopeBands. The three periods come from the input, or default to 10, 11 and
 * 9. draw stores the input and periods and builds one vertical scale over the three bands and the
 * bar prices. For each visible bar it draws the body and wicks, then the band segments to the next
 * bar once past the first period. getItems reads the bands, params and input left by the latest
 * draw, so it must follow draw.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stockdetail.index.KLineDataUtil;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.stock.util.StockCodeUtil;

public class EneIndicator extends BaseIndicator {

    int baseIndex = 0;

    /**
     * Fallback periods, used unless the input supplies exactly three.
     */
    private int[] defaultParams = new int[]
            { 10, 11, 9 };

    /**
     * Periods from the latest draw, kept for the warm-up test in getItems.
     */
    private int[] params;

    /**
     * bands[0], bands[1] and bands[2] are indexed like input.records; each gets its own colour in
     * the segment loop.
     */
    double[][] bands;

    int eneColor;
    int upperColor;
    int lowerColor;

    public EneIndicator(Rect rect) {
        this.bounds = rect;

        this.eneColor = series1Color;
        this.upperColor = neutralColor;
        this.lowerColor = series2Color;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        // Kept so getItems can format values with the same unit and stock code.
        this.input = input;

        params = (input.periods != null && input.periods.length == 3) ? input.periods : defaultParams;

        // Recomputed on every draw from the whole records array, not just the visible window.
        bands = StockIndicators.envelopeBands(input.records, params[0], params[1], params[2], input.scale);

        // 10^scale
        int unit = 1;
        // 10^scale divisor passed to priceRange; for example, a scale of 2 gives 100.
        for (int i = 0; i < input.scale; ++i)
            unit = unit * 10;

        // Scans skip the first params[0] - 1 bars, which the segment loop below also skips.
        double[] range = NumberFormatUtil.findDoubleRange(bands[0], input.maxValue, 0, 0, Math.max(input.minValue,
                params[0] - 1));

        double enemax = range[0];
        double enemin = range[1];

        range = NumberFormatUtil.findDoubleRange(bands[1], input.maxValue, 0, 0, Math.max(input.minValue,
                params[0] - 1));

        double emaemax = range[0];
        double emaemin = range[1];

        range = NumberFormatUtil.findDoubleRange(bands[2], input.maxValue, 0, 0, Math.max(input.minValue,
                params[0] - 1));

        double enemmax = range[0];
        double enemmin = range[1];

        range = StockIndicators.priceRange(input.records, input.maxValue, Math.max(input.minValue, 0), unit);
        double kmax = range[0];
        double kmin = range[1];

        // emax and emin take the extremes of the three bands and the bar prices, so candles and
        // bands share one axis.
        double emax = enemax > emaemax ? enemax : emaemax;
        emax = emax > enemmax ? emax : enemmax;
        emax = emax > kmax ? emax : kmax;

        double emin = enemin < emaemin ? enemin : emaemin;
        emin = emin < enemmin ? emin : enemmin;
        emin = emin < kmin ? emin : kmin;

        // A combined minimum of exactly zero is replaced by the price minimum before the
        // flat-range check; for example, a band minimum of 0 with prices 8..12 gives an axis of
        // 8..12.
        emin = (emin == 0d) ? kmin : emin;

        // Equal extremes would divide by zero in every y mapping, so the axis falls back to 0..1.
        if (emax == emin) {
            emin = 0.0d;
            emax = 1d;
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

        // This covers every visible bar, including the last one, so each gets its candle; only the
        // band segments are limited further down.
        for (int i = input.minValue; i < input.maxValue; ++i) {
            startX = x + (i - input.minValue) * barWidth;
            endX = startX + input.barWidth;

            // close maps to startY and open to endY; since emax sits at bounds.top, higher prices
            // get smaller y values.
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
            // The body is inset by leftStart on each side, with one more pixel trimmed on the
            // right when bars are wider than 2 pixels.
            int addWidth = input.barWidth > 2 ? 1 : 0;

            // Equal open and close draws a flat line; a rising bar draws an outlined box from
            // close down to open; a falling bar draws a filled box from endY, the higher open,
            // down to startY.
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
            // Wick x is at the bar centre; with barWidth 6 and minValue 0, bar 2 gives x + 12 + 3.
            j = x + (i - input.minValue) * barWidth + barWidth / 2;

            startY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].open, input.scale) - emax)
                    / (emax - emin);
            endY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].low, input.scale) - emax)
                    / (emax - emin);

            // The lower wick runs from open to low and appears only when low is non-negative and
            // not above open.
            if (input.records[i].low >= 0 && input.records[i].low <= input.records[i].open)
                canvas.drawLine((int) j, (int) startY, (int) j, (int) endY, paint);

            startY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].high, input.scale) - emax)
                    / (emax - emin);
            endY = y - height * (NumberFormatUtil.divideByPow10(input.records[i].close, input.scale) - emax)
                    / (emax - emin);

            // The upper wick runs from high to close and appears only when high is non-negative
            // and not below close.
            if (input.records[i].high >= 0 && input.records[i].close <= input.records[i].high)
                canvas.drawLine((int) j, (int) startY, (int) j, (int) endY, paint);

            // Band segments begin at params[0] - 1 and stop one bar before maxValue because each
            // joins i to i + 1; with the default 10, the first segment joins bars 9 and 10.
            if (i < params[0] - 1 || i >= input.maxValue - 1)
                continue;

            // bands[0] is drawn in eneColor, bands[1] in upperColor and bands[2] in lowerColor.
            startY = y - height * (bands[0][i] - emax) / (emax - emin);
            endY = y - height * (bands[0][i + 1] - emax) / (emax - emin);
            // Segments are shifted off = barWidth / 2 - 1 pixels right of the candle's left edge.
            startX = x + (i - input.minValue) * barWidth + off;
            endX = startX + barWidth;
            paint.setColor(eneColor);
            canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);

            startY = y - height * (bands[1][i] - emax) / (emax - emin);
            endY = y - height * (bands[1][i + 1] - emax) / (emax - emin);
            paint.setColor(upperColor);
            canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);

            startY = y - height * (bands[2][i] - emax) / (emax - emin);
            endY = y - height * (bands[2][i + 1] - emax) / (emax - emin);
            paint.setColor(lowerColor);
            canvas.drawLine((int) startX, (int) startY, (int) endX, (int) endY, paint);

        }

        // Drops the clip set at the start, so the labels below are drawn without it.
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
        // The fourth entry is an empty placeholder in textColor.
        LegendItem[] items = new LegendItem[4];
        items[3] = new LegendItem();
        items[3].color = textColor;
        items[3].text = "";

        // Band values are shown from params[0] - 1 on; before that, every entry shows
        // NumberFormatUtil.DASH.
        boolean isSet = (currentMaxIndex >= params[0] - 1);

        // Each entry's colour matches the drawn line it reports: the upperColor entry, labelled
        // ENE, shows bands[1], and the eneColor entry, labelled UPPER, shows bands[0].
        items[0] = new LegendItem();
        items[0].color = upperColor;

        items[1] = new LegendItem();
        items[1].color = eneColor;

        items[2] = new LegendItem();
        items[2].color = lowerColor;

        if (!isSet) {
            items[0].text = "ENE:" + NumberFormatUtil.DASH;
            items[1].text = "UPPER:" + NumberFormatUtil.DASH;
            items[2].text = "LOWER:" + NumberFormatUtil.DASH;
        } else {
            items[0].text = "ENE:"
                    + NumberFormatUtil.formatDoubleSmart(bands[1][currentMaxIndex], input.unit, StockCodeUtil
                            .isForexMarket(input.stockCode));
            items[1].text = "UPPER:"
                    + NumberFormatUtil.formatDoubleSmart(bands[0][currentMaxIndex], input.unit, StockCodeUtil
                            .isForexMarket(input.stockCode));
            items[2].text = "LOWER:"
                    + NumberFormatUtil.formatDoubleSmart(bands[2][currentMaxIndex], input.unit, StockCodeUtil
                            .isForexMarket(input.stockCode));
        }

        return items;
    }

}
