/*
 * Supplies a FundWebView in place of the stock Weex web view. The base URL comes from the owning
 * Weex instance's bundle URL. createWebView overrides the base hook, cuts that URL down to scheme
 * plus authority and passes it to the new view.
 */
package com.teldatro.weex.lib.component.webView;

import android.net.Uri;
import android.text.TextUtils;

import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.WXSDKManager;
import com.taobao.weex.ui.action.BasicComponentData;
import com.taobao.weex.ui.component.WXVContainer;
import com.taobao.weex.ui.component.WXWeb;

public class FundWeb extends WXWeb {
    public FundWeb(WXSDKInstance instance, WXVContainer parent, boolean lazy, BasicComponentData basicComponentData) {
        super(instance, parent, lazy, basicComponentData);
    }

    @Override
    protected void createWebView() {
        // baseUrl 取实例地址的 scheme://authority
        String baseUrl = null;
        try {
            Uri uri = Uri.parse(WXSDKManager.getInstance().getSDKInstance(getInstanceId()).getBundleUrl());
            String scheme = uri.getScheme();
            String authority = uri.getAuthority();
            if (!TextUtils.isEmpty(scheme) && !TextUtils.isEmpty(authority)) {
                baseUrl = scheme + "://" + authority;
            }
        } catch (Exception ignored) {
        }
        // The view is created even when baseUrl is null, so FundWebView must accept a null base
        // URL.
        mWebView = new FundWebView(getContext(), baseUrl);
    }
}
