/*
 * Draws the indicator sub-charts of an intraday stock chart. For each plotting group the GridLayer
 * supplies, it looks up that group's tag in the day data and renders the matching series as
 * polylines, as bars from a zero line or the rect bottom, or as both, then writes the series
 * bounds as labels at the left edge. Every drawer plots into element 1 of its group's rect list.
 * It maps a point index to x through xForIndex and a value to y through yForValue for integral
 * data or yForDouble for floating data. setDayData and setStock hold the shared state and must
 * both be called before the chart draws, because draw reads the day data at once and some drawers
 * read the stock.
 */
package com.elveza.android.stockdetail.fragment.chart.layer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.chart.ChartView;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.bean.OneDayData;
import com.elveza.android.stockdetail.index.StockDetailUtil;
import com.elveza.android.util.ColorUtil;
import com.elveza.android.util.DensityUtil2;
import com.elveza.stock.bean.Stock;

public class IndicatorLayer extends ChartView.ChartLayer {
    /**
     * Source of every series, bound and tag drawn; draw dereferences it without a null check, so
     * setDayData has to run first.
     */
    private OneDayData dayData;
    /**
     * Read only by the 量比 case and by drawVolumeBars, so it matters only when one of those paths
     * runs.
     */
    private Stock stock;
    /**
     * Supplies the group count and, per group, a list of rects whose element 1 is the area every
     * drawer plots into and labels against.
     */
    private GridLayer chartState;
    /**
     * Shared by all bound labels: 10sp and left aligned, so each label starts exactly at the plot
     * rect's left edge.
     */
    private Paint paint;//刻度文字画笔
    /**
     * Read only by drawVolumeBars, which skips its top label when this is false.
     */
    private boolean showLabels = true;

