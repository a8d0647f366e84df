/*
 * Renders a pie chart into an offscreen RGB_565 bitmap sized to the view, which onDraw copies to
 * the screen. paint builds the bitmap lazily, turns the values into proportional angles, draws
 * each slice clockwise from the top and invalidates. Detaching frees the bitmap and blocks
 * painting until the view is attached again.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.LogUtils.Logger3;

public class PieChart extends View {
	protected static final int[] colors = { 0xff153f3f, 0xff2a7f7f, 0xff3fbfbf, 0xff54ffff, 0xffffffff, 0xffff5454, 0xffbf3f3f, 0xff7f2a2a, 0xff3f1515 };
	protected Paint paint = new Paint();
	protected Bitmap bitmap = null;
	protected Canvas myCanvas = null;
	protected int width = 0;
	protected int height = 0;
	protected boolean mIsFinishing = false;

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PieChart(Context context) {
		super(context);
	}

	protected void init() {
		width = getWidth();
		height = getHeight();
		Logger3.log("PieChart", "width:" + width + ",height:" + height);
		// Before layout the size is zero, so no bitmap is made and paint returns early; an
		// OutOfMemoryError likewise leaves bitmap null.
		if (width <= 0 || height <= 0) {
			return;
		}
		if (myCanvas == null) {
			myCanvas = new Canvas();
		}
		if (bitmap != null) {
			bitmap.recycle();
		}
		try {
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
		} catch (OutOfMemoryError e) {
			bitmap = null;
			return;
		}
		myCanvas.setBitmap(bitmap);
	}

	public void paint(long[] dis) {
		if (mIsFinishing) {
			return;
		}
		// Once created the bitmap keeps its size; init runs again only after destory clears it.
		if (bitmap == null) {
			init();
			if (bitmap == null) {
				return;
			}
		}
		int i;
		long total = 0;
		for (i = 0; i < dis.length; i++) {
			total += dis[i];
		}
		// Empty input or all-zero values draw nothing.
		if (total <= 0)
			return;
		float[] angles = new float[dis.length];
		for (i = 0; i < dis.length; i++) {
			// e.g. {1, 3} gives total 4 and angles 90 and 270.
			angles[i] = 360f * ((float) dis[i] / (float) total);
		}
		paint.setAntiAlias(true);

		// Half the shorter side minus 5 px; a 200 x 150 view gives r 70 and bounds 30,5 to
		// 170,145.
		int r = (width > height ? height : width) / 2 - 5;
		RectF rf = new RectF(width / 2 - r, height / 2 - r, width / 2 + r, height / 2 + r);
		// 270 degrees is the top in Canvas arc angles; each slice starts where the previous ended.
		// More than nine values overrun colors and throw.
		float sweepAngel = 270.0f;
		for (i = 0; i < dis.length; i++) {
			paint.setStyle(Style.FILL);
			paint.setColor(colors[i]);
			if (angles[i] > 0) {
				myCanvas.drawArc(rf, sweepAngel, angles[i], true, paint);
			}
			paint.setStyle(Style.STROKE);
			paint.setColor(0xffc00000);
			if (angles[i] > 0) {
				myCanvas.drawArc(rf, sweepAngel, angles[i], true, paint);
			}
			sweepAngel += angles[i];
		}
		paint.setAntiAlias(false);
		invalidate();
	}

	@Override
	protected void onDetachedFromWindow() {
		destory();
		super.onDetachedFromWindow();

	}

	@Override
	protected void onAttachedToWindow() {
		// Restores the flag and Paint that destory cleared; the bitmap is rebuilt on the next
		// paint call.
		mIsFinishing = false;
		paint = new Paint();
		super.onAttachedToWindow();

	}

	private void destory() {
		mIsFinishing = true;
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
		myCanvas = null;
		paint = null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, 0, 0, paint);
		}
	}

}
