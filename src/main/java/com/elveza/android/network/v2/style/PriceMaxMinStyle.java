/*
 * Shows a high or low price as a scaled decimal and colors it against the reference price derived
 * from the latest price and net change.
 */
package com.elveza.android.network.v2.style;

import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;

/**
 * 最高/最低价格样式, 与最新价减涨跌所得的价格比较来确定颜色
 *
 */
public class PriceMaxMinStyle extends DecimalWithDefaultScaleStyle {

	@Override
	public void renderTextView(TextView view, CommonStockInfo data, CommonStockField<?> key) {
		super.renderTextView(view, data, key);

		Integer price = data.getFieldValue(CommonStockField.F_3_LASTSALE);// 最新价
		Integer netChg = data.getFieldValue(CommonStockField.F_5_NETCHG);// 涨跌
		// For example, a last price of 1050 and a change of 50 give a reference of 1000, so a
		// value of 1080 gets the rise color and 980 the fall color.
		int oriP = (price == null ? 0 : price.intValue()) - (netChg == null ? 0 : netChg.intValue());
		Integer vLimit = (Integer) data.getFieldValue(key);
		if (vLimit == null) {
			vLimit = 0;
		}
		// A dash replaces the text when the value is zero or missing, but the color below is still
		// chosen by comparison with the reference.
		if (vLimit <= 0) {
			view.setText(CHAR_DASH);
		}
		if (vLimit - oriP > 0) {
			view.setTextColor(ColorGetter.getColor(2));
		} else if (vLimit - oriP < 0) {
			view.setTextColor(ColorGetter.getColor(3));
		} else {
			view.setTextColor(ColorGetter.getColor(1));
		}
	}

}
