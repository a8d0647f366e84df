/*
 * Adds shared minute-chart state to BaseView: a MinuteViewData supplied through setMinuteViewData,
 * a dashed close-price line, an emptiness check, and color resolution that runs before the
 * subclass's drawChart.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.elveza.android.trade.R;
import com.elveza.service.trade.bean.quote.MinuteViewData;

public abstract class AbsBaseView extends BaseView {
	protected MinuteViewData minuteData = new MinuteViewData();
	protected int dashLimit = 0;

	public AbsBaseView(Context context, AttributeSet atr) {
		super(context, atr);
	}

	public void setMinuteViewData(MinuteViewData data) {
		minuteData = data;
	}

	/**
	 * Returns early when data is null or empty, when max2 or min2 is negative, or when
	 * needPaintMinute is false. The close price is multiplied by 10 and offset by min1 before
	 * mapping: close 1234 with min1 12000 and max1 13000 gives price 340 in range 1000.
	 */
	protected void drawClosePriceLine() {
		if (minuteData.data == null || minuteData.max2 < 0 || minuteData.min2 < 0 || (minuteData.data.length <= 0)
				|| !minuteData.needPaintMinute)
			return;
		Paint mPaint = new Paint();
		mPaint.setColor(0xffff4900);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2.0f);

		float y_cut = (int) priceToY(minuteData.getClosePrice() * 10L - minuteData.min1, minuteData.max1
				- minuteData.min1);
		// Each step draws a 10-pixel dash and moves 16, leaving 6-pixel gaps. With dashLimit 40,
		// dashes start at 0, 16 and 32. At the default dashLimit of 0, nothing is drawn.
		for (int i = 0; i < dashLimit; i += 16) {
			canvas.drawLine(i, y_cut, i + 10, y_cut, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
	}

	public void reset() {

	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	/**
	 * Only the exact opaque values 0xff00CC00 and 0xffff0000 are swapped for resource colors; any
	 * other value is returned unchanged.
	 */
	protected int resolveColor(int upColor) {
		int color = upColor;
		if (color == 0xff00CC00) {
			color = getResources().getColor(R.color.up_dr_text_green_color);
		} else if (color == 0xffff0000) {
			color = getResources().getColor(R.color.up_pr_text_red_color);
		}
		return color;
	}

	protected boolean isDataEmpty() {
		if (minuteData.data == null || minuteData.getCenterPrice() == 0 || minuteData.length == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The resolved colors are written back into minuteData's own arrays, so later calls see the
	 * resource colors and leave them as they are.
	 */
	protected void drawContent(long min1, long max1, Canvas canvas) {
		long halfDiff = (min1 - minuteData.getCenterPrice()) / 2L;
		// resolve up/down price colors
		minuteData.upPriceColors[0] = resolveColor(minuteData.upPriceColors[0]);
		minuteData.upPriceColors[1] = resolveColor(minuteData.upPriceColors[1]);

		minuteData.downPriceColors[0] = resolveColor(minuteData.downPriceColors[0]);
		minuteData.downPriceColors[1] = resolveColor(minuteData.downPriceColors[1]);
		drawChart(canvas);
	}

	abstract protected float priceToY(long price, long range);

	abstract protected void drawChart(Canvas canvas);

}
