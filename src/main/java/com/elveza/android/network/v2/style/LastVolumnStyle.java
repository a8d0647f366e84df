/*
 * Shows a volume whose top two bits choose the text color. It does not call the base render, so
 * the background is left unchanged.
 */
package com.elveza.android.network.v2.style;

import com.elveza.android.data.NumberFormatUtil;

import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;

/**
 * 最新成交量样式
 */
public class LastVolumnStyle extends StockFieldStyle {

	@Override
	public void renderTextView(TextView view, CommonStockInfo data, CommonStockField<?> key) {

		int tempV = 0;
		Integer vol = (Integer) data.getFieldValue(key);
		int type = 0;
		if (vol == null) {
			tempV = 0;
			type = 0;
		} else {
			// 低30位为成交量, 高2位为颜色类型
			tempV = vol & 0x3FFFFFFF;
			// For example, 0x40000064 gives volume 100 and type 1, which picks the rise color;
			// type 2 picks fall, and types 0 and 3 pick the default.
			type = vol >>> 30;
		}

		if (type == 1) {
			view.setTextColor(ColorGetter.getColor(2));
		} else if (type == 2) {
			view.setTextColor(ColorGetter.getColor(3));
		} else {
			view.setTextColor(ColorGetter.getColor(1));
		}

		view.setText(NumberFormatUtil.formatVolume(tempV));
	}

}
