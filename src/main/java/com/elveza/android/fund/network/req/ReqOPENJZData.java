package com.elveza.android.fund.network.req;

import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.RequestFailure;

public class ReqOPENJZData {

	/**
	 * Net values of open funds: type, fund kind, fund codes, letter, company id, search text,
	 * "sortField,desc|asc" and "start,count" fill FUND_OPENJZ_URL in that order.
	 */
	public static RequestFailure createReqOPENJZDataPost(String t, String lx, String fundCodes, String letter,
			String gsid, String text, String sortText, String sortType, int start, int count) {
		RequestFailure request = new RequestFailure(UrlParser.getUrl(UrlParser.FUND_OPENJZ_URL,
				new String[] { t, lx, fundCodes, letter, gsid, text, sortText + "," + sortType, start + "," + count }));
		request.encoding = "UTF-8";
		request.requestType = ReqConst.COMM_FUNDOPENNETWORTH_DATA;
		return request;
	}
}
