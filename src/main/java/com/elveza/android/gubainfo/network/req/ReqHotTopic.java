/*
 * Builds the hot-topic request, whose only parameter is the page size ps, sent as text with
 * HOT_TOPIC_URL and 2003 to ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 热门话题请求
 * 
 */
public final class ReqHotTopic {

    public ReqHotTopic() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(int ps) {
        HashMap<String, String> params = new HashMap<String, String>();
        // No page number is sent, so only the list size can vary between calls; ps = 10 becomes
        // "10".
        params.put("ps", ps + "");
        return ReqPackage.createReqPackage(URLUtil.HOT_TOPIC_URL + "",
                (short) 2003, params);
    }
}
