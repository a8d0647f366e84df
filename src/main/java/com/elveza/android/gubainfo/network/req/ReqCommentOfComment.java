/*
 * Builds requests for the reply list inside one comment dialog: createInitRequest fetches the
 * first page, and createMoreRequest fetches further entries after a given last id, each with its
 * own URL and request number.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;

import java.util.HashMap;

/**
 * 楼中楼列表请求包
 *
 */
public class ReqCommentOfComment {
    public ReqCommentOfComment() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static final RequestFailure createInitRequest(int pageSize, String dialogId){
        HashMap params = new HashMap();

        params.put("ps", pageSize + "");
        params.put("dialogid", dialogId);

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.COMMENT_OF_COMMENT_LIST + "", (short) 4002, params);

        return req;
    }

    public static final RequestFailure createMoreRequest(int pageSize,String lastId, String dialogId){
        HashMap params = new HashMap();

        params.put("ps", pageSize + "");
        // Paging here uses lastid instead of a page number, unlike the ps and p requests such as
        // ReqBlacklist.
        params.put("lastid", lastId);
        params.put("dialogid", dialogId);

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.COMMENT_OF_COMMENT_LIST_MORE + "", (short) 4003, params);

        return req;
    }
}
