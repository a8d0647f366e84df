/*
 * Builds the blacklist request for one user: the uid goes with GUBA_PULL_BLACK and 1031 to
 * ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 拉黑请求
 */
public final class ReqPullBlack {

    public ReqPullBlack() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure creatRequest(String uid) {
        HashMap<String, String> params = new HashMap<String, String>();
        // The uid is stored as given, with no encoding and no empty check.
        params.put("uid", uid);
        return ReqPackage.createReqPackage(URLUtil.GUBA_PULL_BLACK + "",
                (short) 1031, params);
    }

}
