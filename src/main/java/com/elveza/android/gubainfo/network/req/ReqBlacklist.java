/*
 * Builds one page of the blacklist request: page size and page number go in as text under ps and
 * p, with BLACKLIST_URL and request number 1041.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqBlacklist {
    public ReqBlacklist() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(int pageSize, int page) {
        HashMap params = new HashMap();

        params.put("ps", pageSize + "");
        // Both ints are sent as decimal text, e.g. pageSize 20 and page 3 give ps="20" and p="3".
        params.put("p", page + "");

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.BLACKLIST_URL + "", (short) 1041, params);

        return req;
    }
}
