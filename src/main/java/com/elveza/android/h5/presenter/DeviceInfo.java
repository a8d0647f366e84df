/*
 * Package-private helpers that read device facts: the screen size as a short-edge-first string,
 * and a carrier label derived from the SIM operator code.
 */
package com.elveza.android.h5.presenter;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

class DeviceInfo {

	public static String getScreenSize(Context activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int width = 0;
		int height = 0;

		width = dm.widthPixels;
		height = dm.heightPixels;
		String screensize = "";
		// Ordering by edge makes the result independent of rotation: 1080 wide by 1920 high and
		// 1920 wide by 1080 high both give "1080*1920".
		if (width < height) // width 短边,height 长边
			screensize = String.valueOf(width) + "*" + String.valueOf(height);
		else
			screensize = String.valueOf(height) + "*" + String.valueOf(width);
		return screensize;
	}
	/**
	 * 获取当前运营商名称
	 * @param context
	 * @return 返回结果有“中国电信”、“中国移动”、“中国联通”、“其他”
	 */
	public static String getCarrierName(Context context) {
		String operator = readSimOperator(context);
		// Only the listed operator strings get a specific name; an empty code or any other code
		// returns the fallback label.
		if (!TextUtils.isEmpty(operator)) {
			if (operator.equals("46000") || operator.equals("46002")) {
				return "中国移动";
			} else if (operator.equals("46001")) {
				return "中国联通";
			} else if (operator.equals("46003")) {
				return "中国电信";
			}
		}
		return "其他";
	}

	/**
	 * 读取operator字段
	 */
	private static String readSimOperator(Context context) {
		String operator = "";
		// Any exception while reading the SIM operator is swallowed and the empty default is
		// returned, which getCarrierName turns into the fallback label.
		try {
			TelephonyManager iPhoneManager = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			operator = iPhoneManager.getSimOperator();
		} catch (Exception e){

		}
		return operator;
	}
}
