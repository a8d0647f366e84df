/*
 * Builds RequestFailure objects whose URLs point at pages under NetworkConfig.mscStorageUrl. Each
 * static method appends the uid and its other arguments to the query string as they are. Some
 * methods also set a requestCode on the request (31, 10001 or 10004). There is no shared state
 * apart from the base URL, which is read again on each call.
 */
package com.elveza.account.request;

import com.elveza.android.network.http.RequestFailure;
import com.elveza.android.network.net.NetworkConfig;

public class ReqMsgNotReadCnt {
    public static int MAX_WARNING_CNT = 99999;

    /**
     * Reads the static field on every call, so a change to NetworkConfig.mscStorageUrl affects the
     * next request built.
     */
    public static final String getMscStorageURL() {
        return NetworkConfig.mscStorageUrl;
    }

    /**
     * For uid "123" the URL is the base URL followed by "/SuperScriptGet.aspx?a=123", and the
     * request is tagged with code 31.
     */
    public static RequestFailure creatNotReadCntReq(String uid) {
        String url = getMscStorageURL() + "/SuperScriptGet.aspx?a=";
        StringBuffer sb = new StringBuffer(url).append(uid);
        RequestFailure req = new RequestFailure(sb.toString());
        req.requestCode = 31;

        return req;
    }

    /**
     * 获取uid的消息列表
     */
    public static RequestFailure getMessageByUid(String uid, int mas, int id) {
        return new RequestFailure(getMscStorageURL() + "/MessageGet.aspx?a=" + uid + "&b=" + mas + "&c=" + id);
    }

    public static RequestFailure getUserconfig(String uid, String index, String type) {
        RequestFailure req;
        // When both index and type are given, b carries "type,index", so type "2" and index "5"
        // give "&b=2,5". If either is null, only the uid is sent.
        if (index != null && type != null) {
            req = new RequestFailure(getMscStorageURL() + "/UserCfgGet.aspx?a=" + uid + "&b=" + type + ","
                    + index);
        } else {
            req = new RequestFailure(getMscStorageURL() + "/UserCfgGet.aspx?a=" + uid);
        }
        req.requestCode = 10001;
        return req;
    }

    /**
     * 设置预警状态
     * uid, cmamount, type, key, subKey
     */
    public static RequestFailure getSetWarningStautsReq(String uid, String cmamount, String type, String key, String subKey) {

        // b carries type and cmamount joined by a comma, while k and l carry key and subKey. It
        // uses code 10001, the same as getUserconfig.
        RequestFailure request = new RequestFailure(getMscStorageURL() + "/UserCfgSet.aspx?a=" + uid + "&b=" + type + ","
                + cmamount + "&k=" + key + "&l=" + subKey);
        request.requestCode = 10001;
        return request;
    }

    /**
     * 获取uid的预警总数
     */
    public static RequestFailure getWarningCnt(String uid) {
        RequestFailure req = new RequestFailure(getMscStorageURL() + "/UserCfgCount.aspx?a=" + uid);
        req.requestCode = 10004;
        return req;
    }

    /**
     * 关闭推送
     */
    public static RequestFailure closeNotificationStatus(String token) {
        // The token is sent twice: once as a, and once as b followed by "@1".
        return new RequestFailure(getMscStorageURL() + "/TokenSet.aspx?a=" + token + "&b="
                + token + "@1");
    }
}
