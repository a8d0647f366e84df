/*
 * Steps a price string up or down by one increment and keeps it in range. The ToStep pair takes
 * its increment from TradeSettings: the stock step when decimals is 2 and the fund step otherwise.
 * The ToDecimals pair uses one unit of the last decimal place. All four do the arithmetic through
 * DecimalCalc, cap results above 1000 at 1000, set results at or below 0 to 0, truncate other
 * results to decimals places, and return an empty string for empty input.
 */
package com.elveza.android.trade.util;

import android.text.TextUtils;

import com.elveza.android.util.AppContext;

/**
 * 按档位调整价格的工具方法
 */
public class PriceRounding {

	/**
	 * 价格根据"交易设置"中的档位增加一档，超过1000时取1000
	 *
	 * @param input 输入值
	 * @param decimals 小数位数，0 按2位处理
	 * @return 新的输入值字符串
	 */
	public static String roundUpToStep(String input, int decimals) {
		String newInput = "";
		// Any exception is swallowed, and the method returns whatever newInput held at that point,
		// which is the empty string if add2 itself failed.
		try {
			if (decimals == 0) {
				decimals = 2;
			}

			// A decimals value of 0 has already become 2 and so selects the stock step. A value of
			// 3 selects the fund step, which is 0.001 by default.
			double increment = decimals == 2 ? TradeSettings.getStockPriceIncValue(AppContext.getContext()) : TradeSettings.getFundPriceIncValue(AppContext.getContext());

			if (TextUtils.isEmpty(input)) {
				newInput = "";
			} else {
				newInput = DecimalCalc.add2(input, increment + "");
				// When compare returns 1, the sum is above 1000 and is replaced by 1000 without
				// truncation.
				if (DecimalCalc.compare(newInput + "", 1000 + "") == 1) {
					newInput = 1000 + "";
				}else{
					newInput = DecimalCalc.truncate(newInput, decimals);
				}
			}
		} catch (Exception e) {
		}
		return newInput;
	}

	/**
	 * 价格根据"交易设置"中的档位减少一档，不大于0时取0
	 *
	 * @param input 输入值字符串
	 * @param decimals 小数位数，0 按2位处理
	 * @return 新的输入值字符串
	 */
	public static String roundDownToStep(String input, int decimals) {
		String newInput = "";
		try {
			if (decimals == 0) {
				decimals = 2;
			}

			double increment = decimals == 2 ? TradeSettings.getStockPriceIncValue(AppContext.getContext()) : TradeSettings.getFundPriceIncValue(AppContext.getContext());

			if (TextUtils.isEmpty(input)) {
				newInput = "";
			} else {
				newInput = DecimalCalc.subtract2(input, increment + "");
				// A result equal to or below zero becomes 0, so a price never steps below zero.
				if (DecimalCalc.compare(newInput + "", 0 + "") == -1 || DecimalCalc.compare(newInput + "", 0 + "") == 0) {
					newInput = "0";
				}else{
					newInput = DecimalCalc.truncate(newInput, decimals);
				}
			}
		} catch (Exception e) {
		}
		return newInput;
	}

	/**
	 * 不按"交易设置"，按小数位数的最小单位增加一档
	 */
	public static String roundUpToDecimals(String input, int decimals) {
		if (decimals == 0) {
			decimals = 2;
		}
		String newInput = "";
		try {
			// One unit of the last place: decimals 3 gives 0.001, and decimals 0, already turned
			// into 2, gives 0.01.
			double increment = Math.pow(10, 0 - decimals);
			if (TextUtils.isEmpty(input)) {
				newInput = "";
			} else {
				newInput = DecimalCalc.add2(input, increment + "");
				if (DecimalCalc.compare(newInput + "", 1000 + "") == 1) {
					newInput = 1000 + "";
				}else{
					newInput = DecimalCalc.truncate(newInput, decimals);
				}
			}
		} catch (Exception e) {
		}
		return newInput;
	}

	/**
	 * 不按"交易设置"，按小数位数的最小单位减少一档
	 */
	public static String roundDownToDecimals(String input, int decimals) {
		if (decimals == 0) {
			decimals = 2;
		}
		String newInput = "";
		try {
			double increment = Math.pow(10, 0 - decimals);
			if (TextUtils.isEmpty(input)) {
				newInput = "";
			} else {
				newInput = DecimalCalc.subtract2(input, increment + "");
				if (DecimalCalc.compare(newInput + "", 0 + "") == -1 || DecimalCalc.compare(newInput + "", 0 + "") == 0) {
					newInput = "0";
				}else{
					newInput = DecimalCalc.truncate(newInput, decimals);
				}
			}
		} catch (Exception e) {
		}
		return newInput;
	}
}
