/*
 * Builds the request for one page of a user's followed bar list. The page size and page number go
 * in as decimal text under ps and p, and ReqPackage wraps them with FOLLOWED_BAR_LIST_URL and type
 * 3001.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取自选股列表的请求
 */
public final class ReqSelfSelectList
{

    public ReqSelfSelectList()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static RequestFailure createRequest(int pageSize, int pageNum, String uid)
    {
        Map<String, String> params = new HashMap<String, String>();
        // A null uid leaves the key out, but an empty string is still sent.
        if (uid != null)
            params.put("uid", uid);
        params.put("ps", pageSize + "");
        params.put("p", pageNum + "");
        return ReqPackage.createReqPackage(URLUtil.FOLLOWED_BAR_LIST_URL + "", (short) 3001, params);
    }

}
