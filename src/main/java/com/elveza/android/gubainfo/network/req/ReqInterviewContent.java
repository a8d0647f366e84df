/*
 * Builds the request for one interview post's content: the post id goes under the key postid, and
 * it is sent with INTERVIEW_CONTENT_URL and 1025 to ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 采访稿请求
 *
 */
public final class ReqInterviewContent {

	public ReqInterviewContent() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static RequestFailure createRequest(String postId) {
		HashMap<String, String> params = new HashMap<String, String>();
		// HashMap accepts a null value, so a null postId is stored as it is, with no check here.
		params.put("postid", postId);
		return ReqPackage.createReqPackage(URLUtil.INTERVIEW_CONTENT_URL + "",
				(short) 1025, params);
	}
}
