/*
 * Builds the hidden-info request by passing HIDE_INFO_URL and 1039 to ReqPackage.createReqPackage,
 * which returns the RequestFailure.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

/**
 * 隐藏信息请求
 */
public class ReqHideInfo {

    public ReqHideInfo() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest() {
        // Null is passed as the parameter map, unlike ReqMultipleBanner, which passes an empty
        // map.
        return ReqPackage.createReqPackage(URLUtil.HIDE_INFO_URL + "", (short) 1039,
                null);
    }
}
