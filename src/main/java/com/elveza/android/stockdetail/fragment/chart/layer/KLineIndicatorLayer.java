/*
 * Draws the main price panel of a candlestick chart onto a Canvas. It draws a dotted grid and
 * border, candles or a close-price line, and an overlay indicator picked by the fragment's index
 * config. It adds price-axis labels, high/low marks, an optional price-gap shade and an optional
 * chip-distribution panel in the right quarter. draw() runs the whole frame: it sizes the panel
 * through the fragment, computes the chosen indicator into indicatorValues, widens
 * highPrice/lowPrice in computeRange, and then calls the drawing helpers, which map prices to
 * pixels through scaleY. Bar prices stay raw integers scaled by 10^priceDecimal, while indicator
 * doubles are real prices that are multiplied back before plotting. A pass also leaves state for
 * later callers: hit regions for getHitRegions/onClick, close-price y values for
 * initGestureDetector, and a coordinate converter for the fragment's drawing controller.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Typeface;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.drawing.coordinate.KLineCoordinateConverter;
import com.elveza.android.kline.DKIndex;
import com.elveza.android.sdk.net.socket.protocol.p6100.dto.KlineCycleType;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.KlineParams;
import com.elveza.android.stockdetail.indicator.BaseIndicator;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.stockdetail.index.KLineDataUtil;
import com.elveza.android.stockdetail.index.StockIndicators;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.config.KLineDrawingConfig;
import com.elveza.stock.util.StockCodeUtil;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * As a ChartView.ChartLayer it is drawn and hit-tested by its host view. The fragment supplies
 * layout sizes, chart mode, index config and moving-average settings, and on every draw the layer
 * writes the main chart height back into that fragment.
 */
public class KLineIndicatorLayer extends ChartView.ChartLayer {
    /**
     * marginLeft is never reassigned in this class, so bar x positions start at the canvas edge.
     * marginTop is set to the title height on each draw, so the plot begins below the title band.
     */
    private int marginLeft = 0;
    private int marginTop = 0;
    private int chartHeight = 0;
    private int chartWidth = 0;
    /**
     * Shared by most helpers, and each one sets its own style and color first. Several leave the
     * style at STROKE and the stroke width at 0 on exit, so the next helper starts from a known
     * stroke setting.
     */
    private Paint paint = new Paint();
    private int backgroundColor;
    /**
     * Vertical range of the plot in raw price units (price times priceScale). It is seeded from
     * the data's max/min price and widened by computeRange, and every scaleY call measures from
     * lowPrice over the span highPrice - lowPrice.
     */
    public long highPrice = 0;
    public long lowPrice = 0;
    private int ma1Color;
    private int ma2Color;
    private int ma3Color;
    private int ma4Color;
    private int riseColor;
    private int fallColor;
    /**
     * Indexed by the colorIndex worked out in drawCandles: 0 is the fall color, 1 the flat color
     * (ma1Color), 2 the rise color.
     */
    private int[] candleColors;
    /**
     * One color per moving-average line, eight in all; entry j is paired with
     * fragment.maPeriods[j] and maEnabled[j] in drawIndexCurves and drawIndexLegend.
     */
    private int[] indexLineColors;
    KLineChartFragment fragment;

    private int frameColor;

    private int axisTextColor;

    /**
     * Rows are indicator series and columns are absolute bar indices matching klineData.klines,
     * holding real (unscaled) prices. It is rebuilt on every draw and stays null when no overlay
     * is computed, which makes computeRange keep the bars' own max/min.
     */
    private double[][] indicatorValues;
    /**
     * One row per bar from rangeStart up to the bar being inspected, one column per entry of
     * priceLevels. Each row already carries the decayed weights of earlier rows, so only the last
     * row is drawn.
     */
    private double[][] chipDistribution;
    /**
     * Largest weight in the last distribution row; scaleX divides by it so the heaviest level
     * spans the whole side panel.
     */
    private double maxChipWeight = 0;
    /**
     * Exclusive end of the visible bars, capped at the number of bars.
     */
    private int endIndex = 0;

    /**
     * Screen y of each bar's close, indexed from startIndex, as left by the last candle or
     * close-line pass.
     */
    private long[] lastSeriesValues;
    /**
     * profitChips sums the last-row weights at or below the inspected bar's close; totalChips sums
     * the whole last row.
     */
    private double profitChips;
    private double totalChips;
    /**
     * First bar of the chip window chosen by computePriceLevels.
     */
    private int rangeStart = 0;
    /**
     * 10^priceDecimal, recomputed in computeRange; for priceDecimal 2 it is 100, so a raw 1234
     * means 12.34.
     */
    private int priceScale = 1;
    /**
     * Ends as the mean typical price of the chip window after computeChipDistribution.
     */
    private double priceSum;
    private int[] indexParams;
    /**
     * Starts at 120 but is replaced by computePriceLevels with the count that fits the window's
     * price span.
     */
    private int priceLevelCount = 120;
    /**
     * Ascending raw prices, one priceStep apart, from the window's lowest low to its highest high.
     */
    private long[] priceLevels;
    private long priceStep = 0;

    KlineParams klineData;

    ClickListener clickListener;
    /**
     * Stays null until a bar with a positive column-8 value is drawn, and keeps the previous array
     * when a pass finds none.
     */
    HitRegion[] clickableAreas;

    /**
     * One row per bar from dkStartIndex: columns 0 and 1 are line values scaled by DKIndex.SCALE,
     * and column 2 is a signal flag that drawCandles reads as 1 or 2.
     */
    int[][] dkPoints;
    /**
     * Absolute bar index that dkPoints row 0 refers to.
     */
    int dkStartIndex = 0;
    boolean showDkPoints = false;

    /**
     * The fragment must outlive the layer; it is read on every draw for sizes and settings.
     */
    public KLineIndicatorLayer(KLineChartFragment fragment) {
        this.fragment = fragment;
        paint.setTextSize(DensityUtil2.dpToPx(12f));
    }

