/*
 * Provides the drawing and gesture skeleton for a chart with a crosshair. Each onDraw re-reads the
 * view size, lets the subclass lay out through prepareLayout, then calls drawContent, drawExtra,
 * drawOverlay and drawBody in that order. Last, it draws the crosshair when cross mode is on and
 * crossBean is set. A long press or drawLine turns cross mode on, and while it is on, scroll
 * gestures are not passed to onScrollChart. Label-box helpers clamp their boxes so they stay
 * inside the view.
 */
package com.elveza.android.fund.ui.candle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.support.v4.view.NestedScrollingChild;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.elveza.android.fund.ui.candle.bean.CandlePoint;

public abstract class FundCandleChartView extends View implements NestedScrollingChild {

    protected float measuredHeight;
    protected float measuredWidth;
    protected float contentBottom;


    /**
     * Set by a long press or by drawLine and never cleared in this class.
     */
    protected boolean crossMode = false;
    /**
     * Position of the crosshair. pointX and pointY locate it, and barWidth, when not negative, is
     * used as the y of a second marker.
     */
    public CandlePoint crossBean;
    private float touchX;
    private float touchY;

    /**
     * Reacts only to events passed to its onTouchEvent; nothing in this class does that.
     */
    protected GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public void onLongPress(MotionEvent e) {
            Log.v("aaa", "onLongPress1");
            crossMode = true;
            onMyCrossMove(e.getX(), e.getY());
            super.onLongPress(e);
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            Log.v("aaa", "scroll");
            if (crossMode) return false;

            return onScrollChart(e1, e2, distanceX, distanceY);
        }
    });


    public FundCandleChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    }

    /**
     * Touch moves update the crosshair position only while cross mode is on.
     */
    protected void moveCross(float xIndex, float yc) {
        if (crossMode) {
            onMyCrossMove(xIndex, yc);
        }
    }

    /**
     * The subclass hooks run in a fixed order, so later ones paint over earlier ones, and the
     * crosshair ends up on top.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.v("aaa", "onDraw");
        measureChart();

        drawContent(canvas);
        drawExtra(canvas);
        drawOverlay(canvas);
        drawBody(canvas);
        if (crossMode && crossBean != null) {
            drawCrossLine(canvas);
        }
    }

    /**
     * Re-read on every frame so prepareLayout sees the current size. contentBottom leaves a 50px
     * strip at the bottom, where the crosshair's vertical line stops; for example, a height of 600
     * gives 550.
     */
    private void measureChart() {
        measuredHeight = getMeasuredHeight();
        measuredWidth = getMeasuredWidth();
        contentBottom = measuredHeight - 50;

        prepareLayout();

    }

    public void onMyCrossMove(float xpos, float ypos) {
        touchX = xpos;
        touchY = ypos;
    }

    /**
     * Nothing is drawn when either coordinate is negative. The dashed red line spans from the top
     * to contentBottom at pointX. When barWidth is not negative, radius-10 circles mark (pointX,
     * pointY) in red and (pointX, barWidth) in orange.
     */
    private void drawCrossLine(Canvas canvas) {
        if (crossBean.pointX < 0  || crossBean.pointY < 0) return;
        boolean volsCall = crossBean.barWidth >= 0;

        Paint mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        PathEffect effects = new DashPathEffect(new float[]{10, 10, 10, 10}, 1);
        mPaint.setPathEffect(effects);
        mPaint.setColor(Color.parseColor("#E8260C"));
        mPaint.setAntiAlias(true);
        canvas.drawLine(crossBean.pointX, 0, crossBean.pointX, contentBottom, mPaint);
        if(volsCall) {
            canvas.drawCircle(crossBean.pointX, crossBean.pointY, 10,  mPaint);
            mPaint.setColor(CandleDrawUtils.COLOR_ORANGE);
            canvas.drawCircle(crossBean.pointX, crossBean.barWidth, 10,  mPaint);
        }

        mPaint.reset();
        mPaint.setColor(Color.BLACK);
        mPaint.setTextSize(32);
        mPaint.reset();
    }

    /**
     * Lays labels out left to right, each advanced by its text width plus 30px, on a baseline at
     * height × (BAR_WIDTH_RATIO + BAR_SPACING_RATIO) + 25. colors must have at least as many
     * entries as labels.
     */
    private void drawLegend(Canvas canvas) {
        if (crossBean.labels == null || crossBean.colors == null) return;

        int[] colors = crossBean.colors;
        String[] labels = crossBean.labels;
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(26);
        float xStart = 0;
        float yStart = getHeight() * (CandleDrawUtils.BAR_WIDTH_RATIO + CandleDrawUtils.BAR_SPACING_RATIO) + 25;
        for (int i=0; i<labels.length;i++) {
            mPaint.setColor(colors[i]);
            canvas.drawText(labels[i], xStart, yStart, mPaint);
            xStart += CandleDrawUtils.measureTextWidth(mPaint, labels[i]) + 30;
        }
    }

    private void drawXLabel(Canvas canvas, float x, String val, Paint mPaint) {
        //x轴刻度值
        mPaint.setTextAlign(Paint.Align.LEFT);
        // The box is the text width plus 10px of padding on each side, centred on x.
        float dWidth = CandleDrawUtils.measureTextWidth(mPaint, val) + 20f;
        float dHalfWidth = dWidth / 2f;

        float dHeight = getHeight() * CandleDrawUtils.BAR_WIDTH_RATIO;
        Paint dPaint = new Paint();
        dPaint.setColor(Color.WHITE);
        dPaint.setStyle(Paint.Style.FILL);
        dPaint.setStrokeWidth(2);

        float xPoint = x - dHalfWidth;
        float xEnd = x + dHalfWidth;
        // Keeps the box inside the view; for example, a box 100 wide at x = 30 spans -20 to 80 and
        // is shifted to 2 to 102. The right-edge check runs second, so a box wider than the view
        // ends up flush with the right edge.
        if (xPoint < 0) {
            xPoint = 2;
            xEnd = dWidth + xPoint;
        }
        if (xEnd > getWidth()) {
            xEnd = getWidth() - 2;
            xPoint = xEnd - dWidth;
        }
        // White fill first, then a black outline over the same rectangle.
        canvas.drawRect(xPoint, dHeight + 2, xEnd, dHeight + 30, dPaint);

        dPaint.setColor(Color.BLACK);
        dPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRect(xPoint, dHeight + 2, xEnd, dHeight + 30, dPaint);

        xPoint += 10;
        canvas.drawText(val, xPoint, dHeight + 27.5f, mPaint);
    }

    private void drawYLabel(Canvas canvas, float x, float y, String val, Paint mPaint) {
        float dWidth = CandleDrawUtils.measureTextWidth(mPaint, val) + 10f;

        Paint dPaint = new Paint();
        dPaint.setColor(Color.WHITE);
        dPaint.setStyle(Paint.Style.FILL);
        dPaint.setStrokeWidth(2);

        // A 30px-tall box centred on y, pushed to 0–30 at the top or up to end at the view's
        // height at the bottom.
        float dY = y - 15;
        float dEndY = y + 15;
        if (dY < 0) {
            dY = 0;
            dEndY = 30;
        } else if (dEndY > getHeight()) {
            dEndY = getHeight();
            dY = dEndY - 30;
        }
        // When x is within 100px of the left edge, the label goes to the right edge,
        // right-aligned; otherwise it goes to the left edge.
        if (x < 100) {
            canvas.drawRect(getWidth() - dWidth, dY, getWidth(), dEndY, dPaint);

            dPaint.setColor(Color.BLACK);
            dPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(getWidth() - dWidth, dY, getWidth(), dEndY, dPaint);

            mPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(val, getWidth() - 5, dEndY - 3, mPaint); // Y轴标签
        } else {
            canvas.drawRect(0, dY, dWidth, dEndY, dPaint);

            dPaint.setColor(Color.BLACK);
            dPaint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(0, dY, dWidth, dEndY, dPaint);

            mPaint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(val, 5, dEndY - 3, mPaint); //Y轴标签
        }
    }

    /**
     * Lets callers place the crosshair directly; postInvalidate can be called off the UI thread
     * and schedules onDraw.
     */
    public void drawLine(CandlePoint pcb) {
        crossMode = true;
        crossBean = pcb;
        this.postInvalidate();
    }

    /**
     * Called from measureChart at the start of every onDraw, after the size fields are refreshed.
     */
    protected abstract void prepareLayout();
    protected abstract void drawContent(Canvas canvas);
    protected void drawExtra(Canvas canvas) {

    }
    protected void drawOverlay(Canvas canvas) {

    }
    protected abstract void drawBody(Canvas canvas);
    protected abstract boolean onScrollChart(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

}
