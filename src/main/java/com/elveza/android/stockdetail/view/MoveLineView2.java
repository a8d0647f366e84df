/*
 * Paints a crosshair for a minute chart when isShowMoveLine is set. It draws a grey vertical line
 * at sLineX above the bottom time band and a horizontal line at hLineY. It also draws a rounded
 * time label under the vertical line and a price label at the left edge. All positions and texts
 * are public fields that are read on each onDraw.
 */
package com.elveza.android.stockdetail.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.elveza.android.stock.R;

public class MoveLineView2 extends AbsView {
	public int hLineRight = mWidth;// 横线的右边界
	public int hLineY = 50;// 横线的y坐标
	public String time = "";
	public String price = "";
	public int sLineX = 100;
	Paint mPaint = new Paint();
	public boolean isShowMoveLine = false;
	public int width = 0;
	public int height;
	public int height3 = 0;
	public int height1 = 0;
	public int marginLeft = 0;

	public MoveLineView2(Context context) {
		super(context);
		height = mHeight;
		// The drawing width is two thirds of mWidth. height1, the upper chart area, is two thirds
		// of the height left above the time band of height height3.
		width = mWidth * 2 / 3;
		height3 = (int) this.getResources().getDimension(R.dimen.minline_height);
		height1 = (height - height3) * 2 / 3;
	}

	@Override
	public void paint() {
	}

	private void setupCanvas() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		paint(canvas);
		super.onDraw(canvas);
	}

	public void paint(Canvas canvas) {
		// 清理视图
		cleanView(canvas);

		if (isShowMoveLine) {
			mPaint = new Paint();
			mPaint.setAntiAlias(true);
			mPaint.setColor(Color.GRAY);
			// 画竖线
			canvas.drawLine(sLineX, 1, sLineX, height - height3, mPaint);

			// 横线
			canvas.drawLine(marginLeft, hLineY, width - 1, hLineY, mPaint);
			paintTimeAndPrice(canvas);
		}
	}

	/**
	 * 画时间和价格的框
	 * 
	 * @param canvas
	 */
	private void paintTimeAndPrice(Canvas canvas) {
		// Centres the label on sLineX. The width is measured with the line paint, before the time
		// text size is set.
		float fx = sLineX - mPaint.measureText("000:000") / 2;
		mPaint = null;
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(this.getResources().getDimension(R.dimen.minline_textsize_time));
		mPaint.setColor(Color.GRAY);
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		float textHeight = (float) Math.ceil(fm.descent - fm.top);
		// 判断时间的位置是否超出左边
		if (fx < marginLeft) {
			// Clamped so that the label box stays between marginLeft and width.
			fx = marginLeft;
		}

		// 判断时间的位置是否超出右边
		if (fx + mPaint.measureText("000:000") > width) {
			fx = width - mPaint.measureText("000:000");
		}

		// 先判断是否超出右边，是的话放到屏幕右边
		if (fx + mPaint.measureText("000:000") > width) {
			canvas.drawRoundRect(new RectF(width - mPaint.measureText("000:000"), height - height3 + (height3 - textHeight) / 2, width - 1, height - (height3 - textHeight) / 2), (height3 - 10) / 2, (height3 - 10) / 2, mPaint);
			mPaint.setColor(Color.BLACK);
			canvas.drawText(time, width - (mPaint.measureText("000:000") + mPaint.measureText("00:00")) / 2, height
					- height3 + mPaint.getTextSize() * 4 / 3, mPaint);
		} else {
			// The box is as wide as the sample "000:000" and is centred vertically in the bottom
			// band. Its corner radius is (height3-10)/2.
			canvas.drawRoundRect(new RectF(fx, height - height3 + (height3 - textHeight) / 2, fx + mPaint.measureText("000:000"), height - (height3 - textHeight) / 2), (height3 - 10) / 2, (height3 - 10) / 2, mPaint);
			mPaint.setColor(Color.BLACK);
			// Centres the time as if it measured like "00:00": the x offset is half the difference
			// between the two sample widths.
			canvas.drawText(time, fx + (mPaint.measureText("000:000") - mPaint.measureText("00:00")) / 2, height
					- height3 + mPaint.getTextSize() * 4 / 3, mPaint);
		}

		// 画圆角矩形的价格
		Paint mPaint2 = new Paint();
		mPaint2.setColor(Color.GRAY);
		// Centres the price box on hLineY and clamps it to 0..height1-textHeight. For example,
		// hLineY 5 with textHeight 20 gives -5, which is raised to 0.
		float t = hLineY - textHeight / 2;
		if (t < 0) {
			t = 0;
		} else if (t + textHeight > height1) {
			t = height1 - textHeight;
		}
		mPaint2.setAntiAlias(true);
		mPaint2.setTextSize(this.getResources().getDimension(R.dimen.minline_textsize_time));
		// The box is the price width plus 5, drawn from marginLeft+1, and the text starts at
		// marginLeft+3.
		float textWidth = mPaint2.measureText(price) + 5;
		canvas.drawRoundRect(new RectF(marginLeft + 1, t, textWidth + marginLeft, t + textHeight), (height3 - 10) / 2, (height3 - 10) / 2, mPaint2);
		mPaint2.setColor(Color.BLACK);
		canvas.drawText(price, 3 + marginLeft, t + mPaint2.getTextSize(), mPaint2);
	}

	private void cleanView(Canvas canvas) {
	}

}
