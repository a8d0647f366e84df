/*
 * Shows the field as a compactly formatted integer in fixed yellow text, without using
 * ColorGetter.
 */
package com.elveza.android.network.v2.style;

import com.elveza.android.data.NumberFormatUtil;

import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;

/**
 * 数值样式, 字体固定为黄色
 *
 */
public class ValueStyle extends StockFieldStyle {

	/**
	 * The base render is not called, so the background keeps whatever it had before.
	 */
	@Override
	public void renderTextView(TextView view, CommonStockInfo data, CommonStockField<?> key) {

		Integer value = (Integer) data.getFieldValue(key);
		if (value == null) {
			value = 0;
		}
		view.setText(NumberFormatUtil.formatIntCompact(value));
		view.setTextColor(COLOR_YELLOW);

	}

}
