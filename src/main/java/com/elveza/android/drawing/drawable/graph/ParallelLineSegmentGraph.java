package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.DashStyle;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

/**
 * Two parallel segments of equal length. Dragging an endpoint turns its line and rebuilds the
 * other at the stored distance, dragging a midpoint shifts one line, and dragging elsewhere moves
 * both.
 */
public class ParallelLineSegmentGraph extends Graph {

	/* Initial distance */
	private static final int INIT_DISTANCE = 100;

	/* motion to indicates if move control point1, or point2 , or move graph */
	private static final int GRAPH_MOTION_LINE1_P1 = 11;
	private static final int GRAPH_MOTION_LINE1_P2 = 12;
	private static final int GRAPH_MOTION_LINE1_PC = 10;

	private static final int GRAPH_MOTION_LINE2_P1 = 21;
	private static final int GRAPH_MOTION_LINE2_P2 = 22;
	private static final int GRAPH_MOTION_LINE2_PC = 20;

	private static final int GRAPH_MOTION_MOVE = 99;

	private Point line1P1;
	private Point line1P2;
	private Point line2P1;
	private Point line2P2;

	/**
	 * distance between line1P1 and line2P1
	 */
	private double distance = INIT_DISTANCE;

	/**
	 * Indicates if Sibling is in clockwise position
	 */
	private boolean isClockwiseFollowing;

	private int currentMotion;

	@Override
	protected void onDraw(ProxyCanvas canvas) {
		Paint paint = this.getGraphPaint();
		Paint pxPaint = this.getTextPaint();
		Point p = this.getPosition();

		if(line1P1 == null || line1P2 == null || line2P1 == null || line2P2 == null) return;

		canvas.setOutlineEnabled(true).setControllerEnabled(true).setPaddingEnabled(true)
				.drawLine((float)line1P1.x,  (float)line1P1.y, (float)line1P2.x, (float)line1P2.y, paint);

		canvas.setOutlineEnabled(true).setControllerEnabled(true).setPaddingEnabled(true)
				.drawLine((float)line2P1.x,  (float)line2P1.y, (float)line2P2.x, (float)line2P2.y, paint);

		/* middle point */
		double line1_middle_x = (line1P1.x + line1P2.x) / 2.0;
		double line1_middle_y = (line1P1.y + line1P2.y) / 2.0;
		double line2_middle_x = (line2P1.x + line2P2.x) / 2.0;
		double line2_middle_y = (line2P1.y + line2P2.y) / 2.0;

		// Dashed link between the midpoints, shown only while one is dragged. It changes this
		// paint, so the highlights below are drawn thin and dashed too.
		if(currentMotion == GRAPH_MOTION_LINE1_PC || currentMotion == GRAPH_MOTION_LINE2_PC) {
			paint.setStrokeWidth(1);
			paint.setStyle(Paint.Style.STROKE);
			paint.setPathEffect(DashStyle.dashSmallGap);
			canvas.drawLine((float) line1_middle_x, (float) line1_middle_y,
				(float) line2_middle_x, (float) line2_middle_y, paint);
		}
		canvas.drawPointHighlight(line1_middle_x,  line1_middle_y, paint);
		canvas.drawPointHighlight(line2_middle_x,  line2_middle_y, paint);

		if(this.isSelected()){
			canvas.drawController(line1_middle_x, line1_middle_y);
			canvas.drawController(line2_middle_x, line2_middle_y);
		}
	}

	/**
	 * This method will indicate if sibling point is always in clockwise position
	 * after this point is touched.
	 *
	 * @param activePoint, is the last point touched
	 * @param siblingPoint, is the active point's sibling point
	 * @param anotherLinePoint, is a point on another line
	 * @return true if the sibling follows in clockwise position
	 */
	private boolean isClockwiseFollowing(Point activePoint, Point siblingPoint, Point anotherLinePoint) {
		// With activePoint at the smaller y, true when anotherLinePoint.x <= siblingPoint.x; at
		// the larger y, when it is >=; at equal y, when anotherLinePoint.y <= siblingPoint.y if
		// activePoint.x >= siblingPoint.x, else when it is >=.
		boolean ret = true;
		if(activePoint.y < siblingPoint.y){
			ret = anotherLinePoint.x <= siblingPoint.x;
		} else if(activePoint.y == siblingPoint.y){
			ret = activePoint.x >= siblingPoint.x ? anotherLinePoint.y <= siblingPoint.y
					: anotherLinePoint.y >= siblingPoint.y;
		} else {
			ret = anotherLinePoint.x >= siblingPoint.x;
		}
		return ret;
	}

