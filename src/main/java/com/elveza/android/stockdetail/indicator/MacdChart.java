/*
 * Draws a MACD sub-chart inside a fixed rectangle and supplies legend text for one bar. draw
 * rebuilds the DIF, DEA and histogram arrays over every record through computeMacd, merges their
 * ranges into one vertical scale, then paints a dotted zero line, one histogram line per visible
 * bar, and DIF and DEA segments between neighbouring bars, all clipped to bounds. getItems reads
 * the arrays left by the latest draw, so it must follow a draw and use an index below that draw's
 * record count.
 */
package com.elveza.android.stockdetail.indicator;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.data.NumberFormatUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class MacdChart extends BaseIndicator {
    /**
     * Fast, slow and signal EMA periods; input.periods replaces them for one call only when it has
     * exactly three entries.
     */
    private int[] periods = new int[] { 12, 26, 9 };
    /**
     * difDea[0] ends as DIF and difDea[1] as DEA; both arrays are reallocated on every draw.
     */
    double[][] difDea;
    double[] macd;

    public MacdChart(Rect r) {
        bounds = r;
    }

    @Override
    public void draw(Canvas canvas, final IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        int count = input.records.length;
        difDea = new double[2][count];
        macd = new double[count];
        int[] ps = periods;
        if (input.periods != null && input.periods.length == 3)
            ps = input.periods;

        computeMacd(input.records, count, input.scale, ps);

        // 获得范围
        double[] via = NumberFormatUtil.findDoubleRange(difDea[0],
                input.maxValue,
                0,
                0,
                Math.max(input.minValue, 0));
        // Each range call yields a pair read as max then min; the three pairs are merged below so
        // all three series share one scale.
        double max = via[0];
        double min = via[1];
        via = NumberFormatUtil.findDoubleRange(difDea[1],
                input.maxValue,
                0,
                0,
                Math.max(input.minValue, 0));
        double dmax = via[0];
        double dmin = via[1];
        via = NumberFormatUtil.findDoubleRange(macd,
                input.maxValue,
                0,
                0,
                Math.max(input.minValue, 0));
        double mmax = via[0];
        double mmin = via[1];
        max = max > dmax ? max : dmax;
        max = max > mmax ? max : mmax;
        min = min < dmin ? min : dmin;
        min = min < mmin ? min : mmin;
        // A flat series gives no span, and with both bounds at zero the divisor |max|+|min| would
        // be zero, so a 0..1 range is used instead.
        if (min == max) {
            min = 0;
            max = 1;
        }
        int x = bounds.left + 1;
        int y = bounds.top;
        int width = x + bounds.width();
        int height = bounds.height();

        // 画图
        int centerX = input.barWidth / 2 - 1, offset;
        // Centres each bar in its slot: with barWidth 8, centerX is 3 and offset is bounds.left +
        // 4.
        offset = x + centerX;
        int BAR = input.barWidth;
        // Pixel row of value 0: with top 0, height 100, max 3 and min -1, zeroy is 100*3/4 = 75,
        // and a histogram value of 2 ends at 75 - 2*25 = 25.
        double zeroy = y + (height * max / (Math.abs(max) + Math.abs(min)));

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(1.5f);
        p.setColor(this.highColor);

        // 零轴虚线
        for (int x1 = x; x1 < width; x1 += 2) {
            canvas.drawPoint(x1, (float) zeroy, p);
        }

        // 画柱状线及DIF、DEA线
        double y2;
        // Only the window [minValue, maxValue) is drawn; bar k sits (k - minValue) bar widths past
        // offset, so minValue lands at the left edge.
        for (int k = input.minValue; k < input.maxValue; k++) {
            // Positive values use highColor and rise above zeroy, exact zeros use neutralColor,
            // and negatives use lowColor and drop below.
            if (macd[k] > 0) {
                p.setColor(this.highColor);
                y2 = zeroy - macd[k]
                        * (height / (Math.abs(max) + Math.abs(min)));
            }
            else if ((new BigDecimal(macd[k])).compareTo(new BigDecimal(0)) == 0) {
                p.setColor(neutralColor);
                y2 = zeroy - macd[k]
                        * (height / (Math.abs(max) + Math.abs(min)));
            }
            else {
                y2 = zeroy + Math.abs(macd[k])
                        * (height / (Math.abs(max) + Math.abs(min)));
                p.setColor(this.lowColor);
            }
            canvas.drawLine(offset + (k - input.minValue) * BAR, 
                    (int) (zeroy), 
                    offset + (k - input.minValue) * BAR, 
                    (int) (y2), p);
            
            // Each segment joins bar k to bar k+1, so the last visible bar starts none.
            if (k < (input.maxValue - 1)) {
                // Maps a value v to y - height*(v - max)/span, so max lands on the top row; with
                // height 100, max 3 and min -1, the value -1 lands at y + 100.
                double yTemp0 = y - height * (difDea[0][k] - max)
                        / (Math.abs(max) + Math.abs(min));
                double yTemp00 = y - height * (difDea[0][k + 1] - max)
                        / (Math.abs(max) + Math.abs(min));
                
                double yTemp1 = y - height * (difDea[1][k] - max)
                        / (Math.abs(max) + Math.abs(min));
                double yTemp11 = y - height * (difDea[1][k + 1] - max)
                        / (Math.abs(max) + Math.abs(min));
                
                p.setColor(this.neutralColor);
                canvas.drawLine(offset + (k - input.minValue) * BAR, 
                        (int) yTemp0,
                        offset + (k - input.minValue) * BAR + BAR,
                        (int) yTemp00, p);
                
                p.setColor(this.series1Color);
                canvas.drawLine(offset + (k - input.minValue) * BAR, 
                        (int) yTemp1,
                        offset + (k - input.minValue) * BAR + BAR,
                        (int) yTemp11, p);
            }
        }

        // restore removes the clip before drawLabels, so the labels are not cut to bounds.
        canvas.restore();
        DecimalFormat df = new DecimalFormat("#0.00");
        drawLabels(canvas,
                bounds,
                df.format(max),
                df.format((max + min) / 2),
                df.format(min));
    }

    @Override
    public LegendItem[] getItems(int index) {
        // Slots 0 to 2 hold DIF, DEA and the histogram value M with two decimals; slot 3 is an
        // empty entry in textColor.
        LegendItem[] items = new LegendItem[4];
        LegendItem item = new LegendItem();
        item.color = textColor;
        item.text = "";
        items[3] = item;
        DecimalFormat df = new DecimalFormat("#0.00");
        item = new LegendItem();
        item.color = neutralColor;
        item.text = "DIF:" + df.format(this.difDea[0][index]);
        items[0] = item;
        item = new LegendItem();
        item.color = series1Color;
        item.text = "DEA:" + df.format(this.difDea[1][index]);
        items[1] = item;
        item = new LegendItem();
        item.color = series2Color;
        item.text = "M:" + df.format(macd[index]);
        items[2] = item;
        return items;
    }

    /**
     * 计算macd指标
     *
     */
    private void computeMacd(StockBar[] bars,
            int count,
            int decLen,
            int[] periods)
    {
        // Closes are ints scaled by 10^decLen, and dividing by base turns them into prices: with
        // decLen 2, 1234 becomes 12.34.
        int base = 1;
        for (int i = 0; i < decLen; i++) base *= 10;
        computeEmaFromTicks(bars, difDea[0], count, periods[0], base);
        computeEmaFromTicks(bars, difDea[1], count, periods[1], base);

        // DIF must be formed before the next step, because that step overwrites difDea[1], the
        // slow EMA, with the signal EMA of DIF.
        for (int i = 0; i < count; i++)
            difDea[0][i] = difDea[0][i] - difDea[1][i];

        computeEma(difDea[0], difDea[1], count, periods[2]);

        for (int i = 0; i < count; i++)
            macd[i] = (difDea[0][i] - difDea[1][i]) * 2;
    }

    /**
     * 生成ema
     * 
     */
    private void computeEma(double[] fa,
            double[] fb,
            int count,
            int period)
    {
        // Seeds with the first input, then gives each new value a weight of 2/(period+1): for
        // period 9, 2/10 of the new value plus 8/10 of the previous EMA.
        if (count >= 1) fb[0] = fa[0];
        for (int i = 1; i < count; i++) {
            fb[i] = (2 * fa[i] + (period - 1) * fb[i - 1])
                    / (period + 1);
        }
    }

    /**
     * 生成ema
     * 
     */
    private void computeEmaFromTicks(StockBar[] bars,
            double[] fb,
            int count,
            int period,
            int base)
    {
        // Same recurrence applied to closes divided by base; a count of 0 leaves fb untouched.
        if (count >= 1) fb[0] = (double) bars[0].close / base;
        for (int i = 1; i < count; i++) {
            fb[i] = (2 * ((double) bars[i].close / base) + (period - 1)
                    * fb[i - 1])
                    / (period + 1);
        }
    }

}