    @Override
    public void draw(Canvas canvas) {
        // Colors are looked up again on every frame, so a skin change shows on the next draw
        // without rebuilding the layer.
        backgroundColor = ColorUtil.getColor(R.color.em_skin_color_4);
        frameColor = ColorUtil.getColor(R.color.stock_minute_frame_color);
        axisTextColor = ColorUtil.getColor(R.color.em_skin_color_30);

        ma1Color = ColorUtil.getColor(R.color.em_skin_color_12);
        ma2Color = ColorUtil.getColor(R.color.em_skin_color_28);
        ma3Color = ColorUtil.getColor(R.color.em_skin_color_29);
        ma4Color = ColorUtil.getColor(R.color.em_skin_color_26);
        riseColor = ColorUtil.getColor(R.color.em_skin_color_25);
        fallColor = ColorUtil.getColor(R.color.em_skin_color_27);
        candleColors = new int[]{fallColor, ma1Color, riseColor};
        indexLineColors = new int[]{ma1Color, ma2Color, ma3Color, ma4Color, axisTextColor, ColorUtil.getColor(R.color.em_skin_color_24),
                ColorUtil.getColor(R.color.em_skin_color_31), ColorUtil.getColor(R.color.em_skin_color_20)};

        // 指标部分和量能部分占比调整
        if (fragment.getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO1 || fragment.getChartMode() == ChartFragment.ChartMode.COMPARE_CHART_NO2) {
            // Compare modes split the space below the title 2.4 to 1 between price panel and lower
            // panel; with 340 px below the title the price panel gets (int)(340 * 2.4 / 3.4) = 240
            // px.
            fragment.setMainChartHeight((int) ((canvas.getHeight() - KLineChartFragment.titleHeight) * 2.4f / 3.4f));
        } else {
            if (fragment.isMultiIndexMode()) {
                // In multi-index mode each index panel gets one share against 2.4 for price; with
                // 2 index types and 340 px, the price panel gets (int)(340 * 2.4 / 4.4) = 185 px.
                fragment.setMainChartHeight((int) ((canvas.getHeight() - KLineChartFragment.titleHeight) * 2.4f / (2.4f + fragment.getIndexConfig().getIndexTypeCount())));
            } else {
                fragment.setMainChartHeight((int) ((canvas.getHeight() - KLineChartFragment.titleHeight) * 2.4f / 3.4f));
            }
        }
        // The main chart height includes the title band, so the plot height subtracts it again.
        chartHeight = fragment.getMainChartHeight() - KLineChartFragment.titleHeight;
        if (fragment.isChipDistributionShown()) {
            // the chip distribution takes the right quarter
            chartWidth = canvas.getWidth() * 3 / 4;
        } else {
            // Without the chip panel the plot uses the full width. With it, a 1080 px canvas gives
            // 810 px, leaving 270 px for the panel.
            chartWidth = canvas.getWidth();
        }

        // Bail out when layout leaves no room, for example a canvas shorter than the title band,
        // since scaleY and the grid need a positive height.
        if (chartHeight <= 0 || chartWidth <= 0)
            return;

        marginTop = KLineChartFragment.titleHeight;

        // clear the background
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        // Clears only the title band and plot, not the chip panel on the right.
        canvas.drawRect(0, 0, chartWidth, marginTop + chartHeight, paint);

        // Grid and border are drawn before the data checks, so an unloaded chart still shows its
        // frame.
        onLayerDraw(canvas);
        drawBorder(canvas);

        // DK state is reset every frame so a previous stock's or cycle's points are not reused
        // when this frame skips computeDkPoints.
        dkPoints = null;
        indicatorValues = null;
        dkStartIndex = 0;
        showDkPoints = false;
        if (klineData != null && klineData.isLoaded) {
            if (klineData.klines == null)
                return;

            // For 300 bars, startIndex 200 and visibleCount 120, endIndex is min(300, 320) = 300.
            endIndex = Math.min(klineData.klines.length, klineData.startIndex + klineData.visibleCount);
            String indexType = getIndexType();
            if (fragment.getIndexConfig().isShowDKPoint() || indexType.equals("")) {
                // Runs before the branch below that copies dkPoints into indicatorValues; it also
                // sets dkStartIndex and showDkPoints.
                computeDkPoints();
            }

            int offset = 0;
            // The "不显示主图指标" type leaves indicatorValues null, so no overlay values widen the
            // range.
            if (indexType.equals("不显示主图指标") || indexType.equals("")) {
                if (indexType.equals("")) {
                    int totalCount = klineData.klines.length;
                    // One column per bar keeps indices aligned with klines. Bars outside
                    // [dkStartIndex, endIndex) stay 0, which drawTwoLines skips as gaps.
                    indicatorValues = new double[2][totalCount];
                    for (int i = 0; i < totalCount; i++) {
                        if (i < dkStartIndex || i >= endIndex) {
                            indicatorValues[0][i] = 0;
                            indicatorValues[1][i] = 0;
                        } else {
                            // Row i - dkStartIndex of dkPoints belongs to bar i; dividing by
                            // DKIndex.SCALE gives real prices like the other indicators.
                            indicatorValues[0][i] = (double) dkPoints[i - dkStartIndex][0] / DKIndex.SCALE;
                            indicatorValues[1][i] = (double) dkPoints[i - dkStartIndex][1] / DKIndex.SCALE;
                        }
                    }
                }
            } else if (indexType.equals("BOLL")) {
                if (fragment.getIndexConfig().getIndexPara("BOLL", fragment.getCycleType()) != null) {
                    // Parameters come from the config for the current cycle; indexParams[0] is the
                    // window length passed to bollingerBands and indexParams[1] the second
                    // argument.
                    indexParams = fragment.getIndexConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    indexParams = new int[]{20, 2};
                }
                // Bars before index period - 1 lack a full window and are skipped when drawing; a
                // 20-bar window starts at bar 19.
                offset = indexParams[0] - 1;
                indicatorValues = StockIndicators.bollingerBands(klineData.items, indexParams[0], indexParams[1], klineData.priceDecimal);
            } else if (indexType.equals("EXPMA")) {
                if (fragment.getIndexConfig().getIndexPara("EXPMA", fragment.getCycleType()) != null) {
                    indexParams = fragment.getIndexConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    indexParams = new int[]{12, 50};
                }
                // EXPMA keeps offset 0, so computeRange and the legend use all visible bars.
                indicatorValues = StockIndicators.dualEma(klineData.items, klineData.priceDecimal, indexParams);
            } else if (indexType.equals("")) {
                if (fragment.getIndexConfig().getIndexPara("", fragment.getCycleType()) != null) {
                    indexParams = fragment.getIndexConfig().getIndexPara(indexType, fragment.getCycleType()).otherPara;
                } else {
                    indexParams = new int[]{10, 11, 9};
                }
                offset = indexParams[0] - 1;
                indicatorValues = StockIndicators.envelopeBands(klineData.items, indexParams[0], indexParams[1], indexParams[2], klineData.priceDecimal);
            }

            // Must follow the indicator computation so the range covers the overlay; it also sets
            // priceScale, which the chip code below relies on.
            computeRange(klineData, offset);

            // A candle width of exactly 2 px is too narrow for bodies, so a close-price line is
            // drawn instead.
            if (isCompactMode()) {
                drawCloseLine(canvas, offset);
            } else {
                drawCandles(canvas, offset);
            }

            drawPriceAxis(canvas);

            drawHighLowMarks(canvas);

            if (fragment.isChipDistributionShown()) {
                int index;
                // selectedIndex is relative to the visible window and is -1 or less when nothing
                // is selected; then the last visible bar is inspected.
                if (klineData.selectedIndex <= -1) {
                    index = endIndex - 1;
                } else {
                    index = klineData.selectedIndex + klineData.startIndex;
                }
                // Price levels and priceStep must exist before the distribution is built; the
                // window is the 100 bars ending at the inspected bar.
                computePriceLevels(klineData, index, 100);
                chipDistribution = computeChipDistribution(klineData, rangeStart, index);
                drawChipDistribution(canvas, index);
            }


            // The drawing-tool converter is rebuilt only when drawing tools are on, the fragment
            // is active and there is at least one bar.
            if (KLineDrawingConfig.isKLineDrawingOn.get() && fragment.isActive() && klineData.klines.length > 0) {

                // coordinate converter for the drawing tools
                int patamsJLocal = klineData.priceDecimal;
                // scal becomes 10^priceDecimal, for example 100 for two decimals, to turn the raw
                // range back into real prices.
                int scal = 1;
                while (patamsJLocal > 0) {
                    scal *= 10;
                    patamsJLocal--;
                }
                double highPriceLocal = (double) highPrice / scal;
                double lowPriceLocal = (double) lowPrice / scal;
                long[] xAxis = new long[klineData.klines.length];
                for (int i = 0; i < xAxis.length; i++) {
                    // Daily and longer cycles use column 0 as is; shorter cycles pass it through
                    // NumberFormatUtil.toDateTime so intraday bars get comparable x values.
                    xAxis[i] = fragment.getCycleType().toValue() >= KlineCycleType.DAY.toValue() ? klineData.klines[i][0] : Long.valueOf(NumberFormatUtil.toDateTime((int) klineData.klines[i][0]));
                }
                // highXAxis is the first visible bar's x value and lowXAxis the last visible one,
                // using the same cap as endIndex.
                long highXAxis = klineData.klines[klineData.startIndex][0];
                long lowXAxis = klineData.klines[Math.min(klineData.klines.length, klineData.startIndex + klineData.visibleCount) - 1][0];
                if (fragment.getCycleType().toValue() < KlineCycleType.DAY.toValue()) {
                    highXAxis = Long.valueOf(NumberFormatUtil.toDateTime((int) highXAxis));
                    lowXAxis = Long.valueOf(NumberFormatUtil.toDateTime((int) lowXAxis));
                }
                double trainLong = klineData.candleWidth;
                KLineCoordinateConverter axisConverter = new KLineCoordinateConverter(highPriceLocal, lowPriceLocal, xAxis, highXAxis, lowXAxis, trainLong, chartWidth, chartHeight);
                if (fragment.getDrawingController() != null) {
                    // The first converter is installed with setConverter, and later frames only
                    // update it; the fragment's drawingConverterSet flag records which call is
                    // due.
                    if (fragment.drawingConverterSet) {
                        fragment.getDrawingController().updateConverter(axisConverter);
                    } else {
                        fragment.getDrawingController().setConverter(axisConverter);
                        fragment.drawingConverterSet = true;
                    }
                }

            }

        }
    }

    private String getIndexType() {
        // Read from the config on each call, so changing the index type takes effect on the next
        // draw.
        return fragment.getIndexConfig().getKlineIndexType();
    }

    /**
     * Draws the right-hand chip panel for bar index: one horizontal bar per price level from the
     * last distribution row, then text rows below the plot. The rows hold the profit ratio, the
     * level holding the 50% cumulative mark, the 5%-to-95% price band and its spread.
     */
    private void drawChipDistribution(Canvas canvas, int index) {
        canvas.save();
        paint.setStyle(Paint.Style.STROKE);

        paint.setColor(frameColor);
        // Frames the side panel: top edge, bottom edge above the canvas's last title-height strip,
        // left edge, and a divider level with the price plot's bottom.
        canvas.drawLine(chartWidth, marginTop, canvas.getWidth() - 1, marginTop, paint);
        canvas.drawLine(chartWidth, canvas.getHeight() - KLineChartFragment.titleHeight - 1, canvas.getWidth() - 1,
                canvas.getHeight() - KLineChartFragment.titleHeight - 1, paint);
        canvas.drawLine(chartWidth, marginTop, chartWidth, canvas.getHeight() - KLineChartFragment.titleHeight - 1, paint);
        canvas.drawLine(chartWidth, marginTop + chartHeight, canvas.getWidth() - 1, marginTop + chartHeight, paint);

        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);
        paint.setTextSize(DensityUtil2.dpToPx(12f));
        // With no positive weight there is nothing to scale bar lengths by, so only the frame is
        // drawn.
        if (maxChipWeight <= 0) {
            return;
        }
        profitChips = 0;
        for (int i = 0; i < priceLevelCount; i++) {
            // Levels at or below the inspected bar's close count as profitable and use the rise
            // color; higher levels use a different color.
            if (priceLevels[i] <= klineData.items[index].close) {
                profitChips += chipDistribution[chipDistribution.length - 1][i];
                paint.setColor(riseColor);
            } else {
                paint.setColor(ColorUtil.getColor(R.color.em_skin_color_24));
            }
            // Bar length is weight / maxChipWeight times the panel width, so the heaviest level
            // reaches the right edge.
            float startX = chartWidth + Math.max(0, (float) scaleX(chipDistribution[chipDistribution.length - 1][i], maxChipWeight));
            // Levels use the same vertical scale as the candles, so each bar lines up with its
            // price on the plot.
            float startY = marginTop + scaleY(priceLevels[i] - lowPrice, (highPrice - lowPrice));
            // Levels outside highPrice/lowPrice would fall outside the plot and are not drawn.
            if (startY <= marginTop + chartHeight && startY >= marginTop) {
                canvas.drawLine(chartWidth, startY, startX, startY, paint);
            }
        }
        // Each text row sits one 12 dp line plus 10 px further below the plot bottom.
        int h = DensityUtil2.dpToPx(12f);
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(riseColor);
        if (totalChips != 0) {
            // Profit ratio as a percentage with two decimals; profitChips 30 of totalChips 120
            // prints 25.00%.
            canvas.drawText("" + new BigDecimal(100 * profitChips / totalChips).setScale(2, BigDecimal.ROUND_HALF_UP) + "%",
                    chartWidth + 10, marginTop + chartHeight + (h + 10) * 1, paint);
        } else {
            canvas.drawText("" + NumberFormatUtil.NO_VALUE + "%", chartWidth + 10, marginTop + chartHeight
                    + (h + 10) * 1, paint);
        }