	@Override
	protected void onTouchEvent(TouchEvent evt) {

		Rect touchRect = this.getTouchArea();

		// line1P1 is reread from the position on every event and written back with setPosition
		// after each drag.
		line1P1 = this.getPosition();
		if(line1P1 == null || touchRect == null || (!touchRect.contains((int)evt.x, (int)evt.y))) return;

		Rect bounds = this.getBounds();
		if(evt.action == 0){
			/* Initialize all points */
			if(line1P2 == null) {
				// The first touch collapses both segments to points and puts line2 INIT_DISTANCE
				// away in y, toward the vertical centre: bounds 0..800 and y=500 give line2 at
				// y=400.
				line1P2 = line1P1;
				float verticalCenter = (bounds.top + bounds.bottom) / 2.0f;
				double deltaY = line1P1.y >= verticalCenter ? -INIT_DISTANCE : INIT_DISTANCE;
				line2P1 = new Point(line1P1.x, line1P1.y + deltaY);
				line2P2 = line2P1;
			}

			// Re-measured on each touch; it equals the line spacing only while line2P1 lies on the
			// perpendicular through line1P1, where endpoint drags place it.
			distance = this.getDistanceOfTwoPoint(line1P1.x, line1P1.y, line2P1.x, line2P1.y);

			/* test line1 point 2 */
			if(isPointTouched(line1P2.x, line1P2.y, touchRect)) {
				// Endpoints are tested before midpoints and P2 before P1, so a first drag on the
				// collapsed shape stretches line1 from its start. The side comes from the dragged
				// end, its partner and a point on the other line, and is kept for the whole drag.
				isClockwiseFollowing = isClockwiseFollowing(line1P2, line1P1, line2P1);
				currentMotion = GRAPH_MOTION_LINE1_P2;
			} else if(this.isPointTouched(line1P1.x, line1P1.y, touchRect)){
				/* test line 1 point1 */
				isClockwiseFollowing = isClockwiseFollowing(line1P1, line1P2, line2P2);
				currentMotion = GRAPH_MOTION_LINE1_P1;
			} else if(this.isPointTouched(line2P2.x, line2P2.y, touchRect)){
				/* test line 2 point 2 */
				isClockwiseFollowing = isClockwiseFollowing(line2P2, line2P1, line1P1);
				currentMotion = GRAPH_MOTION_LINE2_P2;
			} else if(this.isPointTouched(line2P1.x, line2P1.y, touchRect)){
				/* test line 2 point 1 */
				isClockwiseFollowing = isClockwiseFollowing(line2P1, line2P2, line1P2);
				currentMotion = GRAPH_MOTION_LINE2_P1;
			} else {
				/* line1 center point */
				double line1_middle_x = (line1P1.x + line1P2.x) / 2.0;
				double line1_middle_y = (line1P1.y + line1P2.y) / 2.0;
				/* line2 center point */
				double line2_middle_x = (line2P1.x + line2P2.x) / 2.0;
				double line2_middle_y = (line2P1.y + line2P2.y) / 2.0;
				//test each line center point to find which is touched
				if(isPointTouched((int)line1_middle_x, (int)line1_middle_y, touchRect)){
					currentMotion = GRAPH_MOTION_LINE1_PC;
				} else if(isPointTouched((int)line2_middle_x, (int)line2_middle_y, touchRect)){
					currentMotion = GRAPH_MOTION_LINE2_PC;
				} else {
					currentMotion = GRAPH_MOTION_MOVE;
				}
			}
		} else if(evt.action == 1){
			/* Move all key points */
			if(currentMotion == GRAPH_MOTION_MOVE){
				Point[] keyPoints = moveKeyPointsByEvent(evt);
				line1P1 = keyPoints[0];
				line1P2 = keyPoints[1];
				line2P1 = keyPoints[2];
				line2P2 = keyPoints[3];

			} else if(currentMotion == GRAPH_MOTION_LINE1_P2) {

				Point point1 = line1P1;
				Point point2 = getScopeLimitPoint(evt.x, evt.y);
				Point sibling1 = computeHandleSiblingPoint(point1 , point2, distance, isClockwiseFollowing);
				// The fixed end shifted by the same offset, so line2 stays parallel to line1 and
				// just as long.
				Point sibling2 = new Point(point1.x + (sibling1.x - point2.x), point1.y + (sibling1.y - point2.y));

				/* update key points, after making sure new points are all valid */
				if(this.isPointCoordinateValid(new Point[]{sibling1, sibling2})) {
					// Set together or not at all; a rejected step leaves every point as it was.
					line2P2 = sibling1;
					line2P1 = sibling2;
					line1P2 = point2;
				}

			} else if(currentMotion == GRAPH_MOTION_LINE1_P1) {
				Point point1 = line1P2;
				Point point2 = getScopeLimitPoint(evt.x, evt.y);
				Point sibling1 = computeHandleSiblingPoint(point1 , point2, distance, isClockwiseFollowing);
				Point sibling2 = new Point(point1.x + (sibling1.x - point2.x), point1.y + (sibling1.y - point2.y));
				/* update key points, after making sure new points are all valid */
				if(this.isPointCoordinateValid(new Point[]{sibling1, sibling2})) {
					line2P2 = sibling2;
					line2P1 = sibling1;
					line1P1 = point2;
				}

			} else if(currentMotion == GRAPH_MOTION_LINE2_P2) {

				Point point1 = line2P1;
				Point point2 = getScopeLimitPoint(evt.x, evt.y);
				Point sibling1 = computeHandleSiblingPoint(point1 , point2, distance, isClockwiseFollowing);
				Point sibling2 = new Point(point1.x + (sibling1.x - point2.x), point1.y + (sibling1.y - point2.y));

				/* update key points, after making sure new points are all valid */
				if(this.isPointCoordinateValid(new Point[]{sibling1, sibling2})) {
					line1P2 = sibling1;
					line1P1 = sibling2;
					line2P2 = point2;
				}

			} else if(currentMotion == GRAPH_MOTION_LINE2_P1) {
				Point point1 = line2P2;
				Point point2 = getScopeLimitPoint(evt.x, evt.y);
				Point sibling1 = computeHandleSiblingPoint(point1 , point2, distance, isClockwiseFollowing);
				Point sibling2 = new Point(point1.x + (sibling1.x - point2.x), point1.y + (sibling1.y - point2.y));
				/* update key points, after making sure new points are all valid */
				if(this.isPointCoordinateValid(new Point[]{sibling1, sibling2})) {
					line1P1 = sibling1;
					line1P2 = sibling2;
					line2P1 = point2;
				}

			} else if(currentMotion == GRAPH_MOTION_LINE1_PC) {
				Point[] line1Points = computeMovingDistanceLinePoints(evt, line2P1, line2P2, line1P1, line1P2);
				if(line1Points != null && isPointCoordinateValid(new Point[]{line1Points[0], line1Points[1]})){
					line1P1 = line1Points[0];
					line1P2 = line1Points[1];
					/* update distance between two lines */
					distance = this.getDistanceOfTwoPoint(line1P1.x, line1P1.y, line2P1.x, line2P1.y);
				}

			} else if(currentMotion == GRAPH_MOTION_LINE2_PC) {
				Point[] line2Points = computeMovingDistanceLinePoints(evt, line1P1, line1P2, line2P1, line2P2);
				if(line2Points != null && isPointCoordinateValid(new Point[]{line2Points[0], line2Points[1]})) {
					line2P1 = line2Points[0];
					line2P2 = line2Points[1];
					/* update distance between two lines */
					distance = this.getDistanceOfTwoPoint(line1P1.x, line1P1.y, line2P1.x, line2P1.y);
				}
			}
			setPosition(line1P1.x, line1P1.y);
		} else {
			// Any other action inside the touch area ends the motion, which also hides the dashed
			// link.
			currentMotion = 0;
		}
	}

