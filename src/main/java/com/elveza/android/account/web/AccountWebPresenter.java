/*
 * Exposes two JavaScript callbacks to an H5 page and loads an alternate address when a page fails.
 * Both callbacks hand the page's string to the host activity as apiContext with RESULT_OK and then
 * close the view. With the network up, a load error or an error-looking title asks
 * ImageUrlProvider for an alternate URL, and redirectUrl holds that address until
 * doUpdateVisitedHistory sees it.
 */
package com.elveza.android.account.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.Logger;
import com.elveza.url.ImageUrlProvider;

public class AccountWebPresenter extends BasePresenter implements AccountWebBridge {

    private String redirectUrl;
    private final String logTag = "AccountWebPresenter";

    public AccountWebPresenter(H5View h5View) {
        super(h5View, AccountWebBridge.class);
    }

    /**
     * 注册成功
     *
     * @param str 页面回传的内容
     */
    @Override
    @JavascriptInterface
    public void xregsuccess(String str) {
        Logger.log(logTag, "xregsuccess  str:" + str);
        Activity act = h5View.getActivity();
        Intent intent = new Intent();
        intent.putExtra("apiContext", str);
        // Only the registration result carries BACK_TO_FLAG 1, while the password result sets
        // apiContext alone.
        intent.putExtra("BACK_TO_FLAG", 1);
        act.setResult(Activity.RESULT_OK, intent);
        h5View.closeView();
    }

    /**
     * 修改密码成功
     *
     * @param str 页面回传的内容
     */
    @Override
    @JavascriptInterface
    public void modifyPWDsuccess(String str) {
        Logger.log(logTag, "modifyPWDsuccess  str:" + str);
        Activity act = h5View.getActivity();
        Intent intent = new Intent();
        intent.putExtra("apiContext", str);
        act.setResult(Activity.RESULT_OK, intent);
        h5View.closeView();
    }

    @Override
    public boolean onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {

        // With no network or no WebView, nothing is redirected and false is returned.
        if (null != webView && NetworkUtil.isNetworkAvailable()) {
            return redirectIfNeeded(webView, failingUrl);
        } else {
            return false;
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {

        // && binds tighter than ||, so a title matches if it contains "404", or contains both "50"
        // and "错误". For example, "502 错误" matches, and "500" alone does not.
        if (null != view && !StringUtil.isBlank(title) && (NetworkUtil.isNetworkAvailable()
                && (title.contains("404") || title.contains("50") && title.contains("错误")))) {

            // History is cleared and redirectUrl consumed in doUpdateVisitedHistory once the
            // alternate address reaches history, so back navigation skips the failed page.
            redirectIfNeeded(view, view.getUrl());
        }
    }

    @Override
    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        super.doUpdateVisitedHistory(view, url, isReload);

        if (StringUtil.isNotBlank(redirectUrl) && url != null && redirectUrl.equals(url)) {
            redirectUrl = null;
            view.clearHistory();
        }
        // Always reports true, whether or not history was cleared.
        return true;
    }

    /**
     * 有可用的替代地址时加载替代地址
     */
    private boolean redirectIfNeeded(WebView view, String url) {

        String validUrl = ImageUrlProvider.getInstance().getAlternateUrl(url);
        // Nothing happens when there is no alternate or it equals the failing URL, so a page that
        // also fails at its alternate is not reloaded in a loop.
        boolean needed = !StringUtil.isBlank(validUrl) && !url.equals(validUrl);

        if (needed) {
            redirectUrl = validUrl;
            // The base's JS presenter is disabled and set to mode 4 before the alternate page
            // loads.
            webH5JSPresenter.setEnabled(false);
            webH5JSPresenter.setMode(4);
            view.loadUrl(validUrl);
        }
        return needed;
    }
}
