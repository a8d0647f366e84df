/*
 * Builds a type-5008 packet holding a constant leading byte 1 and then the board code string,
 * wrapped in a CompositeRequest with 0 as its second argument.
 */
package com.elveza.android.network.v2.request;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.PacketWriter;

/**
 * 5008 板块代表股票
 */
public class RequestBuilder5008 extends RequestBuilder<String>{

	@Override
	public BaseRequest build(String bkCode) {
		PacketWriter request = new PacketWriter(5008);
		request.writeByte((byte) 1);
		request.writeString(bkCode);
		return new CompositeRequest(request, 0);
	}

}
