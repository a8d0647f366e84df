/*
 * Builds the fund gains ranking request from UrlParser.FUND_GAINSRANKING_URL with the fixed first
 * part "syphnew". For the default sort on the default page, it switches to a static address from
 * StaticLoadUtil.
 */
package com.elveza.android.fund.network.req;

import com.elveza.android.fund.network.utils.UrlParser;
import com.elveza.android.fund.util.StaticLoadUtil;
import com.elveza.android.fund.util.log.Logger;
import com.elveza.android.network.http.RequestFailure;

public class ReqFundGainsRanking {
	/**
	 * 基金收益排行
	 * @param FundGainsRankingType	收益排行类型
	 * @param FundGainsRankingSortField	排序字段
	 * @param FundStarsDescorAsc	desc 或 asc
	 * @param FundStartPos	起始位置
	 * @param FundReqCount	请求条数
	 */
	public static RequestFailure createFundGainsRankingData(String FundGainsRankingType,
					String FundGainsRankingSortField, String FundStarsDescorAsc ,
					int FundStartPos,int FundReqCount){
		// Logs the three string inputs at error level under the tag PPPP.
		Logger.e("PPPP","FundGainsRankingType:"+FundGainsRankingType+",FundGainsRankingSortField:"+FundGainsRankingSortField+",FundStarsDescorAsc:"+FundStarsDescorAsc+",");
		// Sort field and direction are joined with a comma, and so are start and count. For
		// example, start 0 with count 20 gives "0,20".
		RequestFailure request =new RequestFailure(UrlParser.getUrl(UrlParser.FUND_GAINSRANKING_URL,
				new String[] { 
				"syphnew", 
				FundGainsRankingType, 
				FundGainsRankingSortField+","+FundStarsDescorAsc, 
				FundStartPos+","+FundReqCount}));
		String sortText=FundGainsRankingSortField+","+FundStarsDescorAsc;
		String pagesizecount=FundStartPos+","+FundReqCount;
		// 默认排序的首页数据使用静态地址
		if(sortText.equals("syl_z,desc") && pagesizecount.equals(StaticLoadUtil.staticStr)){
			// Replaces the URL request built above. Encoding and requestType are set after this,
			// so they apply to either request.
			request=new RequestFailure(StaticLoadUtil.getjjphurl(FundGainsRankingType));
		}
		request.encoding="UTF-8";
		request.requestType=ReqConst.COMM_FUNDGAINSRANKING_DATA;
		return request;
		
	}
}
