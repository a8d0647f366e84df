/*
 * Draws a line chart of two rate series, a total rate and an index rate, from a PfTrendInfo array,
 * with labelled horizontal grid lines. set stores the data, computeScale finds the shared value
 * range and grid rates, and onMeasure fixes the right edge and plot height. onDraw then runs
 * drawGrid, which also works out the left edge from the label widths, and then drawCurves, which
 * fills the xs, totalYs and indexYs caches. pointAt reads those caches and plotLeft and xStep, so
 * it gives meaningful results only after at least one draw with data. The array is drawn reversed:
 * data[0] sits at the right edge and the last element at the left.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.DensityUtil2;
import com.elveza.service.portfolio.bean.PfTrendInfo;

import java.text.DecimalFormat;

import skin.lib.SkinManager;

/**
 * 持仓详情页-走势折线图
 */

public class PfDetailTrendView extends View {

    /**
     * Set only through set, so once assigned it is never null or empty; onDraw still checks it
     * because the view can draw before set is called.
     */
    private PfTrendInfo[] data;
    /** 最大涨跌幅，最小涨跌幅，涨跌幅净区间 */
    private float maxRate, minRate, rateRange;
    /** 绘制区域左边界、宽度、右边界 */
    private float plotLeft, plotWidth, chartRight;
    /** X轴步长 */
    private float xStep;
    /** 画布用到的高度 */
    private int plotHeight;
    /** 纵坐标对应的高度数组 */
    private float[] totalYs, indexYs;
    /** 横坐标数组 */
    private float[] xs;
    /** 网格线对应的百分数数组 */
    private float[] gridRates;

    /**
     * These colours are read from the current skin once, when the view is constructed, so a later
     * skin change does not reach an existing view.
     */
    private final int gridLineColor = SkinManager.getSkin().getColor(R.color.em_skin_color_9);
    private final int labelColor = SkinManager.getSkin().getColor(R.color.em_skin_color_15_1);
    private final int totalLineColor = SkinManager.getSkin().getColor(R.color.pf_orange_ff8900);
    private final int indexLineColor = SkinManager.getSkin().getColor(R.color.pf_blue_44b2d7);
    private final int verticalPadding = DensityUtil2.dpToPx(10);
    private final int labelPadding = verticalPadding;
    private final int labelTextSize = DensityUtil2.dpToPx(12);
    private final int lineWidth = DensityUtil2.dpToPx(1.5f);

    private final Paint paint = new Paint();
    private final Path totalPath = new Path();
    private final Path indexPath = new Path();

    private final DecimalFormat rateFormat = new DecimalFormat("0.00");

    public PfDetailTrendView(Context context) {
        this(context, null);
    }

    public PfDetailTrendView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PfDetailTrendView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 填充数据
     */
    public void set(PfTrendInfo[] data) {
        // A null or empty array is ignored, so the previous data and caches stay in place and are
        // still drawn.
        if (hasData(data)) {
            this.data = data;
            computeScale();
            // 重新分配内存
            totalYs = new float[this.data.length];
            indexYs = new float[this.data.length];
            xs = new float[this.data.length];
            invalidate();
        }
    }

    /**
     * 计算涨跌幅度比例
     */
    private void computeScale() {
        // Both series share one scale, so max and min are taken over total and index rates
        // together; seeding with data[0]'s total rate keeps the seed inside the real range.
        maxRate = minRate = data[0].getTotalRate();
        for (int i = 0, len = data.length; i < len; i++) {
            // 最大值
            maxRate = Math.max(maxRate, data[i].getTotalRate());
            maxRate = Math.max(maxRate, data[i].getIndexRate());
            // 最小值
            minRate = Math.min(minRate, data[i].getTotalRate());
            minRate = Math.min(minRate, data[i].getIndexRate());
        }
        // A flat series would give a zero range and divide by zero in toY, so a range of 3 is
        // forced below the single value: all rates equal to 2 gives max 2, min -1.
        if (maxRate == minRate) {
            rateRange = 3;
            minRate = maxRate - rateRange;
        } else {
            rateRange = maxRate - minRate;
        }
        // Small ranges get only top and bottom lines; a range of 3 or less, including the forced
        // flat case, always takes this branch.
        if (rateRange <= 3) {
            // 上下两条线
            gridRates = new float[2];
            gridRates[0] = maxRate;
            gridRates[1] = minRate;
        } else {
            // 分五段，六条线
            gridRates = new float[6];
            gridRates[0] = maxRate;
            for (int i = 1; i <= 4; i++) {
                // Evenly spaced interior lines, for example max 10 and min -5 give range 15 and
                // grid rates 10, 7, 4, 1, -2, -5.
                gridRates[i] = maxRate - 1f * i * rateRange / 5;
            }
            gridRates[5] = minRate;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The right edge honours right padding, but the vertical padding is the fixed
        // verticalPadding at top and bottom rather than the view's own padding.
        chartRight = getMeasuredWidth() - getPaddingRight();
        plotHeight = getMeasuredHeight() - verticalPadding * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasData(data)) {
            // drawGrid must run first because it sets plotLeft and plotWidth, which drawCurves and
            // toY's x positions depend on.
            drawGrid(canvas);
            drawCurves(canvas);
        }
    }

