/*
 * Draws an institution buying/selling strength panel. draw allocates the data field, has loadData
 * compute one value per K-line bar through DKIndex, finds the visible range, and then paints a
 * dotted zero axis with one vertical line per bar above or below it. Drawing is clipped to the
 * bounds, but the three axis labels are drawn after the clip is removed. getItems reads the data
 * left by the last draw, and drawPlaceholder clears it so the legend goes blank.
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

/**
 * 机构买卖力度分析
 */
public class InstitutionMonitorIndicator extends BaseIndicator {
    int upColor, downColor;
    /**
     * A single row holding one value per input volume, written by loadData and read by getItems.
     */
    double[][] data;

    public InstitutionMonitorIndicator(Rect rect) {
        bounds = rect;
        // 正值和负值分别使用的颜色
        upColor = series1Color;
        downColor = negativeColor;
    }

    @Override
    public void draw(Canvas canvas, IndicatorInput input) {
        canvas.save();
        canvas.clipRect(bounds);

        int scale = 1;
        for (int i = 0; i < input.scale; i++) {
            scale *= 10;
        }
        data = new double[1][input.volumes.length];
        loadData(input.volumes, input.stockCode, input.cycleType, input.maxValue);

        // result[0] serves as the upper bound and result[1] as the lower; a flat range falls back
        // to 0 to 1, so the divisor |max| + |min| used below is never zero.
        double[] result = NumberFormatUtil.findDoubleRange(data[0], input.maxValue, 0.0, 0.0, Math.max(input.minValue, 0));
        double y1max = result[0];
        double y1min = result[1];
        if (y1max == y1min) {
            y1min = 0;
            y1max = 1;
        }

        int startX = bounds.left + 1;
        int startY = bounds.top;
        // 绘制区域右边界的X坐标
        int areaWidth = bounds.width() + startX;
        int areaHeight = bounds.height();

        int space = input.barWidth;
        int interval = input.barWidth / 2 - 1;

        // 零轴的Y坐标
        double yy1 = startY + areaHeight * y1max / (Math.abs(y1max) + Math.abs(y1min));
        // 绘制虚线部分。
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1.5f);
        paint.setColor(neutralColor);
        // The extra ++i in the body steps two pixels per pass, leaving a dot on every other pixel.
        for (int i = startX; i < areaWidth; ++i) {
            canvas.drawPoint(i, (float) yy1, paint);
            ++i;
        }
        // 从零轴向上或向下绘制每根柱线
        for (int i = input.minValue; i < input.maxValue; i++) {
            double xx = startX + (i - input.minValue) * space + interval;
            double v = data[0][i];
            double yy2;
            if (v > 0) {
                paint.setColor(upColor);
                // Pixels per unit are areaHeight / (|max| + |min|), e.g. 80 / 4 = 20, so v = 2
                // ends 40 pixels above the axis.
                yy2 = yy1 - v * (areaHeight / (Math.abs(y1max) + Math.abs(y1min)));
            } else if (new BigDecimal(v).compareTo(new BigDecimal(0)) == 0) {
                paint.setColor(neutralColor);
                yy2 = yy1 - v * (areaHeight / (Math.abs(y1max) + Math.abs(y1min)));
            } else {
                yy2 = yy1 + Math.abs(v) * (areaHeight / (Math.abs(y1max) + Math.abs(y1min)));
                paint.setColor(downColor);
            }
            canvas.drawLine((int) xx, (int) yy1, (int) xx, (int) yy2, paint);

        }
        // Restoring before the labels means they are drawn without the clip.
        canvas.restore();

        // 绘制坐标刻度
        DecimalFormat formatter = new DecimalFormat("#0.00");
        double y = (y1min + y1max) / 2;
        drawLabels(canvas, bounds, formatter.format(y1max), formatter.format(y), formatter.format(y1min));
    }

    /**
     * Without data (no draw yet, or after drawPlaceholder) returns one empty entry in textColor;
     * otherwise it returns "JG:" plus the focused value with two decimals, coloured by sign.
     */
    @Override
    public LegendItem[] getItems(int focusIndex) {
        LegendItem[] items = new LegendItem[1];
        items[0] = new LegendItem();
        items[0].color = textColor;
        items[0].text = "";

        if (data != null) {
            DecimalFormat formatter = new DecimalFormat("#0.00");
            items[0] = new LegendItem();
            if (data[0][focusIndex] > 0) {
                items[0].color = upColor;
            } else if (data[0][focusIndex] == 0) {
                items[0].color = neutralColor;
            } else {
                items[0].color = downColor;
            }
            items[0].text = "JG:" + formatter.format(data[0][focusIndex]);
        }

        return items;
    }

    // 计算机构买卖力度分析
    public void loadData(long[][] kdata, String code, int cycleType, int maxPointNumber) {

        String symbol = code.substring(2);
        int marketId = StockCodeUtil.marketIdOf(code);
        float[][] jgdata;
        int startIdx;
        int calcZjlDxfxScale = DKIndex.SCALE;

        int[][] array = DKIndex.toIntMatrixTail(kdata, maxPointNumber);
        jgdata = new float[array.length][1]; // 机构

        DKIndex.generateZJLDXFX(jgdata.length, array, jgdata, symbol, marketId, cycleType, calcZjlDxfxScale);

        // The shift applies only when kdata has at least DKIndex.MAX_BARS entries, e.g.
        // maxPointNumber 500 with a limit of 300 would give startIdx 200.
        startIdx = kdata.length >= DKIndex.MAX_BARS ? Math.max(0, maxPointNumber - DKIndex.MAX_BARS) : 0;

        // 按品种确定计算结果的除数
        int divisibleScale = (!StockCodeUtil.isNeeqStock(code) && !StockCodeUtil.isFund(code) && !StockCodeUtil
                .isFuturesCode(code)) ? 100 : 10;

        // With the divisor chosen above, a result of 250 becomes 2.5 for an ordinary stock and 25
        // for a fund.
        for (int i = 0; i < kdata.length; i++) {
            if (i < startIdx || i >= maxPointNumber) {
                data[0][i] = 0;
            } else {
                data[0][i] = (double) jgdata[i - startIdx][0] / divisibleScale;
            }

        }
    }

    /**
     * Clearing data blanks the legend afterwards; hintType 0 selects the
     * Shanghai/Shenzhen-stocks-only message, and any other value selects the 15-minute-K-line-only
     * message, centred in the bounds.
     */
    public void drawPlaceholder(Canvas canvas, byte hintType) {
        data = null;
        String hintText;
        if (hintType == 0) {
            hintText = "机构监控" + "仅适用于沪深股票";
        } else {
            hintText = "机构监控" + "仅适用于15分钟K线";
        }

        final Paint paint = new Paint();
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setTextSize(AppContext.getInstance().getResources()
                .getDimension(R.dimen.indication_textsize));
        paint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float fontHeight = (float) Math.ceil(fm.descent - fm.ascent);
        float textWidth = paint.measureText(hintText);
        canvas.drawText(hintText, (bounds.right - textWidth + bounds.left) / 2,
                (fontHeight + (float) bounds.bottom + bounds.top) / 2 - paint.descent() + 1, paint);

    }

}
