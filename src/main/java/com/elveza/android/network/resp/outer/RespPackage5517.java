/*
 * Parses the 5517 heartbeat reply, returning the short state at the head of its payload widened to
 * int, or 0 when there is no payload.
 */
package com.elveza.android.network.resp.outer;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;

/**
 * 外网接口支持:心跳包回复
 */
public class RespPackage5517 
{
	private final String TAG = "RespPackage5517";

	public RespPackage5517()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public static int getRespPackage5517(PacketResponse resp)
	{
		int state = 0;
		byte[] payload = resp.getPayload(5517);
		if (payload != null)
		{
			ByteStreamReader byteReader = new ByteStreamReader(payload);
			state = byteReader.readShort();
			// The trailing byte is read and discarded.
			byteReader.readByte();
		}		
		return state;
	}
}
