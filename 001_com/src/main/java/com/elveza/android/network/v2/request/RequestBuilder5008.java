package com.elveza.android.network.v2.request;

import com.elveza.android.network.a.BaseRequest;

/**
 * 5008 板块代表股票
 */
public class RequestBuilder5008 extends RequestBuilder<String>{

	@Override
	public BaseRequest build(String bkCode) {
		BaseRequest request = new BaseRequest(5008);
		// Leading byte 1 precedes the payload, as in the 5028 and 5065 builders.
		request.writeByte((byte) 1);
		request.writeString(bkCode);
		return request;
	}

}
