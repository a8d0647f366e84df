/*
 * Builds a vote request for one post. The post id and the chosen items go in unchecked as postid
 * and selectitems, and ReqPackage sends them to VOTE_POST_URL as type 1.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;
import java.util.Map;

public final class ReqVotePost
{


    public ReqVotePost()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static RequestFailure createRequest(String postId, String selectItems)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("postid", postId);
        params.put("selectitems", selectItems);
        return ReqPackage.createReqPackage(URLUtil.VOTE_POST_URL + "", (short) 1, params);
    }

}
