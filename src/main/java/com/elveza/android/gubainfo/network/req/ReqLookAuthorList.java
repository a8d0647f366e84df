/*
 * Builds a paged reply list tied to one user on one post: postid, uid, sort, ps and p go with
 * LOOK_AUTHOR_LIST_URL and 1013 to ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 看楼主回复列表请求
 */
public final class ReqLookAuthorList {

    public ReqLookAuthorList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String postId, String uid, int sort,
            int ps, int p) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("postid", postId);
        // uid is the one field added beyond the postid, sort, ps and p that
        // ReqPostReplyList.createRequest sends.
        params.put("uid", uid);
        params.put("sort", sort + "");
        params.put("ps", ps + "");
        params.put("p", p + "");
        return ReqPackage.createReqPackage(URLUtil.LOOK_AUTHOR_LIST_URL
                + "", (short) 1013, params);
    }
}
