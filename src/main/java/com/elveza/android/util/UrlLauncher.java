/*
 * Routes link URLs: an empty URL opens the root activity, web URLs open in the H5 module, URLs
 * that CustomURL accepts are handed to it, and anything else also falls back to the root activity.
 */
package com.elveza.android.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ActivityClassNames;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

import java.util.List;

/**
 * 通过link跳转的交互类
 */
public class UrlLauncher {

    /**
     * 根据URL进行跳转
     */
    @Deprecated
    public static void openUrl(Context context, String url) {
        // 如果url为空，直接返回首页
        if (StringUtil.isEmpty(url)) {
            openMainActivity(context);
            return;
        }

        // Unlike handleUrl, this path has no web-URL branch and passes no context to CustomURL.
        if (CustomURL.canHandle(url)) {
            CustomURL.handle(url);
        } else {
            openMainActivity(context);
        }
    }

    /**
     * 打开首页
     */
    private static final void openMainActivity(Context context) {
        Intent it = new Intent();
        // The component is resolved inside the caller's own package.
        it.setClassName(context, ActivityClassNames.FUND_ROOT_ACTIVITY);
        context.startActivity(it);
    }

    public static boolean isLauncherPackage(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        Intent it = new Intent(Intent.ACTION_MAIN, null);
        it.addCategory(Intent.CATEGORY_LAUNCHER);
        // Lists activities declaring the main action and launcher category, so true means the
        // package has a launcher entry.
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(it, 0);
        for (ResolveInfo ri : resolveInfos) {
            if (ri.activityInfo.packageName.equals(packageName))
                return true;
        }
        return false;
    }

    /**
     * 处理link url
     */
    public static void handleUrl(final Context context, String url) {

        try {
            // 如果url为空，直接返回首页
            if (TextUtils.isEmpty(url)) {
                openMainActivity(context);
                return;
            }

            // The prefix test also accepts https; the H5 module receives the URL plus a flag
            // enabling zoom.
            if (url.startsWith("http")) {
                Bundle data = new Bundle();
                data.putString("url", url);
                data.putBoolean("supportzoom", true);

                Modules.route(context, ModuleNames.H5, data);
            } else if (CustomURL.canHandle(url)) {
                // The interceptor adds the caller's context to the parameters under a fixed key
                // and returns false.
                CustomURL.handle(url, new CustomURL.HandleInterceptor() {

                    @Override
                    public boolean intercept(CustomURL url, String schemePackage, CustomURL.Params params) {
                        params.put("CONTEXT_KEY_ACTIVITY_INSTANCE", context);
                        return false;
                    }
                });
            } else {
                openMainActivity(context);
            }
        } catch (Exception e) {
            // Exceptions from routing or handling are only printed, so callers get no sign of
            // failure.
            e.printStackTrace();
        }

    }
}
