/*
 * Joins a block's raw records, without splitting them, into one comma-separated string.
 */
package com.elveza.service.bean;

/**
 * 研报的题材热图，需要的字段是题材代码的拼接
 *
 */
public class RptThemeHt {
	public static final String TAG = "RptThemeHt";

	public static String parseToStr(InvestResp.Data data) {
		String result = null;
		
		if (data != null && data.getDatas() != null) {
			String[] dataList = data.getDatas();
			StringBuilder strCodes = new StringBuilder();
			
			int length = dataList.length;
			// Records A, B and C give "A,B,C". An empty array gives "", while a null block or
			// record array gives null.
			for (int i = 0; i < length; i++) {
				strCodes.append(dataList[i]);
				if (i != length - 1) {
					strCodes.append(",");
				}
			}

			result = strCodes.toString();
		}

		return result;
	}

}
