/*
 * Builds the collect-article request from a post id and a type string, using COLLECT_ARTICLE_URL
 * and request number 1011; ReqCancelCollectArticle sends the same two keys with its own URL and
 * number.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 收藏文章请求包
 */
public final class ReqCollectArticle {
    public ReqCollectArticle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String postId, String type) {
        HashMap params = new HashMap();
        params.put("postid", postId);
        params.put("type", type);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.COLLECT_ARTICLE_URL + "", (short) 1011, params);
        return req;
    }
}
