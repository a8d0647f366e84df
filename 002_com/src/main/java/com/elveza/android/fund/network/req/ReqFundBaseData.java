package com.elveza.android.fund.network.req;

import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.network.http.SpecialRequest;

public class ReqFundBaseData {

	/**
	 * The four arguments fill FUND_BASEDATA_URL in the given order. The response is decoded as
	 * UTF-8 and routed as COMM_FUNDBASE_DATA.
	 */
	public static SpecialRequest createReqFundBaseData(String FundBaseDataro,
			String FundBaseDatason, String FundBaseDataname, String FundBaseDatadm) {

		SpecialRequest request = new SpecialRequest(UrlParser
				.getUrl(UrlParser.FUND_BASEDATA_URL, new String[] {
						FundBaseDataro, FundBaseDatason, FundBaseDataname, FundBaseDatadm }));

		request.encoding = "UTF-8";
		request.msg_id = ReqConst.COMM_FUNDBASE_DATA;
		return request;
	}

}
