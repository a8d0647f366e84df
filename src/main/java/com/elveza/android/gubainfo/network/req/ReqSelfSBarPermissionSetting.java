/*
 * Builds the watchlist permission request by sending the chosen type as text with
 * PERMISSION_SELECTED_URL and 1040 through ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 自选股权限设置请求
 * 
 * 
 */
public final class ReqSelfSBarPermissionSetting {

	public ReqSelfSBarPermissionSetting() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * @param type
	 *            已选过的类型
	 */
	public static RequestFailure createRequest(int type) {

		// type = 3 is sent as "3", and the method does not check which values are allowed.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type", type + "");
		return ReqPackage.createReqPackage(URLUtil.PERMISSION_SELECTED_URL + "",
		        (short) 1040, params);
	}
}
