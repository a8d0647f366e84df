package com.elveza.android.fund.util.fundlist.cache;

import com.elveza.android.fund.util.fundlist.request.FundListRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * 基金列表请求数据包<br/>
 * 交由 FundListRequest 创建
 *
 */
public class FundListRequestProxy {

	/** 获取基金列表<br/>
	 * @param funcode 基金代码
	 */
	public static PacketWriter createFundListRequest(String funcode) {
		// Delegates to FundListRequest, where the request flag is fixed at 1.
		return FundListRequest.createFundListRequest(funcode);
	}
	
	/**
	 * 获取基金列表<br/>
	 * @param funcode 基金代码 <br/>
	 * @param useCacheFlag 请求标志位
	 */
	public static PacketWriter createFundListRequest(String funcode, byte useCacheFlag) {
		// Delegates unchanged; the flag byte is passed through as the second PacketWriter
		// argument.
		return FundListRequest.createFundListRequest(funcode, useCacheFlag);
	}
}
