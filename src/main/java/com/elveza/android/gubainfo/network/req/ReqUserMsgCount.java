/*
 * Builds the reminder-count request. The stock, user and overall last-seen values are each added
 * under their own key only when StringUtil.isNotEmpty accepts them. ReqPackage then sends the map
 * to USER_MESSAGE_COUNT_URL as type 1003.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户消息提醒统计
 */
public final class ReqUserMsgCount {
	public ReqUserMsgCount() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 用户消息提醒统计
	 * 
	 * @param lastedstock
	 * @param lasteduser
	 * @param lastedall
	 */
	public static RequestFailure createRequest(String lastedstock,
			String lasteduser, String lastedall) {

		Map<String, String> params = new HashMap<String, String>();

		if (StringUtil.isNotEmpty(lastedstock)) {
			params.put("lastedstock", lastedstock);
		}
		if (StringUtil.isNotEmpty(lasteduser)) {
			params.put("lasteduser", lasteduser);
		}
		if (StringUtil.isNotEmpty(lastedall)) {
			params.put("lastedall", lastedall);
		}
		// If all three values are empty, the request still goes out, with an empty map.
		return ReqPackage.createReqPackage(URLUtil.USER_MESSAGE_COUNT_URL + "",
				(short) 1003, params);
	}
}
