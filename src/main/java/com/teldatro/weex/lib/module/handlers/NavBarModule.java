/*
 * Applies navigation bar changes requested by script. Each method takes the context of the given
 * Weex instance, casts it to IFundWxActivity and forwards the request to its navigation bar
 * setter. After forwarding, the callback is answered through invokeFailure. When the context is
 * null, or the params are empty for title and color, nothing is forwarded and invokeSuccess is
 * called instead.
 */
package com.teldatro.weex.lib.module.handlers;

import android.content.Context;
import android.text.TextUtils;

import com.teldatro.weex.lib.api.util.FundLog;
import com.teldatro.weex.lib.bean.navbar.FundNavBarColorBean;
import com.teldatro.weex.lib.bean.navbar.FundNavBarTitle;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.view.activity.IFundWxActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taobao.weex.bridge.JSCallback;

/**
 * navBar相关的设置
 */
public class NavBarModule {

    /**
     * Created eagerly at class load, so getInstance never returns null.
     */
    private static NavBarModule instance = new NavBarModule();

    public static NavBarModule getInstance() {
        return instance;
    }

    /**
     * The context from weexInstance.getContext() must implement IFundWxActivity. Any other context type
     * fails the cast with ClassCastException.
     */
    public void setNavBarTitle(com.taobao.weex.WXSDKInstance weexInstance, String params, JSCallback callback) {
        Context context = weexInstance.getContext();
        if (context != null && !TextUtils.isEmpty(params)) {
            // A failed parse yields null here, and that null is still passed to
            // setNavigationBarTitle.
            FundNavBarTitle title = JsonUtil.fromJson(params, FundNavBarTitle.class);

            ((IFundWxActivity) context).getFundNavBarSetter().setNavigationBarTitle(title);
            JsCallbackUtil.invokeFailure(callback);
        } else {
            JsCallbackUtil.invokeSuccess(callback);
        }
    }

    public void setNavBarColor(com.taobao.weex.WXSDKInstance weexInstance, String params, JSCallback callback) {
        Context context = weexInstance.getContext();
        if (context != null && !TextUtils.isEmpty(params)) {
            // As with the title, a null bean from a failed parse is still forwarded.
            FundNavBarColorBean colorBean = JsonUtil.fromJson(params, FundNavBarColorBean.class);

            ((IFundWxActivity) context).getFundNavBarSetter().setNavigationBarColor(colorBean);
            JsCallbackUtil.invokeFailure(callback);
        } else {
            JsCallbackUtil.invokeSuccess(callback);
        }
    }

    public void showNavBarLoading(com.taobao.weex.WXSDKInstance weexInstance, String params, JSCallback callback) {
        Context context = weexInstance.getContext();
        if (context == null) {
            JsCallbackUtil.invokeSuccess(callback);
            return;
        }
        // The title stays null unless the params hold a loadTitle that can be read as a string.
        String title = null;
        try {
            // Null params throw here inside the try, so the error is logged and the loading
            // indicator is shown with a null title. The contains test is a plain substring check.
            // If "loadTitle" appears only inside a value rather than as a top-level key, get
            // returns null and getAsString throws, which is also caught.
            if (params.contains("loadTitle")) {
                JsonObject object = new JsonParser().parse(params).getAsJsonObject();
                title = object.get("loadTitle").getAsString();
            }
        } catch (Exception e) {
            FundLog.e(e.getMessage());
        }
        ((IFundWxActivity) context).getFundNavBarSetter().showNavigationBarLoading(title);
        JsCallbackUtil.invokeFailure(callback);
    }


    /**
     * Takes no params; only the null-context check guards the cast.
     */
    public void hideNavBarLoading(com.taobao.weex.WXSDKInstance weexInstance, JSCallback callback) {
        Context context = weexInstance.getContext();
        if (context == null) {
            JsCallbackUtil.invokeSuccess(callback);
            return;
        }
        ((IFundWxActivity) context).getFundNavBarSetter().dismissNavigationBarLoading();
        JsCallbackUtil.invokeFailure(callback);
    }
}
