/*
 * Builds the base-data request. The four arguments fill UrlParser.FUND_BASEDATA_URL in the order
 * given, encoding is set to UTF-8, and requestType is COMM_FUNDBASE_DATA (10050).
 */
package com.elveza.android.fund.network.req;

import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.RequestFailure;

public class ReqFundBaseData {

	public static RequestFailure createReqFundBaseData(String FundBaseDataro,
			String FundBaseDatason, String FundBaseDataname, String FundBaseDatadm) {

		RequestFailure request = new RequestFailure(UrlParser
				.getUrl(UrlParser.FUND_BASEDATA_URL, new String[] {
						FundBaseDataro, FundBaseDatason, FundBaseDataname, FundBaseDatadm }));

		request.encoding = "UTF-8";
		request.requestType = ReqConst.COMM_FUNDBASE_DATA;
		return request;
	}

}
