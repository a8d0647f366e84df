/*
 * Routes the home custom URL to a home fragment that is created on first request and then reused.
 * handleUrl asks the registered callback to show this plugin only for a non-empty URL that matches
 * CustomURL.Home while a callback is set, and returns false in every other case.
 */
package com.elveza.android.berlin;

import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.elveza.android.berlin.fragment.HomeFragmentOld;
import com.elveza.android.util.CustomURL;
import com.elveza.plugin.BasePlugin;

public class HomeRouteHandler extends BasePlugin {

    private Fragment fragment;

    @Override
    public Fragment getFragment() {
        // Built lazily on the first call, so every later caller gets the same instance.
        if (fragment == null) {
            fragment = new HomeFragmentOld();
        }
        return fragment;
    }

    @Override
    public boolean handleUrl(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url) && getCallback() != null) {
            CustomURL cu = CustomURL.getMatchedCustomURL(url);
            if (cu != null) {
                if (cu == CustomURL.Home) {
                        getCallback().showPlugin(this);
                        result = true;
                }
            }
        }
        return result;
    }
}
