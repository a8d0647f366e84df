/*
 * Draws a fixed-size upward arrow whose tip is the graph position. The shaft hangs SIDE_LENGTH_Y
 * below the tip, and two head strokes fall to 3/8 of that length. The dash, stroke and colour
 * properties are turned off, so the colour and the 4 px width are set in onDraw. Move events shift
 * the single key point, which is the position.
 */
package com.elveza.android.drawing.drawable.graph;

import android.graphics.Paint;
import android.graphics.Rect;

import com.elveza.android.drawing.drawable.graph.property.ColorPalette;
import com.elveza.android.drawing.drawable.graph.property.DashStyleProperty;
import com.elveza.android.drawing.drawable.graph.property.StrokeProperty;
import com.elveza.android.drawing.drawable.graph.property.bean.Point;
import com.elveza.android.drawing.drawable.graph.touch.TouchEvent;
import com.elveza.android.util.DensityUtil2;

public class ArrowUpGraph extends Graph {
	/** 箭头X边长 */
	private static final int SIDE_LENGTH_X = DensityUtil2.dpToPx(14.0F);
	/** 箭头Y边长 */
	private static final int SIDE_LENGTH_Y = DensityUtil2.dpToPx(20.0F);
	/** 绘制颜色: 涨 */
	private static final int COLOR = -262144;

	private static final Rect LOCAL_RECT = new Rect(0, 0, SIDE_LENGTH_X, SIDE_LENGTH_Y);

	public ArrowUpGraph() {
		this.notSupportGraphProperty(DashStyleProperty.class);
		this.notSupportGraphProperty(StrokeProperty.class);
		this.notSupportGraphProperty(ColorPalette.class);
	}

	/**
	 * The head lines go down from the tip at y, and screen y grows downward, so the arrow points
	 * up.
	 */
	protected void onDraw(ProxyCanvas canvas) {
		Paint graphPaint = this.getGraphPaint();
		Paint textPaint = this.getTextPaint();
		
		Point position = this.getPosition();
		float x = (float) position.x;
		float y = (float) position.y;

		graphPaint.setColor(COLOR);
		graphPaint.setStrokeWidth(4.0f);
		canvas.drawLine(x + 0.5f, y - 0.5f, x - (float) SIDE_LENGTH_X / 2, y
				+ (float) SIDE_LENGTH_Y * (3.0f / 8),
				graphPaint);
		canvas.drawLine(x - 0.5f, y - 0.5f, x + (float) SIDE_LENGTH_X / 2, y
				+ (float) SIDE_LENGTH_Y * (3.0f / 8),
				graphPaint);
		canvas.drawLine(x, y - 0.5f, x, y + (float) SIDE_LENGTH_Y, graphPaint);
		// Colour 0 is transparent, so this rectangle over the arrow's area adds nothing visible.
		// It is passed with outline enabled on the ProxyCanvas.
		graphPaint.setColor(0);
		graphPaint.setStyle(Paint.Style.FILL_AND_STROKE);

		canvas.setOutlineEnabled(true).drawRect(
				x - (float) SIDE_LENGTH_X / 2, y, x + (float) SIDE_LENGTH_X / 2,
				y + (float) SIDE_LENGTH_Y, graphPaint);

		if (this.isSelected()) {
			// The controller sits 4 px left of the arrow's left edge and 4 px above the tip.
			canvas.drawController(x - 4.0f - SIDE_LENGTH_X / 2.0f, y - 4.0f);
		}
	}

	protected void onTouchEvent(TouchEvent event) {
		// 1: 移动
		if (event.type == 1) {
			// Only move events are handled. The first moved key point becomes the new tip.
			Point[] points = this.moveKeyPointsByEvent(event);
			this.setPosition(points[0]);
		}
	}

	public Point[] getKeyPoints() {
		return new Point[] { this.getPosition() };
	}

	/**
	 * Only the first key point is read, so the array must not be empty.
	 */
	public void setKeyPoints(Point[] keyPoints) {
		this.setPosition(keyPoints[0]);
	}

}
