/*
 * Builds the short-info request for one article id, with ARTICLE_SHORT_INFO_URL and request number
 * 1035.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqArticleShortInfo {
    public ReqArticleShortInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String id, int type) {
        HashMap params = new HashMap();
        params.put("id", id);
        // The int type is turned into text, e.g. 2 becomes "2", so both values in this map are
        // strings.
        params.put("type", type + "");
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.ARTICLE_SHORT_INFO_URL + "", (short) 1035, params);
        return req;
    }
}
