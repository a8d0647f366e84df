/*
 * Builds a report request about a post: uid, postid, content, email and phoneno go with
 * GUBA_REPORT_URL and 2000 through ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 举报请求
 * 
 * 
 */
public final class ReqReport {

    public ReqReport() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String uid, String postId,
            String content, String email, String phoneNo) {
        HashMap<String, String> params = new HashMap<String, String>();
        // Prefixing "" makes every value a non-null String, so a null argument is stored as the
        // text "null" rather than as a null value.
        params.put("uid", "" + uid);
        params.put("postid", "" + postId);
        params.put("content", "" + content);
        params.put("email", "" + email);
        params.put("phoneno", "" + phoneNo);
        return ReqPackage.createReqPackage(URLUtil.GUBA_REPORT_URL + "",
                (short) 2000, params);
    }
}
