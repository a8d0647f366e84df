/*
 * Builds reply lists for a main post or article through four overloads, all sending 1036 through
 * ReqPackage.createReqPackage. The five-argument forms send id, type, sort, ps and p to
 * MAIN_POST_REPLY_LIST_URL. The six-argument forms add uid and go to ARTICLE_ANTHOR_ONLY_LIST_URL
 * instead. Each pair differs only in whether type arrives as an int, which is turned into text, or
 * as a String, which is sent as given. Java picks the int form for an int argument and the String
 * form for a String or a null.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 主帖回复列表请求
 */
public final class ReqMainPostReplyList {

	public ReqMainPostReplyList() {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	public static RequestFailure createRequest(String id, int type,
	        int sort, int ps, int p) {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		// type = 2 becomes "2", the same map value the String overload stores when it is called
		// with "2".
		params.put("type", type + "");
		params.put("sort", sort + "");
		params.put("ps", ps + "");
		params.put("p", p + "");
		return ReqPackage.createReqPackage(URLUtil.MAIN_POST_REPLY_LIST_URL
		        + "", (short) 1036, params);
	}

    public static RequestFailure createRequest(String id, String type,
            int sort, int ps, int p) {

        // The String type is stored unchanged, so any text, or null, reaches the map without
        // conversion.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        params.put("sort", sort + "");
        params.put("ps", ps + "");
        params.put("p", p + "");
        return ReqPackage.createReqPackage(URLUtil.MAIN_POST_REPLY_LIST_URL
                + "", (short) 1036, params);
    }

    /**
     * 只看作者的回复列表请求
     *
     * @param type 1 为普通新闻，2为个股新闻
     */
    public static RequestFailure createRequest(String id, int type,
                                               int sort, int ps, int p, String uid) {
        // These are the same fields as the int five-argument form plus uid, but the URL switches
        // to ARTICLE_ANTHOR_ONLY_LIST_URL while the short value stays 1036.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type + "");
        params.put("sort", sort + "");
        params.put("ps", ps + "");
        params.put("p", p + "");
        params.put("uid", uid);
        return ReqPackage.createReqPackage(URLUtil.ARTICLE_ANTHOR_ONLY_LIST_URL
                + "", (short) 1036, params);
    }

    public static RequestFailure createRequest(String id, String type,
                                               int sort, int ps, int p, String uid) {
        // This is the String-type twin of the overload above; a null type is stored as a null map
        // value.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        params.put("sort", sort + "");
        params.put("ps", ps + "");
        params.put("p", p + "");
        params.put("uid", uid);
        return ReqPackage.createReqPackage(URLUtil.ARTICLE_ANTHOR_ONLY_LIST_URL
                + "", (short) 1036, params);
    }
}
