/*
 * Opens a trade page chosen by whether trading is enabled, after decoding the optional unloginUrl
 * and loginUrl parameters. When trading is not enabled and unloginUrl is set, it prefixes the
 * trade scheme, appends a random _ls token and opens that page, keeping loginUrl as tempurl. When
 * trading is enabled and loginUrl passed the checker, it opens loginUrl with islogin set to 1.
 * Both routes also carry tradeflag.
 */
package com.elveza.android.util;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.elveza.android.common.ModuleNames;
import com.elveza.android.h5.security.H5UrlChecker;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.trade.listener.TradeService;

import java.net.URLDecoder;
import java.util.UUID;

/**
 * 跳入交易相应的界面
 */
final class CustomURL$6 extends CustomURL.UrlHandler {
    CustomURL$6() {
    }

    @Override
    protected boolean handleUrl(String urlString, CustomURL.UrlContext urlContext) {
        String unloginurl = null;
        String loginurl = null;
        Uri uri = Uri.parse(urlString);
        if (uri != null) {
            String queryUnloginUrl = uri.getQueryParameter("unloginUrl");
            if (!TextUtils.isEmpty(queryUnloginUrl)) {
                try {
                    // A decoding error is ignored and leaves the value null.
                    unloginurl = URLDecoder.decode(queryUnloginUrl);
                } catch (Exception e) {
                }
            }
            String queryLoginurl = uri.getQueryParameter("loginUrl");
            if (!TextUtils.isEmpty(queryLoginurl)) {
                try {
                    loginurl = URLDecoder.decode(queryLoginurl);
                } catch (Exception e) {

                }
            }
        }
        // A loginUrl the checker rejects is dropped here, so it can neither open nor be passed on
        // as tempurl.
        if (!TextUtils.isEmpty(loginurl) && !H5UrlChecker.isUrlAllowed(loginurl)) {
            loginurl = null;
        }

        // 未登录也可以进入的界面
        if (!TextUtils.isEmpty(unloginurl) && Modules.getService(TradeService.class).isTradeEnabled()
                == false) {
            // The token is a random UUID with its dashes removed, giving 32 hex characters, so
            // each call builds a different URL.
            String fullUnloginUrl = Modules.getService(TradeService.class).getTradeScheme() +
                    unloginurl + "?_ls=" + UUID.randomUUID().toString().replaceAll("-", "");
            // The checker runs on the full URL, with scheme and token, rather than on the raw
            // unloginUrl.
            if (H5UrlChecker.isUrlAllowed(fullUnloginUrl)) {
                Bundle bundle = new Bundle();

                bundle.putString("url", fullUnloginUrl);
                // 登录成功后需要跳入的url
                bundle.putString("tempurl", loginurl);
                // tradeflag is read from the URI again here and is null when absent.
                bundle.putString("tradeflag", uri.getQueryParameter("tradeflag"));
                Modules.route(AppContext.getContext(), ModuleNames.TRADE, bundle);
            }
        }

        // Only one of the two branches runs as long as isTradeEnabled returns the same value both
        // times. If neither URL applies, nothing opens.
        if (!TextUtils.isEmpty(loginurl) && Modules.getService(TradeService.class).isTradeEnabled() ==
                true) { // 当uri要求登录才能进入
            Bundle bundle = new Bundle();
            bundle.putString("url", loginurl);
            bundle.putString("islogin", "1");
            bundle.putString("tradeflag", uri.getQueryParameter("tradeflag"));
            Modules.route(AppContext.getContext(), ModuleNames.TRADE, bundle);
        }
        return super.handleUrl(urlString, urlContext);
    }
}
