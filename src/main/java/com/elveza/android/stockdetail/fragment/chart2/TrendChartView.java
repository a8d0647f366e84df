/*
 * Draws a multi-day holding chart. The upper price area holds two lines over a dotted grid with
 * left and right axis labels. Unless chartType is 3, a lower area shows per-day change bars with a
 * title and scale labels. Callers set quotes and stock before draw. Each draw lays out the areas
 * from the canvas size, then computeRanges fills the min/max fields that both drawing and the
 * touch helpers indexAt, rateAt and priceAt read. Every point takes plotWidth/90 of the width. The
 * single Paint is restyled at each step.
 */
package com.elveza.android.stockdetail.fragment.chart2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.HoldingRecord;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;

/**
 * 多日持仓走势图：占比曲线、价格曲线及持仓变化柱
 */
public class TrendChartView extends ChartView.ChartLayer {

    /**
     * Serves as the strip under the chart for the date labels and as the gap between the two areas
     * where the title is drawn.
     */
    private static final int BOTTOM_MARGIN = DensityUtil2.dpToPx(25);
    public static final int LEFT_MARGIN = DensityUtil2.dpToPx(0);
    public static final int RIGHT_MARGIN = DensityUtil2.dpToPx(0);

    // 供绘制的数据
    private HoldingRecord[] quotes;
    private Stock stock;

    /**
     * 3 hides the lower area. 2 pins the bar minimum at zero, uses one bar color and shows a
     * single scale label.
     */
    private int chartType = 1;

    // 绘图相关
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int canvasWidth;//画布总的宽度
    private int plotWidth;//实体部分的宽度
    private int canvasHeight;
    private Rect plotRect = new Rect(); // 量能区实际绘制区域

    // 绘图用的值域范围
    private long maxPrice = 0;
    private long minPrice = 0;
    private long maxRate = 0;
    private long minRate = 0;
    private long maxChange = 0;
    private long minChange = 0;
    private int pricePrecision = 2;
    private int volumePrecision = 2;
    /**
     * -1 means no selection; drawHoldingTitle then shows the last point.
     */
    private int selectedIndex = -1;

    private int backgroundColor;
    private int frameColor;
    private int textColor;
    private int rateLineColor;
    private int singleBarColor;
    private int priceLineColor;
    private int flatColor;
    private int downColor;
    private int upColor;
    private int downBarColor;
    private int upBarColor;


    private int priceAreaHeight;
    private int volumeAreaHeight;
    private int volumeAreaTop;
    private boolean showVolumeArea = true;

    public TrendChartView(int chartType) {
        this.chartType = chartType;

        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(DensityUtil2.dpToPx(12));
        paint.setStyle(Paint.Style.FILL);

        backgroundColor = ColorUtil.getColor(R.color.em_skin_color_4);
        frameColor = ColorUtil.getColor(R.color.stock_minute_frame_color);//表格
        textColor = ColorUtil.getColor(R.color.em_skin_color_17_1);
        rateLineColor = ColorUtil.getColor(R.color.em_skin_color_23);//占比线条颜色
        singleBarColor = ColorUtil.getColor(R.color.em_skin_color_34);
        priceLineColor = ColorUtil.getColor(R.color.em_skin_color_21);//价格线条颜色
        flatColor = ColorUtil.getColor(R.color.em_skin_color_15);
        downColor = ColorUtil.getColor(R.color.em_skin_color_19);
        upColor = ColorUtil.getColor(R.color.em_skin_color_20);
        downBarColor = ColorUtil.getColor(R.color.em_skin_color_48);
        upBarColor = ColorUtil.getColor(R.color.em_skin_color_47);
    }

    public void setQuotes(HoldingRecord[] quotes) {
        this.quotes = quotes;
    }

    public void setPricePrecision(int pricePrecision) {
        this.pricePrecision = pricePrecision;
    }

