/*
 * Base for custom views that tracks the latest size from onSizeChanged, holds a canvas for
 * subclasses to draw on, and recycles its bitmap when the view is detached from its window.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.elveza.android.util.LogUtil.Logger2;

import skin.lib.SkinListener;

public abstract class BaseView extends View implements SkinListener{
	protected Bitmap bitmap;

	/**
	 * Defaults used until the first onSizeChanged call replaces them with the real size.
	 */
	protected int width = 320;
	protected int height = 480;

	protected Canvas canvas = null;

	public BaseView(Context context) {
		super(context);
	}

	public BaseView(Context context, AttributeSet atr) {
		super(context, atr);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		width = w;
		height = h;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		releaseMemory();
	}

	public void releaseMemory() {
		recycleBitmaps(bitmap);
		Logger2.info("", "AbsView releaseMemory");
	}

	/**
	 * A null or empty array returns at once. Null and already-recycled entries are skipped, so
	 * recycling the same bitmap twice is harmless.
	 */
	public void recycleBitmaps(Bitmap... bitmaps) {
		if (bitmaps == null || bitmaps.length == 0) {
			return;
		}
		for (int i = 0; i < bitmaps.length; i++) {
			if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
				bitmaps[i].recycle();
			}
		}
	}
}
