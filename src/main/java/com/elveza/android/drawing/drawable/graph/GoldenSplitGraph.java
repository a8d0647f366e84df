/*
 * Draws a box from left/top to right/bottom with horizontal lines at 0%, 38.2%, 50%, 61.8% and
 * 100% of its height. Each line is labeled with the value from getGraphXYString and its
 * percentage. The four edges start at the Integer.MIN_VALUE marker, and nothing is drawn until the
 * first press inside the touch area collapses the box onto the position. That same press picks a
 * corner or the whole box to drag. Every move writes (left, top) back as the position, so the
 * position always stays the top-left key point.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;

public class GoldenSplitGraph extends Graph {
    private static final float[] SPLITER_SCALES = new float[] { 38.2f, 50f, 61.8f };

    /** 拖动状态: 拖动左上角点进行形状调整 */
    private static final int GRAPH_MOTION_P1 = 1;
    /** 拖动状态: 拖动右上角点进行形状调整 */
    private static final int GRAPH_MOTION_P2 = 2;
    /** 拖动状态: 拖动左下角点进行形状调整 */
    private static final int GRAPH_MOTION_P3 = 3;
    /** 拖动状态: 拖动右下角点进行形状调整 */
    private static final int GRAPH_MOTION_P4 = 4;
    /** 拖动状态: 拖动整个图形进行移动 */
    private static final int GRAPH_MOTION_MOVE = 5;

    /**
     * Integer.MIN_VALUE marks an edge as not yet set, and each check compares against it exactly.
     */
    private double left = Integer.MIN_VALUE;
    private double top = Integer.MIN_VALUE;
    private double right = Integer.MIN_VALUE;
    private double bottom = Integer.MIN_VALUE;

    /** 记录: 当前拖动状态 */
    private int currentMotion;

    protected void onDraw(ProxyCanvas canvas) {

        Paint gp = this.getGraphPaint();
        Paint tp = this.getTextPaint();
        Point position = this.getPosition();

        // Drawing waits until every edge is set, either by the first press or by setKeyPoints.
        if (position == null || this.left == Integer.MIN_VALUE || this.top == Integer.MIN_VALUE
                || this.right == Integer.MIN_VALUE || this.bottom == Integer.MIN_VALUE) {
            return;
        }

        gp.setStyle(Paint.Style.STROKE);
        tp.setColor(gp.getColor());

        canvas.setOutlineEnabled(true).setControllerEnabled(true).setPaddingEnabled(true).drawLine((float) this.left, (float) this.top, (float) this.right, (float) this.top, gp);
        canvas.setOutlineEnabled(true).setControllerEnabled(true).setPaddingEnabled(true).drawLine((float) this.left, (float) this.bottom, (float) this.right, (float) this.bottom, gp);

        // All labels start at whichever of left and right is smaller, so they sit at the box's
        // left side even after the corners swap.
        double textX = this.left < this.right ? this.left : this.right;
        // Element 1 of getGraphXYString's result is the label text, and it is drawn 6 px above its
        // line.
        String bottomDesc = this.getGraphXYString(textX, this.bottom)[1];
        canvas.drawText(bottomDesc + " (100.0%)", (float) textX, (float) this.bottom - 6, tp);
        String topDesc = this.getGraphXYString(textX, this.top)[1];
        canvas.drawText(topDesc + " (0.0%)", (float) textX, (float) this.top - 6, tp);

        // height is negative when bottom is dragged above top, and the split lines then fall
        // between them in the reverse direction.
        double height = this.bottom - this.top;
        for (float scale : SPLITER_SCALES) {
            // With top = 100 and bottom = 300, the lines fall at y = 176.4, 200 and 223.6.
            double sy = this.top + scale * height / 100.0D;

            // The highlight and controller for each split line sit at its horizontal midpoint.
            double sx = (this.right + this.left) / 2.0;
            canvas.drawLine((float) this.left, (float) sy, (float) this.right, (float) sy, gp);
            canvas.drawPointHighlight(sx, sy, gp);
            if (this.isSelected()) {
                canvas.drawController(sx, sy);
            }

            // The label value is looked up at x = left for this line's y.
            String desc = this.getGraphXYString(this.left, sy)[1];
            canvas.drawText(desc + " (" + scale + "%)", (float) textX, (float) sy - 6, tp);
        }
    }

    protected void onTouchEvent(TouchEvent event) {
        // ------- 触摸区域是否在图像范围内 -------
        Rect touchArea = this.getTouchArea();
        Point position = this.getPosition();

        if (position == null || touchArea == null) {
            return;
        }

        if (!touchArea.contains((int) event.x, (int) event.y)) {
            return;
        }

        // ------- 触摸事件处理 -------
        // 0: 按下
        if (event.type == 0) {
            // The first press makes a zero-size box at the position, so the first drag grows it
            // from there.
            if (this.left == Integer.MIN_VALUE || this.top == Integer.MIN_VALUE || this.right == Integer.MIN_VALUE
                    || this.bottom == Integer.MIN_VALUE) {
                this.left = position.x;
                this.top = position.y;
                this.right = this.left;
                this.bottom = this.top;
            }

            // Corners are tested in the order P4, P3, P2, P1. On a new zero-size box, the press
            // therefore drags the bottom-right corner outward.
            if (this.isPointTouched(this.right, this.bottom, touchArea)) {
                this.currentMotion = GRAPH_MOTION_P4;
            } else if (this.isPointTouched(this.left, this.bottom, touchArea)) {
                this.currentMotion = GRAPH_MOTION_P3;
            } else if (this.isPointTouched(this.right, this.top, touchArea)) {
                this.currentMotion = GRAPH_MOTION_P2;
            } else if (this.isPointTouched(position.x, position.y, touchArea)) {
                this.currentMotion = GRAPH_MOTION_P1;
            } else {
                this.currentMotion = GRAPH_MOTION_MOVE;
            }
        // 1: 移动
        } else if (event.type == 1) {
            if (this.currentMotion == GRAPH_MOTION_MOVE) {
                // The first moved point becomes the top-left corner and the second becomes the
                // bottom-right.
                Point[] points = this.moveKeyPointsByEvent(event);
                this.left = points[0].x;
                this.top = points[0].y;
                this.right = points[1].x;
                this.bottom = points[1].y;
            } else if (this.currentMotion == GRAPH_MOTION_P1) {
                // Each corner drag changes only the two edges that meet at that corner.
                Point point = this.getScopeLimitPoint(event.x, event.y);
                this.left = point.x;
                this.top = point.y;
            } else if (this.currentMotion == GRAPH_MOTION_P2) {
                Point point = this.getScopeLimitPoint(event.x, event.y);
                this.right = point.x;
                this.top = point.y;
            } else if (this.currentMotion == GRAPH_MOTION_P3) {
                Point point = this.getScopeLimitPoint(event.x, event.y);
                this.left = point.x;
                this.bottom = point.y;
            } else if (this.currentMotion == GRAPH_MOTION_P4) {
                Point point = this.getScopeLimitPoint(event.x, event.y);
                this.right = point.x;
                this.bottom = point.y;
            }

            // The position must track (left, top), because P1 hit-testing and getKeyPoints both
            // read it.
            this.setPosition(this.left, this.top);
        }
    }

    /**
     * The key points are the top-left corner, taken from the position, and the bottom-right
     * corner.
     */
    public Point[] getKeyPoints() {
        Point[] keyPoints = new Point[] { this.getPosition(), new Point(this.right, this.bottom) };
        return keyPoints;
    }

    /**
     * The array needs two points, top-left first. The position is set too, so it matches left and
     * top.
     */
    public void setKeyPoints(Point[] keyPoints) {
        this.left = keyPoints[0].x;
        this.top = keyPoints[0].y;
        this.right = keyPoints[1].x;
        this.bottom = keyPoints[1].y;
        this.setPosition(keyPoints[0]);
    }
}