    public void setVolumePrecision(int volumePrecision) {
        this.volumePrecision = volumePrecision;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    /**
     * Only returns selectedIndex and changes nothing.
     */
    public int initGestureDetector() {
        return selectedIndex;
    }

    // 计算各种值域范围
    private void computeRanges() {
        // Seeded from element 0, so the first entry must be non-null; later null entries are
        // skipped by the loop.
        maxPrice = minPrice = quotes[0].getPrice();
        minRate = maxRate = quotes[0].getRate();
        maxChange = minChange = quotes[0].getChange();
        for (int i = 1; i < quotes.length; i++) {
            if (quotes[i] != null) {
                // 价格最大、最小
                minPrice = minPrice < quotes[i].getPrice() ? minPrice : quotes[i].getPrice();
                maxPrice = maxPrice > quotes[i].getPrice() ? maxPrice : quotes[i].getPrice();
                // Widens an empty price range by 10 on each side; the widened bounds then take
                // part in later comparisons.
                if (maxPrice == minPrice) {
                    maxPrice += 10;
                    minPrice -= 10;
                }

                // 占比线最大、最小
                minRate = minRate < quotes[i].getRate() ? minRate : quotes[i].getRate();
                maxRate = maxRate > quotes[i].getRate() ? maxRate : quotes[i].getRate();
                // Forces a rate span of at least 4 units, which formatPercent shows as 0.04%.
                if (maxRate - minRate < 4) {
                    maxRate = minRate + 4;
                }

                // With type 2, bars are measured from zero upward regardless of the data minimum.
                if (chartType == 2) {
                    //卖空类型，柱子最低点为0
                    minChange = 0L;
                } else {
                    //其他类型，最低点为最低值
                    minChange = (minChange) < quotes[i].getChange() ? minChange : quotes[i].getChange();
                }
                //不管什么类型，都有最大值
                maxChange = maxChange > quotes[i].getChange() ? maxChange : quotes[i].getChange();

                // 最大最小值相等时拉开范围，避免除以0
                if (maxChange == minChange) {
                    // Keeps valueToY's denominator non-zero.
                    maxChange = minChange + 1;
                }
            }
        }
        // Repeating the guards after the loop covers a single-entry array, where the loop body
        // never runs.
        if (maxPrice == minPrice) {
            maxPrice += 10;
            minPrice -= 10;
        }
        if (maxRate - minRate < 4) {
            maxRate = minRate + 4;
        }
        if (chartType == 2) {
            minChange = 0L;
        }
        if (maxChange == minChange) {
            maxChange = minChange + 1;
        }
    }

    @Override
    public void draw(Canvas canvas) {

        // Recomputed on every draw, so a changed chartType takes effect on the next frame.
        showVolumeArea = this.chartType != 3;

        canvasWidth = canvas.getWidth();
        canvasHeight = canvas.getHeight();

        // 价格区的高度，量能区的高度
        float canvasHeight = canvas.getHeight() - BOTTOM_MARGIN;
        // The price area gets 2.4/3.4 of the usable height when bars are shown. Example: height
        // 765 and margin 25 give 740 usable; price area (int)(2.4*740/3.4) = 522, volume area
        // (int)(740/3.4) - 25 = 192, starting at 547.
        priceAreaHeight = (int) ((3.4F - (showVolumeArea ? 1 : 0)) * canvasHeight / 3.4F);
        if (showVolumeArea) {
            volumeAreaHeight = (int) ((canvas.getHeight() - BOTTOM_MARGIN) / 3.4F) - BOTTOM_MARGIN;
            volumeAreaTop = priceAreaHeight + BOTTOM_MARGIN;
        } else {
            volumeAreaHeight = 0;
            volumeAreaTop = priceAreaHeight;
        }

        plotWidth = canvasWidth - LEFT_MARGIN - RIGHT_MARGIN;

        if (plotRect == null) {
            plotRect = new Rect(
                    LEFT_MARGIN, volumeAreaTop,
                    LEFT_MARGIN + plotWidth, volumeAreaTop + volumeAreaHeight);
        } else {
            // The existing Rect is updated in place on each draw.
            plotRect.left = LEFT_MARGIN;
            plotRect.top = volumeAreaTop;
            plotRect.right = LEFT_MARGIN + plotWidth;
            plotRect.bottom = volumeAreaTop + volumeAreaHeight;
        }

        // 画布背景
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(backgroundColor);
        canvas.drawRect(0, 0, canvasWidth - 1, this.canvasHeight - 1, paint);

        // 边框
        onLayerDraw(canvas);

        // 网格
        drawGrid(canvas);

        // The background, frames and grid still draw without data; only data-dependent parts are
        // skipped.
        if (quotes == null || quotes.length < 1) {
            return;
        }


        // 计算最大最小值
        computeRanges();


        // 画价格曲线和占比曲线
        drawPriceLines(canvas);


        // 文字标签
        drawAxisLabels(canvas);
        drawDateLabels(canvas);

        if (showVolumeArea) {
            // 画持仓变化柱
            drawVolumeBars(canvas, plotRect);
            drawHoldingTitle(canvas);
            //需要区分港股通和卖空股数
            if (chartType == 2) {
                // Type 2 shows only the maximum, since its minimum is pinned at zero.
                drawSingleLabel(canvas, plotRect, formatShares(maxChange, 2));
            } else {
                // 在量能区上画最大值和最小值标签
                drawThreeLabels(canvas, plotRect,
                        formatShares(maxChange, 2),
                        formatShares((minChange + maxChange) / 2, 2),
                        formatShares((minChange), 2));
            }
        }
    }

    private void onLayerDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        // 价格区边框
        canvas.drawRect(LEFT_MARGIN, 0, canvasWidth - RIGHT_MARGIN - 1, priceAreaHeight - 1, paint);

        if (showVolumeArea) {
            // 量能区边框
            canvas.drawRect(LEFT_MARGIN, volumeAreaTop, canvasWidth - RIGHT_MARGIN - 1, volumeAreaTop + volumeAreaHeight - 1,
                    paint);
        }
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);
        // 横虚线
        for (int y : new int[]{priceAreaHeight / 4, priceAreaHeight / 2, priceAreaHeight * 3 / 4}) {

            for (int x = LEFT_MARGIN + 1; x < LEFT_MARGIN + plotWidth - 1; x += 3) {
                canvas.drawPoint(x, y, paint);
            }
        }

    }

    // 在价格区域画上一些文字标签
    // 1. 占比(水平放置在左边)共五个值
    // 2. 价格(水平放置在右边)共五个值
    private void drawAxisLabels(Canvas canvas) {

        // Five label rows from top to bottom, each 2 px above its grid line. Values step evenly
        // from max down to min: rates 500..100 give 5.00%, 4.00%, 3.00%, 2.00%, 1.00%.
        float[] ys = {-2, priceAreaHeight / 4 - 2, priceAreaHeight / 2 - 2, priceAreaHeight * 3 / 4 - 2,
                priceAreaHeight - 2};
        int len = ys.length;

        paint.setTextSize(DensityUtil2.dpToPx(11));
        paint.setColor(textColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        for (int i = 0; i < len; i++) {
            final float y = ys[i];
            final int rv = (int) (maxRate * 1L - 1L * (maxRate - minRate) * i / 4);
            final int pv = (int) (maxPrice * 1L - 1L * (maxPrice - minPrice) * i / 4);
            String rates = formatPercent(rv);
            String price = formatPrice(pv, pricePrecision, volumePrecision);

            // The top row is shifted down by a text height so it stays inside the canvas; the
            // other rows sit above their lines.
            if (i == 0) {
                // Y轴的最上面一个刻度，文字放在分割线之下
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(rates, LEFT_MARGIN + 3, y + textHeight - 2, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(price, LEFT_MARGIN + plotWidth - 3, y + textHeight - 2, paint);
            } else {
                // 文字放在分割线之上
                if (i > 0 && i < 4) {
                    float drawY = textHeight / 2;
                }
                paint.setTextAlign(Paint.Align.LEFT);
                canvas.drawText(rates, LEFT_MARGIN + 3, y - 2, paint);
                paint.setTextAlign(Paint.Align.RIGHT);
                canvas.drawText(price, LEFT_MARGIN + plotWidth - 3, y - 2, paint);
            }
        }
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
    }

    // 在plot内画标签：第一个在上边，第三个在下边
    private void drawThreeLabels(Canvas canvas, Rect plot, String label1, String label2, String label3) {
        paint.setTextSize(DensityUtil2.dpToPx(11));
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        int[] ys = {plot.top - 2, (plot.bottom) - 2,};
        String[] labels = {label1, label3};
        int len = ys.length;

        for (int i = 0; i < len; i++) {
            final int y = ys[i];
            // The first label sits just inside the top edge; the last sits above the bottom edge.
            int drawY = i < len / 2 ? y + textHeight : y;
            final String label = labels[i];
            // 上边的文字放在边线之下，下边的文字放在边线之上
            canvas.drawText(label, plot.left + 3, drawY - 2, paint);
        }
    }

    private void drawSingleLabel(Canvas canvas, Rect plot, String label) {
        paint.setTextSize(DensityUtil2.dpToPx(11));
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        int textHeight = (int) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // The label baseline is one text height below the plot top, so the text sits inside the
        // area.
        final int drawY = ((plot.top - 2) + textHeight);
        canvas.drawText(label, plot.left + 3, drawY - 2, paint);
    }

    // 在价格区画2条曲线：价格曲线 占比曲线
    private void drawPriceLines(Canvas canvas) {

        // 每屏的数据点个数
        float countPerScreen = 90f;

        // The width is split into 90 fixed slots, and point i is centered at i*countWidth +
        // countWidth/2 - 1. With plotWidth 900, point 0 is at x 4 and point 89 at x 894.
        float countWidth = plotWidth / countPerScreen;
        float bottomShadowWidth = countWidth / 2 - 1;


        Path pricePath = new Path();
        Path ratePath = new Path();

        // The first non-null point starts each path with moveTo; null points are skipped, so the
        // line joins their neighbours.
        boolean rateStart = false;
        boolean priceStart = false;
        for (int i = 0; i < quotes.length; i++) {
            if (quotes[i] == null) {
                continue;
            }
            final float x = LEFT_MARGIN + i * countWidth + bottomShadowWidth;
            final float y = rateToY(quotes[i].getRate() - minRate, (maxRate - minRate));
            if (!rateStart) {
                ratePath.moveTo(x, y);
                rateStart = true;
            } else {
                ratePath.lineTo(x, y);
            }

            // Price reuses rateToY with its own range, so both lines span the full area height on
            // independent scales.
            final float y2 = rateToY((quotes[i].getPrice() - minPrice), (maxPrice - minPrice));
            if (!priceStart) {
                pricePath.moveTo(x, y2);
                priceStart = true;
            } else {
                pricePath.lineTo(x, y2);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.0f);

        // 画价格线
        paint.setColor(priceLineColor);
        // Lowers the price line's opacity to 153 of 255; opacity is restored before the rate line
        // is drawn.
        paint.setAlpha(153);
        canvas.drawPath(pricePath, paint);
        paint.setAlpha(255);

        // 画占比线
        paint.setColor(rateLineColor);
        canvas.drawPath(ratePath, paint);
        paint.setStrokeWidth(0);

    }

    // 占比走势不和具体的值联系起来，只是相对于最大值最小值的位置转换
    private float rateToY(long v, long rateRange) {
        //留出一个像素
        final float anchorY = priceAreaHeight - 1 - v * 1f / rateRange * (priceAreaHeight - 1);
        return anchorY;
    }

    // 在量能区画持仓变化的各个柱子
    private void drawVolumeBars(Canvas canvas, Rect plotRect) {

        float countPerScreen = 90f;

        float countWidth = plotWidth / countPerScreen;
        float bottomShadowWidth = countWidth / 2 - 1;

        int left = plotRect.left;
        int top = plotRect.top;
        int height = plotRect.height();

        // Y of the zero value inside the volume area, drawn as the baseline the bars grow from;
        // under type 2 it lies on the bottom row.
        float zx = valueToY(height, 0, maxChange, minChange);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(frameColor);
        canvas.drawLine(plotRect.left, top + zx, plotRect.right, top + zx, paint);


        for (int i = 0; i < quotes.length; i++) {
            if (quotes[i] == null) {
                continue;
            }

            // Uses the same slot formula as the price lines, so each bar lines up under its point.
            final float x = left + i * countWidth + bottomShadowWidth;

            // 画各个柱子
            //卖空股数单独处理
            if (chartType == 2) {
                paint.setColor(singleBarColor);
                paint.setAlpha(204);
            } else {
                paint.setColor(quotes[i].getChange() > 0 ? upBarColor : downBarColor);
            }

            // A change of exactly zero draws no bar.
            if (quotes[i].getChange() > 0) {
                final float barTop = top + valueToY(height, quotes[i].getChange(), maxChange, minChange);
                float barBottom = top + zx;
                // A bar that would be zero pixels tall is stretched to 1 px so it stays visible.
                if (barBottom - barTop == 0) {
                    barBottom++;
                }

                canvas.drawRect(x - 2.0f, barTop, x + 2.0f, barBottom,
                        paint);

            } else if (quotes[i].getChange() < 0) {
                final float barTop = top + zx;
                float barBottom = top + valueToY(height, quotes[i].getChange(), maxChange, minChange);
                if (barBottom - barTop == 0) {
                    barBottom++;
                }

                canvas.drawRect(x - 2.0f, barTop, x + 2.0f, barBottom,
                        paint);
            }
        }
        // Restores the opacity lowered for type 2 bars.
        paint.setAlpha(255);
    }


    private float valueToY(int height, long value, long maxValue, long minValue) {
        // Linear map from minValue to height - 1 and from maxValue to 0. Callers keep maxValue
        // above minValue through computeRanges.
        return height - 1 - (value - minValue) * 1f / (maxValue - minValue) * (height - 1);
    }

    // 画左右两端的日期
    private void drawDateLabels(Canvas canvas) {
        paint.setTextSize(DensityUtil2.dpToPx(11));
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.LEFT);
        // Dates are numeric. An 8-digit decimal form is drawn as is; any other length goes through
        // NumberFormatUtil.decodePacked with the first four characters dropped.
        String start = String.valueOf(quotes[0].getDate());
        if (start.length() != 8) {
            start = NumberFormatUtil.decodePacked(quotes[0].getDate()).substring(4);
        }

        // The baseline sits 25 raw pixels above the canvas bottom, inside the bottom strip.
        canvas.drawText(start, LEFT_MARGIN + 5, canvas.getHeight() - 25, paint);


        paint.setTextAlign(Paint.Align.RIGHT);
        String stop = String.valueOf(quotes[quotes.length - 1].getDate());
        if (stop.length() != 8) {
            stop = NumberFormatUtil.decodePacked(quotes[quotes.length - 1].getDate()).substring(4);
        }
        canvas.drawText(stop, canvasWidth - RIGHT_MARGIN - 5, canvas.getHeight() - 25, paint);

        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
    }

    /**
     * 在量能区上方画标题，以及选中点（默认最后一个）的持仓变化
     */
    private void drawHoldingTitle(Canvas canvas) {

        paint.setTextSize(DensityUtil2.dpToPx(12));
        paint.setStyle(Paint.Style.FILL);

        // 标题
        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_16_1));
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float textHeight = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);

        // Centers the title's baseline in the BOTTOM_MARGIN gap between the price and volume
        // areas.
        final float y = this.priceAreaHeight + ((textHeight + BOTTOM_MARGIN) / 2) - paint.descent() + 1;

        String title = "港股通持仓变化  ";
        // The title depends on the stock code, so stock must be set before draw. Non-matching
        // codes fall through to the last branch.
        if (StockCodeUtil.isHkCode(stock.getStockNum())) {
            if (chartType == 2) {
                title = "卖空股数  ";
            }
        } else {
            if (StockCodeUtil.isShanghaiStock(stock.getStockNum())) {
                title = "沪股通持仓变化  ";
            } else {
                title = "深股通持仓变化  ";
            }
        }


        canvas.drawText(title, LEFT_MARGIN, y, paint);

        // 持仓变化
        final int index = selectedIndex >= 0 ? selectedIndex : quotes.length - 1;

        if (chartType == 2) {
            paint.setColor(flatColor);
        } else {
            if (quotes[index].getChange() > 0) {
                paint.setColor(upColor);
            } else if (quotes[index].getChange() < 0) {
                paint.setColor(downColor);
            } else {
                paint.setColor(flatColor);
            }
        }

        final String increase = formatShares(quotes[index].getChange(), 2);
        // The change value starts where the measured title text ends.
        canvas.drawText(increase, LEFT_MARGIN + paint.measureText(title), y, paint);
    }

    private String formatPrice(long price, int precision, int maxPrecision) {
        return NumberFormatUtil.formatLongScaled(price, precision, maxPrecision);
    }

    private String formatPercent(long value) {
        // The input is in hundredths of a percent: 1234 becomes "12.34%", rounded half-up to two
        // places.
        String x = BigDecimal.valueOf(value / 100f).setScale(2, BigDecimal.ROUND_HALF_UP) + "%";
        return x;
    }

    // 把股数换算为【xxx股】【xx.xx万股】格式
    private String formatShares(long volume, int precision) {
        // Below 10000 in absolute value the plain count is shown (-5000 gives "-5000股"). Larger
        // values are divided by 10000: 123456 gives "12.35万股".
        if (Math.abs(volume) < 10000) {
            return volume + "股";
        } else {
            return BigDecimal.valueOf(volume / 10000f).setScale(precision, BigDecimal.ROUND_HALF_UP).toString() + "万股";
        }
    }

    // 根据X坐标选中对应的quote，返回选中点的X坐标, 无效或者不在绘图区返回-1
    public int indexAt(float x) {
        if (quotes == null || quotes.length == 0) {
            return -1;
        }

        float countPerScreen = 90f;
        float countWidth = plotWidth / countPerScreen;
        float bottom = countWidth / 2 - 1;

        int len = quotes.length;
        int emptyWindow = Math.max(0, len - (int) countPerScreen);
        int windowSize = len;

        int offsetInScreen = (int) ((x - LEFT_MARGIN) / countWidth);
        offsetInScreen = Math.min(offsetInScreen, (int) (len * countWidth));

        // Truncation toward zero means x slightly left of the plot still maps to column 0; only x
        // beyond one column to the left returns -1.
        if (offsetInScreen < 0) {
            return -1;
        }

        // windowSize - emptyWindow equals min(len, 90), so touches past the data clamp to the last
        // drawable point.
        if (offsetInScreen >= windowSize - emptyWindow) {
            offsetInScreen = windowSize - emptyWindow - 1;
        }
        selectedIndex = offsetInScreen;

        if (selectedIndex > -1) {
            int expectedX = (int) (selectedIndex * countWidth + bottom);
            if (expectedX < 0) {
                return LEFT_MARGIN;
            }
            return expectedX + LEFT_MARGIN;
        }
        return -1;
    }

    // 根据y坐标转换为字符串形式的占比
    public String rateAt(float y) {
        // Inverse of rateToY: y 0 gives maxRate, and results below minRate are clamped. There is
        // no clamp at the top.
        long rate = (maxRate) - (long) (y / (priceAreaHeight - 1) * (maxRate - minRate));
        return formatPercent(rate < minRate ? minRate : rate);
    }

    // 根据y坐标转换为字符串形式的价格(限价格区域)
    public String priceAt(float y) {
        // Same inversion as rateAt using the price range and price formatting.
        long price = (maxPrice) - (long) (y / (priceAreaHeight - 1) * (maxPrice - minPrice));
        return formatPrice(price < minPrice ? minPrice : price, pricePrecision, volumePrecision);
    }

    // 获取当前选择点的日期
    public String getSelectedDate() {
        // An empty string signals no valid selection.
        if (quotes == null || selectedIndex > quotes.length - 1 || selectedIndex < 0) {
            return "";
        }
        String date = String.valueOf(quotes[selectedIndex].getDate());
        if (date.length() != 8) {
            date = NumberFormatUtil.decodePacked(quotes[selectedIndex].getDate()).substring(4);
        }
        return date;
    }

    public int clampToPriceArea(float y) {
        // Caps y at the bottom of the price area; values above it are only truncated to int.
        return (int) y >= priceAreaHeight ? priceAreaHeight : (int) y;
    }


}
