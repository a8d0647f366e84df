/*
 * Opens the trade web page in the H5 module for a logged-in user. It needs an Activity stored
 * under CONTEXT_KEY_ACTIVITY_INSTANCE, and it returns true at once, opening nothing, when that
 * Activity is missing or BaseActivity.requireLogin returns true. The target is the decoded url
 * query parameter or, failing that, PrivilegeConfig.tradeURL. The user's PI and a timestamp are
 * appended to it before H5UrlChecker vets it.
 */
package com.elveza.android.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.base.BaseActivity;
import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.security.H5UrlChecker;
import com.elveza.android.lib.modules.Modules;
import com.elveza.config.PrivilegeConfig;

import java.net.URLDecoder;

/**
 * 交易页面
 */
final class CustomURL$18 extends CustomURL.UrlHandler {
    CustomURL$18() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        // The cast assumes the stored object is an Activity; an object of any other type throws
        // ClassCastException.
        Activity activity = (Activity) urlContext.get("CONTEXT_KEY_ACTIVITY_INSTANCE");
        if (activity == null) {
            return true;
        }
        // When requireLogin returns true, handling ends here with true and the base handler is
        // skipped.
        if (BaseActivity.requireLogin(activity, 0)) {
            return true;
        }

        String url = PrivilegeConfig.tradeURL.get();

        Uri uri = Uri.parse(urlString);
        if (uri != null) {
            String queryUrl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(queryUrl)) {
                String queryString = queryUrl;
                try {
                    queryString = URLDecoder.decode(queryUrl);
                } catch (Exception e) {
                    // If decoding fails, the configured trade URL is used instead of the raw
                    // parameter.
                    queryString = PrivilegeConfig.tradeURL.get();
                }
                url = queryString;
            }
        }


        // The PI is appended directly, followed by &random= and the current time in milliseconds,
        // so each call builds a different URL.
        url += AccountManager.user.getPI() + "&random=" + System.currentTimeMillis();
        // A URL the checker rejects opens nothing, though the base handler still runs.
        if (!H5UrlChecker.isUrlAllowed(url)) {
            return super.handleUrl(urlString, urlContext);
        }
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        Modules.route(AppContext.getContext(), ModuleNames.H5, bundle);
        return super.handleUrl(urlString, urlContext);
    }
}
