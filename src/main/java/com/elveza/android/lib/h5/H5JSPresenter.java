package com.elveza.android.lib.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.h5.util.WebJsUtil;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.view.H5AttachView;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.h5.view.WebViewEventListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The page's side of EmH5View: the web view's events go to the presenters that the modules'
 * H5ClientFactory made (H5Manager) and to the host's WebViewEventListener. A page calls a
 * presenter through the injected "eastmoney" object, which reaches onJsPrompt as
 * prompt(methodName, arguments). Calls no presenter declares go on to the page's plugins
 * (PluginRegistry, attached by init as in H5WebViewClient).
 */
public class H5JSPresenter extends H5WebViewClient {

    private final Map<Class, BasePresenter> presenters = new LinkedHashMap<>();
    private WebViewEventListener viewCallback;
    private H5View h5View;
    private final String loadSuccessKey = "isloadJsSuccess";
    private final String domCompleteKey = "DOM_COMPLETE";
    private final PluginHandler pluginHandler = new PluginHandler();
    /** False: the presenters answer no bridge call of the page (an alternate address's page). */
    private boolean enabled = true;
    /** 4: the page is an alternate address that replaced a failing one; its errors go to no presenter. */
    private int mode;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void attachView(H5View view, H5AttachView host, Bundle bundle) {
        h5View = view;
        presenters.clear();
        for (H5ClientFactory factory : H5Manager.getInstance().getJsMethodsMap().values()) {
            BasePresenter presenter = factory.create(view);
            if (presenter != null && factory.getH5JsMethodsClass() != null) {
                presenter.setAttachView(host);
                presenter.setWebH5JSPresenter(this);
                presenters.put(factory.getH5JsMethodsClass(), presenter);
            }
        }
    }

    public void setViewCallback(WebViewEventListener viewCallback) {
        this.viewCallback = viewCallback;
    }

    public PluginHandler getPluginHandler() {
        return pluginHandler;
    }

    public void dispatchNewIntent(Intent intent) {
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePresenter presenter : presenters.values()) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void dispatchResume() {
        for (BasePresenter presenter : presenters.values()) {
            presenter.onResume();
        }
        super.onResume();
    }

    public void dispatchPause() {
    }

    public void dispatchDestroy() {
        for (BasePresenter presenter : presenters.values()) {
            presenter.onDestroy();
        }
        super.onDestroy();
    }

    /** The page-side object with every method of the presenters' JS-method classes. */
    public void injectJsBridge() {
        if (h5View == null) {
            return;
        }
        H5Log.log("load js");
        ArrayList<Class> jsMethodsClasses = new ArrayList<Class>(presenters.keySet());
        jsMethodsClasses.addAll(getPluginClasses());
        h5View.executeJs(WebJsUtil.buildJsBridgeScript(jsMethodsClasses));
        h5View.executeJs("window.addEventListener('DOMContentLoaded', function() {prompt('"
                + domCompleteKey + "', new Date().getTime());});");
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (viewCallback != null) {
            viewCallback.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (viewCallback != null) {
            viewCallback.onPageFinished(view, url);
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        if (viewCallback != null) {
            viewCallback.onLoadResource(view, url);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        for (BasePresenter presenter : presenters.values()) {
            presenter.onReceivedTitle(view, title);
        }
        if (viewCallback != null) {
            viewCallback.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        for (BasePresenter presenter : mode == 4 ? new java.util.ArrayList<BasePresenter>() : presenters.values()) {
            if (presenter.onReceivedError(view, errorCode, description, failingUrl)) {
                return;
            }
        }
        if (!(viewCallback != null && viewCallback.onReceivedError(view, errorCode, description, failingUrl))
                && h5View != null) {
            h5View.setHideWebView(true);
        }
    }

    /** No presenter takes the progress: the view's own setProgress asks the host's listener. */
    @Override
    public boolean onProgressChanged(int newProgress) {
        return false;
    }

    /** True when the page's prompt was a bridge call or the DOM event (the prompt is answered). */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        if (viewCallback != null && viewCallback.onJsPrompt(view, url, message, defaultValue, result)) {
            result.confirm();
            return true;
        }
        if (domCompleteKey.equals(message)) {
            result.confirm();
            return true;
        }
        for (Map.Entry<Class, BasePresenter> entry : presenters.entrySet()) {
            if (enabled && declares(entry.getKey(), message)) {
                String[] args = TextUtils.isEmpty(defaultValue) ? new String[0] : defaultValue.split("\\&\\$\\$\\&");
                if (!WebJsUtil.invokeLocalMethod(entry.getValue().getClass(), entry.getValue(), message, args, result)) {
                    result.cancel();
                }
                return true;
            }
        }
        // then the page's plugins (PluginRegistry)
        return dispatchPluginPrompt(view, url, message, defaultValue, result);
    }

    private static boolean declares(Class jsMethodsClass, String methodName) {
        for (Method method : jsMethodsClass.getDeclaredMethods()) {
            if (method.getName().equals(methodName)) {
                return true;
            }
        }
        return false;
    }

    /** Console lines starting with "eastmoney" are the bridge's check: a missing bridge is injected again. */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String message = consoleMessage.message();
        if (!TextUtils.isEmpty(message) && message.startsWith("eastmoney")) {
            Uri uri = Uri.parse(message);
            if (loadSuccessKey.equals(uri.getHost()) && !uri.getBooleanQueryParameter("value", false)) {
                injectJsBridge();
            }
            return true;
        }
        return viewCallback != null && viewCallback.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return viewCallback != null && viewCallback.shouldOverrideUrlLoading(view, url);
    }

    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        if (viewCallback != null && viewCallback.doUpdateVisitedHistory(view, url, isReload)) {
            return true;
        }
        for (BasePresenter presenter : presenters.values()) {
            if (presenter.doUpdateVisitedHistory(view, url, isReload)) {
                return true;
            }
        }
        return false;
    }

    /** The host's listener first, then the page's plugins (the loader's onDownloadStart). */
    public boolean isHandledownloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        if (viewCallback != null && viewCallback.isHandledownloadFile(url, userAgent, contentDisposition, mimetype, contentLength)) {
            return true;
        }
        return onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
    }

    public boolean isHandleShowErrorLayout(int visibility) {
        return viewCallback != null && viewCallback.isHandleShowErrorLayout(visibility);
    }

    /** Back goes to the host's listener first, else back in the page (the page closes without history). */
    public boolean isHandleBackPressed() {
        if (viewCallback != null && viewCallback.isHandleBackPressed()) {
            return true;
        }
        if (h5View != null) {
            h5View.goBack();
        }
        return true;
    }

    /** The title bar's share, refresh and permission results, handed to the page. */
    public class PluginHandler {

        /** Asks the page for its share information. */
        public void share() {
            if (h5View != null) {
                h5View.executeJs("emH5ShareInfo()");
            }
        }

        /** The page asks again for the location; the presenter that asked (CommonWebPresenter2) is not built. */
        public void onLocationPermissionGranted() {
        }

        /** The page asks again for the camera; the presenter that asked (CommonWebPresenter2) is not built. */
        public void onCameraPermissionGranted() {
        }
    }
}
