/*
 * Builds a paged list of guest replies on an interview post from the post id, sort, page size,
 * page number and a uids string, sent with INTERVIEW_GUEST_REPLY_LIST_URL and 1006.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 采访稿嘉宾回复列表请求
 */
public final class ReqInterviewGuestReplyList {

    public ReqInterviewGuestReplyList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String postId, int sort,
            int ps, int p, String uids) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("postid", postId);
        // The ints become text, so sort = 1, ps = 20 and p = 2 are sent as "1", "20" and "2".
        params.put("sort", sort + "");
        params.put("ps", ps + "");
        params.put("p", p + "");
        // uids goes in unchanged. Apart from the URL, it is the only field that sets this request
        // apart from ReqInterviewReplyList, which also uses 1006.
        params.put("uids", uids);
        return ReqPackage.createReqPackage(URLUtil.INTERVIEW_GUEST_REPLY_LIST_URL
                + "", (short) 1006, params);
    }

}
