/*
 * Opens the account module's login page, or returns true at once when BaseActivity.hasValidUser is
 * already true. It reads back_flag, extra_scheme and request_code from the query. With both a
 * non-empty extra scheme and a nonzero request code, login is started for a result from an
 * Activity; otherwise it is a plain route.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 登录界面
 */
final class CustomURL$30 extends CustomURL.UrlHandler {
    CustomURL$30() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        // Falls back to the application context when no Activity instance is stored.
        Context context = (Context) urlContext.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
        if (context == null) {
            context = AppContext.getContext();
        }

        if (BaseActivity.hasValidUser()) {
            return true;
        }
        int backToFlag = 0;
        String extraScheme = null;
        int requestCode = 0;

        Uri uri = Uri.parse(urlString);
        // back_flag is parsed on its own. A missing back_flag keeps its default without losing
        // extraScheme and request_code.
        try {
            if (uri != null) {
                backToFlag = Integer.valueOf(uri.getQueryParameter("back_flag"));
            }
        } catch (Exception e) {
        }
        // extra_scheme is read before request_code, so a bad or missing request_code keeps the
        // scheme but leaves the code at 0, and that turns off the for-result path.
        try {
            if (uri != null) {
                extraScheme = uri.getQueryParameter("extra_scheme");
                requestCode = Integer.valueOf(uri.getQueryParameter("request_code"));
            }
        } catch (Exception e) {
        }
        // The for-result route below casts context to Activity, so when only the application
        // context is available this case returns true instead.
        if (!TextUtils.isEmpty(extraScheme) && requestCode != 0 && !(context instanceof Activity)) {
            return true;
        }

        Bundle bundle = new Bundle();
        // BACK_TO_FLAG is 0 when back_flag is absent or not a number.
        bundle.putInt("BACK_TO_FLAG", backToFlag);
        if (!TextUtils.isEmpty(extraScheme) && requestCode != 0) {
            bundle.putString("EXTRA_URI", extraScheme);
            Modules.route((Activity) context, ModuleNames.ACCOUNT, "login", bundle, requestCode);
        } else {
            Modules.route(context, ModuleNames.ACCOUNT, "login", bundle);
        }
        return super.handleUrl(urlString, urlContext);
    }
}
