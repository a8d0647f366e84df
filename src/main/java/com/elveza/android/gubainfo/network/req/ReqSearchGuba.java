/*
 * Builds a bar search by name: the text goes with GUbBAPI_SEARCH_BY_GUBA_NAME and 2007 to
 * ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 吧搜索请求
 * 
 */
public final class ReqSearchGuba {

	public ReqSearchGuba() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static RequestFailure createRequest(String text) {

		HashMap<String, String> params = new HashMap<String, String>();
		// text + "" turns a null text into the four characters "null", so the map never holds a
		// null.
		params.put("text", text + "");
		return ReqPackage.createReqPackage(URLUtil.GUbBAPI_SEARCH_BY_GUBA_NAME + "",
		        (short) 2007, params);
	}
}
