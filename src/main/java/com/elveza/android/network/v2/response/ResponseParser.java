/*
 * Base for packet response parsers, which turn a PacketResponse into a typed result and may return
 * null. The static helper reads one stock field value from a byte stream according to the field's
 * declared Java type and stores it on a stock info.
 */
package com.elveza.android.network.v2.response;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;
import com.elveza.android.util.LogUtils.Logger3;

import java.lang.reflect.Type;

public abstract class ResponseParser<T> {

	/**
	 * 注意：可能返回null
	 */
	public abstract T parse(PacketResponse response);

	public void log(String msg) {
		Logger3.log(this.getClass().getSimpleName() , msg);
	}
	
	
	public static void readStockFieldValueFromStructResponse(CommonStockField field, CommonStockInfo stockInfo , ByteStreamReader reader) {
		if(field == null) {
			Logger3.e("ResponseParser<T>" ,"no field defined !");
			return;
		}
		// A type not listed in this chain consumes no bytes from the reader and sets no value; a
		// null field likewise returns before any read.
		Type type = field.getFieldType();
		Object value = null;
		if(type == String.class) {
			value = reader.readDefaultString();
		}else if(type == Integer.class) {
			value = reader.readInt();
		}else if(type == Long.class) {
			value = reader.readLong();
		}else if(type == Short.class) {
			value = (short) reader.readShort();
		}else if(type == Byte.class) {
			value = (byte) reader.readByte();
		}
		if(null != value) {
			stockInfo.setFieldValue(field, value);
		}
	}
	
}
