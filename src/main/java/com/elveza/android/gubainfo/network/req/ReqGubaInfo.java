/*
 * Builds the two requests for one stock's bar, both keyed by the stock code. createRequest targets
 * GUBA_INFO_URL and createCountRequest targets GUBA_COUNT_URL. Each puts the code into a fresh map
 * and hands the URL, the value 1002 and the map to ReqPackage.createReqPackage, returning that
 * RequestFailure as it comes back.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 吧信息请求
 */
public final class ReqGubaInfo {

	public ReqGubaInfo() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 请求一个 over_http 请求
	 * 
	 * @param code
	 *            股票代码
	 * @return 返回一个 over_http 请求
	 */
	public static RequestFailure createRequest(String code) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("code", code);
		return ReqPackage.createReqPackage(URLUtil.GUBA_INFO_URL + "", (short) 1002, paras);
	}

	/**
	 * This is the same as createRequest except for the URL, so both requests carry the same key
	 * and the same short value.
	 */
	public static RequestFailure createCountRequest(String code) {
		HashMap<String, String> paras = new HashMap<String, String>();
		paras.put("code", code);
		return ReqPackage.createReqPackage(URLUtil.GUBA_COUNT_URL + "", (short) 1002, paras);
	}
}
