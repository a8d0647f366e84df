/*
 * Draws two line series from an array of trend points, the total rate and the index rate, over
 * horizontal grid lines labelled with percentages. Each onDraw first computes the shared value
 * range, then draws the grid, which also sets the chart width to the left of the label column, and
 * then the lines, which use that width, so the steps must run in that order. toY maps a rate to a
 * y coordinate inside the vertical padding, so both series share one scale. Fewer than two points
 * draw nothing.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;
import com.elveza.android.util.DensityUtil;
import com.elveza.service.portfolio.bean.PfTrendInfo;

import java.text.DecimalFormat;

public class PfTrendView extends View {

    /**
     * Held by reference; the point at the last index is drawn at the left edge and the point at
     * index 0 at the right.
     */
    private PfTrendInfo[] data;
    private int width;
    private int chartHeight;
    /**
     * Set by drawGrid on every draw to the view width minus the right-hand label column.
     */
    private float chartWidth;

    private float maxValue;
    private float minValue;
    private float range;
    private float[] gridValues;

    private final int verticalPadding = DensityUtil.dpToPx(10f);
    private final int horizontalPadding = DensityUtil.dpToPx(5f);
    private final int lineWidth = DensityUtil.dpToPx(1f);

    private Paint paint;
    private Path indexPath;
    private Path totalPath;

    public PfTrendView(Context context) {
        super(context);
        paint = new Paint();
        indexPath = new Path();
        totalPath = new Path();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PfTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        indexPath = new Path();
        totalPath = new Path();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PfTrendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        indexPath = new Path();
        totalPath = new Path();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public void setData(PfTrendInfo[] data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = getMeasuredWidth();
        // Vertical padding is taken off at top and bottom so the max and min values land inside
        // the view.
        chartHeight = getMeasuredHeight() - verticalPadding * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Two points are the minimum because drawLines divides by the last index.
        if (data == null || data.length < 2) {
            return;
        }
        paint.reset();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setTextSize(getResources().getDimension(R.dimen.pf_dp12));
        computeRange();
        drawGrid(canvas);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        drawLines(canvas);
    }

    private void drawLines(Canvas canvas) {
        totalPath.reset();
        indexPath.reset();
        float drawWidth = chartWidth - horizontalPadding * 2;
        int lastIndex = data.length - 1;
        float x, totalY, indexY;
        PfTrendInfo info;
        for (int i = lastIndex; i >= 0; i--) {
            info = data[i];
            // Points are spread evenly from left to right as i counts down; with 3 points,
            // drawWidth 200 and horizontalPadding 5, i=2 gives x=5, i=1 gives 105 and i=0 gives
            // 205.
            x = horizontalPadding + (1f * (lastIndex - i) / lastIndex) * drawWidth;
            totalY = toY(info.getTotalRate());
            indexY = toY(info.getIndexRate());
            // Both end points start or finish the paths and get a filled 4 px dot in each series'
            // colour; middle points only extend the paths.
            if (i == lastIndex) {
                totalPath.moveTo(x, totalY);
                indexPath.moveTo(x, indexY);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffd33f25);
                canvas.drawCircle(x, totalY, 4f, paint);
                paint.setColor(0xff2f5895);
                canvas.drawCircle(x, indexY, 4f, paint);

            } else if (i == 0) {
                totalPath.lineTo(x, totalY);
                indexPath.lineTo(x, indexY);

                paint.setStyle(Paint.Style.FILL);
                paint.setColor(0xffd33f25);
                canvas.drawCircle(x, totalY, 4f, paint);
                paint.setColor(0xff2f5895);
                canvas.drawCircle(x, indexY, 4f, paint);
            } else {
                totalPath.lineTo(x, totalY);
                indexPath.lineTo(x, indexY);
            }
        }

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xffd33f25);
        canvas.drawPath(totalPath, paint);

        paint.setColor(0xff2f5895);
        canvas.drawPath(indexPath, paint);
    }

    private void drawGrid(Canvas canvas) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        float fontHeight = fontMetrics.bottom - fontMetrics.top;
        float textBottom = fontMetrics.bottom;
        DecimalFormat format = new DecimalFormat("0.00");
        // The label column is as wide as the wider of the max and min labels, plus
        // verticalPadding.
        float maxWidth = paint.measureText(format.format(maxValue) + "%");
        float minWidth = paint.measureText(format.format(minValue) + "%");
        float rightBarWidth = Math.max(maxWidth, minWidth) + verticalPadding;
        chartWidth = width - rightBarWidth;
        float y;
        for (float value : gridValues) {
            y = toY(value);
            paint.setColor(0xffd9d9d9);
            canvas.drawLine(0, y, chartWidth, y, paint);
            paint.setColor(0xffcccccc);
            // Labels are right-aligned to the view's right edge, and the offset centres the text's
            // height on the grid line.
            canvas.drawText(format.format(value) + "%", width, y + fontHeight / 2 - textBottom, paint);
        }
    }

    /**
     * maxValue maps to verticalPadding and minValue to verticalPadding plus chartHeight; with max
     * 5, min -1 (range 6) and chartHeight 100, value 2 gives percent 0.5 and y = verticalPadding +
     * 50.
     */
    private float toY(float value) {
        float percent = (maxValue - value) / range;
        return verticalPadding + percent * chartHeight;
    }

    private void computeRange() {
        maxValue = minValue = data[0].getTotalRate();
        for (PfTrendInfo info : data) {
            maxValue = Math.max(maxValue, info.getTotalRate());
            maxValue = Math.max(maxValue, info.getIndexRate());
            minValue = Math.min(minValue, info.getTotalRate());
            minValue = Math.min(minValue, info.getIndexRate());
        }
        // A flat series would make range zero and toY would divide by it, so range becomes 3 below
        // the single value; if every value is 2, min becomes -1.
        if (maxValue - minValue == 0) {
            range = 3;
            minValue = maxValue - range;
        } else {
            range = maxValue - minValue;
        }

        // A range of 3 or less gets just the max and min lines; a larger one gets six evenly
        // spaced lines, so for max 10 and min 0 they are 10, 8, 6, 4, 2 and 0.
        if (range <= 3) {
            gridValues = new float[2];
            gridValues[0] = maxValue;
            gridValues[1] = minValue;
        } else {
            gridValues = new float[6];
            gridValues[0] = maxValue;
            for (int i = 1; i <= 4; i++) {
                gridValues[i] = maxValue - (1f * (range * i) / 5);
            }
            gridValues[5] = minValue;
        }
    }
}
