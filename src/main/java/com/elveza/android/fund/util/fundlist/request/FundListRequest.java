package com.elveza.android.fund.util.fundlist.request;

import com.elveza.android.network.http.PacketWriter;

public class FundListRequest {

	/**获取基金列表<br/>
	 * 请求标志位为1
	 * @param funcode 基金代码
	 */
	public static PacketWriter createFundListRequest(String funcode) {

		// Request type 2203 with the flag fixed at 1. The fund code string is the only body field.
		PacketWriter pack = new PacketWriter(2203, (byte)1);
		
		//写入基金代码
		
		pack.writeString(funcode);

		return pack;
	}
	
	/**
	 * 获取基金列表<br/>
	 * @param funcode 基金代码 <br/>
	 * @param useCacheFlag 请求标志位
	 */
	public static PacketWriter createFundListRequest(String funcode, byte useCacheFlag) {

		// Same request as above, but the caller chooses the flag byte.
		PacketWriter pack = new PacketWriter(2203, useCacheFlag);
		
		//写入基金代码
		
		pack.writeString(funcode);

		return pack;
	}
}
