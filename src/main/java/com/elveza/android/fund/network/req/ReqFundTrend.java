package com.elveza.android.fund.network.req;

import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.RequestFailure;

public class ReqFundTrend {

	/**
	 * Trend data of one fund: type (dwjznew net value, syl yield, gz estimate...), fund code,
	 * range and period fill FUND_MAP_URL in that order; routed as COMM_FUNDDRAWMAP_DATA.
	 */
	public static RequestFailure createFundTrendData(String type, String fundCode, String range, String period) {
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_MAP_URL,
				new String[] { type, fundCode, range, period }));
		request.encoding = "UTF-8";
		request.requestType = ReqConst.COMM_FUNDDRAWMAP_DATA;
		return request;
	}
}
