/*
 * Shows the field formatted as a volume, treating a missing value as 0.
 */
package com.elveza.android.network.v2.style;

import com.elveza.android.data.NumberFormatUtil;

import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;

/**
 * 成交量样式
 *
 */
public class VolumnStyle extends StockFieldStyle {

	@Override
	public void renderTextView(TextView view, CommonStockInfo data, CommonStockField<?> key) {
		// Neither the text color nor the background is set here, so both keep their previous
		// values.
		Integer vol = (Integer) data.getFieldValue(key);
		view.setText(NumberFormatUtil.formatVolume(vol == null ? 0 : vol));
	}
}
