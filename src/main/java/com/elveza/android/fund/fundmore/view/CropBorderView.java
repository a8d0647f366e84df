/*
 * Draws the crop overlay: four translucent rectangles mask everything outside a centered square,
 * and a stroked border outlines that square. The square's side is the view width minus twice
 * hPadding. It is recomputed on each draw, and getCropWidth returns the value from the latest
 * draw, which is 0 before the first.
 */
package com.elveza.android.fund.fundmore.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 选择框
 */
public class CropBorderView extends View {

	private Paint borderPaint;
	private Paint maskPaint;

	private int cropTop;
	private int cropWidth;
	private int hPadding;

	public CropBorderView(Context context) {
		this(context, null);
	}

	public CropBorderView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CropBorderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		initPaints();
	}

	private void initPaints() {
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(6);
		borderPaint.setARGB(200, 118, 207, 224);

		maskPaint = new Paint();
		maskPaint.setAlpha(100);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int width = getWidth();
		int height = getHeight();

		if (width <= 0 || height <= 0) {
			return;
		}

		cropWidth = width - hPadding * 2;

		// Example: a 1080x1600 view with hPadding 40 gives a 1000-pixel square starting at y =
		// 300, so the masks cover x 0–40 and 1040–1080 at full height, plus y 0–300 and 1300–1600
		// between them.
		cropTop = (height - cropWidth) / 2;

		// 最左边
		canvas.drawRect(0, 0, hPadding, height, maskPaint);

		// 最右边
		canvas.drawRect(width - hPadding, 0, width, height, maskPaint);

		// 最上边
		canvas.drawRect(hPadding, 0, width - hPadding, cropTop, maskPaint);

		// 最下边
		canvas.drawRect(hPadding, height - cropTop, width - hPadding, height,
				maskPaint);

		// 画框框
		canvas.drawRect(hPadding, cropTop, width - hPadding, height - cropTop,
				borderPaint);
	}

	/**
	 * Takes effect on the next draw; this method does not request one.
	 */
	public void setHPadding(int padding) {
		hPadding = padding;
	}

	/**
	 * 获取裁切的宽度
	 */
	public int getCropWidth() {
		return cropWidth;
	}
}
