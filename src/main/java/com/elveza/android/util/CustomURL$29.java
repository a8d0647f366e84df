/*
 * Opens the GUBA module's following page for the current user's UID. It requires an Activity under
 * CONTEXT_KEY_ACTIVITY_INSTANCE and a passing login check; otherwise it returns true without
 * routing.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.os.Bundle;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.lib.modules.Modules;

/**
 * 我的关注
 */
final class CustomURL$29 extends CustomURL.UrlHandler {
    CustomURL$29() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        Activity activity = (Activity) urlContext.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
        if (activity == null) {
            return true;
        }

        // When requireLogin returns true, handling stops here and the base handler is skipped.
        if (BaseActivity.requireLogin(activity, 0)) {
            return true;
        }

        Bundle bundle = new Bundle();
        bundle.putString("uid", AccountManager.user.getUID());
        Modules.route(AppContext.getContext(), ModuleNames.GUBA, "following", bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
