/*
 * Builds a paged recommended-friend request by sending ps and p as text with
 * GUBA_RECOMMEND_FRIEND_URL and 6002 through ReqPackage.createReqPackage.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 添加自选股-股吧推荐关注的博客请求
 * 
 */
public class ReqRecommendFriendList {

    public ReqRecommendFriendList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    public static RequestFailure createRequest(int ps, int p) {

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ps", ps + "");
        params.put("p", p + "");
        // The value 6002 and the ps and p keys match ReqHotBlogUser, so the URL alone tells the
        // two requests apart.
        return ReqPackage.createReqPackage(URLUtil.GUBA_RECOMMEND_FRIEND_URL
                + "", (short) 6002, params);
    }
}
