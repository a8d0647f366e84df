/*
 * Builds the heartbeat request for id 5517; unlike the 5061 builder it sets push flag 2 and stores
 * the id as a function id.
 */
package com.elveza.android.network.req.outer;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.network.http.BaseRequest;

/**
 * 外网接口支持:心跳包
 */
public class ReqPackage5517 
{
	public ReqPackage5517()
	{
		if (Boolean.FALSE)
		{
			System.out.println(Hack.class);
		}
	}

	public static BaseRequest createHeartbeatReq()
	{
		BaseRequest req = new BaseRequest(5517);
		req.setPushFlag((byte)2);
		req.setFuncId(5517);
		return req;
	}
}
