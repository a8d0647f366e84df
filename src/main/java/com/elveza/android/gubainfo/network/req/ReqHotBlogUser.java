/*
 * Builds a paged hot-blog-user request: the page size ps and page number p become decimal strings
 * and go with HOT_BLOG_USER_URL and 6002 through ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 热门博客请求
 * 
 */
public final class ReqHotBlogUser {

    public ReqHotBlogUser() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(int ps, int p) {
        HashMap<String, String> params = new HashMap<String, String>();
        // ps + "" gives the decimal text of the int, so ps = 20 is sent as "20", and a negative
        // value keeps its minus sign.
        params.put("ps", ps + "");
        params.put("p", p + "");
        return ReqPackage.createReqPackage(URLUtil.HOT_BLOG_USER_URL + "",
                (short) 6002, params);
    }
}