	/**
	 * Compute the new end points of the moving line, so that it stays parallel to the fixed line
	 * and passes through the touch point. Each new point lies on the perpendicular through the
	 * matching fixed point.
	 *
	 * @return two points, or null if they cannot be computed
	 */
	private Point[] computeMovingDistanceLinePoints(TouchEvent evt, Point fixedPoint1, Point fixedPoint2, Point movingPoint1, Point movingPoint2){
		Point[] ret = null;
		Point newPoint1 = null;
		Point newPoint2 = null;
		// An infinite slope moves the line only in x, and a zero slope only in y. Otherwise ap1
		// and ap2 lie on perpendiculars (slope -1/slope) through the fixed ends and ap3 lies on
		// the fixed slope through the touch; the intersections are the new ends.
		double slope = getLineSlope(fixedPoint1.x, fixedPoint1.y, fixedPoint2.x, fixedPoint2.y);
		if(Double.isInfinite(slope)){
			/* horizontal direction */
			newPoint1 = new Point(evt.x, movingPoint1.y);
			newPoint2 = new Point(evt.x, movingPoint2.y);
		} else if(slope == 0){
			/* vertical direction */
			newPoint1 = new Point(movingPoint1.x, evt.y);
			newPoint2 = new Point(movingPoint2.x, evt.y);
		} else {
			/* get additional point from vertical direction of one line start point */
			double ap1_x = 1000 + fixedPoint1.x;
			double ap1_y = (-1 / slope) * 1000 + fixedPoint1.y;

			/* get additional point from vertical direction of one line end point */
			double ap2_x = 1000 + fixedPoint2.x;
			double ap2_y = 1000 * (-1 / slope) + fixedPoint2.y;

			/* get line for event */
			double ap3_x = evt.x + 100;
			double ap3_y = slope * (100) + evt.y;

			double[] ap = getIntersectionPointOfTwoLine(ap1_x, ap1_y, fixedPoint1.x, fixedPoint1.y,
					evt.x, evt.y, ap3_x, ap3_y);

			double[] bp = getIntersectionPointOfTwoLine(ap2_x, ap2_y, fixedPoint2.x, fixedPoint2.y,
					evt.x, evt.y, ap3_x, ap3_y);

			if(ap != null && bp != null){
				newPoint1 = new Point(ap[0], ap[1]);
				newPoint2 = new Point(bp[0], bp[1]);
			}
		}

		if(newPoint1 != null && newPoint2 != null) {
			ret = new Point[]{newPoint1, newPoint2};
		}
		return ret;
	}

