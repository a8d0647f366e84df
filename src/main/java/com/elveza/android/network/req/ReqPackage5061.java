/*
 * Builds the heartbeat request for id 5061, tagging it with push flag 1 and using the same value
 * as its message id.
 */
package com.elveza.android.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.BaseRequest;

/**
 * 心跳包
 */
public class ReqPackage5061 
{
	public ReqPackage5061()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public static BaseRequest createHeartbeatReq()
	{
		BaseRequest req = new BaseRequest(5061);
		req.setPushFlag((byte)1);
		req.setMsgId(5061);
		return req;
	}
}
