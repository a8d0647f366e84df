/*
 * Builds the guba friends-list request from taIds and taSource: the package is created from an
 * empty map with GUBA_FRIEND_SINA_LIST_URL and number 2011, then its params field is replaced by
 * ParamsUtil.build output and logged.
 */
package com.elveza.android.gubainfo.network.req;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.gubainfo.network.util.URLUtil;
import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.util.ParamEncoder;
import com.elveza.android.util.ParamsUtil;
import com.elveza.android.util.Logger3;

import java.util.HashMap;
import java.util.Hashtable;

/**
 * 股吧好友列表
 *
 */
public final class ReqGubaFriendsList {
    public ReqGubaFriendsList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static RequestFailure createRequest(String taIds, String taSource) {
        HashMap params = new HashMap();

        RequestFailure req = ReqPackage.createReqPackage(URLUtil.GUBA_FRIEND_SINA_LIST_URL + "", (short) 2011, params);

        // Hashtable rejects null values, so if ParamEncoder.encode returned null the put would
        // throw NullPointerException.
        Hashtable<String, String> data = new Hashtable<>();

        // Both values are encoded with ParamEncoder before ParamsUtil joins them.
        data.put("taids", ParamEncoder.encode(taIds));
        data.put("tasource", ParamEncoder.encode(taSource));

        req.params = ParamsUtil.build(data);

        Logger3.log("params", req.params);

        return req;
    }
}
