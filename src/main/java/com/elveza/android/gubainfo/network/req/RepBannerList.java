/*
 * Builds the banner-list request package with no parameters and request number 2018 through
 * ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

public class RepBannerList {
    public RepBannerList() {
        // Boolean.FALSE unboxes to false, so the print never runs; the branch only leaves a
        // reference to Hack in the constructor.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest() {
        HashMap params = new HashMap();

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.BANNER_LIST_URL + "", (short) 2018, params);

        return req;
    }
}
