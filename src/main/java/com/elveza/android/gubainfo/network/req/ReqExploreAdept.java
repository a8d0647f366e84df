/*
 * Builds the explore-adept request with GUBA_EXPLORE_ADEPT_URL and request number 6001, passing
 * null instead of a parameter map, so no parameters are supplied here.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

public class ReqExploreAdept {
    public ReqExploreAdept() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest() {
        RequestFailure req = ReqPackage.createReqPackage(URLUtil.GUBA_EXPLORE_ADEPT_URL + "", (short) 6001, null);
        return req;
    }
}
