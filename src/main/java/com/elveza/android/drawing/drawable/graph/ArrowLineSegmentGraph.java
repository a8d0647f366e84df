/*
 * Draws a line segment from the graph position p1 to p2 and puts a filled triangular arrowhead at
 * p2. p2 stays null until the first press inside the touch area copies the position into it. Each
 * press picks whether later moves drag p2, p1 or the whole segment, and that choice is kept in
 * currentMotion until the next press. The two key points are p1 and p2 in that order.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;
import com.elveza.android.util.DensityUtil2;

/**
 * 箭头线段
 */
public class ArrowLineSegmentGraph extends Graph {

    /** 拖动状态: 拖动起点进行形状调整 */
    private static final int GRAPH_MOTION_P1 = 1;
    /** 拖动状态: 拖动终点进行形状调整 */
    private static final int GRAPH_MOTION_P2 = 2;
    /** 拖动状态: 拖动整条线段进行移动 */
    private static final int GRAPH_MOTION_MOVE = 3;

    /** 箭头长 */
    private static final int ARROW_LENGTH = DensityUtil2.dpToPx(12.0F);
    /** 箭头宽（一半） */
    private static final int ARROW_WIDTH = DensityUtil2.dpToPx(3.0F);

    /** 记录: 当前拖动状态 */
    private int currentMotion;
    /** 矢量终点 */
    private Point p2;

    /**
     * Nothing is drawn until both ends exist, and p2 exists only after the first press or a
     * setKeyPoints call.
     */
    protected void onDraw(ProxyCanvas canvas) {
        Paint graphPaint = this.getGraphPaint();
        Paint textPaint = this.getTextPaint();
        Point p1 = this.getPosition();
        Point p2 = this.p2;

        if (p1 != null && p2 != null) {
			//===========绘制箭头=================
			canvas.save();
			// atan returns angles only between -90 and 90 degrees, so the same rotation serves a
			// line pointing right or left. The branch below picks which way the head faces by
			// comparing x. For example, a slope of 1 gives 45 degrees.
			float angle2drawl = (float) (Math.atan(this.getLineSlope(p1.x, p1.y, p2.x, p2.y)) * 180.0 / Math.PI);
			canvas.rotate(angle2drawl, (float) p2.x, (float) p2.y);
			Path path = new Path();
			path.reset();
			// Half the stroke width is added so the tip and the sides reach past the thick line's
			// edge.
			float x = graphPaint.getStrokeWidth() / 2;
			if (p2.x > p1.x) {
				// In the rotated frame, the tip lies ARROW_LENGTH ahead of p2 and the two base
				// corners lie ARROW_WIDTH behind it, at either side.
				path.moveTo((float) p2.x + ARROW_LENGTH + x, (float) p2.y);
				path.lineTo((float) p2.x - ARROW_WIDTH, (float) p2.y - ARROW_WIDTH - x);
				path.lineTo((float) p2.x - ARROW_WIDTH, (float) p2.y + ARROW_WIDTH + x);
			} else {
				path.moveTo((float) p2.x - ARROW_LENGTH - x, (float) p2.y);
				path.lineTo((float) p2.x + ARROW_WIDTH, (float) p2.y - ARROW_WIDTH - x);
				path.lineTo((float) p2.x + ARROW_WIDTH, (float) p2.y + ARROW_WIDTH + x);
			}
			path.close();
			canvas.drawPath(path, graphPaint);
			// The rotation is undone before the segment is drawn, so the line itself keeps its
			// real direction.
			canvas.restore();
			//===========绘制箭头=================

            canvas.setOutlineEnabled(true).setControllerEnabled(true).setPaddingEnabled(true).drawLine((float) p1.x, (float) p1.y, (float) p2.x, (float) p2.y, graphPaint);
        }
    }

    protected void onTouchEvent(TouchEvent event) {
		Rect touchArea = this.getTouchArea();
		Point position = this.getPosition();

		// Presses and moves outside the touch area are ignored, so a drag that leaves the area
		// stops updating the shape.
		if (position != null && touchArea != null && touchArea.contains((int) event.x, (int) event.y)) {
			// 0: 按下
			if (event.type == 0) {
				// On the first press, p2 takes the same Point object as the position, so the
				// segment starts with zero length.
				if (this.p2 == null) {
					this.p2 = position;
				}

				// p2 is tested before p1, so when both ends overlap, as on a new segment, the drag
				// stretches out the end point.
				if (this.isPointTouched(this.p2.x, p2.y, touchArea)) {
					this.currentMotion = GRAPH_MOTION_P2;
				} else if (this.isPointTouched(position.x, position.y, touchArea)) {
					this.currentMotion = GRAPH_MOTION_P1;
				} else {
					this.currentMotion = GRAPH_MOTION_MOVE;
				}

			// 1: 移动
			} else if (event.type == 1) {
				if (this.currentMotion == GRAPH_MOTION_MOVE) {
					Point[] points = this.moveKeyPointsByEvent(event);
					this.setPosition(points[0]);
					this.p2 = points[1];
				} else if (this.currentMotion == GRAPH_MOTION_P1) {
					// The end point follows the finger, after it has passed through
					// getScopeLimitPoint.
					Point p1 = this.getScopeLimitPoint(event.x, event.y);
					this.setPosition(p1);
				} else if (this.currentMotion == GRAPH_MOTION_P2) {
					Point p2 = this.getScopeLimitPoint(event.x, event.y);
					this.p2 = p2;
				}
			}
		}
    }

    /**
     * setKeyPoints reads this same order: index 0 is the start and index 1 is the arrow end.
     */
    public Point[] getKeyPoints() {
        return new Point[] { this.getPosition(), this.p2 };
    }

    public void setKeyPoints(Point[] points) {
        this.setPosition(points[0]);
        this.p2 = points[1];
    }

}