    /**
     * 绘制网格线和坐标
     */
    private void drawGrid(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(labelTextSize);
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Full line height from top to bottom metrics, used to centre each label vertically on its
        // grid line.
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        // 根据坐标文字的长度，确定绘制范围的左边界
        float maxWidth = Math.max(paint.measureText(rateFormat.format(maxRate) + "%"),
                paint.measureText(rateFormat.format(minRate) + "%"));
        plotLeft = labelPadding + maxWidth;
        plotWidth = chartRight - plotLeft;
        float y;
        for (float rate : gridRates) {
            y = toY(rate);
            // 坐标文字
            paint.setColor(labelColor);
            // Baseline = y + half the text height - bottom metric, which puts the centre of the
            // text box on the grid line.
            canvas.drawText(rateFormat.format(rate) + "%", maxWidth, y + 0.5f * textHeight - fontMetrics.bottom, paint);
            // 网格线
            paint.setColor(gridLineColor);
            canvas.drawLine(plotLeft, y, chartRight, y, paint);
        }
    }

    /**
     * 绘制曲线
     */
    private void drawCurves(Canvas canvas) {
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        totalPath.reset();
        indexPath.reset();
        int len = data.length;
        // Points are spaced evenly across plotWidth, so with len points there are len - 1 gaps.
        xStep = plotWidth / (len - 1);
        // 倒序遍历数据，从左向右绘制
        for (int i = len - 1; i >= 0; i--) {
            // 数据 -> y坐标
            totalYs[i] = toY(data[i].getTotalRate());
            indexYs[i] = toY(data[i].getIndexRate());
            // The last data element is pinned exactly to plotLeft and the first to chartRight, so
            // rounding in xStep cannot leave the curve short of either edge.
            if (i == len - 1) {
                // 最后一条
                totalPath.moveTo(plotLeft, totalYs[i]);
                indexPath.moveTo(plotLeft, indexYs[i]);
                xs[i] = plotLeft;
            } else if (i == 0) {
                // 第一条
                totalPath.lineTo(chartRight, totalYs[i]);
                indexPath.lineTo(chartRight, indexYs[i]);
                xs[i] = chartRight;
            } else {
                // Column counted from the left is len - i - 1: with len 5 and i 2 the point lands
                // at plotLeft + 2 * xStep.
                float x = plotLeft + (len - i - 1) * xStep;
                totalPath.lineTo(x, totalYs[i]);
                indexPath.lineTo(x, indexYs[i]);
                xs[i] = x;
            }
        }
        paint.setColor(totalLineColor);
        canvas.drawPath(totalPath, paint);
        paint.setColor(indexLineColor);
        canvas.drawPath(indexPath, paint);
    }

    /**
     * 收益率转换为 y 坐标
     */
    private float toY(float rate) {
        // Linear map with the top at maxRate: maxRate gives verticalPadding, minRate gives
        // verticalPadding + plotHeight; with range 3 and plotHeight 300, a rate 1 below max sits
        // 100 px under the top padding.
        return verticalPadding + (maxRate - rate) / rateRange * plotHeight;
    }

    /**
     * 判断 PfTrendInfo[] 数组是否 null，长度是否为0
     */
    private static boolean hasData(PfTrendInfo[] data) {
        return data != null && data.length != 0;
    }

    /**
     * 根据手指对应的x坐标，返回最近的数据点
     */
    public TrendPoint pointAt(float x) {
        // 根据x坐标，计算最近的数据点
        int len = data.length;
        // Subtracting half a step before ceil snaps to the nearest column: with plotLeft 40 and
        // xStep 20, x = 75 gives ceil(1.25) = 2 (column at 80) and x = 65 gives ceil(0.75) = 1
        // (column at 60).
        int index = (int) Math.ceil((x - plotLeft - 0.5f * xStep) / xStep);
        // Touches left of the plot or past the right edge clamp to the first or last column.
        if (index < 0) {
            index = 0;
        } else if (index >= data.length) {
            index = len - 1;
        }
        // Converts the left-to-right column back to the data index, matching the reversed drawing
        // order.
        index = len - index - 1;
        return new TrendPoint(index, xs[index], totalYs[index], indexYs[index], data[index].getTotalRate(), data[index].getIndexRate(), data[index].getYk_date());
    }

    /**
     * 手指对应的最近的数据点数据
     */
    static class TrendPoint {
        /**
         * Holds the data index after the reversal in pointAt, so data[index] and xs[index] refer
         * to the same point.
         */
        int index; // 在数组中的下标（注意：是反的）
        float x; // 数据点的x坐标
        float totalY, indexY; // 数据点的y坐标
        float totalRate, indexRate; // 涨跌幅百分比
        String date; // 日期

        TrendPoint(int index, float x, float totalY, float indexY, float totalRate, float indexRate, String date) {
            this.index = index;
            this.x = x;
            this.totalY = totalY;
            this.indexY = indexY;
            this.totalRate = totalRate;
            this.indexRate = indexRate;
            this.date = date;
        }
    }

}
