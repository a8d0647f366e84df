/*
 * Builds follow-list requests for one user, either by page number under ps and p with
 * FOLLOW_LIST_URL and number 2009, or incrementally after a last id with FOLLOW_LIST_INCR_URL and
 * number 2018; it matches ReqFansList key for key.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 关注列表请求包
 */
public final class ReqFollowList {
    public ReqFollowList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 按页码请求列表
     * 
     * @param pageSize 请求包数
     * @param page 页码
     */
    public static RequestFailure createRequest(int pageSize, int page, String uid) {
        HashMap params = new HashMap();
        params.put("ps", pageSize + "");
        params.put("p", page + "");
        params.put("uid", uid);

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FOLLOW_LIST_URL + "", (short) 2009, params);

        return req;
    }

    /**
     * 创建增量拉取请求包
     */
    public static RequestFailure createRequest(int pageSize, String uid, String lastId) {
        HashMap params = new HashMap();
        params.put("ps", pageSize + "");
        // Here page is replaced by lastid, e.g. pageSize 20 and lastId "abc" give ps="20" and
        // lastid="abc", plus uid.
        params.put("lastid", lastId);
        params.put("uid", uid);

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FOLLOW_LIST_INCR_URL + "", (short) 2018, params);

        return req;
    }
}
