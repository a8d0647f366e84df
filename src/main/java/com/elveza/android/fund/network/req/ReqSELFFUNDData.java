package com.elveza.android.fund.network.req;

import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.RequestFailure;

public class ReqSELFFUNDData {

	/**
	 * The user's own funds: codes, fund kind, sort direction, sort field, first row and page
	 * size fill FUND_SELFFUND_URL in that order; routed like the open fund net values.
	 */
	public static RequestFailure createSELFFUNDData(String fundCodes, String type, String sortType,
			String sortText, int start, int count) {
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_SELFFUND_URL,
				new String[] { fundCodes, type, sortType, sortText, String.valueOf(start), String.valueOf(count) }));
		request.encoding = "UTF-8";
		request.requestType = ReqConst.COMM_FUNDOPENNETWORTH_DATA;
		return request;
	}
}
