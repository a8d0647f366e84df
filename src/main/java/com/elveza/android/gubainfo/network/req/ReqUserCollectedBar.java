/*
 * Builds the request for one page of a user's collected theme bars. The page number and size go in
 * as decimal text under p and ps, and ReqPackage sends them to COLLECTED_THEME_BAR_LIST_URL as
 * type 3002.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;
import java.util.Map;

public class ReqUserCollectedBar
{

    public ReqUserCollectedBar()
    {
        if (Boolean.FALSE)
        {
            System.out.println(Hack.class);
        }
    }


    public static RequestFailure createUserCollectedBarRequest(int pageNum, int pageSize, String uid)
    {
        Map<String, String> params = new HashMap<String, String>();
        params.put("p", pageNum + "");
        params.put("ps", pageSize + "");
        // A null uid is left out of the map, but an empty string is still sent.
        if (uid != null)
            params.put("uid", uid);
        return ReqPackage.createReqPackage(URLUtil.COLLECTED_THEME_BAR_LIST_URL + "", (short) 3002, params);
    }
}
