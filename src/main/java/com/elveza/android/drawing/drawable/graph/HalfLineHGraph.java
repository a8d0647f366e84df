/*
 * Draws a horizontal ray from the graph position to the right edge of the bounds, labelled with
 * the second string from getGraphXYString. Each action-1 touch moves the position.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;

import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;

/**
 * 水平射线
 *
 */
public class HalfLineHGraph extends Graph{
	
	@Override
	protected void onDraw(ProxyCanvas canvas) {
		Paint paint = this.getGraphPaint();
		Paint pxPaint = this.getTextPaint();
		Point p = this.getPosition();
		double x = p.x;
		double y = p.y;
		double endX = this.getBounds().right;
		canvas.setOutlineEnabled(true).drawLine((float)x,  (float)y, (float)endX, (float)y, paint);
		canvas.drawPointHighlight(x, y, paint);
		
		if(this.isSelected()){
			canvas.drawController(x, y);
		}
		//draw price text
		pxPaint.setColor(paint.getColor());
		String xyValues[] = this.getGraphXYString(x, y);
		// The label's x is clamped to 0 when the point lies left of 0, and the label sits stroke
		// width plus 3 above the line.
		float px = (float)(x < 0 ? 0 : x);
		float py = (float)(y - paint.getStrokeWidth() - 3);
		canvas.drawText(xyValues[1], px ,py, pxPaint);
	}
	
	
	@Override
	protected void onTouchEvent(TouchEvent evt) {
		/* move */
		if(evt.action == 1){
			Point[] keyPoints = moveKeyPointsByEvent(evt);
			this.setPosition(keyPoints[0]);
		}
		
	}

	@Override
	public Point[] getKeyPoints() {
		
		return new Point[]{this.getPosition()};
	}

	@Override
	public void setKeyPoints(Point[] points) {
		this.setPosition(points[0]);
	}

}
