/*
 * Shows one price from shared K-line data as text on a gray rounded badge. `onMeasure` picks
 * column 4 of row `offset + mIndex`, formats it with the decimal settings in `SharedData`, and
 * sizes the view to the text. `onDraw` then paints the badge from the stored text and width.
 * `paintPrice` reads `sharedData` without a null check, so `setSharedData` must run before the
 * view is drawn.
 */
package com.elveza.android.stockdetail.view;

import app.format.ValueFormatter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.stock.R;
import com.elveza.android.stockdetail.view.controller.KLineFragment.SharedData;
import com.elveza.stock.util.StockCodeUtil;

public class PriceView extends View {
	/**
	 * Set by the owner; `offset + mIndex` gives the data row shown, and `code`, `mKDec` and
	 * `mDecLen` steer the formatting.
	 */
	private SharedData sharedData;

	/**
	 * Filled in `onMeasure` and used by `paintPrice`, so the badge reflects the price from the
	 * last measure, not from the last draw.
	 */
	private float textWidth = 0;
	private float textHeight = 0;
	private String price = "";

	private Paint paint;
	private int marginLeft = 0;

	public PriceView(Context context) {
		super(context);
		init(context);
	}

	public PriceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setSharedData(SharedData sharedData) {
		this.sharedData = sharedData;
	}

	private void init(Context context) {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		int txtSize = (int) getResources().getDimension(
				R.dimen.indication_textsize);
		paint.setTextSize(txtSize);

		// The text size in pixels stands in for the line height, both for the badge rectangle and
		// for the text baseline.
		textHeight = paint.getTextSize();

		marginLeft = 0;
	}


	private void paintPrice(Canvas canvas) {
		// The row index must lie in 0..length-1; e.g. length 100 with offset 90 and mIndex 12
		// gives 102 > 99, so nothing is drawn.
		if (sharedData.mData == null
				|| sharedData.offset + sharedData.mIndex > sharedData.mData.length - 1
				|| sharedData.offset + sharedData.mIndex < 0) {
			return;
		}

		// The badge spans x from 5 + marginLeft to textWidth + 10 and y from 5 to textHeight + 10,
		// with a corner radius of half the text height; a 20-pixel text gives radius 10, a pill
		// shape.
		float left = 5;
		left += marginLeft;
		float right = textWidth + 10;
		paint.setColor(Color.GRAY);
		canvas.drawRoundRect(new RectF(left, 5, right, textHeight + 10),
				textHeight / 2.0f, textHeight / 2.0f, paint);

		paint.setColor(Color.BLACK);
		canvas.drawText(price, left + 3, textHeight + 3, paint);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// No data, an out-of-range row or an empty code clears the text, and the view then
		// measures to 10 by textHeight + 10.
		if (sharedData == null
				|| sharedData.mData == null
				|| sharedData.offset + sharedData.mIndex > sharedData.mData.length - 1
				|| sharedData.offset + sharedData.mIndex < 0
				|| TextUtils.isEmpty(sharedData.code)) {
			price = "";

		} else {

			// Forex codes pass the price as a long, which selects the long
			// overload.
			if (StockCodeUtil.isForexMarket(sharedData.code)) {
				if (sharedData.code.startsWith("SF")) {
					price = ValueFormatter.formatLongScaled(
							(long) sharedData.mData[sharedData.offset
									+ sharedData.mIndex][4], (int) sharedData.mKDec,
							(int) sharedData.mDecLen);
				} else {

					price = ValueFormatter.formatLongScaled(
							(long) sharedData.mData[sharedData.offset
									+ sharedData.mIndex][4], (int) sharedData.mKDec,
							(int) sharedData.mDecLen);
				}

			} else {

				if (sharedData.code.startsWith("SF")) {
					// Non-forex codes pass the raw value together with `mKDec` and `mDecLen`
					// unchanged.
					price = ValueFormatter.formatScaled(
							sharedData.mData[sharedData.offset
									+ sharedData.mIndex][4], sharedData.mKDec,
							sharedData.mDecLen);
				} else {

					price = ValueFormatter.formatScaled(
							sharedData.mData[sharedData.offset
									+ sharedData.mIndex][4], sharedData.mKDec,
							sharedData.mDecLen);
				}
			}
		}
		textWidth = paint.measureText(price);

		// The measure specs are ignored; e.g. a text width of 45.6 truncates to 45 and gives a
		// 55-pixel-wide view.
		setMeasuredDimension((int) textWidth + 10, (int) textHeight + 10);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		paintPrice(canvas);
	}
}
