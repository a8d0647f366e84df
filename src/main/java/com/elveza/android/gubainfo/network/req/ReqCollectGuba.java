/*
 * Builds the request that collects one guba by its code, with COLLECT_GUBA_URL and request number
 * 1009; ReqCancelCollectGuba sends the same code key to reverse it.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqCollectGuba {
    public ReqCollectGuba() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String code) {
        HashMap params = new HashMap();
        params.put("code", code);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.COLLECT_GUBA_URL + "", (short) 1009, params);
        return req;
    }
}
