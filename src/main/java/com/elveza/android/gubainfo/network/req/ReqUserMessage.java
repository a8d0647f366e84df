/*
 * Builds the message-reminder request. Each of the four last-seen ids is added under its own
 * lowercase key only when StringUtil.isNotEmpty accepts it, and ReqPackage sends the map to
 * USER_MESSAGE_URL as type 1041.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户消息提醒
 */

public final class ReqUserMessage {
	public ReqUserMessage() {
		// Boolean.FALSE unboxes to false, so this print never runs.
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 用户消息提醒
	 * 
	 * @param lastedStockPostId
	 *            自选股新提醒id
	 * @param lastIdStockHotPostId
	 *            自选股热帖新提醒id
	 * @param lastedUserPostId
	 *            用户帖子新提醒id
	 * @param lastedUserReplyId
	 *            用户帖子回复新提醒id
	 */

	public static RequestFailure createRequest(String lastedStockPostId,
			String lastIdStockHotPostId, String lastedUserPostId,
			String lastedUserReplyId) {
		// The four checks are independent, so any subset of keys may be sent. With all four empty,
		// the request goes out with no parameters at all.
		Map<String, String> params = new HashMap<String, String>();
		if (StringUtil.isNotEmpty(lastedStockPostId)) {
			params.put("lastedstockpostid", lastedStockPostId);
		}
		if (StringUtil.isNotEmpty(lastIdStockHotPostId)) {
			params.put("lastidstockhotpostid",
					lastIdStockHotPostId);
		}
		if (StringUtil.isNotEmpty(lastedUserPostId)) {
			params.put("lasteduserpostid", lastedUserPostId);
		}
		if (StringUtil.isNotEmpty(lastedUserReplyId)) {
			params.put("lasteduserreplyid", lastedUserReplyId);
		}

		return ReqPackage.createReqPackage(URLUtil.USER_MESSAGE_URL + "",
				(short) 1041, params);

	}
}
