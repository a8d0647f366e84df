/*
 * Draws a ray that starts at the graph position p1, passes through p2 and ends at a point on the
 * bounds' edge. Touches can drag either end or the whole ray. onDraw intersects the p1–p2 line
 * with the four bound edges and passes the results to selectPointForStartPoint, which picks the
 * far end. An action-0 touch records in currentMotion what was grabbed, and each later action-1
 * touch acts on that choice.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

public class HalfLineGraph extends Graph {

	private static final int GRAPH_MOTION_P1 = 1;
	private static final int GRAPH_MOTION_P2 = 2;
	private static final int GRAPH_MOTION_MOVE = 3;
	
	/**
	 * Second key point. It stays null until the first action-0 touch or setKeyPoints, and onDraw
	 * draws nothing while it is null.
	 */
	private Point p2;
	
	private int currentMotion;
	
	@Override
	protected void onDraw(ProxyCanvas canvas) {
		Paint paint = this.getGraphPaint(); 
		Paint pxPaint = this.getTextPaint();
		Point p1 = this.getPosition();
		Point p2 = this.p2;
		if(p1 == null || p2 == null) return;
		Rect b = this.getBounds();
		double[] ipPointOnLeft = getIntersectionPointOfTwoLine(p1.x, p1.y, p2.x, p2.y, b.left, b.top, b.left, b.bottom);
		double[] ipPointOnTop = getIntersectionPointOfTwoLine(p1.x, p1.y, p2.x, p2.y, b.left, b.top, b.right, b.top);
		double[] ipPointOnRight = getIntersectionPointOfTwoLine(p1.x, p1.y, p2.x, p2.y, b.right, b.top, b.right, b.bottom);
		double[] ipPointOnBottom = getIntersectionPointOfTwoLine(p1.x, p1.y, p2.x, p2.y, b.left, b.bottom, b.right, b.bottom);
		double[] resultPoint = selectPointForStartPoint(p1, p2, b, ipPointOnLeft, ipPointOnTop, ipPointOnRight, ipPointOnBottom);
		
		
		if(resultPoint != null){
			canvas.setOutlineEnabled(true).drawLine((float)p1.x,  (float)p1.y,  (float)resultPoint[0], (float)resultPoint[1], paint);
		}
		
		canvas.drawPointHighlight(p1.x, p1.y, paint);
		canvas.drawPointHighlight(p2.x, p2.y, paint);
		
		if(isSelected()){
			canvas.drawController(p1.x, p1.y);
			canvas.drawController(p2.x, p2.y);
		}
	
	}
	
	/**
	 * Keeps only candidates inside the bounds widened by one pixel, then picks the one farthest
	 * from p1 toward p2. That is the largest x when p2 lies right of p1, the smallest x when it
	 * lies left, and for a vertical line (equal x) the farthest y on p2's side. For example, with
	 * p1 (10,10), p2 (20,20) and candidates (0,0) and (100,100), only (100,100) has x above 10, so
	 * it wins. If nothing qualifies it returns null, and only the two points are drawn.
	 */
	private double[] selectPointForStartPoint(Point p1, Point p2, Rect b, double[]... points){
		//allow ~ 1 px error
		RectF r = new RectF(b.left - 1, b.top - 1, b.right + 1, b.bottom + 1);
		//find result point
		double[] resultPoint = null;
		for(double[] point : points){
			if(point != null && r.contains((float)point[0], (float)point[1])){
				if(p1.x == p2.x && point[0] == p1.x && (p2.y - p1.y) * (point[1] - p1.y) >= 0){
					if(resultPoint == null || (p2.y - p1.y) * (point[1] - resultPoint[1]) >= 0){
						resultPoint = point;
					}
				}
				if(p2.x > p1.x && point[0] > p1.x){
					if(resultPoint == null || point[0] >= resultPoint[0]){
						resultPoint = point;
					}
				} else if(p2.x < p1.x && point[0] < p1.x){
					if(resultPoint == null || point[0] <= resultPoint[0]){
						resultPoint = point;
					}
				}
				
			}
		}
		return resultPoint;
	}

	@Override
	protected void onTouchEvent(TouchEvent evt) {
		Rect touchRect = this.getTouchArea();
		Point p1 = this.getPosition();
		if(p1 == null || touchRect == null || (!touchRect.contains((int)evt.x, (int)evt.y))) return;

		if(evt.action == 0){
			/* determine whether p2 is touched */
			if(this.p2 == null) {
				// Seeding p2 with p1 makes both ends coincide. Because p2 is tested first, the
				// first drag then pulls p2 away from p1.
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
		// Expects at least two points, in getKeyPoints order: position first, then p2.
		this.setPosition(points[0]);
		this.p2 = points[1];
		
	}

}
