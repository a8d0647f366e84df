/*
 * Builds the delete-reply request from a post id and a reply id, with a request number offset by
 * the caller.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 删除回复请求包
 */
public final class ReqDeleteReply {
    public ReqDeleteReply() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 请求删除回复
     * 
     * @param postId 帖子id
     * @param replyId 回复id
     * @param follow 加到请求号6000上
     */
    public static RequestFailure createRequest(String postId, String replyId, int follow) {
        HashMap params = new HashMap();
        params.put("postid", postId);
        params.put("replyid", replyId);
        // The sum is cast to short, e.g. follow 5 gives 6005; a sum above 32767 wraps negative, so
        // follow 26768 gives -32768.
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.DELETE_REPLY_URL + "", (short) (6000 + follow), params);
        return req;
    }
}
