/*
 * A RadioButton that draws its own button image, picked on each draw from the checked state, and
 * then an optional thumb drawable immediately to its right. The button drawable is read by
 * reflection from the field "mButtonDrawable", which is searched up the class hierarchy.
 * getThumbWidth reports the combined width computed on the last draw.
 */
package com.elveza.android.fund.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;

import com.elveza.android.fund.base.R;

import java.lang.reflect.Field;

/**
 * 在按钮图片后面绘制thumb的RadioButton
 */

public class MyRadioButton extends RadioButton {

	private Drawable thumb;
	private int thumbWidth;

	public MyRadioButton(Context context) {
		super(context);
		init();
	}

	/**
	 * This constructor does not call init, so the software layer and setWillNotDraw(false) are not
	 * applied.
	 */
	public MyRadioButton(Context context, Drawable drawable) {
		super(context);
		this.thumb = drawable;
	}

	public MyRadioButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("NewApi")
	private void init() {
		try {
			// Any exception thrown by this call is ignored.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
		}
		setWillNotDraw(false);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (isChecked()) {
			super.setButtonDrawable(R.drawable.bg_radio_selected);
		} else {
			super.setButtonDrawable(R.drawable.bg_radio);
		}

		Drawable buttonDrawable = (Drawable) getFieldValue(this, "mButtonDrawable");

		int thumbHeight = 0;
		int thumbOldWidth = 0;
		int buttonWidth = 0;

		if (thumb != null) {
			thumbHeight = thumb.getIntrinsicHeight();
			thumbOldWidth = thumb.getIntrinsicWidth();
		}

		if (buttonDrawable != null) {

			// BOTTOM aligns the button's bottom edge, CENTER_VERTICAL centres it, and any other
			// gravity keeps y at 0. Example: height 100 and button height 40, centred, give y =
			// 30.
			final int verticalGravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;
			final int buttonHeight = buttonDrawable.getIntrinsicHeight();
			buttonWidth = buttonDrawable.getIntrinsicWidth();

			int y = 0;

			switch (verticalGravity) {
			case Gravity.BOTTOM:
				y = getHeight() - buttonHeight;
				break;
			case Gravity.CENTER_VERTICAL:
				y = (getHeight() - buttonHeight) / 2;
				break;
			}

			buttonDrawable.setBounds(0, y, buttonWidth, y + buttonHeight);
			buttonDrawable.draw(canvas);

			// 绘制thumb，紧跟在按钮图片后面
			if (thumb != null) {
				// The thumb is always vertically centred, whatever the gravity. Example: button
				// width 30, thumb 20x10, height 100 give bounds (30, 45, 50, 55).
				thumb.setBounds(buttonDrawable.getIntrinsicWidth(), (getHeight() - thumbHeight) / 2, buttonDrawable.getIntrinsicWidth() + thumbOldWidth, (getHeight() - thumbHeight) / 2 + thumbHeight);
				thumb.draw(canvas);
			}

		}

		// Sum of both intrinsic widths, with a missing drawable counting as 0; updated only by
		// onDraw, so it is 0 before the first draw.
		thumbWidth = thumbOldWidth + buttonWidth;
	}

	public int getThumbWidth() {
		return thumbWidth;
	}

	/** 反射获取field */
	public static Field getDeclaredField(Object object, String fieldName) {
		Field field = null;
		Class<?> clazz = object.getClass();
		// Walks from the runtime class up to, but not including, Object and returns the first
		// class's declared match, or null if none declares it.
		for (; clazz != Object.class; clazz = clazz.getSuperclass()) {
			try {
				field = clazz.getDeclaredField(fieldName);
				return field;
			} catch (Exception e) {
			}
		}
		return null;
	}

	public static Object getFieldValue(Object object, String fieldName) {
		Field field = getDeclaredField(object, fieldName);
		field.setAccessible(true);
		try {
			return field.get(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setThumb(Drawable thumb) {
		this.thumb = thumb;
		// Invalidating schedules onDraw, which applies the new thumb.
		this.refreshDrawableState();
		invalidate();
	}

}
