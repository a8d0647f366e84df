/*
 * Builds the article-content request: post id and type go into the map as given, and
 * ReqPackage.createReqPackage wraps them with ARTICLE_CONTENT_URL and request number 1005.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqArticleContent {
    public ReqArticleContent() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String postId, String type){
        HashMap params = new HashMap();
        // Both values are stored as passed, even null, since HashMap accepts null values.
        params.put("postid", postId);
        params.put("type", type);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.ARTICLE_CONTENT_URL + "", (short) 1005, params);
        return req;
    }
}
