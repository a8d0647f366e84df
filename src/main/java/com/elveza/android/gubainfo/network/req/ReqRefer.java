/*
 * Builds the question request. It gets a RequestFailure for POST_URL with 1017 and an empty map.
 * It then replaces that request's params with ParamsUtil.build over the encoded code, yid, text
 * and pic plus a plain is_reply flag, and logs the result.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.ParamEncoder;
import com.elveza.android.util.ParamsUtil;
import com.elveza.android.util.Logger3;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 提问请求
 *
 */
public class ReqRefer {

	public ReqRefer() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static RequestFailure createRequest(String code, String yid, String text, String pic,
		boolean isReply) {
		HashMap<String, String> paras = new HashMap<String, String>();
		// POST_URL is the same address that ReqPost.createRequest uses, but here it is paired with
		// 1017 instead of 1016.
		RequestFailure rsp = ReqPackage.createReqPackage(URLUtil.POST_URL + "",
			(short) 1017, paras);
		Hashtable<String, String> params = new Hashtable<String, String>();
		// Hashtable throws NullPointerException on a null value, so each encoded field must be
		// non-null.
		params.put("code", ParamEncoder.encode(code));
		params.put("yid", ParamEncoder.encode(yid));
		params.put("text", ParamEncoder.encode(text));
		params.put("pic", ParamEncoder.encode(pic));
		// The boolean is sent unencoded as "true" or "false".
		params.put("is_reply", isReply + "");
		rsp.params = ParamsUtil.build(params);
		Logger3.log("params", rsp.params);
		return rsp;
	}
}
