/*
 * Draws a straight segment between the graph position and p2, with a label at each end, and lets
 * touches drag either end or the whole segment. An action-0 touch records in currentMotion which
 * end, if any, was hit. Each later action-1 touch then moves that end, limited by
 * getScopeLimitPoint, or shifts both ends through moveKeyPointsByEvent.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

public class LineSegmentGraph extends Graph{

	private Point p2;
	
	private int currentMotion;
	
	/* motion to indicates if move control point1, or point2 , or move graph */
	private static final int GRAPH_MOTION_P1 = 1;
	private static final int GRAPH_MOTION_P2 = 2;
	private static final int GRAPH_MOTION_MOVE = 3;
	
	@Override
	protected void onDraw(ProxyCanvas canvas) {
		Paint paint = this.getGraphPaint();
		Paint pxPaint = this.getTextPaint();
		Point p1 = this.getPosition();
		Point p2 = this.p2;
		if(p1 == null || p2 == null){
			return;
		}
		
		canvas.setOutlineEnabled(true).setControllerEnabled(true).setPaddingEnabled(true)
				.drawLine((float)p1.x,  (float)p1.y, (float)p2.x, (float)p2.y, paint);
		
		/* 绘制文图 */
		pxPaint.setColor(paint.getColor());
		String[] xyString = this.getGraphXYString(p1.x, p1.y);
		// Each label call passes its own end first and the opposite end second.
		canvas.drawLabel(p1.x, p1.y, p2.x, p2.y,  xyString[1], pxPaint);
		xyString = this.getGraphXYString(p2.x, p2.y);
		canvas.drawLabel(p2.x, p2.y, p1.x, p1.y,  xyString[1], pxPaint);
	}
	
	@Override
	protected void onTouchEvent(TouchEvent evt) {
		Rect touchRect = this.getTouchArea();
		Point p1 = this.getPosition();
		if(p1 == null || touchRect == null || (!touchRect.contains((int)evt.x, (int)evt.y))) return;

		if(evt.action == 0){
			/* determine whether p2 is touched */
			if(this.p2 == null) {
				// With p2 seeded to p1 both ends coincide. Because p2 is tested first, the first
				// drag pulls p2 out from p1.
				this.p2 = p1;
			}
			if(this.isPointTouched(this.p2.x, this.p2.y, touchRect)){
				currentMotion = GRAPH_MOTION_P2;
				/* determine whether p1 is touched */
			} else if(this.isPointTouched(p1.x, p1.y, touchRect)){
				currentMotion = GRAPH_MOTION_P1;
			} else {
				currentMotion = GRAPH_MOTION_MOVE;
			}

		} else if(evt.action == 1){
			/* Move p1 and p2 */
			if(currentMotion == GRAPH_MOTION_MOVE){
				Point[] keyPoints = moveKeyPointsByEvent(evt);
				this.setPosition(keyPoints[0]);
				this.p2 = keyPoints[1];
				
				/* Move p1 only, keeping it within valid scope */
				
			} else if(currentMotion == GRAPH_MOTION_P1){
				setPosition(getScopeLimitPoint(evt.x, evt.y));
				
				/* Move p2 only, keeping it within valid scope */
			} else if(currentMotion == GRAPH_MOTION_P2){
				this.p2 = getScopeLimitPoint(evt.x, evt.y);
			} 
		}
	}
	
	@Override
	public Point[] getKeyPoints() {

		return new Point[]{this.getPosition(), this.p2};
	}

	@Override
	public void setKeyPoints(Point[] points) {
		// Points must hold at least two entries, in getKeyPoints order.
		this.setPosition(points[0]);
		this.p2 = points[1];
		
	}

}
