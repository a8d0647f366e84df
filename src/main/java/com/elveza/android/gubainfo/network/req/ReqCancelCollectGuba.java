/*
 * Builds the request that removes one guba, identified by its code, from the collection; it
 * mirrors ReqCollectGuba but uses CANCEL_COLLECT_GUBA_URL and request number 1010.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqCancelCollectGuba {
    public ReqCancelCollectGuba() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String code) {
        HashMap params = new HashMap();
        params.put("code", code);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.CANCEL_COLLECT_GUBA_URL + "", (short) 1010, params);
        return req;
    }
}
