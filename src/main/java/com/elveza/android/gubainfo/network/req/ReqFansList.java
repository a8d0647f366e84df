/*
 * Builds fans-list requests for one user in two ways: by page number under ps and p with
 * FANS_LIST_URL and number 2010, or incrementally from a last id with FANS_LIST_INCR_URL and
 * number 2019.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 粉丝列表请求包
 */
public final class ReqFansList {
    public ReqFansList() {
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

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FANS_LIST_URL + "", (short) 2010, params);

        return req;
    }

    /**
     * 创建增量拉取请求包
     */
    public static RequestFailure createRequest(int pageSize, String uid, String lastId) {
        HashMap params = new HashMap();
        params.put("ps", pageSize + "");
        // The overloads differ by parameter types: (int, int, String) pages by number, while (int,
        // String, String) takes uid then lastId, so the order of the two strings matters.
        params.put("lastid", lastId);
        params.put("uid", uid);

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FANS_LIST_INCR_URL + "", (short) 2019, params);

        return req;
    }
}
