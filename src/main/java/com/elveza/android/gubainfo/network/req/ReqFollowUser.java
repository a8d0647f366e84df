/*
 * Builds follow-user requests: createRequest sends only followuid with number 2012, while
 * createFollowUserBatchRequest also sends uid when non-null and uses FOLLOW_USER_BATCH_URL with
 * number 3003.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqFollowUser {
    public ReqFollowUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String followUid) {
        HashMap params = new HashMap();
        params.put("followuid", followUid);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FOLLOW_USER_URL + "", (short) 2012, params);
        return req;
    }

    /**
     * 批量关注用户请求包
     */
    public static RequestFailure createFollowUserBatchRequest(String followUid, String uid) {
        HashMap params = new HashMap();
        // Same null rule as ReqFollowGuba: a null uid is omitted, so the map then holds followuid
        // alone.
        if (uid != null) {
            params.put("uid", uid);
        }
        params.put("followuid", followUid);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FOLLOW_USER_BATCH_URL + "", (short) 3003, params);
        return req;
    }

}