        int priceMax = -1;
        double sume1 = 0;
        // Walks up from the lowest level until the running sum passes half of totalChips; that
        // level is the 50% mark.
        for (int i = 0; i < priceLevelCount; i++) {
            if (chipDistribution[chipDistribution.length - 1][i] >= 0) {
                sume1 += chipDistribution[chipDistribution.length - 1][i];
            }
            if (sume1 / totalChips > 0.5) {
                priceMax = i;
                break;
            }
        }

        if (priceMax >= priceLevelCount) {
            priceMax = -1;
        }

        paint.setColor(ColorUtil.getColor(R.color.kline_text));
        if (priceMax != -1) {
            // Raw level prices are divided by priceScale for display, so 1100 with priceScale 100
            // prints 11.00.
            canvas.drawText("" + new BigDecimal(priceLevels[priceMax] * 1.0f / priceScale).setScale(2, BigDecimal.ROUND_HALF_UP), chartWidth + 10,
                    marginTop + chartHeight + (h + 10) * 2, paint);
        } else {
            canvas.drawText("" + NumberFormatUtil.NO_VALUE, chartWidth + 10, marginTop + chartHeight
                    + (h + 10) * 2, paint);
        }

        int priceMin1 = -1;
        double sume2 = 0;
        // Lowest level where the cumulative weight from the bottom passes 5%.
        for (int i = 0; i < priceLevelCount; i++) {
            if (chipDistribution[chipDistribution.length - 1][i] >= 0) {
                sume2 += chipDistribution[chipDistribution.length - 1][i];
            }
            if (sume2 / totalChips > 0.05) {
                priceMin1 = i;
                break;
            }
        }
        if (priceMin1 >= priceLevelCount) {
            priceMin1 = -1;
        }

        int priceMax1 = -1;
        double sume3 = 0;


        // Highest level where the cumulative weight from the top passes 5%; with the previous loop
        // this brackets the middle 90% of the weight.
        for (int i = priceLevelCount - 1; i >= 0; i--) {
            if (chipDistribution[chipDistribution.length - 1][i] >= 0) {
                sume3 += chipDistribution[chipDistribution.length - 1][i];
            }
            if (sume3 / totalChips > 0.05) {
                priceMax1 = i;
                break;
            }
        }

