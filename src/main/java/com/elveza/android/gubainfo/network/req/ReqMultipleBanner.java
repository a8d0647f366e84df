/*
 * Builds the multi-image banner request, which has no parameters: MULTIPLE_BANNER_URL and 1030 go
 * to ReqPackage.createReqPackage with an empty map.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 多条图片滚动请求
 *
 */
public final class ReqMultipleBanner {

    public ReqMultipleBanner() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest() {
        // The map stays empty but is not null, unlike the null that ReqHideInfo passes.
        HashMap<String, String> params = new HashMap<String, String>();
        return ReqPackage.createReqPackage(URLUtil.MULTIPLE_BANNER_URL + ""
                , (short) 1030, params);
    }
}
