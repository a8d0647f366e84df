/*
 * Base style for rendering one field of a stock record into a TextView: it sets the default text
 * color, the stored background and the raw value as text. Subclasses call or replace
 * renderTextView to format values and pick colors, mostly through ColorGetter.
 */
package com.elveza.android.network.v2.style;

import android.graphics.Color;
import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;

/**
 * 特定字段的样式, 如果有复杂样式则重写 renderTextView()方法
 *
 */
public class StockFieldStyle {

	public static int COLOR_WHITE = Color.WHITE;
	public static int COLOR_BLACK = Color.BLACK;
	public static int COLOR_YELLOW = Color.YELLOW;
	public static int COLOR_RED = Color.RED;
	public static int COLOR_GREEN = 0xFF00CC00;
	/**
	 * Computed when this class is initialized, which also triggers ColorGetter's reflective
	 * loading.
	 */
	public static int COLOR_BACKGROUND_HIGHLIGHT = ColorGetter.getColor(ColorGetter.TABLE_VIEW_BACKGROUND_COLOR_HIGHLIGHT);
	public static int COLOR_BACKGROUND = Color.TRANSPARENT;
	public static String CHAR_DASH ="—";
	private final int fontColor;
	private final int backgroundColor;
	private final int backgroundColorHighLight;

	/**
	 * Defaults are white text, a transparent background and black as the highlight color.
	 */
	public StockFieldStyle() {
		super();
		this.fontColor = COLOR_WHITE;
		this.backgroundColor = COLOR_BACKGROUND;
		this.backgroundColorHighLight = COLOR_BLACK;
	}

	public StockFieldStyle(int fontColor, int backgroundColor, int backgroundColorHigh) {
		super();
		this.fontColor = fontColor;
		this.backgroundColor = backgroundColor;
		this.backgroundColorHighLight = backgroundColorHigh;
	}

	public int getFontColor() {
		return fontColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getBackgroundColorHighLight() {
		return backgroundColorHighLight;
	}

	/**
	 * The text color comes from ColorGetter's default entry rather than fontColor, and the
	 * background comes from the stored field.
	 */
	public void renderTextView(TextView view, CommonStockInfo data, CommonStockField<?> key) {

		view.setTextColor(ColorGetter.getColor(1));
		view.setBackgroundColor(backgroundColor);
		// String.valueOf turns a missing value into the text "null"; subclasses that call this
		// first then overwrite the text.
		view.setText(String.valueOf(data.getFieldValue(key)));
	}
}
