/*
 * Builds a paged user search by name without ReqPackage.createReqPackage. Instead,
 * ReqPackage.createReqUrl joins GUBA_SEARCH_BY_NAME_NEWURL with ps, p and text into a string, and
 * a new RequestFailure is made from that string with two true flags.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 人物搜索请求
 * 
 * 
 */
public final class ReqSearchUser {

	public ReqSearchUser() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static RequestFailure createRequest(int ps, int p, String text) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ps", ps + "");
		params.put("p", p + "");
		// As in ReqSearchGuba, a null text becomes "null", while ps and p become decimal text.
		params.put("text", text + "");
		String obj = ReqPackage.createReqUrl(URLUtil.GUBA_SEARCH_BY_NAME_NEWURL + "", params);
		return new RequestFailure(obj, true, true);
	}
}
