/*
 * Parses the type-5008 payload into a Package5008New, returning null when the response or its
 * payload is missing.
 */
package com.elveza.android.network.v2.response;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.bean.Package5008New;

public class ResponseParser5008 extends ResponseParser<Package5008New> {

	@Override
	public Package5008New parse(PacketResponse response) {
		Package5008New bkInfo = null;
		if (response == null || response.getPayload(5008) == null) {
			log("data is null !!!!!!!!!!!!!!!");
		} else {
			byte[] data = response.getPayload(5008);

			bkInfo = new Package5008New();
			log("data != nulldata size=" + data.length);
			// Fields are read strictly in order: board code, name, decimal-count byte and int
			// rate, then the same four for a stock; any change in the wire order must be mirrored
			// here.
			ByteStreamReader reader = new ByteStreamReader(data);
			bkInfo.setBkCode(reader.readDefaultString());
			bkInfo.setBkName(reader.readDefaultString());
			bkInfo.setBkDecNum(reader.readByte());
			bkInfo.setBkDeltaRate(reader.readInt());
			bkInfo.setStockCode(reader.readDefaultString());
			bkInfo.setStockName(reader.readDefaultString());
			bkInfo.setStockDecNum(reader.readByte());
			bkInfo.setStockDeltaRate(reader.readInt());
		}
		return bkInfo;
	}

}
