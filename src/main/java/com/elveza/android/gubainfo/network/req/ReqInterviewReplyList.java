/*
 * Builds a paged reply list for an interview post from its id, a sort value, a page size and a
 * page number, sent with INTERVIEW_REPLY_LIST_URL and 1006 through ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 采访稿回复列表请求
 *
 */
public final class ReqInterviewReplyList {

    public ReqInterviewReplyList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String postId, int sort,
                                               int ps, int p) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("postid", postId);
        // The ints are turned into text here, and sort is passed on without any check on its
        // range.
        params.put("sort", sort + "");
        params.put("ps", ps + "");
        params.put("p", p + "");
        return ReqPackage.createReqPackage(URLUtil.INTERVIEW_REPLY_LIST_URL
                + "", (short) 1006, params);
    }
}
