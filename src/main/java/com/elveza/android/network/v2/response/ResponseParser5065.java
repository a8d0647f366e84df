/*
 * Parses the type-5065 permission reply into a Serializable Response, or returns null when the
 * response or its payload is missing. The reader takes the result byte, one permission byte, a
 * long extra, another permission byte and three reserved bytes, in that order.
 */
package com.elveza.android.network.v2.response;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;

import java.io.Serializable;
import java.util.Arrays;

public class ResponseParser5065 extends ResponseParser<ResponseParser5065.Response> {

	@Override
	public ResponseParser5065.Response parse(PacketResponse response) {
		ResponseParser5065.Response r = null;
		if (response == null || response.getPayload(5065) == null) {
			log("data is null !!!!!!!!!!!!!!!");
		} else {
			byte[] data = response.getPayload(5065);
			r = new ResponseParser5065.Response();
			log("data != nulldata size=" + data.length);
			ByteStreamReader reader = new ByteStreamReader(data);
			
			r.resultCode = (byte)reader.readByte();//结果状态
			
			r.userHSPermission = (byte)reader.readByte();//用户沪深权限
			r.permissionExtra = reader.readLong();
			r.userHKPermission = (byte)reader.readByte();//用户港股权限
			// Replaces the default three-byte array with the bytes read from the stream.
			r.reserved = reader.readBytes(3);
			
			
			
		}
		return r;
	}
	
	
	public static class Response implements Serializable {
		public Response() {
		}
		public byte resultCode = 0;
		public byte userHSPermission = 0;
		public byte userHKPermission = 0;
		public long permissionExtra = 0;
		public byte[] reserved = new byte[3];
		/**
		 * Not set by parse, so it stays 0 unless a caller assigns it.
		 */
		public long timestamp;
		
		@Override
		public String toString() {
			return "[rc:"+resultCode+"]userHSP="+userHSPermission+",userHKP="
		+userHKPermission+",pExtra="+permissionExtra+",resrv="+Arrays.toString(reserved)+",timestamp="+timestamp;
		}
		
		
	}
	
	
}
