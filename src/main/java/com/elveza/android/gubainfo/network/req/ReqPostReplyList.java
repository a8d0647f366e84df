/*
 * Builds paged reply lists through ReqPackage.createReqPackage, with POST_REPLY_LIST_URL and 1006
 * for both methods. createRequest names its target under postid, while createRequestNews names a
 * news item under newsid with an "icom" prefix. Both send sort, ps and p as text.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 回复列表请求
 */
public final class ReqPostReplyList {

    public ReqPostReplyList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String postId, int sort,
            int ps, int p) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("postid", postId);
        params.put("sort", sort + "");
        params.put("ps", ps + "");
        params.put("p", p + "");
        return ReqPackage.createReqPackage(URLUtil.POST_REPLY_LIST_URL + "",
                (short) 1006, params);
    }

    /**
     * 新闻评论
     */
    public static RequestFailure createRequestNews(String newsId, int sort,
            int ps, int p) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The prefix is joined to the id, so newsId "123" becomes "icom123", and a null newsId
        // becomes "icomnull" through Java string concatenation.
        params.put("newsid", "icom" + newsId);
        params.put("sort", sort + "");
        params.put("ps", ps + "");
        params.put("p", p + "");
        return ReqPackage.createReqPackage(URLUtil.POST_REPLY_LIST_URL + "",
                (short) 1006, params);
    }
}
