/*
 * Creates a keep-alive request: a BinaryWriter typed CODE_98 with no body fields.
 */
package com.elveza.android.trade.network;

import com.elveza.android.trade.binary.BinaryWriter;

public class KeepAliveRequest {
	
	public KeepAliveRequest(){
	}
	
	public BinaryWriter createRequest() {
		BinaryWriter request = new BinaryWriter(ProtocolCodes.CODE_98);
		return request;
	}
}
