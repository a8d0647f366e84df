/*
 * Shows the latest price with its text color set by the sign of the net change. The background is
 * briefly highlighted when the price differs from the previous snapshot of the same record.
 */
package com.elveza.android.network.v2.style;

import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;

/**
 * 价格的显示规则, 字体的大小应该是统一的, 只有颜色和背景色两个要素
 *
 */
public class PriceStyle extends DecimalWithDefaultScaleStyle {

	/**
	 * Milliseconds, compared against the record's timestamp.
	 */
	public static final int HIGHLIGHT_DURATION = 2500;// 高亮持续时间为2.5s

	/*
	 * 1. 不考虑交易状态 2. 颜色：最新价F_3_LASTSALE用涨跌F_5_NETCHG来确定颜色
	 */
	@Override
	public void renderTextView(TextView view, CommonStockInfo data, CommonStockField<?> key) {
		super.renderTextView(view, data, key);

		Integer price = data.getFieldValue(CommonStockField.F_3_LASTSALE);
		Integer chg = data.getFieldValue(CommonStockField.F_5_NETCHG);
		if (price == null) {
			price = 0;
		}
		if (chg == null) {
			chg = 0;
		}
		if (price.intValue() <= 0) {
			view.setText(CHAR_DASH);
		}
		// Color follows the change, not the price: a change of 0, or a missing change, gives the
		// default color.
		if (chg.intValue() > 0) {
			view.setTextColor(ColorGetter.getColor(2));
		} else if (chg.intValue() < 0) {
			view.setTextColor(ColorGetter.getColor(3));
		} else {
			view.setTextColor(ColorGetter.getColor(1));
		}

		// 判断背景色
		boolean changed = false;
		CommonStockInfo previousStockInfo = data.getPreviousStockInfo();
		// With no previous snapshot the price counts as changed, so a freshly received record can
		// be highlighted.
		if (previousStockInfo == null) {
			changed = true;
		} else {
			Integer previousPrice = previousStockInfo.getFieldValue(CommonStockField.F_3_LASTSALE);
			// A missing previous price counts as unchanged.
			changed = (previousPrice != null && previousPrice.intValue() != price.intValue());
		}
		// For example, a record stamped 1000 ms ago is within the window, while one stamped 3000
		// ms ago always gets the plain background.
		boolean inDuration = (System.currentTimeMillis() - data.getTimeStamp()) <= HIGHLIGHT_DURATION;
		if (inDuration && changed) {
			view.setBackgroundColor(ColorGetter.getColor(4));
		} else {
			view.setBackgroundColor(COLOR_BACKGROUND);
		}
	}
}
