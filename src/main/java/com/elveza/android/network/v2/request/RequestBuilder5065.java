/*
 * Serializes a Request of user and client permission fields into a type-5065 packet. Fields are
 * written in a fixed order with fixed widths: a leading byte 1, then the type byte, int version,
 * short permission id, cache byte, long extra and the uid string.
 */
package com.elveza.android.network.v2.request;

import com.elveza.android.network.http.BaseRequest;
import com.elveza.android.network.http.CompositeRequest;
import com.elveza.android.network.http.PacketWriter;

public class RequestBuilder5065 extends RequestBuilder<RequestBuilder5065.Request> {

	public static class Request {
		
		public Request() {
		}

		public byte requestType;
		
		public int clientVersion;
		
		
		
		/**
		 * These defaults are written to the packet unchanged when the caller leaves the field
		 * unset.
		 */
		public short permissionId = -8;
		
		
		
		public byte localCachedUserPermission = 0;
		
		
		
		
		public long permissionExtra = 0;
		
		
		
				/** 
				 * 用户id
				 */
		public String uid = "";

		@Override
		public String toString() {
			return "[requestType:"+requestType+"]clientVersion="+clientVersion+",p"
			+ "ermissionId="+permissionId+",localCachedUserP="
			+localCachedUserPermission+",permissionExtra="+permissionExtra+",uid="+uid;
		}
		
		
		
	}
	
	
	@Override
	public BaseRequest build(Request reqParams) {
		PacketWriter baseRequest = new PacketWriter(5065);
		baseRequest.writeByte((byte)1);
		baseRequest.writeByte(reqParams.requestType);
		baseRequest.writeInt(reqParams.clientVersion);
		baseRequest.writeShort(reqParams.permissionId);
		baseRequest.writeByte(reqParams.localCachedUserPermission);
		baseRequest.writeLong(reqParams.permissionExtra);
		baseRequest.writeString(reqParams.uid);
		
		return new CompositeRequest(baseRequest, 0);
	}
	
	
	
}
