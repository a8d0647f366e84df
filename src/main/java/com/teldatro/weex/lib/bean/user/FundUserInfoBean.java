/*
 * Gathers a login status and a user-field map, and createDataMap flattens both into one map for
 * the page.
 */
package com.teldatro.weex.lib.bean.user;

import com.teldatro.weex.lib.module.listener.IJsBaseCallBack;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户信息: the login status and the fields (uid, tokens, device ...) a page gets from getUserInfo.
 */
public class FundUserInfoBean implements IJsBaseCallBack {

    private int loginStatus;

    private Map<String, Object> userInfo;

    public int getLoginStatus() {
        return loginStatus;
    }

    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
    }

    public void setUserInfo(Map<String, Object> userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public HashMap<String, Object> createDataMap() {
        HashMap<String, Object> dataMap = new HashMap<>();
        // With a null userInfo, the map holds only the status key.
        if (userInfo != null) {
            dataMap.putAll(userInfo);
        }
        // This is written after putAll, so a "loginstatus" key inside userInfo is overwritten. The
        // value goes out as text: status 1 becomes "1".
        dataMap.put("loginstatus", String.valueOf(loginStatus));
        return dataMap;
    }
}
