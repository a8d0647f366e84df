/*
 * Turns Weex navigation calls into Android activity starts and finishes. The open methods read the
 * Weex instance's Context, parse the JSON into a router bean, and start the class from
 * FundRegisterCenter.createWxClass with the page URL in the "load_wx_params" extra. navigateBack
 * works on ActivityStack instead, finishing activities above a target and passing it back
 * parameters. The two App2 methods hand off to the registered IFundRouterAdapter and reply from
 * its listener. A null Context or empty JSON returns without calling the callback.
 */
package com.teldatro.weex.lib.module.handlers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teldatro.weex.lib.api.FundRegisterCenter;
import com.teldatro.weex.lib.bean.router.FundAppIdRouterBean;
import com.teldatro.weex.lib.bean.router.FundLinkToBean;
import com.teldatro.weex.lib.bean.router.FundRouterBackParamBean;
import com.teldatro.weex.lib.bean.router.FundRouterParamBean;
import com.teldatro.weex.lib.extend.router.IFundRouterAdapter;
import com.teldatro.weex.lib.manager.ActivityStack;
import com.teldatro.weex.lib.util.EnvTypeUtil;
import com.teldatro.weex.lib.util.JsCallbackUtil;
import com.teldatro.weex.lib.util.JsonUtil;
import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.teldatro.weex.lib.view.activity.IFundWxActivity;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class RouterModule {
    /**
     * Created eagerly when the class loads, so getInstance always returns the same object.
     */
    private static RouterModule instance = new RouterModule();

    public static RouterModule getInstance() {
        return instance;
    }

    /**
     * Opens the page in the current task. A missing bean or URL replies invokeSuccess with "".
     * After the launch, the reply goes through invokeFailure with no data.
     */
    public void openWxPage(WXSDKInstance sdkInstance, String json, final JSCallback callback) {
        Context context = sdkInstance.getContext();

        if (context == null || TextUtils.isEmpty(json)) {
            return;
        }

        FundRouterParamBean paramBean = JsonUtil.fromJson(json, FundRouterParamBean.class);
        if (paramBean == null || TextUtils.isEmpty(paramBean.getUrl())) {
            JsCallbackUtil.invokeSuccess("", callback);
            return;
        }

        Intent intent;
        intent = new Intent(context, FundRegisterCenter.createWxClass());
        Bundle bundle = new Bundle();
        bundle.putString("load_wx_params", paramBean.getUrl());
        intent.putExtras(bundle);
        context.startActivity(intent);

        JsCallbackUtil.invokeFailure(callback);
    }

    /**
     * Same launch as openWxPage, followed by finishing the caller, so the Weex context must be an
     * Activity or the cast throws a ClassCastException.
     */
    public void openWxPageAndFinish(WXSDKInstance sdkInstance, String json, final JSCallback callback) {
        Context context = sdkInstance.getContext();

        if (context == null || TextUtils.isEmpty(json)) {
            return;
        }

        FundRouterParamBean paramBean = JsonUtil.fromJson(json, FundRouterParamBean.class);
        if (paramBean == null || TextUtils.isEmpty(paramBean.getUrl())) {
            JsCallbackUtil.invokeSuccess("", callback);
            return;
        }

        Intent intent;
        intent = new Intent(context, FundRegisterCenter.createWxClass());
        Bundle bundle = new Bundle();
        bundle.putString("load_wx_params", paramBean.getUrl());
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).finish();

        JsCallbackUtil.invokeFailure(callback);
    }

    /**
     * Runs off the UI thread. NEW_TASK together with CLEAR_TASK removes the activities of any
     * existing task for that page class before it starts, so the new page becomes the task root.
     * The reply after the launch uses invokeSuccess.
     */
    @com.taobao.weex.annotation.JSMethod(uiThread = false)
    public void openWxPageNewTask(WXSDKInstance sdkInstance, String json, final JSCallback callback) {
        Context context = sdkInstance.getContext();

        if (context == null || TextUtils.isEmpty(json)) {
            return;
        }

        FundRouterParamBean paramBean = JsonUtil.fromJson(json, FundRouterParamBean.class);
        if (paramBean == null || TextUtils.isEmpty(paramBean.getUrl())) {
            JsCallbackUtil.invokeSuccess("", callback);
            return;
        }

        Intent intent;
        intent = new Intent(context, FundRegisterCenter.createWxClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        Bundle bundle = new Bundle();
        bundle.putString("load_wx_params", paramBean.getUrl());
        intent.putExtras(bundle);
        context.startActivity(intent);

        JsCallbackUtil.invokeSuccess(callback);
    }

    public void navigateBack(WXSDKInstance sdkInstance, String json) {
        Context context = sdkInstance.getContext();

        if (context == null || TextUtils.isEmpty(json)) {
            return;
        }

        FundRouterBackParamBean paramBean = JsonUtil.fromJson(json, FundRouterBackParamBean.class);
        // Delta is clamped to the stack size; a missing bean or a delta of 0 or less does nothing.
        // Example with 5 activities: delta 2 gives target index 5-2-1 = 2, so indexes 3 and 4 are
        // finished and index 2 receives the params. A delta of 5 or more finishes all.
        if (paramBean != null && paramBean.getDelta() > 0) {
            int size = ActivityStack.getActivities().size();
            int deltaSize = Math.min(paramBean.getDelta(), size);

            if (size == deltaSize) {
                ActivityStack.finishAll();
            } else {
                int targetIdx = size - deltaSize - 1;
                // Stack entries are WeakReferences cast to IFundWxActivity. A collected entry
                // gives a null target: finishAbove still receives it and the params are skipped.
                WeakReference targetRef = (WeakReference) ActivityStack.getActivities().get(targetIdx);
                IFundWxActivity targetAct = (IFundWxActivity)targetRef.get();

                ActivityStack.finishAbove(targetAct);

                if (targetAct != null) {
                    targetAct.setBackParams(paramBean.getParams());
                }
            }
        }
    }

    public void openAppById(WXSDKInstance sdkInstance, String json, final JSCallback callback) {
        Context context = sdkInstance.getContext();

        if (context == null || TextUtils.isEmpty(json)) {
            return;
        }

        FundAppIdRouterBean paramBean = JsonUtil.fromJson(json, FundAppIdRouterBean.class);
        if (paramBean == null) {
            JsCallbackUtil.invokeSuccess("", callback);
            return;
        }

        // A missing envVersion is handled inside EnvTypeUtil. The current type is switched only
        // while it is not the release code, so once release is set this call never changes it.
        int targetType = EnvTypeUtil.getEnvTypeCode(paramBean.getEnvVersion());
        // 如果当前环境不是RELEASE环境，需要适配
        if (!EnvTypeUtil.isReleaseCode(MiniProgramRegistry.getCurrentType())) {
            MiniProgramRegistry.setCurrentType(targetType);
        }

        Intent intent = new Intent(context, FundRegisterCenter.createWxClass());

        Bundle bundle = new Bundle();
        bundle.putString("load_wx_params", paramBean.getUrl());
        bundle.putString("appId", paramBean.getAppId());
        // The params map goes in as Serializable, so it must hold serializable values for the
        // Bundle to carry it.
        bundle.putSerializable("navi_params", paramBean.getParams());
        intent.putExtras(bundle);
        context.startActivity(intent);

        JsCallbackUtil.invokeFailure(callback);
    }


    /**
     * 离开本小程序
     */
    public void navigateToApp2(WXSDKInstance sdkInstance, String json, final JSCallback callback) {
        // Hands the parsed link to the router adapter's navigateToApp. With no adapter registered,
        // nothing is sent. On success, a non-null map is returned through invokeFailure and a null
        // map sends no reply; on failure the reply is invokeSuccess with "", and the message is
        // not passed on.
        Context context = sdkInstance.getContext();
        if (context == null || TextUtils.isEmpty(json)) {
            return;
        }
        if (!TextUtils.isEmpty(json)) {
            FundLinkToBean linkToBean = JsonUtil.fromJson(json, FundLinkToBean.class);
            if (FundRegisterCenter.getRouterAdapter() != null) {
                FundRegisterCenter.getRouterAdapter().navigateToApp(context, linkToBean, new IFundRouterAdapter.LinkToListener() {
                    @Override
                    public void onLinkToSuccess(HashMap map) {
                        if (null != map) {
                            JsCallbackUtil.invokeFailure(map, callback);
                        }
                    }

                    @Override
                    public void onLinkToFail(String message) {
                        JsCallbackUtil.invokeSuccess("", callback);
                    }
                });
            }
        } else {
            JsCallbackUtil.invokeSuccess("", callback);
        }

    }

    /**
     * 替换自身到外部小程序
     */
    public void redirectToApp2(WXSDKInstance sdkInstance, String json, final JSCallback callback) {
        // Follows the same flow as navigateToApp2 but calls the adapter's redirectToApp, with
        // identical reply handling for success, null map and failure.
        Context context = sdkInstance.getContext();
        if (context == null || TextUtils.isEmpty(json)) {
            return;
        }
        if (!TextUtils.isEmpty(json)) {
            FundLinkToBean linkToBean = JsonUtil.fromJson(json, FundLinkToBean.class);
            if (FundRegisterCenter.getRouterAdapter() != null) {
                FundRegisterCenter.getRouterAdapter().redirectToApp(context, linkToBean, new IFundRouterAdapter.LinkToListener() {
                    @Override
                    public void onLinkToSuccess(HashMap map) {
                        if (null != map) {
                            JsCallbackUtil.invokeFailure(map, callback);
                        }
                    }

                    @Override
                    public void onLinkToFail(String message) {
                        JsCallbackUtil.invokeSuccess("", callback);
                    }
                });
            }

        } else {
            JsCallbackUtil.invokeSuccess("", callback);
        }

    }

}
