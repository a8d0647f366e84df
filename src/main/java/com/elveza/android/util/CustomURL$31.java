/*
 * Opens the account module's account-manager action with no bundle. It uses the stored Activity as
 * the context when there is one, and the application context otherwise.
 */
package com.elveza.android.util;

import android.content.Context;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 打开账户管理
 */
final class CustomURL$31 extends CustomURL.UrlHandler {
    CustomURL$31() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Context context = (Context) urlContext.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
        Modules.route(context == null ? AppContext.getContext() : context, ModuleNames.ACCOUNT, "account-manager", null);
        return super.handleUrl(urlString, urlContext);
    }
}