        if (priceMax1 < 0) {
            priceMax1 = -1;
        }
        if (priceMin1 != -1 && priceMax1 != -1) {
            canvas.drawText("" + new BigDecimal(priceLevels[priceMin1] * 1.0f / priceScale).setScale(2, BigDecimal.ROUND_HALF_UP) + "-" + new BigDecimal(priceLevels[priceMax1] * 1.0f / priceScale).setScale(2, BigDecimal.ROUND_HALF_UP), chartWidth + 10,
                    marginTop + chartHeight + (h + 10) * 3, paint);
            // Spread of that band relative to its midpoint: for levels 1050 and 1150 it prints 100
            // * 100 / 2200 = 4.55%.
            canvas.drawText("" + new BigDecimal((priceLevels[priceMax1] - priceLevels[priceMin1]) * 100.0f / (priceLevels[priceMax1] + priceLevels[priceMin1])).setScale(2, BigDecimal.ROUND_HALF_UP) + "%", chartWidth + 10,
                    marginTop + chartHeight + (h + 10) * 4, paint);
        } else {
            canvas.drawText("", chartWidth + 10,
                    marginTop + chartHeight + (h + 10) * 3, paint);
            canvas.drawText("", chartWidth + 10,
                    marginTop + chartHeight + (h + 10) * 4, paint);
        }

    }

    // weight of each price level per bar; older bars decay by the turnover rate
    private double[][] computeChipDistribution(KlineParams klineParams, int start, int end) {
        // x holds each bar's high and low, z[i][0] the triangle peak height and z[i][1] the
        // typical price, and p the distances from the typical price to high and low divided by
        // that height.
        double[][] z = new double[end + 1 - start][2];
        double[][] p = new double[end + 1 - start][2];
        double[][] x = new double[end + 1 - start][2];

        double[][] chips = new double[end + 1 - start][priceLevelCount];
        maxChipWeight = 0;
        totalChips = 0;
        priceSum = 0;
        for (int i = 0; i < end + 1 - start; i++) {

            x[i][0] = klineParams.items[start + i].high;
            x[i][1] = klineParams.items[start + i].low;

            if (x[i][0] == x[i][1]) {
                // A bar with no range gets the single-level weight priceScale / priceStep instead
                // of dividing by zero.
                z[i][0] = 1 * 1.0f * priceScale / priceStep;
            } else {
                // The peak 2 * priceScale / (high - low) makes a triangle over the bar's range
                // whose area is the same for every bar; high 1100, low 1000 and priceScale 100
                // give a peak of 2.
                z[i][0] = 2 * 1.0f * priceScale / (x[i][0] - x[i][1]);
            }

            // Typical price is the mean of open, high, low and close; 1000, 1100, 990 and 1050
            // give 1035.
            z[i][1] = (klineParams.items[start + i].open + x[i][0] + x[i][1] + klineParams.items[start + i].close) / 4.0;

            priceSum += z[i][1];
            // p[i][0] is negative (typical price is at most high), p[i][1] non-negative; dividing
            // a level's distance by them gives weights rising from 0 at the low to the peak at the
            // typical price, then falling back to 0 at the high.
            p[i][0] = (z[i][1] - x[i][0]) / z[i][0];
            p[i][1] = (z[i][1] - x[i][1]) / z[i][0];

            for (int j = 0; j < priceLevelCount; j++) {
                if (p[i][0] == 0 && p[i][1] == 0) {
                    // When both distances are zero the whole weight goes to one level, (typical -
                    // lowest level) / priceStep; typical 1100, lowest 1010 and step 2 give level
                    // 45.
                    if (j == (int) ((z[i][1] - priceLevels[0]) / priceStep)) {
                        chips[i][j] = 1.0f * priceScale / priceStep;
                    } else {
                        chips[i][j] = 0.0f;
                    }
                } else {
                    // Levels from low up to the typical price lie on the rising side, and levels
                    // above it up to the high lie on the falling side; levels outside the bar's
                    // range get 0.
                    if (((priceLevels[j] * 1.0f) >= x[i][1]) && ((priceLevels[j] * 1.0f) <= z[i][1])) {
                        if (p[i][1] != 0) {
                            chips[i][j] = (priceLevels[j] - x[i][1]) / p[i][1];
                        } else {
                            chips[i][j] = 1.0f * priceScale / priceStep;
                        }

                    } else if (((priceLevels[j] * 1.0f) > z[i][1]) && ((priceLevels[j] * 1.0f) <= x[i][0])) {
                        if (p[i][0] != 0) {
                            chips[i][j] = (priceLevels[j] - x[i][0]) / p[i][0];
                        } else {
                            chips[i][j] = 1.0f * priceScale / priceStep;
                        }

                    } else {
                        chips[i][j] = 0.0f;
                    }
                }
                // With t = turnoverRate / priceScale below 1, a level keeps (1 - t) of the
                // previous bar's weight and adds t of this bar's; turnoverRate 5 with priceScale
                // 100 keeps 95% and adds 5%.
                if (i != 0 && !(klineParams.items[start + i].turnoverRate * 1.0f / priceScale >= 1)) {
                    chips[i][j] = (i == 0 ? 0.0 : (1.0f - (klineParams.items[start + i].turnoverRate) * 1.0f / priceScale) * chips[i - 1][j]) + chips[i][j] * klineParams.items[start + i].turnoverRate * 1.0 / priceScale;
                } else {
                    // On the first bar, or when t reaches 1, older weight is dropped and only this
                    // bar's weight times t remains.
                    chips[i][j] = chips[i][j] * klineParams.items[start + i].turnoverRate * 1.0 / priceScale;
                }

                // Only the final row, the one that is drawn, feeds totalChips and maxChipWeight.
                if (i == end - start) {
                    totalChips += chips[i][j];
                    if (chips[i][j] > maxChipWeight) {
                        maxChipWeight = chips[i][j];
                    }
                }
            }
        }

        if (maxChipWeight == 0) {
            // An all-zero last row still gets a positive maximum, so drawChipDistribution's guard
            // passes and scaleX divides by a non-zero value.
            maxChipWeight = 1 * 1.0f * priceScale / priceStep;
        }
        priceSum = priceSum / (end + 1 - start);
        return chips;
    }

    @Override
    public HitRegion[] getHitRegions() {
        // Regions are built during drawCandles or drawCloseLine, so the result reflects the last
        // drawn frame.
        return clickableAreas;
    }

    @Override
    public void onClick(HitRegion region) {
        // Requires setClickListener to have been called; the region name was set from the bar's
        // column-8 value when the region was created.
        clickListener.onClick(region.name.replace("", ""));
    }

    /**
     * Draws the three horizontal grid lines at one quarter, half and three quarters of the plot
     * height.
     */
    private void onLayerDraw(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);

        int[] lines = new int[] { chartHeight / 4, chartHeight / 2, chartHeight * 3 / 4 };
        for (int i = 0; i < lines.length; i++) {
            int y0 = marginTop + lines[i];
            int x0 = marginLeft + 1;
            int x1 = chartWidth -1;
            // A point every 3 px makes the line dotted; the first and last columns are skipped so
            // the border stays clean.
            for (int x = x0; x < x1; x += 3) {
                canvas.drawPoint(x, y0, paint);
            }
        }
    }

    private void drawBorder(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(frameColor);

        // Top and bottom plot edges; the sides are left open.
        canvas.drawLine(marginLeft, marginTop, chartWidth - 1, marginTop, paint);
        canvas.drawLine(marginLeft, chartHeight - 1 + marginTop, chartWidth - 1, chartHeight - 1 + marginTop, paint);
    }

    /**
     * Draws the visible candles, DK signal markers and clickable badges, records close positions,
     * and then draws the selected overlay on top.
     */
    private void drawCandles(Canvas canvas, int offset) {
        long[][] data = klineData.klines;
        if (data == null)
            return;

        int offsetStart = klineData.startIndex;
        // Sized from startIndex to the end of the data, so bars past endIndex keep 0.
        int count = Math.max(0, data.length - offsetStart);
        int candleWidth = klineData.candleWidth;
        long[] seriesValues = new long[count];

        int lyI = klineData.candleCenterOffset;
        // Text height from the font ascent, used to place markers below lows and to size badge
        // rectangles.
        int txtH = (int) -paint.ascent();

        // The gap shade is painted first so candles draw over it.
        drawGap(canvas);

        // With signals shown, candles start in the fall color and then take the color of the most
        // recent signal bar.
        if (showDkPoints) {
            paint.setColor(candleColors[0]);
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setAntiAlias(true);
        }

        // Inset on each side of the body so neighbouring candles do not touch.
        int kLineWidth = KLineDataUtil.getKLineWidth(candleWidth);

        List<HitRegion> list = new ArrayList<HitRegion>();
        Paint paintImage = new Paint();
        paintImage.setColor(riseColor);
        paintImage.setStyle(Paint.Style.FILL);
        paintImage.setTextAlign(Paint.Align.CENTER);
        paintImage.setAntiAlias(true);
        paintImage.setTextSize(DensityUtil2.dpToPx(12f));
        paintImage.setTypeface(Typeface.DEFAULT_BOLD);
        // With signals shown, the loop starts at bar 0 so that signals before the visible window
        // set the color of the first visible candles; every draw below is limited to i >=
        // offsetStart.
        for (int i = (showDkPoints ? 0 : offsetStart); i < endIndex; i += 1) {
            int left = marginLeft + (i - offsetStart) * candleWidth;

            int colorIndex;

            // Columns 1 and 4 are compared as open and close: a higher close is rise, a lower
            // close is fall, and an equal pair falls back to comparing close with the previous
            // close (flat for the first bar).
            if (data[i][1] < data[i][4]) {
                colorIndex = 2;
            } else if (data[i][1] == data[i][4]) {
                if (i == 0) {
                    colorIndex = 1;
                } else {
                    if (data[i][4] > data[i - 1][4]) {
                        colorIndex = 2;
                    } else if (data[i][4] == data[i - 1][4]) {
                        colorIndex = 1;
                    } else {
                        colorIndex = 0;
                    }
                }
            } else {
                colorIndex = 0;
            }

            // values holds screen y for columns 1 to 4 (open, high, low, close, by how they are
            // compared with maxPrice/minPrice and plotted elsewhere); larger y is lower on screen.
            int[] values = new int[4];
            for (int j = 0; j < values.length; j++) {
                values[j] = marginTop
                  + scaleY(data[i][j + 1] - lowPrice, highPrice - lowPrice);
            }

            if (!showDkPoints) {
                // Without signals each candle is colored by its own direction; with signals the
                // color is only changed on a signal bar and carries over otherwise.
                paint.setColor(candleColors[colorIndex]);
            } else {
                paint.setStyle(Paint.Style.FILL);
                if (i >= dkStartIndex && i < endIndex) {
                    // Signal 2 puts a fall-colored marker 5 px above the high, and signal 1 puts a
                    // rise-colored marker below the low.
                    if (dkPoints[i - dkStartIndex][2] == 2) {
                        paint.setColor(candleColors[0]);
                        if (i >= offsetStart) {
                            canvas.drawText("", left + kLineWidth, values[1] - 5, paint);
                        }
                    } else if (dkPoints[i - dkStartIndex][2] == 1) {
                      paint.setColor(candleColors[2]);
                      if (i >= offsetStart) {
                          canvas.drawText("", left + kLineWidth, values[2] + 5 + txtH, paint);
                      }
                    }
                }
            }

            // Reset after a filled body or a signal marker left FILL set, so wicks and hollow
            // bodies are stroked.
            paint.setStyle(Paint.Style.STROKE);
            // drawn candlestick
            paint.setStrokeWidth(2.5f);
            if (i >= offsetStart) {
                // Two wick segments, open-to-low and high-to-close, drawn only when their ends are
                // on screen and in order; with the body between open and close they form the full
                // high-to-low wick.
                if (values[2] >= 0 && values[2] >= values[0]) {
                    canvas.drawLine(left + lyI, values[0], left + lyI, values[2], paint);
                }
                if (values[3] >= 0 && values[1] <= values[3]) {
                    canvas.drawLine(left + lyI, values[1], left + lyI, values[3], paint);
                }
                // Candles wider than 2 px lose one extra pixel on the right to keep a gap between
                // bodies.
                int xAddition = (candleWidth > 2) ? 1 : 0;
                // Rising and flat candles are hollow outlines; an open equal to close collapses to
                // a single horizontal line.
                if (colorIndex > 0) {
                    // hollow body
                    if (values[3] == values[0]) {
                        canvas.drawLine(left + kLineWidth, values[3], left + candleWidth
                                - xAddition - kLineWidth, values[0], paint);
                    } else {
                      canvas.drawRect(left + kLineWidth, values[3], left + candleWidth
                                - xAddition - 1 - kLineWidth, values[0], paint);
                    }
                } else {
                    // filled body
                    if (values[3] == values[0]) {
                        paint.setStyle(Paint.Style.STROKE);
                        canvas.drawLine(left + kLineWidth, values[0], left + candleWidth
                                - xAddition - kLineWidth, values[3], paint);
                    } else {
                        paint.setStyle(Paint.Style.FILL);
                        // Falling candles are filled, with FILL set only for this rectangle.
                        canvas.drawRect(left + kLineWidth, values[0], left + candleWidth
                            - xAddition - kLineWidth, values[3], paint);
                    }
                }

                // Stored y is the close's screen position, which initGestureDetector later hands
                // out.
                seriesValues[i - offsetStart] = values[3];
                // A positive column-8 value adds a badge in a band at the plot bottom, 28 px
                // either side of the candle centre and clamped at x 0; the value becomes the hit
                // region name.
                if (data[i][8] > 0) {
                  Rect r = new Rect(left + lyI - 16 - 12 < 0 ? 0 : left + lyI - 16 -12,
                      marginTop + chartHeight - 1 - txtH - 6,
                      left + lyI + 16 + 12,
                      marginTop + chartHeight - 1);
                  list.add(new HitRegion("" + data[i][8], r));
                  ChartView.drawTextInRoundRect(canvas, r, "", paintImage, 0,
                      ColorUtil.getColor(R.color.transparent),
                      0.0f);
                }
            }
        }

        lastSeriesValues = seriesValues;
        // An empty list leaves the previous regions in place.
        if (list.size() > 0) {
            clickableAreas = list.toArray(new HitRegion[0]);
        }
        paint.setStrokeWidth(0);

        String indexType = getIndexType();
        // The overlay is drawn after the candles so its lines sit on top.
        if (indexType.equals("")) {
            drawTwoLines(canvas);
        } else if (!indexType.equals("不显示主图指标")) {
            if (indexType.equals("BOLL")) {
                drawBollLines(canvas, offset);
            } else if (indexType.equals("EXPMA")) {
                drawExpmaLines(canvas);
            } else if (indexType.equals("")) {
                drawTripleLines(canvas, offset);
            } else {
                drawIndexCurves(canvas);
            }
        }
    }




    // searches the latest unfilled price gap within the last bars and shades it
    private void drawGap(Canvas canvas) {
        // Walks back through at most the last 250 bars for a bar whose range does not overlap any
        // later bar, then shades from the right of that bar to the plot's right edge between the
        // gap's edges.
        if (!fragment.getIndexConfig().isShowGap()) {
            return;
        }

        long[][] data = klineData.klines;
        if (data.length <= 1)
            return;

        int offsetStart = klineData.startIndex;
        int candleWidth = klineData.candleWidth;
        int lyI = klineData.candleCenterOffset;
        int limit = 250;

        int selected = -1;
        // high/low track the combined range of all bars after the one being tested, starting with
        // the last bar alone.
        int high = (int) data[data.length - 1][2];
        int low = (int) data[data.length - 1][3];
        int gapUpper = 0;
        int gapLower = 0;
        int start = Math.max(0, data.length - 1 - limit);
        for (int i = data.length - 1; i > start; i--) {
            int nextHigh = (int) data[i - 1][2];
            int nextLow = (int) data[i - 1][3];
            // Bar i-1's high below every later low is an upward gap from its high to the lowest
            // later low. Its low above every later high is a downward gap, from the highest later
            // high down to that low. For example, a bar with high 1020 followed by bars whose
            // lowest low is 1050 gives a gap from 1020 to 1050.
            if (nextHigh < low) {
                selected = i - 1;
                gapUpper = low;
                gapLower = nextHigh;
                break;
            } else if (high < nextLow) {
                selected = i - 1;
                gapUpper = nextLow;
                gapLower = high;
                break;
            }
            // No gap here, so bar i-1 joins the later range and the test moves one bar back.
            high = Math.max(high, nextHigh);
            low = Math.min(low, nextLow);
        }
        if (selected == -1) {
            gapUpper = high;
            gapLower = low;
        }

        // Nothing is drawn unless the gap's bar is visible; when no gap is found, selected stays
        // -1, which is below any non-negative startIndex.
        if (selected < offsetStart)
            return;

        int[] y = new int[2];
        y[0] = scaleY(gapUpper - lowPrice, highPrice - lowPrice) + marginTop;
        y[1] = scaleY(gapLower - lowPrice, highPrice - lowPrice) + marginTop;

        int[] x = new int[2];
        // The shade starts one bar right of the gap's bar, at that next bar's centre.
        x[0] = marginLeft + (selected - offsetStart + 1) * candleWidth + lyI;
        x[1] = chartWidth - 1;
        paint.setStyle(Paint.Style.FILL);

        paint.setColor(ColorUtil.getColor(R.color.kline_gap));

        paint.setAntiAlias(true);
        canvas.drawRect(x[0], y[0], x[1], y[1], paint);
    }

    /**
     * Labels the rightmost visible bar whose high equals the data's maxPrice and the rightmost
     * whose low equals minPrice, with an arrow pointing toward the bar.
     */
    private void drawHighLowMarks(Canvas canvas) {
        if (!fragment.getIndexConfig().isShowHighAndLow()) {
            return;
        }

        long[][] data = klineData.klines;
        if (data.length <= 1)
            return;

        int offsetStart = klineData.startIndex;
        int candleWidth = klineData.candleWidth;
        int lyI = klineData.candleCenterOffset;

        Paint paintImage = new Paint();
        paintImage.setColor(ma1Color);
        paintImage.setStyle(Paint.Style.FILL);
        paintImage.setTextAlign(Paint.Align.RIGHT);
        paintImage.setAntiAlias(true);
        paintImage.setTextSize(DensityUtil2.dpToPx(12f));

        boolean hasDrawHight = false;
        boolean hasDrawLow = false;
        // Scanning from right to left and stopping once both are placed means ties label the most
        // recent bar.
        for (int i = endIndex - 1; i >= offsetStart; i--) {
            int left = marginLeft + (i - offsetStart) * candleWidth;

            if (data[i][2] == klineData.maxPrice && !hasDrawHight) {
              String s = NumberFormatUtil.formatLongPrice(data[i][2], klineData.priceDecimal, klineData.displayDecimal);
              if (StockCodeUtil.isForexMarket(klineData.stockCode)) {
                s = NumberFormatUtil.formatForexPrice(data[i][2], klineData.priceDecimal, klineData.displayDecimal);
              }
              int xHigh = left + marginLeft + lyI;
              // In the right half the label sits left of the bar ending in "->"; in the left half
              // it sits right of the bar starting with "<-", so text stays on the plot.
              if (xHigh >= chartWidth / 2) {
                s = s + "->";
                paintImage.setTextAlign(Paint.Align.RIGHT);
                xHigh = xHigh - lyI - 3;


              } else {
                s = "<-" + s;
                paintImage.setTextAlign(Paint.Align.LEFT);
                xHigh = xHigh + lyI + 3;
              }
              // Subtracting the negative ascent moves the baseline down, so the high label hangs
              // just below the high.
              canvas.drawText(s,
                  xHigh,
                  marginTop + scaleY(data[i][2] - lowPrice, highPrice - lowPrice) - paintImage.getFontMetrics().ascent,
                  paintImage);
              hasDrawHight = true;
            }

            if (data[i][3] == klineData.minPrice && !hasDrawLow) {
              hasDrawLow = true;
              String s = NumberFormatUtil.formatLongPrice(data[i][3], klineData.priceDecimal, klineData.displayDecimal);
              if (StockCodeUtil.isForexMarket(klineData.stockCode)) {
                s = NumberFormatUtil.formatForexPrice(data[i][3], klineData.priceDecimal, klineData.displayDecimal);
              }
              int xLow = left + marginLeft + lyI;
              if (xLow >= chartWidth / 2) {
                s = s + "->";
                paintImage.setTextAlign(Paint.Align.RIGHT);
                xLow = xLow - lyI - 3;

              } else {
                s = "<-" + s;
                paintImage.setTextAlign(Paint.Align.LEFT);
                xLow = xLow + lyI + 3;
              }
              // Subtracting the descent lifts the low label to sit just above the low.
              canvas.drawText(s,
                  xLow,
                  marginTop
                      + scaleY(data[i][3] - lowPrice, highPrice - lowPrice)
                      - paintImage.getFontMetrics().descent + 1,
                  paintImage);
            }
            if (hasDrawHight && hasDrawLow) {
                break;
            }
        }
    }

    /**
     * Compact-mode counterpart of drawCandles: a single path through each visible bar's close,
     * plus the same badges and hit regions, then a legend instead of overlay lines.
     */
    private void drawCloseLine(Canvas canvas, int offset) {
        long[][] data = klineData.klines;
        if (data == null)
            return;

        int offsetStart = klineData.startIndex;
        int count = Math.max(0, data.length - offsetStart);
        int candleWidth = klineData.candleWidth;
        long[] seriesValues = new long[count];

        int lyI = klineData.candleCenterOffset;
        int txtH = (int) -paint.ascent();

        KLineDataUtil.getKLineWidth(candleWidth);

        List<HitRegion> list = new ArrayList<HitRegion>();
        Paint paintImage = new Paint();
        paintImage.setColor(riseColor);
        paintImage.setStyle(Paint.Style.FILL);
        paintImage.setTextAlign(Paint.Align.CENTER);
        paintImage.setAntiAlias(true);
        paintImage.setTextSize(DensityUtil2.dpToPx(12f));
        paintImage.setTypeface(Typeface.DEFAULT_BOLD);


        Path path = new Path();
        boolean isFirst = false;
        for (int i = offsetStart; i < endIndex; i++) {
            int left = marginLeft + (i - offsetStart) * candleWidth;
            // Points are placed at each bar's left edge rather than its centre.
            int y = marginTop + scaleY(data[i][4] - lowPrice, highPrice - lowPrice);
            int x = left;
            if (!isFirst) {
                // The first visible point starts the path and every later one extends it.
                path.moveTo(x, y);
                isFirst = true;
            } else {
                path.lineTo(x, y);
            }
            seriesValues[i - offsetStart] = y;
            if (data[i][8] > 0) {
              Rect r = new Rect(left + lyI - 16 - 12 < 0 ? 0 : left + lyI - 16 - 12,
                  marginTop + chartHeight - 1 - txtH - 6,
                  left + lyI + 16 + 12,
                  marginTop + chartHeight - 1);
              list.add(new HitRegion("" + data[i][8], r));
              ChartView.drawTextInRoundRect(canvas, r, "", paintImage, 0, ColorUtil.getColor(R.color.transparent),
                  0.0f);
            }
        }

        lastSeriesValues = seriesValues;
        if (list.size() > 0) {
            clickableAreas = list.toArray(new HitRegion[0]);
        }

        paint.setColor(ColorUtil.getColor(R.color.kline_close_price));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);

        canvas.drawPath(path, paint);
        paint.setStrokeWidth(0);
        String indexType = getIndexType();
        // Only legends are drawn here; no overlay lines are drawn in compact mode.
        if (indexType.equals("")) {
            drawValueLegend(canvas, "", offset);
        } else if (indexType.equals("")) {
            drawIndexValues(canvas);
        } else if (!indexType.equals("不显示主图指标")) {
            if (indexType.equals("BOLL")) {
                drawValueLegend(canvas, "BOLL", offset);
            } else if (indexType.equals("EXPMA")) {
                drawValueLegend(canvas, "EXPMA", offset);
            } else if (indexType.equals("")) {
                drawValueLegend(canvas, "", offset);
            } else {
                drawIndexValues(canvas);
            }
        }
    }

    /**
     * Labels five prices on the left edge at the top, quarter, half, three-quarter and bottom grid
     * heights.
     */
    private void drawPriceAxis(Canvas canvas) {
        float[] axisH = new float[] { -2, chartHeight / 4 - 2, chartHeight / 2 - 2, chartHeight * 3 / 4 - 2,
                chartHeight - 2 };
        int nums = axisH.length;
        paint.setColor(axisTextColor);
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        String text;
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textH = (float) Math.ceil(fm.descent - fm.ascent);
        for (int i = 0; i < nums; i++) {
            float h = marginTop + axisH[i];
            // Evenly spaced prices from high to low: high 1200 and low 1000 give 1200, 1150, 1100,
            // 1050 and 1000.
            int price = (int) ((highPrice - (highPrice - lowPrice) * i / 4) * 1l);
            text = NumberFormatUtil.formatPrice(price, klineData.priceDecimal, klineData.displayDecimal);
            if (StockCodeUtil.isForexMarket(klineData.stockCode)) {
                text = NumberFormatUtil.formatForexPrice((long) price, (int) klineData.priceDecimal, (int) klineData.displayDecimal);
            }
            if (i == 0) {
                // The top label is moved down by one text height so it stays inside the plot; the
                // others sit just above their grid line.
                canvas.drawText(text, marginLeft + 3, h + textH - 2, paint);
            } else {
                canvas.drawText(text, marginLeft + 3, h - 2, paint);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(false);
    }

    /**
     * Draws each enabled moving-average line from klineData.maValues, clipped to the plot, and
     * then its legend.
     */
    private void drawIndexCurves(Canvas canvas) {
        long[][] data = klineData.klines;
        if (data == null)
            return;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(2.5f);
        paint.setStyle(Paint.Style.STROKE);

        canvas.save();
        // Lines run to the end of maValues, not endIndex, so the clip hides the part past the
        // right edge.
        canvas.clipRect(marginLeft, marginTop, chartWidth, marginTop + chartHeight);

        int offsetStart = klineData.startIndex;
        int candleWidth = klineData.candleWidth;
        // Returning here skips the legend as well.
        long[][] indexData = klineData.maValues;
        if (indexData == null) {
          return;
        }

        int lyI = klineData.candleCenterOffset;
        for (int j = 0; j < indexLineColors.length; j++) {
            // A line needs at least as many bars as its period and must be enabled.
            if (data.length >= fragment.maPeriods[j] && fragment.maEnabled[j]) {
                paint.setColor(indexLineColors[j]);
                Path path = new Path();
                // The line starts at the later of the first visible bar and the first bar with a
                // full period (period 20 starts at bar 19), capped at the last entry.
                int offsetIndexData = Math.max(offsetStart, fragment.maPeriods[j] - 1) >= indexData.length ? indexData.length - 1 : Math.max(offsetStart, fragment.maPeriods[j] - 1);

                path.moveTo(marginLeft + (offsetIndexData - offsetStart) * candleWidth + lyI,
                        marginTop + scaleY(indexData[offsetIndexData][j] - lowPrice * 10, (highPrice - lowPrice) * 10));
                for (int i = offsetIndexData; i < indexData.length; i += 1) {
                    int left = marginLeft + (i - offsetStart) * candleWidth;
                    int value = marginTop + scaleY(indexData[i][j] - lowPrice * 10, (highPrice - lowPrice) * 10);
                    int x = left + lyI;
                    path.lineTo(x, value);
                }

                canvas.drawPath(path, paint);
            }
        }

        paint.setAntiAlias(false);
        canvas.restore();

        drawIndexValues(canvas);
    }

    /**
     * Shows moving-average values for the selected bar, or for the last bar when nothing is
     * selected.
     */
    private void drawIndexValues(Canvas canvas) {
        long[][] data = klineData.klines;
      if (klineData == null || klineData.klines == null) {
        return;
      }
        int length = data.length;
        int index = 0;
        if (klineData.selectedIndex <= -1) {
            index = length - 1;
        } else {
            index = klineData.selectedIndex + klineData.startIndex;
        }
        long[][] indexData = klineData.maValues;
        if (indexData == null) {
          return;
        }
        // A bar beyond the computed values gets no legend.
        if (index >= indexData.length) {
            return;
        }
        drawIndexLegend(canvas, indexData, index, " ", indexLineColors);
    }

    /**
     * Builds "period:value" text for each enabled line that has enough bars at pos and lays the
     * entries out left to right in the title band, in each line's color.
     */
    private void drawIndexLegend(Canvas canvas, long[][] indexData, int pos, String title, int[] colors) {

        int length = fragment.maEnabled.length;
        String[] text = new String[length];

        boolean[] enable = { false, false, false, false, false, false, false, false };
        int enableCounts = 0;

        for (int i = 0; i < length; i++) {
            // At pos, a line of period N has a value only once pos + 1 >= N bars exist; earlier
            // bars hide that entry.
            if (pos + 1 < fragment.maPeriods[i]) {
                enable[i] = false;
            } else {
                enable[i] = fragment.maEnabled[i];
                if (StockCodeUtil.isForexMarket(klineData.stockCode)) {
                    // The stored value is divided by 10 and rounded back to raw price units before
                    // formatting.
                    text[i] = fragment.maPeriods[i] + ":" + NumberFormatUtil.formatForexPrice((long) (int) Math.round(indexData[pos][i] / 10.0), (int) klineData.priceDecimal, (int) klineData.displayDecimal);
                } else {
                    text[i] = fragment.maPeriods[i] + ":" + NumberFormatUtil.formatPrice((int) Math.round(indexData[pos][i] / 10.0), klineData.priceDecimal,
                            klineData.displayDecimal);
                }
                if (enable[i]) {
                    if (enableCounts == 0) {
                        text[i] = "" + text[i];
                    }
                    enableCounts++;
                }
            }
        }

        Paint paintImage = new Paint();
        paintImage.setStyle(Paint.Style.FILL);
        paintImage.setAntiAlias(true);
        paintImage.setTextSize(DensityUtil2.dpToPx(12f));
        // Font shrinks as entries grow: 8 dp for 5 or more in landscape, 10 dp for 4 in landscape
        // or 8 or more in portrait, otherwise 12 dp.
        if (fragment.isLandscape() && enableCounts >= 5) {
            paintImage.setTextSize(DensityUtil2.dpToPx(8f));
        } else if ((fragment.isLandscape() && enableCounts >= 4) || (!fragment.isLandscape() && enableCounts >= 8)) {
            paintImage.setTextSize(DensityUtil2.dpToPx(10f));
        }
        // The title's width is used as the left indent and as the gap between entries.
        int divWidth = title == null ? 0 : (int) paintImage.measureText(title);
        int left = divWidth + (fragment.isLandscape() ? KLineChartFragment.legendLeftOffset : 1);

        Paint.FontMetrics fmImage = paintImage.getFontMetrics();
        int intervalImage = (int) Math.ceil(fmImage.descent - fmImage.ascent);

        for (int i = 0; i < length; i++) {
            if (enable[i]) {
                paintImage.setColor(colors[i]);
                // The baseline centres one text line inside the title band.
                canvas.drawText(text[i],
                        left,
                        (float) (KLineChartFragment.titleHeight + intervalImage) / 2 - paintImage.descent() + 1,
                        paintImage);
                left += (int) (paintImage.measureText(text[i]) + divWidth);
            }
        }
    }

    /**
     * Maps a value measured from lowPrice onto the plot: 0 gives the bottom row chartHeight - 1
     * and max gives 0; with chartHeight 241, value 50 and max 100 it gives 120.
     */
    private int scaleY(long value, long max) {
        return (int) (chartHeight - 1 - (double) value / max * (chartHeight - 1));
    }

    /**
     * Maps a weight onto the width to the right of the price plot, so value equal to max gives the
     * full panel width minus one pixel.
     */
    private float scaleX(double value, double max) {
        return (float) (value / max) * (getLayerWidth() - chartWidth - 1);
    }

    public long[] initGestureDetector() {
        // Returns the close positions from the last drawn frame, or null before the first pass
        // draws bars.
        return lastSeriesValues;
    }

    /**
     * Only stores the reference; the next draw reads it, and drawing needs isLoaded set and klines
     * present.
     */
    public void setData(KlineParams data) {
        klineData = data;
    }

    /**
     * Sets priceScale and widens the data's price range so every overlay value from the first
     * drawable bar to endIndex fits on the plot.
     */
    private void computeRange(KlineParams data, int ofsStart) {
        highPrice = data.maxPrice;
        lowPrice = data.minPrice;
        priceScale = 1;
        for (int i = 0; i < data.priceDecimal; i++) {
            priceScale *= 10;
        }
        // With no overlay, or no visible bar past the warm-up offset, the bars' own max/min are
        // kept.
        if (indicatorValues == null || Math.max(data.startIndex, ofsStart) >= endIndex) {
            return;
        }
        double max = 0, min = 0;
        double[] range = new double[indicatorValues.length];
        for (int i = 0; i < indicatorValues.length; i++) {
            // The running max and min are passed back into each call, so later series are searched
            // against the extremes found so far.
            double[] sl = NumberFormatUtil.findMaxMin(indicatorValues[i], endIndex, max, min, Math.max(data.startIndex, ofsStart));
            max = sl[0];
            min = sl[1];

            // Overlay values are real prices, so they are scaled by priceScale before being
            // compared; a zero extreme is treated as no data and ignored.
            if (priceScale * max > highPrice && max != 0) {
                highPrice = (long) (priceScale * max);
            }
            if (priceScale * min < lowPrice && min != 0) {
                lowPrice = (long) (priceScale * min);
            }
        }
    }

    /**
     * Fills dkPoints from the bars up to endIndex through DKIndex and works out whether any signal
     * should be shown and which bar row 0 belongs to.
     */
    private void computeDkPoints() {
        long[][] klines = klineData.klines;
        String stockCode = klineData.stockCode;
        // The code is passed on without its first two characters, while the full code is used for
        // the market id and the index check.
        String stock = stockCode.substring(2);
        int marketId = StockCodeUtil.marketIdOf(stockCode);
        short cycle = klineData.cycleType.toValue();
        boolean hkFlag = stock.toLowerCase().startsWith("");
        boolean premarket = StockCodeUtil.isIndex(stockCode);
        int priceUnit = DKIndex.getPriceUnit(marketId, klineData.priceDecimal);
        try {
            // Rows come from DKIndex.toIntMatrixTail over the bars before endIndex, and dkPoints
            // gets one three-column row per source row.
            int[][] srcMat = DKIndex.toIntMatrixTail(klines, endIndex);
            dkPoints = new int[srcMat.length][3];
            DKIndex.computeDKDataNew2(dkPoints.length, srcMat, dkPoints, stock, marketId, cycle, hkFlag, premarket, priceUnit);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Markers are shown only when the config asks for them and at least one row has a non-zero
        // signal.
        if (fragment.getIndexConfig().isShowDKPoint()) {
            for (int i = 0; i < dkPoints.length; i++) {
                if (dkPoints[i][2] != 0) {
                    showDkPoints = true;
                    break;
                }
            }
        } else {
            showDkPoints = false;
        }
        //检查是否启起始索引
        if (klines.length >= DKIndex.MAX_BARS) {
            dkStartIndex = Math.max(0, endIndex - DKIndex.MAX_BARS);
        }
    }

    /**
     * Draws the two DK-based series as segments between neighbouring visible bars, in ma2Color and
     * ma3Color, then their legend.
     */
    private void drawTwoLines(Canvas canvas) {
        if (indicatorValues == null || indicatorValues.length != 2
                ) {
            return;
        }
        int ofsStart = klineData.startIndex;
        int marginL = marginLeft;
        // Segment ends sit at the candle centre, one pixel left of half the width.
        int ly1 = klineData.candleWidth / 2 - 1;
        int candleWidth = klineData.candleWidth;
        int patamsJLocal = klineData.priceDecimal;
        int scal = 1;
        while (patamsJLocal > 0) {
            scal *= 10;
            patamsJLocal--;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);

        // Each segment joins bar i to bar i + 1, so the loop stops one bar before endIndex.
        for (int i = ofsStart; i < endIndex - 1; i++) {
            double x1 = marginL + (i - klineData.startIndex) * candleWidth + ly1;
            double x2 = x1 + candleWidth;
            if (indicatorValues[0][i] != 0) {
                // Real values are multiplied by 10^priceDecimal back to raw units; 12.34 with two
                // decimals becomes 1234 before scaleY.
                double y1 = (double) (marginTop + scaleY(((long) (indicatorValues[0][i] * scal)) - lowPrice, highPrice - lowPrice));
                double y2 = (double) (marginTop + scaleY(((long) (indicatorValues[0][i + 1] * scal)) - lowPrice, highPrice - lowPrice));

                paint.setColor(ma2Color);

                // A segment whose right end would land below the plot bottom is skipped.
                if (y2 <= marginTop + chartHeight -1) {
                    canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);
                }
            }
            if (indicatorValues[1][i] != 0) {
                double y1 = (double) (marginTop + scaleY(((long) (indicatorValues[1][i] * scal)) - lowPrice, highPrice - lowPrice));
                double y2 = (double) (marginTop + scaleY(((long) (indicatorValues[1][i + 1] * scal)) - lowPrice, highPrice - lowPrice));

                paint.setColor(ma3Color);
                if (y2 <= marginTop + chartHeight -1) {
                    canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);
                }
            }
        }

        drawValueLegend(canvas, "", 0);
    }

    /**
     * Draws the three BOLL series from the warm-up offset on; row 0 uses ma2Color and rows 1 and 2
     * use ma1Color and ma3Color, matching the legend order built by getLegendAtWithFlag.
     */
    private void drawBollLines(Canvas canvas, int offset) {
        if (indicatorValues == null || indicatorValues.length != 3
                ) {
            return;
        }
        int ofsStart = klineData.startIndex;
        int marginL = marginLeft;
        int ly1 = klineData.candleWidth / 2 - 1;
        int candleWidth = klineData.candleWidth;
        int patamsJLocal = klineData.priceDecimal;
        int scal = 1;
        while (patamsJLocal > 0) {
          scal *= 10;
          patamsJLocal--;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);

        for (int i = ofsStart; i < endIndex - 1; i++) {
            // Bars before the offset lack a full window and are left out.
            if (i >= offset) {
                double x1 = marginL + (i - klineData.startIndex) * candleWidth + ly1;
                double x2 = x1 + candleWidth;
                double y1 = marginTop + scaleY(((long) (indicatorValues[0][i] * scal)) - lowPrice, highPrice - lowPrice);
                double y2 = marginTop + scaleY(((long) (indicatorValues[0][i + 1] * scal)) - lowPrice, highPrice - lowPrice);

                paint.setColor(ma2Color);
                canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);

                y1 = marginTop + scaleY(((long) (indicatorValues[1][i] * scal)) - lowPrice, highPrice - lowPrice);
                y2 = marginTop + scaleY(((long) (indicatorValues[1][i + 1] * scal)) - lowPrice, highPrice - lowPrice);

                paint.setColor(ma1Color);
                canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);

                y1 = marginTop + scaleY(((long) (indicatorValues[2][i] * scal)) - lowPrice, highPrice - lowPrice);
                y2 = marginTop + scaleY(((long) (indicatorValues[2][i + 1] * scal)) - lowPrice, highPrice - lowPrice);

                paint.setColor(ma3Color);
                canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);
            }
        }

        drawValueLegend(canvas, "BOLL", offset);
    }

    /**
     * Draws the two EXPMA series over all visible bars, row 0 in ma1Color and row 1 in ma2Color,
     * matching getLegendTwo.
     */
    private void drawExpmaLines(Canvas canvas) {
        if (indicatorValues == null || indicatorValues.length != 2
                ) {
            return;
        }
        int ofsStart = klineData.startIndex;
        int marginL = marginLeft;
        int ly1 = klineData.candleWidth / 2 - 1;
        int candleWidth = klineData.candleWidth;
        int patamsJLocal = klineData.priceDecimal;
        int scal = 1;
        while (patamsJLocal > 0) {
            scal *= 10;
            patamsJLocal--;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);

        for (int i = ofsStart; i < endIndex - 1; i++) {
            double x1 = marginL + (i - klineData.startIndex) * candleWidth + ly1;
            double x2 = x1 + candleWidth;
            double y1 = marginTop + scaleY(((long) (indicatorValues[0][i] * scal)) - lowPrice, highPrice - lowPrice);
            double y2 = marginTop + scaleY(((long) (indicatorValues[0][i + 1] * scal)) - lowPrice, highPrice - lowPrice);

            paint.setColor(ma1Color);
            canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);

            y1 = marginTop + scaleY(((long) (indicatorValues[1][i] * scal)) - lowPrice, highPrice - lowPrice);
            y2 = marginTop + scaleY(((long) (indicatorValues[1][i + 1] * scal)) - lowPrice, highPrice - lowPrice);

            paint.setColor(ma2Color);
            canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);
        }

        drawValueLegend(canvas, "EXPMA", 0);
    }

    /**
     * Same layout as drawBollLines for a three-series overlay, using the warm-up offset and the
     * same row-to-color mapping.
     */
    private void drawTripleLines(Canvas canvas, int offset) {
        if (indicatorValues == null || indicatorValues.length != 3
                ) {
            return;
        }
        int ofsStart = klineData.startIndex;
        int marginL = marginLeft;
        int ly1 = klineData.candleWidth / 2 - 1;
        int candleWidth = klineData.candleWidth;
        int patamsJLocal = klineData.priceDecimal;
        int scal = 1;
        while (patamsJLocal > 0) {
            scal *= 10;
            patamsJLocal--;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(2.5f);

        for (int i = ofsStart; i < endIndex - 1; i++) {
            if (i >= offset) {
                double x1 = marginL + (i - klineData.startIndex) * candleWidth + ly1;
                double x2 = x1 + candleWidth;
                double y1 = marginTop + scaleY(((long) (indicatorValues[0][i] * scal)) - lowPrice, highPrice - lowPrice);
                double y2 = marginTop + scaleY(((long) (indicatorValues[0][i + 1] * scal)) - lowPrice, highPrice - lowPrice);

                paint.setColor(ma2Color);
                canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);

                y1 = marginTop + scaleY(((long) (indicatorValues[1][i] * scal)) - lowPrice, highPrice - lowPrice);
                y2 = marginTop + scaleY(((long) (indicatorValues[1][i + 1] * scal)) - lowPrice, highPrice - lowPrice);

                paint.setColor(ma1Color);
                canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);

                y1 = marginTop + scaleY(((long) (indicatorValues[2][i] * scal)) - lowPrice, highPrice - lowPrice);
                y2 = marginTop + scaleY(((long) (indicatorValues[2][i + 1] * scal)) - lowPrice, highPrice - lowPrice);

                paint.setColor(ma3Color);
                canvas.drawLine((int)x1, (int)y1, (int)x2, (int)y2, paint);
            }
        }

        drawValueLegend(canvas, "", offset);
    }

    /**
     * Writes the legend for the selected bar, or the last bar when nothing is selected, choosing
     * the item builder by type and laying out the items in the title band.
     */
    private void drawValueLegend(Canvas canvas, String type, int offset) {
        long[][] data = klineData.klines;
        int index = 0;
        if (klineData.selectedIndex <= -1) {
            index = data.length - 1;
        } else {
            index = klineData.selectedIndex + klineData.startIndex;
        }
        BaseIndicator.LegendItem[] list = null;
        if (type.equals("")) {
            list = getLegendAt(index);
        } else if (type.equals("BOLL")) {
            list = getLegendAtWithFlag(index, offset);
        } else if (type.equals("EXPMA")) {
            list = getLegendTwo(index);
        } else if (type.equals("")) {
            list = getLegendTwoWithFlag(index, offset);
        }
        Paint paintImage = new Paint();
        paintImage.setStyle(Paint.Style.FILL);
        paintImage.setAntiAlias(true);
        paintImage.setTextSize(DensityUtil2.dpToPx(12f));

        String title = " ";

        int divWidth = title == null ? 0 : (int) paintImage.measureText(title);
        int left = divWidth + (fragment.isLandscape() ? KLineChartFragment.legendLeftOffset : 1);

        Paint.FontMetrics fmImage = paintImage.getFontMetrics();
        int intervalImage = (int) Math.ceil(fmImage.descent - fmImage.ascent);
        float y = (float) (KLineChartFragment.titleHeight + intervalImage) / 2 - paintImage.descent() + 1;
        // A null list means the position has no indicator values, and a placeholder is drawn
        // instead.
        if (list == null) {
            paintImage.setColor(axisTextColor);
            canvas.drawText("", left, y, paintImage);
        } else {
            for (int i = 0; i < list.length; i++) {
                paintImage.setColor(list[i].color);
                canvas.drawText(list[i].text, left, y, paintImage);
                // Entries are spaced by the width of the single-space title.
                left += (int) (paintImage.measureText(list[i].text) + divWidth);
            }
        }
    }

    public BaseIndicator.LegendItem[] getLegendAt(int pos) {
        BaseIndicator.LegendItem[] list;
        // Returns null when there are no values or pos is outside the series.
        if (indicatorValues == null || pos < 0 || pos > indicatorValues[0].length - 1) {
            list = null;
        } else {
            list = new BaseIndicator.LegendItem[3];

            list[0] = new BaseIndicator.LegendItem();
            list[0].color = ma1Color;
            list[0].text = "";

            list[1] = new BaseIndicator.LegendItem();
            list[1].color = ma2Color;
            list[1].text = "";

            list[2] = new BaseIndicator.LegendItem();
            list[2].color = ma3Color;
            list[2].text = "";
        }
        return list;
    }

    /**
     * Builds three legend items, showing NO_VALUE for bars before flag, the warm-up offset, since
     * their values are not drawn.
     */
    public BaseIndicator.LegendItem[] getLegendAtWithFlag(int pos, int flag) {
        BaseIndicator.LegendItem[] list;
        if (indicatorValues == null || pos < 0 || pos > indicatorValues[0].length - 1) {
            list = null;
        } else {
            list = new BaseIndicator.LegendItem[3];
            boolean showV = (pos >= flag);

            list[0] = new BaseIndicator.LegendItem();
            list[0].color = ma1Color;

            list[1] = new BaseIndicator.LegendItem();
            list[1].color = ma2Color;

            list[2] = new BaseIndicator.LegendItem();
            list[2].color = ma3Color;

            if (!showV) {
                list[0].text = "" + NumberFormatUtil.NO_VALUE;
                list[1].text = "" + NumberFormatUtil.NO_VALUE;
                list[2].text = "" + NumberFormatUtil.NO_VALUE;
            } else {
                // Item 0 shows row 1 and item 1 shows row 0, so each text takes the color its line
                // was drawn in.
                list[0].text = "" + NumberFormatUtil.formatValue(indicatorValues[1][pos], klineData.displayDecimal, StockCodeUtil.isForexMarket(klineData.stockCode));
                list[1].text = "" + NumberFormatUtil.formatValue(indicatorValues[0][pos], klineData.displayDecimal, StockCodeUtil.isForexMarket(klineData.stockCode));
                list[2].text = "" + NumberFormatUtil.formatValue(indicatorValues[2][pos], klineData.displayDecimal, StockCodeUtil.isForexMarket(klineData.stockCode));
            }
        }
        return list;
    }


    /**
     * Two items for rows 0 and 1 with no warm-up check.
     */
    public BaseIndicator.LegendItem[] getLegendTwo(int pos) {
        BaseIndicator.LegendItem[] list;
        if (indicatorValues == null || pos < 0 || pos > indicatorValues[0].length - 1) {
            list = null;
        } else {
            list = new BaseIndicator.LegendItem[2];
            new DecimalFormat("#0.00");
            list[0] = new BaseIndicator.LegendItem();
            list[0].color = ma1Color;
            list[0].text = "" + NumberFormatUtil.formatValue(indicatorValues[0][pos], klineData.displayDecimal, StockCodeUtil.isForexMarket(klineData.stockCode));

            list[1] = new BaseIndicator.LegendItem();
            list[1].color = ma2Color;
            list[1].text = "" + NumberFormatUtil.formatValue(indicatorValues[1][pos], klineData.displayDecimal, StockCodeUtil.isForexMarket(klineData.stockCode));
        }
        return list;
    }

    /**
     * Same mapping and warm-up rule as getLegendAtWithFlag.
     */
    public BaseIndicator.LegendItem[] getLegendTwoWithFlag(int pos, int flag) {
        BaseIndicator.LegendItem[] list;
        if (indicatorValues == null || pos < 0 || pos > indicatorValues[0].length - 1) {
            list = null;
        } else {
            list = new BaseIndicator.LegendItem[3];
            boolean showV = (pos >= flag);

            list[0] = new BaseIndicator.LegendItem();
            list[0].color = ma1Color;

            list[1] = new BaseIndicator.LegendItem();
            list[1].color = ma2Color;

            list[2] = new BaseIndicator.LegendItem();
            list[2].color = ma3Color;

            if (!showV) {
                list[0].text = "" + NumberFormatUtil.NO_VALUE;
                list[1].text = "" + NumberFormatUtil.NO_VALUE;
                list[2].text = "" + NumberFormatUtil.NO_VALUE;
            } else {
                list[0].text = "" + NumberFormatUtil.formatValue(indicatorValues[1][pos], klineData.displayDecimal, StockCodeUtil.isForexMarket(klineData.stockCode));
                list[1].text = "" + NumberFormatUtil.formatValue(indicatorValues[0][pos], klineData.displayDecimal, StockCodeUtil.isForexMarket(klineData.stockCode));
                list[2].text = "" + NumberFormatUtil.formatValue(indicatorValues[2][pos], klineData.displayDecimal, StockCodeUtil.isForexMarket(klineData.stockCode));
            }
        }
        return list;
    }

    private boolean isCompactMode() {
        // Compact mode needs loaded data with candles exactly 2 px wide.
        return klineData != null && klineData.candleWidth == 2;
    }

    /**
     * Picks the chip window of at most size bars ending at highIndex and divides its price span
     * into levels about 1/120 of the span apart.
     */
    private void computePriceLevels(KlineParams klineData, int highIndex, int size) {
        // For highIndex 150 and size 100 the window starts at 51; near the start of the data it is
        // clamped to 0.
        if (highIndex + 1 - size >= 0) {
            rangeStart = highIndex + 1 - size;
        } else {
            rangeStart = 0;
        }
        // Scans the window for its lowest low and highest high.
        int highRange = klineData.items[rangeStart].high;
        int lowRange = klineData.items[rangeStart].low;
        for (int i = rangeStart + 1; i <= highIndex; i++) {
            if (lowRange >= klineData.items[i].low) {
                lowRange = klineData.items[i].low;
            }
            if (highRange <= klineData.items[i].high) {
                highRange = klineData.items[i].high;
            }
        }
        // The step in real price is rounded up to 0.01, with 0.01 as its floor. A span of 240 raw
        // units with priceScale 100 gives 2.40 / 120 = 0.02, so priceStep becomes 2.
        double step = new BigDecimal((double) (highRange - lowRange) / priceScale / 120.0).setScale(2, BigDecimal.ROUND_UP).doubleValue();
        priceStep = (long) (Math.max(0.01f, step) * priceScale);
        // Enough levels to cover the span plus one: ceil(240 / 2) + 1 = 121.
        priceLevelCount = new BigDecimal((highRange - lowRange) * 1.0f / priceStep).setScale(0, BigDecimal.ROUND_UP).intValue() + 1;
        priceLevels = new long[priceLevelCount];
        // The ends are pinned to the exact low and high, and the middle levels step up from the
        // low.
        priceLevels[0] = lowRange;
        priceLevels[priceLevelCount - 1] = highRange;
        for (int i = 1; i < priceLevelCount - 1; i++) {
            priceLevels[i] = priceLevels[i - 1] + priceStep;
        }

    }

    public void setClickListener(ClickListener listener) {
        // Must be set before a tap reaches onClick.
        this.clickListener = listener;
    }

    /**
     * Receives the name of the tapped badge region, which is the bar's column-8 value as text.
     */
    public interface ClickListener {
        void onClick(String regionName);
    }
}
