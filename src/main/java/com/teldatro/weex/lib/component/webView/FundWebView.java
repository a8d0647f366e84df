/*
 * Web view for mini-program pages that accepts http(s) addresses and paths MiniProgramRegistry
 * recognises as static files, turning the latter into file URLs before loading. loadLocalDeal sets
 * up the WebView settings, progressiveShow fades the view in once, and destroy cancels that fade
 * and drops the view reference.
 */
package com.teldatro.weex.lib.component.webView;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.teldatro.weex.lib.util.MiniProgramRegistry;
import com.taobao.weex.ui.view.WXWebView;

public class FundWebView extends WXWebView {
    /**
     * 创建webView
     */
    FundWebView(Context context, String baseUrl) {
        super(context, baseUrl);
    }

    @Override
    public boolean checkUrl(String targetUrl) {
        // Only a prefix check, so "https" addresses pass through the "http" test too.
        return targetUrl.startsWith("http")
                || MiniProgramRegistry.isStaticPath(targetUrl);
    }

    @Override
    protected void loadLocalDeal(WebView mWebView, WebSettings webSetting) {
        // File and content access are switched on because static paths are loaded as file URLs.
        webSetting.setAllowFileAccess(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setAllowContentAccess(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setAppCacheEnabled(true);
        // 密码不涉及
        webSetting.setSavePassword(false);
        // WebView不需要缓存表单数据
        webSetting.setSaveFormData(false);
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
    }

    @Override
    public void loadUrl(String url) {
        // With no underlying WebView the call returns silently.
        if (getWebView() == null) {
            return;
        }
        if (url.startsWith("http")) {
            getWebView().loadUrl(url);
        } else if (MiniProgramRegistry.isStaticPath(url)) {
            // Static paths are converted by toFileUrl; a URL matching neither branch is ignored
            // without any error.
            getWebView().loadUrl(MiniProgramRegistry.toFileUrl(url));
        }
    }

    private boolean isAnimStart;
    private ObjectAnimator mAlphaAnim;

    @Override
    public void progressiveShow() {
        // isAnimStart keeps the fade to a single run until destroy resets it.
        if (isAnimStart) {
            return;
        }
        WebView webView = getWebView();
        if (webView == null) {
            return;
        }
        // The animator is created on first use and reused, taking alpha from 0 to 1 over 300 ms at
        // constant speed.
        if (mAlphaAnim == null) {
            mAlphaAnim = ObjectAnimator.ofFloat(webView, "alpha", 0f, 1f);
            mAlphaAnim.setDuration(300);
            mAlphaAnim.setInterpolator(new LinearInterpolator());
        }
        mAlphaAnim.start();
        isAnimStart = true;
    }

    @Override
    public void destroy() {
        super.destroy();
        mWebViewSoftReference = null;
        // The flag is reset only here, and it can be true only if an animator was created, so the
        // two stay in step.
        if (mAlphaAnim != null) {
            mAlphaAnim.cancel();
            isAnimStart = false;
        }
    }
}
