/*
 * Builds the influential-user request for one stock code, with page size ps and a rand value, and
 * hands them with HOT_USER_URL and 2004 to ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 影响力人物请求
 * 
 */
public final class ReqHotUser {

    public ReqHotUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String code, int ps) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        params.put("ps", ps + "");
        // rand is the current time in milliseconds as text, so two calls in different milliseconds
        // carry different values even when code and ps match.
        params.put("rand", System.currentTimeMillis() + "");
        return ReqPackage.createReqPackage(URLUtil.HOT_USER_URL + "",
                (short) 2004, params);
    }
}
