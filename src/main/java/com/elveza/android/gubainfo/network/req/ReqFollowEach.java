/*
 * Builds the mutual-follow list request with an empty parameter map, FOLLOW_EACH_URL and request
 * number 2008; it takes no arguments and adds no parameters.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 相互关注列表
 */
public final class ReqFollowEach {
    public ReqFollowEach() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest() {
        HashMap params = new HashMap();

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.FOLLOW_EACH_URL + "", (short) 2008, params);

        return req;
    }

}
