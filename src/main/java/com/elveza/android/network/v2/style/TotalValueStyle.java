/*
 * Shows the field as a compactly formatted integer over the base style's default color and
 * background.
 */
package com.elveza.android.network.v2.style;

import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;
import com.elveza.android.data.NumberFormatUtil;

/**
 * 总市值样式
 *
 */
public class TotalValueStyle extends StockFieldStyle {

	@Override
	public void renderTextView(TextView view, CommonStockInfo data, CommonStockField<?> key) {
		super.renderTextView(view, data, key);

		// A missing value is shown as 0; this setText replaces the raw text written by the base
		// render.
		Integer value = (Integer) data.getFieldValue(key);
		if (value == null) {
			value = 0;
		}
		view.setText(NumberFormatUtil.formatIntCompact(value));
	}

}
