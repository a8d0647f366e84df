/*
 * Builds the favourite-user request with a page size and a rand value; createRequest and
 * createRequestRand build identical packages with FAV_USER_URL and number 2005.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public final class ReqFavUser {
    public ReqFavUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(int pageSize) {
        HashMap params = new HashMap();
        params.put("ps", pageSize + "");
        // rand is the current time in milliseconds as text, so requests built in different
        // milliseconds carry different parameters.
        params.put("rand", System.currentTimeMillis() + "");

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FAV_USER_URL + "", (short) 2005, params);

        return req;
    }

    public static RequestFailure createRequestRand(int pageSize) {
        HashMap params = new HashMap();
        params.put("ps", pageSize + "");
        params.put("rand", System.currentTimeMillis() + "");

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FAV_USER_URL + "", (short) 2005, params);

        return req;
    }
}
