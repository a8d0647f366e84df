/*
 * Sets up the parent panel for 13 levels with no header area: initLayout and drawHeader do
 * nothing, and drawing starts at contentTop. The overridden label and text hooks draw on the
 * shared paint and canvas. The top-price label and header values use one skin color, and the
 * down-price label and footer values use another. Each bold draw resets the typeface to the
 * default afterwards.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.elveza.android.trade.R;

import skin.lib.SkinManager;

public class AFiveBsView extends FiveBSView {

	public AFiveBsView(Context context) {
		super(context);
	}

	public AFiveBsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void initLevelCount() {
		levelCount = 13;
	}

	@Override
	protected void initLayout() {

	}

	@Override
	public void drawHeader() {

	}

	/**
	 * With no header drawn, the first row starts right at contentTop rather than below a header.
	 */
	@Override
	protected float getInitLastY() {
		return contentTop;
	}

	@Override
	protected void onLabelsStart(float lastY) {
		paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawText(getResources().getString(R.string.trade_quote_topprice), leftPadding, lastY, paint);
		paint.setTypeface(Typeface.DEFAULT);
	}

	@Override
	protected void onLabelsEnd(float top) {
		paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_19_1));
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		canvas.drawText(getResources().getString(R.string.trade_quote_downprice), leftPadding, top, paint);
		paint.setTypeface(Typeface.DEFAULT);

	}

	@Override
	protected void drawHeaderText(String str, float x, float y) {
		// The "--" placeholder is drawn in valueColor without switching to bold. It relies on the
		// paint already having the default typeface, which every bold branch in this class
		// restores.
		if ("--".equals(str)) {
			paint.setColor(valueColor);
			canvas.drawText("--", x, y, paint);
		} else {
			paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_20));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(str, x, y, paint);
			paint.setTypeface(Typeface.DEFAULT);
		}
	}

	@Override
	protected void drawFooterText(String str, float x, float y) {
		if ("--".equals(str)) {
			paint.setColor(valueColor);
			canvas.drawText("--", x, y, paint);
		} else {
			paint.setColor(SkinManager.getInstance().getColor(R.color.em_skin_color_19_1));
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			canvas.drawText(str, x, y, paint);
			paint.setTypeface(Typeface.DEFAULT);
		}
	}

}
