/*
 * Builds four posting requests: a main post, a vote post, a new blog and a blog update. Each
 * method first gets a RequestFailure from ReqPackage.createReqPackage with its own URL, 1016 and
 * an empty map. It then fills a Hashtable with ParamEncoder-encoded fields, sets the request's
 * params from ParamsUtil.build, logs that value and returns the request. Because params is
 * assigned after the package is built, whatever createReqPackage left in that field is replaced by
 * the encoded fields.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.ParamEncoder;
import com.elveza.android.util.ParamsUtil;
import com.elveza.android.util.Logger3;
import com.elveza.android.util.StringUtils;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;

/**
 * 发帖请求
 */
public final class ReqPost {
	public ReqPost() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	/**
	 * 发主帖请求 请求一个 over_http 请求
	 * 
	 * @param code
	 *            吧
	 * @param text
	 *            主帖内容
	 */
	public static RequestFailure createRequest(String code, String text, String pic) {
		// The map is left empty because the fields are placed on rsp.params below instead.
		HashMap<String, String> paras = new HashMap<String, String>();
		RequestFailure rsp = ReqPackage.createReqPackage(URLUtil.POST_URL + "", (short) 1016,
		        paras);
		// Hashtable rejects null values, so each ParamEncoder.encode result must be non-null or
		// put throws NullPointerException.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("code", ParamEncoder.encode(code));
		params.put("text", ParamEncoder.encode(text));
		params.put("pic", ParamEncoder.encode(pic));
		// This replaces the params produced by createReqPackage with the value built from the
		// encoded fields.
		rsp.params = ParamsUtil.build(params);
		// The built parameters, including the post text, are written to Logger3 under the tag
		// params.
		Logger3.log("params", rsp.params);
		return rsp;
	}

	/**
	 * 发投票请求
	 * 
	 * @param code
	 *            吧
	 * @param text
	 *            主帖内容
	 * @param selectType
	 *            投票类型：1:单选(默认) 2:多选
	 * @param options
	 *            投票选项，JOSN格式 ["选项名"]
	 */
	public static RequestFailure createVoteRequest(String code, String text, String selectType,
	        String options, String pic) {
		// This uses POST_VOTE_URL with the same 1016 as the plain post; the URL and the added
		// selecttype and options fields are what tell the two apart.
		HashMap<String, String> paras = new HashMap<String, String>();
		RequestFailure rsp = ReqPackage.createReqPackage(URLUtil.POST_VOTE_URL + "",
		        (short) 1016, paras);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("code", ParamEncoder.encode(code));
		params.put("text", ParamEncoder.encode(text));
		// selectType and options are encoded like the other fields, and the method does not check
		// them against the documented values.
		params.put("selecttype", ParamEncoder.encode(selectType));
		params.put("options", ParamEncoder.encode(options));
		params.put("pic", ParamEncoder.encode(pic));
		rsp.params = ParamsUtil.build(params);
		Logger3.log("params", rsp.params);
		return rsp;
	}

	/**
	 * 发新个人博客请求
	 * 
	 * @param replyAuthority
	 *            1:所有人可回复 2:仅粉丝可回复(默认) 3:仅自己可见
	 * @param piType
	 *            1:转载(允许) 2:不得转载(默认) 3:原创
	 */
	public static RequestFailure createBlogRequest(String text, String title, int replyAuthority,
	        int piType) {
		// A blog request sends no bar code or picture, only text, title, replyauthority and
		// pitype.
		HashMap<String, String> paras = new HashMap<String, String>();
		RequestFailure rsp = ReqPackage.createReqPackage(URLUtil.POST_BLOG_URL + "",
		        (short) 1016, paras);
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("text", ParamEncoder.encode(text));
		params.put("title", ParamEncoder.encode(title));
		// The ints become text before encoding, so replyAuthority = 2 reaches ParamEncoder as "2",
		// and out-of-range values are not rejected here.
		params.put("replyauthority", ParamEncoder.encode(replyAuthority + ""));
		params.put("pitype", ParamEncoder.encode(piType + ""));
		rsp.params = ParamsUtil.build(params);
		Logger3.log("params", rsp.params);
		return rsp;
	}

	/**
	 * 更新博客请求
	 * 
	 * @param replyAuthority
	 *            1:所有人可回复 2:仅粉丝可回复(默认) 3:仅自己可见
	 * @param piType
	 *            1:转载(允许) 2:不得转载(默认) 3:原创
	 */
	public static RequestFailure updateBlogRequest(String postId, String text, int replyAuthority,
	        int piType) {
		HashMap<String, String> paras = new HashMap<String, String>();
		RequestFailure rsp = ReqPackage.createReqPackage(URLUtil.UPDATE_BLOG_URL + "",
		        (short) 1016, paras);
		// Unlike createBlogRequest, no title is sent, and the post to change is named by postid.
		Hashtable<String, String> params = new Hashtable<String, String>();
		params.put("text", ParamEncoder.encode(text));
		params.put("postid", ParamEncoder.encode(postId));
		params.put("replyauthority", ParamEncoder.encode(replyAuthority + ""));
		params.put("pitype", ParamEncoder.encode(piType + ""));
		rsp.params = ParamsUtil.build(params);
		Logger3.log("params", rsp.params);
		return rsp;
	}

	private static String format(String str) {
		return StringUtils.isEmpty(str) ? "" : URLEncoder.encode(str);
	}
}
