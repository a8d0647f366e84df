/*
 * Exposes the user profile from the registered user-info adapter to JS, as a return value for the
 * synchronous call or through a callback.
 */
package com.teldatro.weex.lib.module.handlers;

import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.bean.user.FundUserInfoBean;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.taobao.weex.bridge.JSCallback;

public class UserInfoModule {

    private static UserInfoModule instance = new UserInfoModule();

    public static UserInfoModule getInstance() {
        return instance;
    }

    // JS Sync function
    public Object getUserInfoSync(String args) {
        FundUserInfoBean bean = FundRegisterCenter.getUserInfoAdapter().getUserInfo();
        if (bean != null) {
            return bean.createDataMap();
        }
        // Null is returned when the adapter supplies no user.
        return null;
    }

    public void getUserInfo2(String args, JSCallback callback) {
        if (callback == null) {
            return;
        }
        FundUserInfoBean bean = FundRegisterCenter.getUserInfoAdapter().getUserInfo();
        // With no user the callback is never invoked, so JS receives no answer.
        if (bean != null) {
            JsCallbackUtil.invokeFailure(bean.createDataMap(), callback);
        }
    }

}
