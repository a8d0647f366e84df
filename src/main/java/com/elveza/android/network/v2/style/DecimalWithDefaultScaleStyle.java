/*
 * Renders a field holding a scaled integer as a decimal string, using the record's own scale.
 */
package com.elveza.android.network.v2.style;

import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;

import java.math.BigDecimal;

/**
 * 相对价格, 还有可能是其他
 */
public class DecimalWithDefaultScaleStyle extends StockFieldStyle {

	@Override
	public void renderTextView(TextView textView, CommonStockInfo data, CommonStockField<?> key) {
		super.renderTextView(textView, data, key);
		int scale = data.getScale();
		long decimalValue = Long.parseLong(data.getFieldValue(key).toString());
		BigDecimal decimal = new BigDecimal(decimalValue);
		// For example, a value of 12345 with scale 2 becomes 123.45, and toPlainString keeps it
		// out of exponent notation.
		decimal = decimal.movePointLeft(scale);
		textView.setText(decimal.toPlainString());
	}
}
