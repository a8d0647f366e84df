/*
 * Packages a reply-permission change for one article. The article id, the authority type and its
 * content go in as id, type and replyauthority, and ReqPackage sends them to
 * SET_ARTICLE_REPLY_AUTHORITY_URL with type 0.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;
import java.util.Map;

public final class ReqSetArticleReplyAuthority
{

    public ReqSetArticleReplyAuthority()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    /**
     * 创建请求报文
     * 
     * @param articleId
     *            帖子id
     */
    public static RequestFailure createRequest(String articleId, String authType, String authContent)
    {
        // No argument is checked here, so a null value goes into the HashMap as it is.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", articleId);
        params.put("type", authType);
        params.put("replyauthority", authContent);
        return ReqPackage.createReqPackage(URLUtil.SET_ARTICLE_REPLY_AUTHORITY_URL + "", (short) 0, params);
    }
}
