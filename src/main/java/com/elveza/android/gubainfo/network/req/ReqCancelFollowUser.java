/*
 * Builds the unfollow request: the target user id goes under followuid, the same key ReqFollowUser
 * uses, with CANCEL_FOLLOW_USER_URL and request number 1008.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqCancelFollowUser {
    public ReqCancelFollowUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String followUid) {
        HashMap params = new HashMap();
        // A null id is stored as null, which HashMap permits.
        params.put("followuid", followUid);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.CANCEL_FOLLOW_USER_URL + "", (short) 1008, params);
        return req;
    }
}
