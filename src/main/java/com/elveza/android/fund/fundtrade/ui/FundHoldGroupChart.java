/*
 * Draws a line chart of the getNavDouble values from a list of FundGroupInfo.GroupProfit entries.
 * setDatas keeps the list, drops entries with empty values, finds the extremes and the last value,
 * and requests a redraw. onDraw then picks one of three pictures: a split axis with placeholder
 * text when fewer than two points remain, a flat line over a filled lower half when every value is
 * zero, or a scaled polyline with a gradient fill beneath it. In the scaled case the canvas is
 * shifted down so that y 0 marks value 0, and values are negated before scaling because canvas y
 * grows downward. Line and fill colors follow the sign of the last value.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.fund.fundtrade.R;
import com.elveza.android.fund.fundtrade.bean.FundGroupInfo;
import com.elveza.android.fund.util.DisplayFormatUtil;

import java.util.List;

public class FundHoldGroupChart extends View {

    private Context context;

    private Paint axisPaint, linePaint, fillPaint, textPaint;
    private Resources resources;
    private double padding;// 绘图区域离View顶部边的距离

    private double xStep, yScale;// X方向的步长 Y方向的比例
    private double baseline = 0;     // y轴上0点对应的坐标位置
    private double maxNav, minNav, lastNav;    // 最大最小净值 最后一个点的净值
    private int maxIndex, minIndex;    // 最大最小净值对应的位置
    private List<FundGroupInfo.GroupProfit> profits; // 净值数据
    private int profitCount;

    public FundHoldGroupChart(Context context) {
        super(context);
        this.context = context;

        init();
    }

    public FundHoldGroupChart(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        init();
    }

    /**
     * padding is 3 dp converted to pixels and is kept both above the highest point and below the
     * lowest point of the chart.
     */
    private void init() {
        resources = context.getResources();
        padding = DisplayFormatUtil.dpToPx(context, 3);

        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (profits == null || profits.size() < 2) {    //没有数据或者只有一个数据 绘制空状态
            drawEmpty(canvas);
        } else if (maxNav == minNav && maxNav == 0) { // 净值全为0
            xStep = getWidth();
            baseline = getHeight() / 2;
            canvas.translate(0, (float) baseline);

            drawAxis(canvas);

            // 0点直线
            linePaint.setColor(resources.getColor(R.color.f_c1));
            canvas.drawLine(0, 0, (float) xStep, 0, linePaint);

            // 0点下方区域
            Path path = new Path();
            path.moveTo(0, 0);
            path.lineTo((float) xStep, 0);
            path.lineTo((float) xStep, getHeight() / 2);
            path.lineTo(0, getHeight() / 2);

            fillPaint.setColor(resources.getColor(R.color.f_c1));
            // fillPaint keeps this alpha and shader after the draw; drawFill sets its own color,
            // alpha and shader before drawing, so a later scaled chart does not inherit them.
            fillPaint.setAlpha(80);

            LinearGradient shader = new LinearGradient((float) xStep, 0
                    , (float) xStep, getHeight() / 2f
                    , resources.getColor(R.color.f_c1), resources.getColor(R.color.f_c0)
                    , Shader.TileMode.CLAMP);
            fillPaint.setShader(shader);
            canvas.drawPath(path, fillPaint);
            return;
        } else {

            // getWidth() and profitCount - 1 are both ints, so the step is a whole number of
            // pixels: a width of 1000 with 7 points gives 166, which places the last point at 996.
            xStep = getWidth() / (profitCount - 1);
            double chartHeight = getHeight() - (padding * 2);

            // Worked case with height 206 and padding 3, giving chartHeight 200: all-positive
            // values with maxNav 4 give yScale 50 and baseline 203, so value 4 lands at 3. Mixed
            // values from -2 to 2 give yScale 50 and baseline 103, so -2 lands at 203.
            if (minNav > 0) {
                // 利润全在0之上, minNav必然为最小净值
                yScale = chartHeight / maxNav;
            } else if (maxNav < 0) {
                // 利润全在0之下, maxNav必然为最大净值
                yScale = chartHeight / (-minNav);
            } else {
                //正负都有
                yScale = chartHeight / (maxNav - minNav);
            }

            if (maxNav > 0) {
                //0点基准为padding+最大净值在图中的放大倍数
                baseline = padding + (maxNav * yScale);
            } else {
                // 最小的padding
                baseline = padding;
            }
            // After this translate, y 0 is the zero line, and drawAxis, drawLine and drawFill all
            // work in that shifted space.
            canvas.translate(0, (float) baseline);

            drawAxis(canvas);
            drawLine(canvas);
            drawFill(canvas);
        }
    }

    private void drawEmpty(Canvas canvas) {
        baseline = getHeight() / 2;
        canvas.translate(0, (float) baseline);

        Path path = new Path();
        // The path starts at the origin, so the axis runs from x 0 to one third and from two
        // thirds to the right edge, leaving a gap in the middle for the text.
        path.lineTo(getWidth() / 3, 0);
        path.moveTo(getWidth() / 3 * 2, 0);
        path.lineTo(getWidth(), 0);
        canvas.drawPath(path, axisPaint);

        canvas.translate(getWidth() / 2, 0);
        // The text is shifted left by half its measured width to center it horizontally. Ascent is
        // negative and descent positive, so half the absolute value of their sum moves the text
        // baseline down far enough to center the glyphs on the axis.
        canvas.drawText("等待收益更新", -(textPaint.measureText("等待收益更新") / 2)
                , Math.abs(textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }

    // 设置画笔
    private void initPaints() {
        axisPaint = new Paint();
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setColor(resources.getColor(R.color.f_c9));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setStrokeWidth(DisplayFormatUtil.dpToPx(context, 2));
        textPaint.setColor(resources.getColor(R.color.f_c16));
        textPaint.setTextSize(DisplayFormatUtil.dpToPx(context, 14));

        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DisplayFormatUtil.dpToPx(context, 2));

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setStrokeWidth(DisplayFormatUtil.dpToPx(context, 2));
    }

    private void drawFill(Canvas canvas) {
        // lastNav is the final kept value; 0 counts as positive here and in drawLine, so both use
        // f_c1 for it.
        if (lastNav >= 0) {
            // 利润为正
            fillPaint.setColor(resources.getColor(R.color.f_c1));
        } else {
            // 利润为负
            fillPaint.setColor(resources.getColor(R.color.f_c15));
        }
        fillPaint.setAlpha(80);
        Path path = new Path();
        double xPos = 0;
        double nav;
        FundGroupInfo.GroupProfit profit;
        try {
            // 第一个点
            profit = profits.get(0);
            // Negated so that larger values draw higher, since canvas y grows downward.
            nav = -profit.getNavDouble();
            path.moveTo((float) xPos, (float) (yScale * nav));
            for (int i = 1; i < profitCount; i++) {
                profit = profits.get(i);
                xPos += xStep;
                nav = -profit.getNavDouble();
                path.lineTo((float) xPos, (float) (yScale * nav));
                // 构造结束位置

                if (i == profitCount - 1) {
                    // The closing edge lies padding below the lowest point, which is the bottom of
                    // the view: with no negative values the zero line already sits at height -
                    // padding, and otherwise the minimum point sits there.
                    if (minNav >= 0) {
                        path.lineTo((float) (xPos), (float) (padding));
                        path.lineTo((float) (0), (float) (padding));
                    } else {
                        // 封闭到最小净值下方padding处
                        path.lineTo((float) (xPos), (float) (-minNav * yScale + padding));
                        path.lineTo((float) (0), (float) (-minNav * yScale + padding));
                    }

                    // The gradient runs vertically from the highest point, at the x of maxIndex,
                    // down to the closing edge and fades from the line color to f_c0; CLAMP holds
                    // the end colors outside that span.
                    LinearGradient shader = new LinearGradient((float) xStep * maxIndex, (float) (-maxNav * yScale)
                            , (float) xStep * maxIndex, (float) (-minNav * yScale + padding)
                            , lastNav >= 0 ? resources.getColor(R.color.f_c1) : resources.getColor(R.color.f_c15)
                            , resources.getColor(R.color.f_c0)
                            , Shader.TileMode.CLAMP);
                    fillPaint.setShader(shader);
                }
            }
        } catch (Exception ex) {
            // Any exception while reading values skips the fill for this frame only; drawLine
            // catches its own exceptions separately.
            return;
        }
        canvas.drawPath(path, fillPaint);
    }

    private void drawLine(Canvas canvas) {
        if (lastNav >= 0) {
            // 利润为正
            linePaint.setColor(resources.getColor(R.color.f_c1));
        } else {
            // 利润为负
            linePaint.setColor(resources.getColor(R.color.f_c15));
        }

        Path path = new Path();
        FundGroupInfo.GroupProfit profit;
        double xPos = 0;
        double nav;
        try {
            profit = profits.get(0);
            nav = -profit.getNavDouble();
            path.moveTo((float) xPos, (float) (yScale * nav));
            for (int i = 1; i < profitCount; i++) {
                profit = profits.get(i);
                xPos += xStep;
                nav = -profit.getNavDouble();
                path.lineTo((float) xPos, (float) (yScale * nav));
            }
        } catch (Exception ex) {
            return;
        }
        canvas.drawPath(path, linePaint);
    }

    private void drawAxis(Canvas canvas) {
        Path path = new Path();
        path.lineTo(getWidth(), 0);
        canvas.drawPath(path, axisPaint);
    }

    public void setDatas(List<FundGroupInfo.GroupProfit> profits) {
        // Fewer than two entries clears the stored list, so the next onDraw shows the empty state.
        if (profits == null || profits.size() <= 1) {
            this.profits = null;
            postInvalidate();
        } else {
            // Keeps the caller's list itself, and computeExtremes removes entries from it, so the
            // caller sees those removals.
            this.profits = profits;
            computeExtremes();
            // Read after computeExtremes so the count excludes removed entries; if removals leave
            // one entry or none, no redraw is requested here.
            profitCount = this.profits.size();
            if (profitCount > 1) {
                lastNav = 0.0;
                try {
                    // A failed parse leaves lastNav at 0.0, which the drawing code treats as a
                    // positive result.
                    lastNav = profits.get(profitCount - 1).getNavDouble();
                } catch (Exception e) {
                }
                postInvalidate();
            }
        }
    }

    private void computeExtremes() {
        FundGroupInfo.GroupProfit profit;
        double nav;
        // 空净值的数据会被移除，所以每次都重新取列表长度
        for (int i = 0; i < profits.size(); i++) {
            profit = profits.get(i);
            if (DisplayFormatUtil.isEmptyValue(profit.getNav())) {
                profits.remove(profit);
                // Stepping back makes the loop examine the element that shifted into slot i; if
                // the first entry is removed, i returns to 0, so the next kept entry still seeds
                // the extremes.
                i--;
            } else {
                nav = 0.0;
                try {
                    // An unparsable value counts as 0.0 and still takes part in the minimum and
                    // maximum.
                    nav = profit.getNavDouble();
                } catch (Exception e) {
                }

                // The first kept entry seeds minNav, maxNav and maxIndex, so those three never
                // carry over from an earlier setDatas call.
                if (i == 0) {
                    minNav = nav;
                    maxNav = nav;
                    maxIndex = 0;
                }
                // Strict comparisons keep the first index on ties: for the values 1, 3, 3,
                // maxIndex stays 1.
                if (nav > maxNav) {
                    maxNav = nav;
                    maxIndex = i;
                }
                if (nav < minNav) {
                    minNav = nav;
                    minIndex = i;
                }
            }
        }
    }
}
