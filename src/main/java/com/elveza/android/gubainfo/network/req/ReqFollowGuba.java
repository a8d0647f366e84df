/*
 * Builds follow-guba requests for single and batch use; both add uid only when it is non-null and
 * always add code, and they differ only in URL and request number, 3004 versus 3005.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public class ReqFollowGuba {
    public ReqFollowGuba() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 关注股吧请求包
     */
    public static RequestFailure createFollowGuBaRequest(String code, String uid) {
        HashMap params = new HashMap();
        // A null uid leaves the key out entirely rather than storing null, so code "x" alone gives
        // a one-entry map.
        if (uid != null) {
            params.put("uid", uid);
        }
        params.put("code", code);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FOLLOW_GUBA_URL + "", (short) 3004, params);
        return req;
    }

    /**
     * 批量关注股吧请求包
     */
    public static RequestFailure createFollowGuBaBatchRequest(String code, String uid) {
        HashMap params = new HashMap();
        if (uid != null) {
            params.put("uid", uid);
        }
        params.put("code", code);
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FOLLOW_GUBA_BATCH_URL + "", (short) 3005, params);
        return req;
    }
}
