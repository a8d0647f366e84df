/*
 * Builds the request for hot guba articles, with the page size as its only parameter. The size is
 * written as decimal text under ps and handed to ReqPackage with SHOW_HOT_GUBA_ARTICLE_URL and
 * type 2001.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;
import java.util.Map;

public final class ReqShowHotGubaArticle
{

    public ReqShowHotGubaArticle()
    {
        // Boolean.FALSE unboxes to false, so this branch never runs; it only references Hack.
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static RequestFailure createRequest(int pageSize)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("ps", pageSize + "");
        return ReqPackage.createReqPackage(URLUtil.SHOW_HOT_GUBA_ARTICLE_URL + "", (short) 2001, params);
    }
}
