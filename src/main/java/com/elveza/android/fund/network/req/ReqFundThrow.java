/*
 * Builds the fund investment ranking request from UrlParser.FUND_THROW_URL with the fixed first
 * part "invest". For the default sort on the default page, it uses a static address from
 * StaticLoadUtil instead.
 */
package com.elveza.android.fund.network.req;

import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.StaticLoadUtil;
import com.elveza.android.network.http.RequestFailure;

public class ReqFundThrow {

	/**
	 * 基金投资排行
	 * @param FundThrowType	投资排行类型
	 * @param FundThrowSortField	排序字段
	 * @param FundSortDescorAsc	desc 或 asc
	 * @param FundStartPos	起始位置
	 * @param FundReqCount	请求条数
	 * @param isTrade	是否可交易
	 */
	public static RequestFailure createFundThrowData(String FundThrowType,
			String FundThrowSortField, String FundSortDescorAsc, int FundStartPos, int FundReqCount, boolean isTrade){

		// isTrade becomes "true" or "false" as the fifth URL part. The sort and paging pairs are
		// comma-joined, so start 0 with count 20 gives "0,20".
		RequestFailure request =new RequestFailure(UrlParser.getUrl(UrlParser.FUND_THROW_URL,
				new String[] { 
				"invest", 
				FundThrowType, 
				FundThrowSortField+","+FundSortDescorAsc, 
				FundStartPos+","+FundReqCount,
						String.valueOf(isTrade)}));

		String sortText=FundThrowSortField+","+FundSortDescorAsc;
		String pagesizecount=FundStartPos+","+FundReqCount;
		// 默认排序的首页数据使用静态地址
		if(sortText.equals("dt_1n,desc") && pagesizecount.equals(StaticLoadUtil.staticStr)){
			// Replaces the URL request, so isTrade has no effect on this path. Encoding and
			// requestType are set afterwards and apply to either request.
			request=new RequestFailure(StaticLoadUtil.getdtph(FundThrowType));
		}
		request.encoding="UTF-8";
		request.requestType=ReqConst.COMM_FUNDTHROW_DATA;
		return request;
		
	}
}
