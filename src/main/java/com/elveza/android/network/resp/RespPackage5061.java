/*
 * Parses the 5061 heartbeat reply: it returns the int state at the head of the payload and uses
 * the next byte to update the push mode held by ServerListReader, logging whether that mode
 * changed.
 */
package com.elveza.android.network.resp;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.ByteStreamReader;
import com.elveza.android.network.http.PacketResponse;
import com.elveza.android.network.nsm.ServerListReader;
import com.elveza.android.util.Logger2;

public class RespPackage5061 
{
	private final String TAG = "RespPackage5061";

	public RespPackage5061()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public static int getRespPackage5061(PacketResponse resp)
	{
		// Stays 0 when the reply carries no 5061 payload.
		int state = 0;
		byte[] payload = resp.getPayload(5061);
		if (payload != null)
		{
			ByteStreamReader byteReader = new ByteStreamReader(payload);
			state = byteReader.readInt();
			//解析推送模式状态
			try
			{
				byte b = (byte) byteReader.readByte();
				
				// Push mode is on when bit 0 is clear: a byte of 0x02 gives true, while 0x03 gives
				// false.
				boolean newPushMode = ((b & (byte)1) != (byte)1);

				boolean oldPushMode = ServerListReader.getPushModeByHeartbeat();
				if (newPushMode != oldPushMode)
				{	
					Logger2.info("RespPackage5061", "heartbeat push mode changed: [pushmode] " + oldPushMode + "->" + newPushMode);
				}
				else
				{
					Logger2.info("RespPackage5061", "heartbeat push mode: [pushmode] " + newPushMode);
				}

				//设置推送模式
				ServerListReader.setPushModeByHeartbeat(newPushMode);
			}
			catch(Exception e){}
		}
		
		return state;
	}
}
