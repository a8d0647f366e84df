/*
 * Builds requests for an article's HTML content; createRequest and createFakeRequest fill the same
 * postid and type parameters and share request number 1004, differing only in the URL constant
 * passed to ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqArticleContentHtml {
    public ReqArticleContentHtml() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String postId, String type) {
        HashMap params = new HashMap();
        params.put("postid", postId);
        params.put("type", type);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.ARTICLE_CONTENT_HTML_URL + "", (short) 1004, params);
        return req;
    }

    /**
     * Same parameters and request number as createRequest but aimed at
     * FAKE_ARTICLE_CONTENT_HTML_URL, so the caller picks the target by choosing the method.
     */
    public static RequestFailure createFakeRequest(String postId, String type) {
        HashMap params = new HashMap();
        params.put("postid", postId);
        params.put("type", type);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FAKE_ARTICLE_CONTENT_HTML_URL + "", (short) 1004,
                params);
        return req;
    }
}
