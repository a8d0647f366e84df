package com.elveza.android.network.v2.response;

import com.elveza.android.network.a.ByteReader;
import com.elveza.android.network.a.HttpResponse;
import com.elveza.android.network.bean.Package5008New;

public class ResponseParser5008 extends ResponseParser<Package5008New> {

	@Override
	public Package5008New parse(HttpResponse response) {
		Package5008New bkInfo = null;
		// Returns null when there is no 5008 data. Otherwise the board's code, name, decimals and
		// rate are read, then the same four for its stock.
		if (response == null || response.getData(5008) == null) {
			log("data is null !!!!!!!!!!!!!!!");
		} else {
			byte[] data = response.getData(5008);

			bkInfo = new Package5008New();
			log("data != nulldata size=" + data.length);
			ByteReader reader = new ByteReader(data);
			bkInfo.setBkCode(reader.readString());
			bkInfo.setBkName(reader.readString());
			bkInfo.setBkDecNum(reader.readInt8());
			bkInfo.setBkDeltaRate(reader.readInt32());
			bkInfo.setStockCode(reader.readString());
			bkInfo.setStockName(reader.readString());
			bkInfo.setStockDecNum(reader.readInt8());
			bkInfo.setStockDeltaRate(reader.readInt32());
		}
		return bkInfo;
	}

}
