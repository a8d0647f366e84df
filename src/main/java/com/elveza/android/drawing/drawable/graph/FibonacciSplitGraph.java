/*
 * Draws vertical lines at the anchor x plus unitDistance times each Fibonacci number. Each line
 * gets its number as a label near the top, and a highlight and optional controller at mid height.
 * When the coordinate converter is a KLineCoordinateConverter, onDraw takes the unit from its
 * candle width and caches the converter. onTouchEvent then uses that cache to snap dragged x
 * values to candle centres. Before the first such draw, no snapping happens.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.coordinate.CoordinateConverter;
import com.elveza.android.drawing.coordinate.KLineCoordinateConverter;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;

public class FibonacciSplitGraph extends Graph {

    /**
     * fibonacci数
     */
    private static final int[] FIBONACCIS = new int[] { 0, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377, 610, 987,
            1597, 2584, 4181, 6765, 10946 };
    /**
     * K线坐标转换工具
     */
    private KLineCoordinateConverter klineConverter;

    /**
     * 单位长度（如果存在内置的KLineCoordinateConverter将取其技术指示点宽度）
     */
    private double unitDistance = 20.0D;

    /**
     * The text colour is made to follow the line colour, so the labels match the lines.
     */
    protected void onDraw(ProxyCanvas canvas) {
        Paint gp = this.getGraphPaint();
        Paint tp = this.getTextPaint();
        Point position = this.getPosition();
        Rect rect = this.getBounds();

        if (position == null) {
            return;
        }

        tp.setColor(gp.getColor());

        float strokeWidth = gp.getStrokeWidth();
        float textHeight = tp.getTextSize();
        // midY is half the bounds height measured from 0, not from rect.top.
        float midY = (rect.bottom - rect.top) / 2.0f;

        CoordinateConverter coordinateConverter = this.getCoordinateConverter();
        if (coordinateConverter != null && coordinateConverter instanceof KLineCoordinateConverter) {
            this.klineConverter = (KLineCoordinateConverter) coordinateConverter;
            // The converter is cached here because onTouchEvent reads klineConverter and has no
            // converter lookup of its own.
            this.unitDistance = this.klineConverter.klineScreenPxWitdh;
        }

        for (int fibonaccis : FIBONACCIS) {
            double intersectionX = position.x + unitDistance * fibonaccis;
            // Lines outside the bounds are skipped, not clipped. With the anchor at 100, a unit of
            // 20 and right at 500, the line for 21 falls at 520 and is skipped. The loop keeps
            // checking the later numbers.
            if (intersectionX >= rect.right || intersectionX < rect.left) {
                continue;
            }

            gp.setStyle(Paint.Style.STROKE);
            // Only the line for 0, which is the anchor line, is drawn with outline enabled.
            canvas.setOutlineEnabled(fibonaccis == 0).drawLine((float) intersectionX, 0.0f, (float) intersectionX, rect.bottom, gp);
            // The label starts the stroke width plus 2 px right of the line, with its baseline one
            // text height from the top.
            canvas.drawText(String.valueOf(fibonaccis), (float) (strokeWidth + intersectionX + 2.0f), textHeight, tp);
            canvas.drawPointHighlight((float) intersectionX, midY, gp);
            if (this.isSelected()) {
                canvas.drawController((float) intersectionX, midY);
            }

        }
    }

    protected void onTouchEvent(TouchEvent event) {
        Rect touchArea = this.getTouchArea();
        Point position = this.getPosition();

        // Events are dropped when no anchor exists or when they fall outside the touch area.
        if (position == null || touchArea == null) {
            return;
        }
        if (!touchArea.contains((int) event.x, (int) event.y)) {
            return;
        }

        // ------- 触摸事件处理 -------
        // 1: 移动
        if (event.type == 1) {
            Point[] points = this.moveKeyPointsByEvent(event);
            KLineCoordinateConverter converter = this.klineConverter;

            double x = points[0].x;
            if (converter != null) {
                // The x is snapped to the centre of its candle column. For a width of 10 and x =
                // 37, floor(3.7) = 3 gives 30 + 5 = 35, and the int cast then drops any fraction.
                x = (int) (Math.floor(x / converter.klineScreenPxWitdh) * converter.klineScreenPxWitdh
                        + converter.klineScreenPxWitdh / 2.0D);
            }

            // Only x is snapped. The y value follows the moved point unchanged.
            this.setPosition(x, points[0].y);
        }
    }

    public Point[] getKeyPoints() {
        Point[] keyPoints = new Point[] { this.getPosition() };
        return keyPoints;
    }

    /**
     * Only the first element is used, as the anchor.
     */
    public void setKeyPoints(Point[] keyPoints) {
        this.setPosition(keyPoints[0]);
    }
}