    /**
     * Keeps the grid layer for all rect lookups and builds the label paint once, while each drawer
     * allocates its own line paint per call.
     */
    public IndicatorLayer(GridLayer cs) {
        this.chartState = cs;
        paint = new Paint();
        paint.setTextSize(DensityUtil2.spToPx(10.0f));
        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_17));
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);
    }

    @Override
    public void draw(Canvas canvas) {
        // A zero total amount or no groups means there is nothing to plot, so the whole layer is
        // skipped.
        if (dayData.totalAmount == 0 || chartState.getGroupCount() == 0)
            return;

        int count = chartState.getGroupCount();
        // The group count and the rect list can disagree; the smaller one bounds the loop so
        // getGroupRects().get(index) stays in range. The tag list is read with the same index and
        // must hold at least that many entries.
        if (chartState.getGroupCount() != chartState.getGroupRects().size())
            count = Math.min(chartState.getGroupCount(), chartState.getGroupRects().size());

        for (int index = 0; index < count; index++) {
            drawIndicator(canvas, index);
        }
    }

    private void drawIndicator(Canvas canvas, int index) {
        // The tag at the group's index picks the drawer. A tag matching no case draws nothing, and
        // a null tag makes the string switch throw a NullPointerException.
        String str = dayData.tags.get(index);
        switch (str) {
            // 成交量, 跳动量 and 成交额 all go to drawVolumeBars, which reads the tag again to choose which
            // series to draw.
            case "成交量":
                drawVolumeBars(canvas, index);
                break;
            case "主力意愿":
                drawMainIntent(canvas, index);
                break;
            case "沪深股通净额":
            case "港股通净额":
                drawNorthboundNet(canvas, index);
                break;
            case "跳动量":
                drawVolumeBars(canvas, index);
                break;
            case "散户线":
                drawRetailLine(canvas, index);
                break;
            case "分时DDX":
                drawIntradayDdx(canvas, index);
                break;
            case "分时资金":
                drawIntradayFunds(canvas, index);
                break;
            case "买卖力道":
                drawBuySellForce(canvas, index);
                break;
            case "买卖差":
                drawBuySellDiff(canvas, index);
                break;
            case "量比":
                // With totalShares zero the notice replaces the chart, unless the stock reports
                // isHuShenGeGu, in which case the ratio is drawn anyway.
                if (dayData.totalShares == 0 && !stock.isHuShenGeGu()) {
                    drawNotApplicable(canvas, str, index);
                } else {
                    drawVolumeRatio(canvas, index);
                }
                break;
            case "RSI":
                drawRsi(canvas, index);
                break;
            case "MACD":
                drawMacd(canvas, index);
                break;
            case "成交额":
                drawVolumeBars(canvas, index);
                break;
            case "分时博弈":
                drawIntradayGame(canvas, index);
                break;
        }
    }

    /**
     * Writes the tag followed by a fixed notice, centered in the group's plot rect, using its own
     * 12sp centered paint so the shared label paint is left untouched.
     */
    private void drawNotApplicable(Canvas canvas, String str, int index) {
        Paint paint = new Paint();
        String text = str+"指标不适用于该证券";
        paint.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
        paint.setTextSize(DensityUtil2.spToPx(12.0f));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);

        Rect rect = chartState.getGroupRects().get(index).get(1);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // rect.height() / 2 is integer division, so an odd height puts this center half a pixel
        // low.
        float startY = rect.bottom - rect.height() / 2;
        // ascent is negative, so descent - ascent is the full text height, and adding half of it
        // to the center sets a baseline that leaves the text roughly centered. Example: center
        // 150, ascent -11, descent 3 gives baseline 157.
        float baseLine = (startY + (fontMetrics.descent - fontMetrics.ascent) / 2f);
        canvas.drawText(text, rect.left + rect.width() / 2, baseLine, paint);
    }

    /**
     * 绘制散户线指标,需要绘制折线
     */
    private void drawRetailLine(Canvas canvas, int index) {
        // A null or empty series draws nothing; the range check that follows keeps yForDouble from
        // dividing by a delta under 0.0001.
        if (dayData.turnoverRates == null || dayData.turnoverRates.length <= 0)
            return;
        //避免除数为0
        if (dayData.maxTurnoverRate - dayData.minTurnoverRate < 0.0001) {
            return;
        }
        int startKlinesIndex = 0;
        // With useStartIndex the line begins at startIndex on the x axis, but the data array is
        // still read from element 0: x uses startKlinesIndex + i while the value uses i.
        if (dayData.useStartIndex)
            startKlinesIndex = dayData.startIndex;

        Paint p = new Paint();
        p.setAntiAlias(true);

        // The extra pixel makes the first loop pass draw a one-pixel stub from x + 1 back to x at
        // the first value, so even a single point leaves a mark.
        float previousX = xForIndex(startKlinesIndex, dayData.endIndex, index) + 1.0f;
        float previousY = (float) yForDouble(dayData.turnoverRates[0], dayData.maxTurnoverRate, dayData.minTurnoverRate, index);

        // The shorter of klines and the data array bounds the loop, so neither is read past its
        // end.
        int count = Math.min(dayData.klines.length, dayData.turnoverRates.length);
        for (int i = 0; i < count; i++) {
            float x = xForIndex(startKlinesIndex + i, dayData.endIndex, index);
            float y = (float) yForDouble(dayData.turnoverRates[i], dayData.maxTurnoverRate, dayData.minTurnoverRate, index);


            p.setStrokeWidth(1.3f);
            p.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
            canvas.drawLine(previousX, previousY, x, y, p);
            previousX = x;
            previousY = y;
        }
        // Label placement: the max label's baseline is its y minus fontMetrics.top, which is
        // negative, so the text hangs just under the highest point. The min label's baseline is
        // raised by fontMetrics.bottom so its descenders end at the lowest point, and both stay
        // inside the rect.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.maxTurnoverRate, 2), rect.left, (float) yForDouble(dayData.maxTurnoverRate, dayData.maxTurnoverRate, dayData.minTurnoverRate, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.minTurnoverRate, 2), rect.left, (float) yForDouble(dayData.minTurnoverRate, dayData.maxTurnoverRate, dayData.minTurnoverRate, index) - fontMetrics.bottom, paint);
    }

    /**
     * 绘制主力意愿指标,需要绘制折线
     */
    private void drawMainIntent(Canvas canvas, int index) {
        // Same preconditions as drawRetailLine: a non-empty series and a max-min range of at least
        // 0.0001.
        if (dayData.amplitudes == null || dayData.amplitudes.length <= 0)
            return;
        //避免除数为0
        if (dayData.maxAmplitude - dayData.minAmplitude < 0.0001) {
            return;
        }
        int startKlinesIndex = 0;
        if (dayData.useStartIndex)
            startKlinesIndex = dayData.startIndex;

        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(1.3f);
        // The same one-pixel offset as drawRetailLine gives the first point a visible stub.
        float previousX = xForIndex(startKlinesIndex, dayData.endIndex, index) + 1.0f;
        float previousY = (float) yForDouble(dayData.amplitudes[0], dayData.maxAmplitude, dayData.minAmplitude, index);

        // x again starts at startKlinesIndex while the amplitudes are read from element 0.
        int count = Math.min(dayData.klines.length, dayData.amplitudes.length);
        for (int i = 0; i < count; i++) {
            float x = xForIndex(startKlinesIndex + i, dayData.endIndex, index);
            float y = (float) yForDouble(dayData.amplitudes[i], dayData.maxAmplitude, dayData.minAmplitude, index);
            // Each segment takes its color from its end point: above 30 uses em_skin_color_20,
            // below -30 em_skin_color_19, and anything from -30 to 30 inclusive em_skin_color_14.
            if(dayData.amplitudes[i] > 30){
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
            }else if(dayData.amplitudes[i] < -30){
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
            }else {
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
            }
            canvas.drawLine(previousX, previousY, x, y, p);
            previousX = x;
            previousY = y;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        // Bounds are labeled with two decimals, max under the top and min above the bottom.
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.maxAmplitude, 2), rect.left, (float) yForDouble(dayData.maxAmplitude, dayData.maxAmplitude, dayData.minAmplitude, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.minAmplitude, 2), rect.left, (float) yForDouble(dayData.minAmplitude, dayData.maxAmplitude, dayData.minAmplitude, index) - fontMetrics.bottom, paint);
    }

    /**
     * 绘制分时博弈指标
     */
    private void drawIntradayGame(Canvas canvas, int index) {
        // At least two rows are required; a single row returns early.
        if (dayData.ratioRows == null || dayData.ratioRows.length <= 1)
            return;
        //避免除数为0
        if ((dayData.minRatio - dayData.maxRatio) < 0.0001) {
            return;
        }

        /*
        ratioRows中可能有null元素，需要判断是否为null
         */
        int startKlinesIndex = 0;
        if (dayData.useStartIndex)
            startKlinesIndex = dayData.startIndex;

        Paint p = new Paint();
        p.setAntiAlias(true);

        int first = 0;
        // Leading null rows are skipped so the first point comes from the first real row; if every
        // row is null nothing is drawn.
        while (first < dayData.ratioRows.length && dayData.ratioRows[first] == null)
            first++;
        if (first == dayData.ratioRows.length)
            return;
        // The starting x uses the first non-null row's position plus the usual one-pixel offset.
        float previousX = xForIndex(startKlinesIndex + first, dayData.endIndex, index) + 1.0f;
        // minRatio is passed as yForDouble's max and maxRatio as its min, so minRatio maps to the
        // top of the rect. The guard above likewise continues only when minRatio exceeds maxRatio
        // by 0.0001 or more.
        float previousXL = (float) yForDouble(dayData.ratioRows[first][1], dayData.minRatio, dayData.maxRatio, index);
        float previousXM = (float) yForDouble(dayData.ratioRows[first][2], dayData.minRatio, dayData.maxRatio, index);
        float previousXS = (float) yForDouble(dayData.ratioRows[first][3], dayData.minRatio, dayData.maxRatio, index);
        float previousXSL = (float) yForDouble(dayData.ratioRows[first][4], dayData.minRatio, dayData.maxRatio, index);

        int count = Math.min(dayData.klines.length, dayData.ratioRows.length);
        for (int i = 0; i < count; i++) {
            // Null rows and rows whose element 0 is zero are skipped without updating the previous
            // points, so the next drawn segment bridges straight from the last kept row.
            if (dayData.ratioRows[i] == null || dayData.ratioRows[i][0] == 0)
                continue;
            float x = xForIndex(startKlinesIndex + i, dayData.endIndex, index);
            // Elements 1 to 4 of a row form four separate lines, each with its own color, all
            // sharing the row's x.
            float xl = (float) yForDouble(dayData.ratioRows[i][1], dayData.minRatio, dayData.maxRatio, index);
            float xm = (float) yForDouble(dayData.ratioRows[i][2], dayData.minRatio, dayData.maxRatio, index);
            float xs = (float) yForDouble(dayData.ratioRows[i][3], dayData.minRatio, dayData.maxRatio, index);
            float xsl = (float) yForDouble(dayData.ratioRows[i][4], dayData.minRatio, dayData.maxRatio, index);

            p.setStrokeWidth(1.3f);
            p.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
            canvas.drawLine(previousX, previousXL, x, xl, p);
            p.setStrokeWidth(1.3f);
            p.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(previousX, previousXM, x, xm, p);
            p.setStrokeWidth(1.3f);
            p.setColor(ColorUtil.getColor(R.color.em_skin_color_24));
            canvas.drawLine(previousX, previousXS, x, xs, p);
            p.setStrokeWidth(1.3f);
            p.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
            canvas.drawLine(previousX, previousXSL, x, xsl, p);
            previousX = x;
            previousXL = xl;
            previousXM = xm;
            previousXS = xs;
            previousXSL = xsl;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        // The labels follow the same roles: minRatio is written under the top and maxRatio above
        // the bottom, each with three decimals.
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.minRatio, 3), rect.left, (float) yForDouble(dayData.minRatio, dayData.minRatio, dayData.maxRatio, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.maxRatio, 3), rect.left, (float) yForDouble(dayData.maxRatio, dayData.minRatio, dayData.maxRatio, index) - fontMetrics.bottom, paint);

    }

    /**
     * 绘制分时资金指标
     */
    private void drawIntradayFunds(Canvas canvas, int index) {
        // At least two rows are needed. maxOpen and minOpen go into yForValue's long parameters,
        // so they are integral and the 0.0001 guard below simply requires maxOpen to be greater
        // than minOpen.
        if (dayData.amountRows == null || dayData.amountRows.length <= 1)
            return;
        //避免除数为0
        if (dayData.maxOpen - dayData.minOpen < 0.0001) {
            return;
        }
        Paint mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        int startKlinesIndex = 0;
        if (dayData.useStartIndex)
            startKlinesIndex = dayData.startIndex;
        float previousX = xForIndex(startKlinesIndex, dayData.endIndex, index) + 1.0f;
        // Element 2 of each row is the line series and element 1 the bar; both use the
        // maxOpen/minOpen scale.
        float previousY = yForValue(dayData.amountRows[0][2], dayData.maxOpen, dayData.minOpen, index);
        int count = Math.min(dayData.klines.length, dayData.amountRows.length);
        // Bars grow from the y of zero, not from the rect bottom, so negative values extend
        // downward when minOpen is below zero.
        float originY = yForValue(0, dayData.maxOpen, dayData.minOpen, index);
        for (int i = 0; i < count; i++) {
            float x = xForIndex(startKlinesIndex + i, dayData.endIndex, index);
            float y = yForValue(dayData.amountRows[i][2], dayData.maxOpen, dayData.minOpen, index);
            float jumpy;//值为0时直接使用原点坐标
            if (dayData.amountRows[i][1] == 0) {
                jumpy = originY;
            } else {
                jumpy = yForValue(dayData.amountRows[i][1], dayData.maxOpen, dayData.minOpen, index);
            }

            // Positive bars use em_skin_color_20; zero and negative bars use em_skin_color_19.
            if (dayData.amountRows[i][1] > 0) {
                mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
            } else {
                mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
            }
            //绘制资金柱状线
            mLinePaint.setStrokeWidth(1f);
            canvas.drawLine(x, originY, x, jumpy, mLinePaint);

            //绘制资金折线
            mLinePaint.setStrokeWidth(1.3f);
            mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(previousX, previousY, x, y, mLinePaint);
            previousY = y;
            previousX = x;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        // Bounds are shown through formatCompactNumber, max under the top and min above the
        // bottom.
        canvas.drawText(NumberFormatUtil.formatCompactNumber(dayData.maxOpen), rect.left, yForValue(dayData.maxOpen, dayData.maxOpen, dayData.minOpen, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatCompactNumber(dayData.minOpen), rect.left, yForValue(dayData.minOpen, dayData.maxOpen, dayData.minOpen, index) - fontMetrics.bottom, paint);
    }

    /**
     * 绘制股通净额指标
     */
    private void drawNorthboundNet(Canvas canvas, int index) {
        // There is no range guard here. If maxQuota equals minQuota, yForValue returns the rect
        // bottom for every value, so everything collapses onto one line instead of failing.
        if (dayData.quotaRows == null || dayData.quotaRows.length <= 1)
            return;
        Paint mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        // x starts at point 0 whatever useStartIndex says, and without the one-pixel offset, so
        // the first pass draws a zero-length segment.
        float previousX = xForIndex(0, dayData.endIndex, index);
        float previousYS = yForValue(dayData.quotaRows[0][0], dayData.maxQuota, dayData.minQuota, index);
        float previousYH = yForValue(dayData.quotaRows[0][1], dayData.maxQuota, dayData.minQuota, index);

        float originY = yForValue(0, dayData.maxQuota, dayData.minQuota, index);
        int count = Math.min(dayData.klines.length, dayData.quotaRows.length);
        for (int i = 0; i < count; i++) {
            float x = xForIndex(i, dayData.endIndex, index);
            // Elements 0 and 1 are two lines and element 2 is the bar, all on the
            // maxQuota/minQuota scale.
            float ys = yForValue(dayData.quotaRows[i][0], dayData.maxQuota, dayData.minQuota, index);
            float yh = yForValue(dayData.quotaRows[i][1], dayData.maxQuota, dayData.minQuota, index);
            float jumpy = yForValue(dayData.quotaRows[i][2], dayData.maxQuota, dayData.minQuota, index);

            //绘制资金柱状线
            mLinePaint.setStrokeWidth(1f);
            // The bar color follows the sign of element 2: positive uses em_skin_color_20, zero or
            // negative em_skin_color_19.
            if (dayData.quotaRows[i][2] > 0) {
                mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
            } else {
                mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
            }
            canvas.drawLine(x, originY, x, jumpy, mLinePaint);
            //绘制资金折线
            mLinePaint.setStrokeWidth(1.3f);
            mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(previousX, previousYS, x, ys, mLinePaint);
            mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_29));
            canvas.drawLine(previousX, previousYH, x, yh, mLinePaint);
            previousYS = ys;
            previousYH = yh;
            previousX = x;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        // Bounds are labeled through formatWanYiNumber.
        canvas.drawText(NumberFormatUtil.formatWanYiNumber(dayData.maxQuota), rect.left, yForValue(dayData.maxQuota, dayData.maxQuota, dayData.minQuota, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatWanYiNumber(dayData.minQuota), rect.left, yForValue(dayData.minQuota, dayData.maxQuota, dayData.minQuota, index) - fontMetrics.bottom, paint);
    }


    /**
     * 绘制分时DDX指标
     */
    private void drawIntradayDdx(Canvas canvas, int index) {
        // This drawer reads ratioRows, as drawIntradayGame does, but takes element 5 as the bar
        // and element 6 as the line.
        if (dayData.ratioRows == null || dayData.ratioRows.length <= 1)
            return;
        //避免除数为0
        if (dayData.minTurn - dayData.maxTurn < 0.0001) {
            return;
        }
        Paint mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        int startKlinesIndex = 0;
        if (dayData.useStartIndex)
            startKlinesIndex = dayData.startIndex;
        float previousX = xForIndex(startKlinesIndex, dayData.endIndex, index) + 1.0f;
        // minTurn is passed as yForDouble's max, as minRatio is in drawIntradayGame, and the guard
        // above requires minTurn to exceed maxTurn by 0.0001 or more.
        float previousY = (float) yForDouble(dayData.ratioRows[0][6], dayData.minTurn, dayData.maxTurn, index);
        int count = Math.min(dayData.klines.length, dayData.ratioRows.length);
        // Bars start from the y of zero on this scale, so a negative element 5 draws downward.
        float originY = (float) yForDouble(0, dayData.minTurn, dayData.maxTurn, index);

        for (int i = 0; i < count; i++) {
            float x = xForIndex(startKlinesIndex + i, dayData.endIndex, index);
            float y = (float) yForDouble(dayData.ratioRows[i][6], dayData.minTurn, dayData.maxTurn, index);
            float jumpy;//值为0时直接使用原点坐标
            if (dayData.ratioRows[i][5] == 0) {
                jumpy = originY;
            } else {
                jumpy = (float) yForDouble(dayData.ratioRows[i][5], dayData.minTurn, dayData.maxTurn, index);
            }
            // Positive bars use em_skin_color_20; zero and negative bars use em_skin_color_19.
            if (dayData.ratioRows[i][5] > 0) {
                mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
            } else {
                mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
            }
            //绘制资金柱状线
            mLinePaint.setStrokeWidth(1f);
            canvas.drawLine(x, originY, x, jumpy, mLinePaint);

            //绘制资金折线
            mLinePaint.setStrokeWidth(1.3f);
            mLinePaint.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(previousX, previousY, x, y, mLinePaint);
            previousY = y;
            previousX = x;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();

        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        // minTurn is labeled under the top and maxTurn above the bottom, matching their roles in
        // yForDouble.
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.minTurn, 3), rect.left, (float) yForDouble(dayData.minTurn, dayData.minTurn, dayData.maxTurn, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.maxTurn, 3), rect.left, (float) yForDouble(dayData.maxTurn, dayData.minTurn, dayData.maxTurn, index) - fontMetrics.bottom, paint);

    }

    /**
     * 绘制买卖差指标,绘制柱状线,柱高为klines[..][8]与klines[..][9]之差
     */
    private void drawBuySellDiff(Canvas canvas, int index) {
        //避免除数为0
        if (dayData.maxAmount - dayData.minAmount < 0.0001) {
            return;
        }

        // maxAmount and minAmount feed long parameters, so the guard above means they must differ
        // by at least one. Every kline from 0 to the end is drawn, and useStartIndex is not
        // consulted.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(1f);
        float originY = yForValue(0, dayData.maxAmount, dayData.minAmount, index);
        for (int i = 0; i < dayData.klines.length; i++) {
            float x = xForIndex(i, dayData.endIndex, index);
            // Bars start at the y of zero, so a negative difference extends downward; every bar
            // uses em_skin_color_17.
            float jumpy = yForValue(dayData.klines[i][8] - dayData.klines[i][9], dayData.maxAmount, dayData.minAmount, index);

            //绘制柱状线
            p.setColor(ColorUtil.getColor(R.color.em_skin_color_17));
            canvas.drawLine(x, originY, x, jumpy, p);
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        // Bounds are labeled with formatSignedAmountZero.
        canvas.drawText(NumberFormatUtil.formatSignedAmountZero(dayData.maxAmount), rect.left, yForValue(dayData.maxAmount, dayData.maxAmount, dayData.minAmount, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatSignedAmountZero(dayData.minAmount), rect.left, yForValue(dayData.minAmount, dayData.maxAmount, dayData.minAmount, index) - fontMetrics.bottom, paint);
    }


    /**
     * 绘制买卖力道指标,绘制klines[..][8]与klines[..][9]两条折线及其差值的柱状线
     */
    private void drawBuySellForce(Canvas canvas, int index) {
        //避免除数为0
        if (dayData.maxVolume - dayData.minVolume < 0.0001) {
            return;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);

        // The bars and both lines share the maxVolume/minVolume scale, and the bars rise from the
        // y of zero.
        float originY = yForValue(0, dayData.maxVolume, dayData.minVolume, index);

        // Zero stands for "no previous point": nothing is joined on the first pass, and a previous
        // y of exactly 0 also suppresses the next segment.
        float avgVolumePreviousY = 0, amountPreviousY = 0;
        float previousX = 0;
        for (int i = 0; i < dayData.klines.length; i++) {
            // Element 8 is drawn in em_skin_color_20 and element 9 in em_skin_color_19.
            float volumeY = yForValue(dayData.klines[i][8], dayData.maxVolume, dayData.minVolume, index);
            float amountY = yForValue(dayData.klines[i][9], dayData.maxVolume, dayData.minVolume, index);
            float x = xForIndex(i, dayData.endIndex, index);

            //买卖差柱状线
            float jumpy = yForValue(dayData.klines[i][8] - dayData.klines[i][9], dayData.maxVolume, dayData.minVolume, index);

            p.setColor(ColorUtil.getColor(R.color.em_skin_color_17));
            p.setStrokeWidth(1f);
            canvas.drawLine(x, originY, x, jumpy, p);

            //画折线
            p.setStrokeWidth(1.3f);
            if (previousX != 0 && avgVolumePreviousY != 0) {
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
                canvas.drawLine(previousX, avgVolumePreviousY, x, volumeY, p);
            }
            if (previousX != 0 && amountPreviousY != 0) {
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
                canvas.drawLine(previousX, amountPreviousY, x, amountY, p);
            }
            previousX = x;
            avgVolumePreviousY = volumeY;
            amountPreviousY = amountY;
        }
        Rect rect = chartState.getGroupRects().get(index).get(1);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        // Bounds are labeled with formatSignedAmountZero, max under the top and min above the
        // bottom.
        canvas.drawText(NumberFormatUtil.formatSignedAmountZero(dayData.maxVolume), rect.left, yForValue(dayData.maxVolume, dayData.maxVolume, dayData.minVolume, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatSignedAmountZero(dayData.minVolume), rect.left, yForValue(dayData.minVolume, dayData.maxVolume, dayData.minVolume, index) - fontMetrics.bottom, paint);
    }

    /**
     * 绘制量比指标，需要绘制折线
     */
    private void drawVolumeRatio(Canvas canvas, int index) {
        // Only row 0 of bandMa is drawn, indexed by absolute point position, so startIndex must be
        // below bandMa[0].length.
        if (dayData.bandMa == null || dayData.bandMa.length == 0)
            return;
        //避免除数为0
        if (dayData.maxBand - dayData.minBand < 0.0001) {
            return;
        }

        Paint p = new Paint();
        p.setAntiAlias(true);
        int startIndex = 0;
        if (dayData.useStartIndex)
            startIndex = dayData.startIndex;
        // The one-pixel offset gives the first point a visible stub, as in the other line drawers.
        float previousX = xForIndex(startIndex, dayData.endIndex, index) + 1.0f;
        float previousY = (float) yForDouble(dayData.bandMa[0][startIndex], dayData.maxBand, dayData.minBand, index);
        // Unlike drawRetailLine, both x and the value use i, starting at startIndex.
        for (int i = startIndex; i < dayData.bandMa[0].length; i++) {
            float x = xForIndex(i, dayData.endIndex, index);
            float y = (float) yForDouble(dayData.bandMa[0][i], dayData.maxBand, dayData.minBand, index);
            //绘制量比折线
            p.setStrokeWidth(1.3f);
            p.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
            canvas.drawLine(previousX, previousY, x, y, p);

            previousY = y;
            previousX = x;
        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        // Bounds are labeled with three decimals.
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.maxBand, 3), rect.left, (float) yForDouble(dayData.maxBand, dayData.maxBand, dayData.minBand, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.minBand, 3), rect.left, (float) yForDouble(dayData.minBand, dayData.maxBand, dayData.minBand, index) - fontMetrics.bottom, paint);

    }

    /**
     * 绘制RSI指标，需要绘制折线
     */
    private void drawRsi(Canvas canvas, int index) {
        // Rows 0, 1 and 2 of rsiRows must all exist, each indexed by absolute point position from
        // startIndex.
        if (dayData.rsiRows == null || dayData.rsiRows.length == 0)
            return;
        //避免除数为0
        if (dayData.maxRsi - dayData.minRsi < 0.0001) {
            return;
        }


        Paint p = new Paint();
        p.setAntiAlias(true);
        int startIndex = 0;
        if (dayData.useStartIndex)
            startIndex = dayData.startIndex;
        float previousX = xForIndex(startIndex, dayData.endIndex, index) + 1.0f;
        float previousYL = (float) yForDouble(dayData.rsiRows[0][startIndex], dayData.maxRsi, dayData.minRsi, index);
        float previousYM = (float) yForDouble(dayData.rsiRows[1][startIndex], dayData.maxRsi, dayData.minRsi, index);
        float previousYS = (float) yForDouble(dayData.rsiRows[2][startIndex], dayData.maxRsi, dayData.minRsi, index);

        // The previous points are updated on every pass, even before a line starts, so each line's
        // first segment joins two real points. Example: with startIndex 0, row 0 first draws at i
        // = 6 from point 5, row 1 at i = 12 and row 2 at i = 24.
        for (int i = startIndex; i < dayData.rsiRows[0].length; i++) {
            float x = xForIndex(i, dayData.endIndex, index);
            float yl = (float) yForDouble(dayData.rsiRows[0][i], dayData.maxRsi, dayData.minRsi, index);
            float ym = (float) yForDouble(dayData.rsiRows[1][i], dayData.maxRsi, dayData.minRsi, index);
            float ys = (float) yForDouble(dayData.rsiRows[2][i], dayData.maxRsi, dayData.minRsi, index);
            //绘制rsi6折线
            if (i > (startIndex + 5)) {
                p.setStrokeWidth(1.3f);
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
                canvas.drawLine(previousX, previousYL, x, yl, p);
            }

            //绘制rsi12折线
            if (i > (startIndex + 11)) {
                p.setStrokeWidth(1.3f);
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                canvas.drawLine(previousX, previousYM, x, ym, p);
            }
            //绘制rsi24折线
            if (i > (startIndex + 23)) {
                p.setStrokeWidth(1.3f);
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_29));
                canvas.drawLine(previousX, previousYS, x, ys, p);
            }

            previousYL = yl;
            previousYM = ym;
            previousYS = ys;
            previousX = x;

        }

        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        // Bounds are labeled with three decimals, max under the top and min above the bottom.
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.maxRsi, 3), rect.left, (float) yForDouble(dayData.maxRsi, dayData.maxRsi, dayData.minRsi, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.minRsi, 3), rect.left, (float) yForDouble(dayData.minRsi, dayData.maxRsi, dayData.minRsi, index) - fontMetrics.bottom, paint);

    }

    /**
     * 绘制MACD指标，需要绘制折线
     */
    private void drawMacd(Canvas canvas, int index) {
        // Rows 0 and 1 of macdRows are the lines and row 2 the bars, all indexed absolutely from
        // startIndex.
        if (dayData.macdRows == null || dayData.macdRows.length == 0)
            return;
        //避免除数为0
        if (dayData.maxMacd - dayData.minMacd < 0.0001) {
            return;
        }


        Paint p = new Paint();
        p.setAntiAlias(true);

        int startIndex = 0;
        if (dayData.useStartIndex)
            startIndex = dayData.startIndex;

        float previousX = xForIndex(startIndex, dayData.endIndex, index) + 1.0f;
        float previousYL = (float) yForDouble(dayData.macdRows[0][startIndex], dayData.maxMacd, dayData.minMacd, index);
        float previousYM = (float) yForDouble(dayData.macdRows[1][startIndex], dayData.maxMacd, dayData.minMacd, index);


        // The bars grow from the y of zero, so negative row 2 values extend downward.
        float originY = (float) yForDouble(0, dayData.maxMacd, dayData.minMacd, index);
        for (int i = startIndex; i < dayData.macdRows[0].length; i++) {
            float x = xForIndex(i, dayData.endIndex, index);
            float yL = (float) yForDouble(dayData.macdRows[0][i], dayData.maxMacd, dayData.minMacd, index);
            float yM = (float) yForDouble(dayData.macdRows[1][i], dayData.maxMacd, dayData.minMacd, index);
            // Row 2 is mapped for the bar; its sign picks em_skin_color_20 when positive and
            // em_skin_color_19 when zero or negative.
            float yH = (float) yForDouble(dayData.macdRows[2][i], dayData.maxMacd, dayData.minMacd, index);

            //绘制MACD柱状线
            if (dayData.macdRows[2][i] > 0) {
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
            } else {
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
            }
            p.setStrokeWidth(1f);
            canvas.drawLine(x, originY, x, yH, p);

            //绘制DIFF折线
            p.setStrokeWidth(1.3f);
            p.setColor(ColorUtil.getColor(R.color.em_skin_color_14));
            canvas.drawLine(previousX, previousYL, x, yL, p);

            //绘制DEA折线
            p.setStrokeWidth(1.3f);
            p.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
            canvas.drawLine(previousX, previousYM, x, yM, p);

            previousYL = yL;
            previousYM = yM;
            previousX = x;

        }
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
        Rect rect = chartState.getGroupRects().get(index).get(1);
        // Bounds are labeled with three decimals.
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.maxMacd, 3), rect.left, (float) yForDouble(dayData.maxMacd, dayData.maxMacd, dayData.minMacd, index) + amountTopHeight - fontMetrics.bottom, paint);
        canvas.drawText(NumberFormatUtil.formatFixedDouble(dayData.minMacd, 3), rect.left, (float) yForDouble(dayData.minMacd, dayData.maxMacd, dayData.minMacd, index) - fontMetrics.bottom, paint);
    }


    /**
     * 绘制成交量、跳动量、成交额，需要绘制柱状线
     */
    private void drawVolumeBars(Canvas canvas, int index) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        // A 1dp stroke matches the minimum bar height that yForValue enforces for these tags.
        p.setStrokeWidth(DensityUtil2.dpToPx(1.0f));

        Rect rect = chartState.getGroupRects().get(index).get(1);
        String str = dayData.tags.get(index);//此方法由成交量、跳动量、成交额共用,用此来区分
        // prevClose holds the previous line point's y and preX the previous x; both start at 0, so
        // no segment is drawn for the first point.
        float prevClose = 0;
        float preX = 0;
        // preAmount keeps the previous point's element 1 for the color comparison.
        int preAmount = 0;
        for (int i = 0; i < dayData.klines.length; i++) {
            // Element 1 is truncated to int for the color test. Element 3 is scaled against
            // sumHigh for the volume bars and element 4 against sumVolume for the amount bars,
            // both from a floor of 0.
            int currentAmount = (int) dayData.klines[i][1];
            long currentVolume = dayData.klines[i][3];
            long currentAmountMoney = dayData.klines[i][4];
            float x = xForIndex(i, dayData.endIndex, index);


            float y = yForValue(currentVolume, dayData.sumHigh, 0, index);//成交量的值
            float y1 = yForValue(currentAmountMoney, dayData.sumVolume, 0, index);//成交额的值
            // Bars always start at the rect bottom, not at a zero line.
            float originY = rect.bottom;//成交量、成交额的起始Y轴

            //最后一点x轴微调
            if (i == dayData.klines.length - 1 && rect.right - x < 1) {
                // Example: with duration equal to the point count n, the last x is left + width *
                // n / n, exactly the right edge. It is pulled back to right - 1 so the 1dp bar
                // stays inside the rect.
                x = rect.right - 1;
            }
            if (i == 0) {
                // The first bar has no predecessor, so it compares element 1 with totalAmount
                // instead. After that, a value at least equal to the previous one uses
                // em_skin_color_20 and a lower one em_skin_color_19.
                if (currentAmount >= dayData.totalAmount)
                    p.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
                else
                    p.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
            } else if (currentAmount >= preAmount) {
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_20));
            } else {
                p.setColor(ColorUtil.getColor(R.color.em_skin_color_19));
            }


            // lineY defaults to prevClose, so when no line is drawn prevClose stays 0 and no
            // segment is ever joined.
            float lineY = prevClose;
            if ("成交量".equals(str) || "跳动量".equals(str)) {
                // For isWaiHui stocks the rise/fall color is replaced by em_skin_color_28.
                if (stock.isWaiHui())
                    p.setColor(ColorUtil.getColor(R.color.em_skin_color_28));
                canvas.drawLine(x, y, x, originY, p);
                if (StockDetailUtil.needsVolumeLine(stock)) {
                    // Element 7 is scaled to maxLineValue/minLineValue, a range separate from the
                    // bars.
                    lineY = yForValue(dayData.klines[i][7], dayData.maxLineValue, dayData.minLineValue, index);
                    if (preX != 0 && prevClose != 0) {
                        p.setColor(ColorUtil.getColor(R.color.em_skin_color_32));
                        canvas.drawLine(preX, prevClose, x, lineY, p);
                    }
                }
            } else if ("成交额".equals(str)) {
                canvas.drawLine(x, y1, x, originY, p);
            }
            prevClose = lineY;
            preAmount = currentAmount;
            preX = x;
        }

        // Only the top bound is labeled, since the floor is fixed at 0; a sum of zero or less
        // skips the label.
        if (showLabels) {
            Paint.FontMetrics fontMetrics = paint.getFontMetrics();
            float amountTopHeight = fontMetrics.bottom - fontMetrics.top;
            if (("成交量".equals(str) || "跳动量".equals(str)) && dayData.sumHigh > 0) {
                canvas.drawText(NumberFormatUtil.formatAmount(dayData.sumHigh), rect.left, yForValue(dayData.sumHigh, dayData.sumHigh, 0, index) + amountTopHeight - fontMetrics.bottom, paint);
            }
            if (("成交额".equals(str)) && dayData.sumVolume > 0) {
                canvas.drawText(NumberFormatUtil.formatOptionalNumber(dayData.sumVolume), rect.left, yForValue(dayData.sumVolume, dayData.sumVolume, 0, index) + amountTopHeight - fontMetrics.bottom, paint);
            }
        }
    }

    /*
  根据时间点获取X的坐标
 */
    private float xForIndex(int time, int duration, int index) {
        // x = left + width * (time + 1) / duration. Example: left 0, width 240, duration 240 gives
        // x 1 for time 0 and x 240, the right edge, for time 239. A duration of 0 gives an
        // infinite x, because float division does not throw.
        Rect rect = chartState.getGroupRects().get(index).get(1);
        return rect.left + rect.width() * ((time + 1) * 1.0f / duration);
    }

    /*成交量、成交额、跳动量需要有柱状线至原点：值不为0但高度小于1个像素时给1个像素，等于0则给0
     */
    private float yForValue(long value, long max, long min, int index) {
        Rect rect = chartState.getGroupRects().get(index).get(1);
        String str = dayData.tags.get(index);
        // If max equals min the height stays 0 and every value maps to the rect bottom.
        long delta = max - min;
        float y = 0;
        // Example: bottom 101, height 101, 1dp = 1px. max maps to 1, min to 101, and the midpoint
        // to 101 - 100 * 0.5 = 51.
        if (delta != 0) {
            //预留1个像素，最大值的Y轴坐标不在顶点
            y = (float) (rect.height() - DensityUtil2.dpToPx(1.0f)) * (value - min) * 1.0f / delta;
        }
        float originy = rect.bottom;
        // For the three bar tags, a nonzero value under 1dp tall is raised to 1dp, which also
        // lifts values below min; zero keeps height 0.
        if (("成交量".equals(str) || "跳动量".equals(str) ||"成交额".equals(str))) {
            int minDiff = DensityUtil2.dpToPx(1.0f);
            if (value != 0 && y < minDiff)
                y = minDiff;
        }
        return originy - y;
    }


    private double yForDouble(double value, double max, double min, int index) {
        Rect rect = chartState.getGroupRects().get(index).get(1);
        double delta = max - min;
        // This is the same mapping as yForValue, with no zero-range check and no minimum height.
        // Every caller returns early unless its delta is at least 0.0001.
        double y = (float) (rect.height() - DensityUtil2.dpToPx(1.0f)) * (value - min) * 1.0f / delta;
        float originy = rect.bottom;
        return originy - y;
    }

    /**
     * Must be set before the layer draws; the reference is kept and read again on every draw.
     */
    public void setDayData(OneDayData data) {
        this.dayData = data;
    }

    /**
     * Needed by the 量比 case and by drawVolumeBars before they run.
     */
    public void setStock(Stock stock) {
        this.stock = stock;
    }
}
