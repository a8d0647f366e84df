/*
 * Builds the recommended-follow list request from a page size plus a time-based rand, sent with
 * INTEREST_USER_LIST_URL and 2017 through ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 添加自选股-股吧推荐关注的博客请求
 * 
 */
public final class ReqInterestUserList {

	public ReqInterestUserList() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static RequestFailure createRequest(int ps) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("ps", ps + "");
		// As in ReqHotUser, rand is System.currentTimeMillis() as a decimal string, so repeated
		// calls carry differing values.
		params.put("rand", System.currentTimeMillis() + "");
		return ReqPackage.createReqPackage(URLUtil.INTEREST_USER_LIST_URL + "",
		        (short) 2017, params);
	}
}
