/*
 * Draws an axis-aligned rectangle from four stored edges, labels each corner with the second
 * string from getGraphXYString, and lets touches drag any corner or the whole shape. The edges
 * start at Integer.MIN_VALUE, meaning not set, and onDraw draws nothing until all four hold real
 * values. An action-0 touch fills them from the position if needed and records in currentMotion
 * which corner was hit. Later action-1 touches move that corner's two edges, then copy left/top
 * back into the position.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

public class RectangleGraph extends Graph {

	private static final int GRAPH_MOTION_P1 = 1;
	private static final int GRAPH_MOTION_P2 = 2;
	private static final int GRAPH_MOTION_P3 = 3;
	private static final int GRAPH_MOTION_P4 = 4;

	private static final int GRAPH_MOTION_MOVE = 5;

	private int currentMotion;

	/** 左上右下的四个点的形状 —— 坐标*/
	private double left = Integer.MIN_VALUE;
	private double top = Integer.MIN_VALUE;
	private double right = Integer.MIN_VALUE;
	private double bottom = Integer.MIN_VALUE;

	@Override
	protected void onDraw(ProxyCanvas canvas) {
		Paint paint = this.getGraphPaint();
		Paint pxPaint = this.getTextPaint();
		Point p = this.getPosition();
		if(p == null) return;
		if(this.left == Integer.MIN_VALUE || this.top == Integer.MIN_VALUE || this.right == Integer.MIN_VALUE || this.bottom == Integer.MIN_VALUE) return;

		paint.setStyle(Paint.Style.STROKE);
		canvas.setOutlineEnabled(true).setControllerEnabled(true).setPaddingEnabled(true)
				.drawRect((float)left, (float)top, (float)right, (float)bottom, paint);
		//draw price text
		pxPaint.setColor(paint.getColor());
		String[] xyString = this.getGraphXYString(left, top);
		// Each corner label gets the diagonally opposite corner as its second point.
		canvas.drawLabel(left, top, right, bottom,  xyString[1], pxPaint);
		xyString = this.getGraphXYString(right, top);
		canvas.drawLabel(right, top, left, bottom,  xyString[1], pxPaint);
		xyString = this.getGraphXYString(left, bottom);
		canvas.drawLabel(left, bottom, right, top,  xyString[1], pxPaint);
		xyString = this.getGraphXYString(right, bottom);
		canvas.drawLabel(right, bottom, left, top,  xyString[1], pxPaint);

	}

	@Override
	protected void onTouchEvent(TouchEvent evt) {
		Rect touchRect = this.getTouchArea();
		Point p = this.getPosition();
		if(p == null || touchRect == null || (!touchRect.contains((int)evt.x, (int)evt.y))) return;

		if(evt.action == 0){
			// The first touch collapses the rectangle onto the position, so all four corners
			// coincide. Right-bottom is tested first, so the first drag moves right and bottom and
			// opens the rectangle.
			if(this.left == Integer.MIN_VALUE || this.top == Integer.MIN_VALUE || this.right == Integer.MIN_VALUE || this.bottom == Integer.MIN_VALUE) {
				this.left = p.x;
				this.top = p.y;
				this.right = this.left;
				this.bottom = this.top;
			}
			/* determine whether right bottom point is touched */
			if(this.isPointTouched(this.right, this.bottom, touchRect)){
				currentMotion = GRAPH_MOTION_P4;
			} else if(this.isPointTouched(left, bottom, touchRect)){
				currentMotion = GRAPH_MOTION_P3;
			} else if(this.isPointTouched(right, top, touchRect)){
				currentMotion = GRAPH_MOTION_P2;
			} else if(this.isPointTouched(p.x, p.y, touchRect)){
				// The top-left corner is tested at the position, which action 1 keeps equal to
				// left/top.
				currentMotion = GRAPH_MOTION_P1;
			} else {
				currentMotion = GRAPH_MOTION_MOVE;
			}

		} else if(evt.action == 1){
			/* Move left top point and right bottom point */
			if(currentMotion == GRAPH_MOTION_MOVE){
				Point[] keyPoints = moveKeyPointsByEvent(evt);
				this.left = keyPoints[0].x;
				this.top = keyPoints[0].y;
				this.right = keyPoints[1].x;
				this.bottom = keyPoints[1].y;
				/* Move left top point only, keeping it within valid scope */
			} else if(currentMotion == GRAPH_MOTION_P1){
				Point newPoint = getScopeLimitPoint(evt.x, evt.y);
				this.left = newPoint.x;
				this.top = newPoint.y;
			} else if(currentMotion == GRAPH_MOTION_P2){
				Point newPoint = getScopeLimitPoint(evt.x, evt.y);
				this.right = newPoint.x;
				this.top = newPoint.y;
			} else if(currentMotion == GRAPH_MOTION_P3){
				Point newPoint = getScopeLimitPoint(evt.x, evt.y);
				this.left = newPoint.x;
				this.bottom = newPoint.y;
			} else if(currentMotion == GRAPH_MOTION_P4){
				// Nothing reorders the edges, so dragging a corner past the opposite one leaves
				// left greater than right or top greater than bottom.
				Point newPoint = getScopeLimitPoint(evt.x, evt.y);
				this.right = newPoint.x;
				this.bottom = newPoint.y;
			}
			// Keeps the position on the left/top corner, which getKeyPoints returns first and the
			// P1 hit test reads.
			this.setPosition(this.left, this.top);
		}
	}

	@Override
	public Point[] getKeyPoints() {
		return new Point[]{this.getPosition(), new Point(this.right, this.bottom)};
	}

	@Override
	public void setKeyPoints(Point[] points) {
		// Points needs at least two entries: left/top first, right/bottom second, matching
		// getKeyPoints.
		this.left = points[0].x;
		this.top = points[0].y;
		this.right = points[1].x;
		this.bottom = points[1].y;
		this.setPosition(points[0]);
	}
}
