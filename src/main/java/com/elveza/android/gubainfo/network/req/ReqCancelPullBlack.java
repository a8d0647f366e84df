/*
 * Builds the request that takes one user, given by uid, off the blacklist, using GUBA_REMOVE_BLACK
 * and request number 1032.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqCancelPullBlack {
    public ReqCancelPullBlack() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Named creatRequest rather than createRequest, so calls to this class use that exact name.
     */
    public static RequestFailure creatRequest(String uid){
        HashMap params = new HashMap();
        params.put("uid", uid);

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.GUBA_REMOVE_BLACK + "", (short) 1032, params);

        return req;
    }
}
