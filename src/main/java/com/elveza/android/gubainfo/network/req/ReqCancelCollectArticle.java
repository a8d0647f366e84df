/*
 * Sends the same postid and type keys as ReqCollectArticle but with CANCEL_COLLECT_ARTICLE_URL and
 * request number 1012, so the pair differ only in target and number.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 取消收藏文章请求包
 */
public final class ReqCancelCollectArticle {
    public ReqCancelCollectArticle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String postId, String type) {
        HashMap params = new HashMap();
        params.put("postid", postId);
        // type is passed as a string here, unlike the int type of ReqArticleShortInfo.
        params.put("type", type);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.CANCEL_COLLECT_ARTICLE_URL + "", (short) 1012, params);
        return req;
    }
}
