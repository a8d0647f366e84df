/*
 * Builds the comment request: the package is made from an empty map with DO_COMMENT_URL and number
 * 4001, then its params field is replaced by ParamsUtil.build output from encoded values, and the
 * result is logged. Whether newsId is empty decides between a news comment and a thread reply.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.ParamEncoder;
import com.elveza.android.util.ParamsUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.Logger3;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 评论
 *
 */
public class ReqComment {
    public ReqComment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String threadId, String newsId, String type, String targetReplyId,
                                               String text, boolean sync2wb) {

        HashMap params = new HashMap();

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.DO_COMMENT_URL + "", (short) 4001, params);
        Hashtable data = new Hashtable();

        // 新闻评论，传newsid和type；否则传tid
        if (StringUtils.isEmpty(newsId)) {
            data.put("tid", ParamEncoder.encode(threadId));
        } else {
            // The prefix is added before encoding, e.g. newsId "123" is sent as the encoded form
            // of "icom123"; threadId is not sent on this branch.
            data.put("newsid", ParamEncoder.encode("icom" + newsId));
            data.put("type", ParamEncoder.encode(type));
        }

        data.put("huifuid", ParamEncoder.encode(targetReplyId));
        data.put("text", ParamEncoder.encode(text));
        // is_repost is not encoded; it is "true" or "false".
        data.put("is_repost", sync2wb + "");

        req.params = ParamsUtil.build(data);

        Logger3.log("params", req.params);

        return req;
    }
}
