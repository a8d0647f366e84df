/*
 * Builds the hottest-guba request with only a page size, sent as text under ps, using GUBA_HOT_URL
 * and request number 2002.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 股吧最热门
 *
 */
public final class ReqGubaHot {
    public ReqGubaHot() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(int pageSize) {
        HashMap params = new HashMap();
        // e.g. pageSize 10 is sent as ps="10"; no page number is sent.
        params.put("ps", pageSize + "");

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.GUBA_HOT_URL + "", (short) 2002, params);

        return req;
    }
}
