/*
 * Builds the delete-post request for one post id, using DELETE_POST_URL and request number 1024;
 * the post id is stored as passed.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 删除帖子请求包
 */
public final class ReqDeletePost {
    public ReqDeletePost() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String postId) {
        HashMap params = new HashMap();
        params.put("postid", postId);
        // pitype is always the fixed string "3"; callers cannot change it.
        params.put("pitype", "3");
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.DELETE_POST_URL + "", (short) 1024, params);
        return req;
    }
}