	/**
	 * Compute the point at the given distance from siblingPoint, perpendicular to the line
	 * activePoint/siblingPoint; isClockwiseFollowing selects on which side it lies.
	 */
	private Point computeHandleSiblingPoint(Point activePoint, Point siblingPoint, double distance, boolean isClockwiseFollowing) {
		// Equal x values make the quotient infinite and the offset horizontal; coinciding points
		// give NaN.
		double arctan = Math.atan((siblingPoint.y - activePoint.y) / (siblingPoint.x - activePoint.x));

		int dy = isClockwiseFollowing ? (siblingPoint.y <= activePoint.y ? -1 : 1) : (siblingPoint.y <= activePoint.y ? 1 : -1);
		int dx = isClockwiseFollowing ? (siblingPoint.x >= activePoint.x ? -1 : 1) : (siblingPoint.x >= activePoint.x ? 1 : -1);
		// The offset is perpendicular to active-to-sibling, with length distance: active (0,0),
		// sibling (100,0) and distance 100 give (100,-100) when clockwise-following, else
		// (100,100).
		double offsetX = dy * Math.abs(distance * Math.sin(arctan));
		double offsetY = dx * Math.abs( distance * Math.cos(arctan));

		return new Point(siblingPoint.x + offsetX, siblingPoint.y + offsetY);
	}

	@Override
	public Point[] getKeyPoints() {
		return new Point[]{this.line1P1, this.line1P2, this.line2P1, this.line2P2};
	}

	@Override
	public void setKeyPoints(Point[] points) {
		// Needs four points; points[0] is both the position and line1P1.
		this.setPosition(points[0]);
		this.line1P1 = points[0];
		this.line1P2 = points[1];
		this.line2P1 = points[2];
		this.line2P2 = points[3];
	}

}
