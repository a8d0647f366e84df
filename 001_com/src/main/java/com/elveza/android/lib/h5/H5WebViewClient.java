/*
 * Routes WebView events to a set of presenters keyed by class and to an optional view callback,
 * and drives the error view, progress bar and visibility of the hosting H5View. attachView must
 * run first: it clears the map, then registers a CommonWebPresenter2 under H5Contract and one
 * presenter from each factory held by H5Manager, binding each to this client, the attach view and
 * the bundle. Notification events reach every presenter and then viewCallback, while decision
 * events stop at the first handler that returns true. The hideWebView flag is set on errors and
 * cleared on page start, and onPageFinished reads it to choose between the error view and the
 * WebView. Scripts injected at page start, during progress and at finish report back through
 * console messages and prompts handled here.
 */
package com.elveza.android.lib.h5;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JsPromptResult;
import android.webkit.WebView;

import com.elveza.android.lib.h5.callback.H5AttachView;
import com.elveza.android.lib.h5.callback.H5ClientFactory;
import com.elveza.android.lib.h5.util.FileChooserHelper;
import com.elveza.android.lib.h5.util.H5Log;
import com.elveza.android.lib.h5.util.JsArrayUtils;
import com.elveza.android.lib.h5.model.H5Contract;
import com.elveza.android.lib.h5.presenter.BasePresenter;
import com.elveza.android.lib.h5.presenter.CommonWebPresenter2;
import com.elveza.android.lib.h5.view.H5View;
import com.elveza.android.lib.h5.view.WebViewEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class H5WebViewClient implements WebViewEventListener {

    /**
     * HashMap iteration order is unspecified, so the first presenter to claim an event is not
     * necessarily the first one registered; the key set also becomes the array passed to the page
     * in injectJsBridge.
     */
    private HashMap<Class, BasePresenter> presenters = new HashMap<>();

    private WebViewEventListener viewCallback;

    private H5View h5View;

    /**
     * Compared with the host of a matching console message in onConsoleMessage.
     */
    private final String loadSuccessKey = "isloadJsSuccess";

    /**
     * Prompt text sent by the DOMContentLoaded listener that injectJsBridge adds, matched in
     * onJsPrompt.
     */
    private String domCompleteKey = "DOM_COMPLETE";

    /**
     * Set by onReceivedError and cleared at the end of onPageStarted, so an error reported during
     * a load is still seen by that load's onPageFinished.
     */
    private boolean hideWebView = false;

    private int visibilityWhenLoaded = View.VISIBLE;

    public void attachView(final H5View webView, H5AttachView attachView, Bundle bundle) {
        h5View = webView;
        // Re-attaching drops presenters from an earlier attach; because put overwrites, a factory
        // whose class is H5Contract.class would replace the model presenter registered just below.
        presenters.clear();
        //注册出帧H5 presenter
        registerPresenter(new CommonWebPresenter2(webView), H5Contract.class, attachView, bundle);
        //注册js代理presenter
        HashMap<String, H5ClientFactory> mapHandlers = H5Manager.getInstance().getJsMethodsMap();
        // Each factory builds a fresh presenter for this view; null entries, factories, presenters
        // or classes are skipped.
        Iterator<Map.Entry<String, H5ClientFactory>> entries = mapHandlers.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, H5ClientFactory> entry = entries.next();
            if (entry != null) {
                H5ClientFactory clientCallback = entry.getValue();
                if (clientCallback != null) {
                    BasePresenter presenter = clientCallback.create(h5View);
                    Class clientClass = clientCallback.getH5JsMethodsClass();
                    if (presenter != null && clientClass != null) {
                        registerPresenter(presenter, clientClass, attachView, bundle);
                    }
                }
            }
        }
    }

    /**
     * Gives the presenter a back reference to this client and the shared attach view and bundle; a
     * second presenter under the same class replaces the first.
     */
    private void registerPresenter(BasePresenter presenter, Class clientClass, H5AttachView attachView, Bundle bundle) {
        if (presenter != null && clientClass != null) {
            presenter.setWebH5JSPresenter(this);
            presenter.setAttachView(attachView);
            presenter.setBundle(bundle);
            presenters.put(clientClass, presenter);
        }
    }

    public void dispatchNewIntent(Intent intent) {
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onNewIntent(intent);
        }
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        setHideWebView(true);
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            BasePresenter presenter = iterator.next();
            if (presenter.onReceivedError(view, errorCode, description, failingUrl)) {
                return true;
            }
        }
        // The error view is shown immediately only when neither a presenter nor viewCallback
        // claimed the error.
        if (!(viewCallback != null && viewCallback.onReceivedError(view, errorCode, description, failingUrl))) {
            h5View.showErrorView(hideWebView);
        }
        return true;
    }

    /**
     * FileChooserHelper gets the result first; if it reports it handled the result, the outcome is
     * routed through isHandleImageUpload and no presenter receives onActivityResult.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        if (!FileChooserHelper.handleActivityResult(h5View.getActivity(), requestCode, resultCode, data, new FileChooserHelper.FileChooserCallback() {
            @Override
            public void onImageChosen(boolean isSuccess, String path, boolean isClipImage) {
                if (isSuccess) {
                    String value = path;
                    // A successful path is passed through processImagePath before delivery; on
                    // failure the raw path goes on and the clip flag is forced to false.
                    value = FileChooserHelper.processImagePath(true, value);
                    isHandleImageUpload(isSuccess, value, isClipImage);
                } else {
                    isHandleImageUpload(isSuccess, path, false);
                }
            }

            @Override
            public void onChooseResult(boolean isSuccess, String message) {
                isHandleImageUpload(isSuccess, message, false);
            }
        })) {
            Iterator<BasePresenter> iterator = presenters.values().iterator();
            while (iterator.hasNext()) {
                iterator.next().onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    public void dispatchResume() {
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onResume();
        }
    }

    public void dispatchPause() {
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onPause();
        }
    }

    /**
     * The map is not cleared here, so presenters stay registered until the next attachView.
     */
    public void dispatchDestroy() {
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onDestroy();
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onLoadResource(view, url);
        }
        if (viewCallback != null) {
            viewCallback.onLoadResource(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Asks the page whether the bridge exists; a false answer comes back through
        // onConsoleMessage and triggers injectJsBridge.
        injectLoadCheck();
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onPageStarted(view, url, favicon);
        }
        if (viewCallback != null) {
            viewCallback.onPageStarted(view, url, favicon);
        }
        // Cleared after the callbacks, so an error reported later in this load sets the flag
        // again.
        setHideWebView(false);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        injectJsBridge();
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onPageFinished(view, url);
        }
        if (viewCallback != null) {
            viewCallback.onPageFinished(view, url);
        }
        // Example: after an error, hideWebView is true, so the error view is shown and the WebView
        // becomes INVISIBLE; otherwise it takes visibilityWhenLoaded, VISIBLE by default.
        h5View.showErrorView(hideWebView);
        view.setVisibility(hideWebView ? View.INVISIBLE : visibilityWhenLoaded);
    }

    @Override
    public boolean onProgressChanged(int progress) {
        boolean isHandle = false;
        // Runs the bridge check on every progress step, so a page that lost the bridge gets it
        // re-injected without waiting for onPageFinished.
        injectLoadCheck();
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            BasePresenter presenter = iterator.next();
            if (presenter.onProgressChanged(progress)) {
                isHandle = true;
                return isHandle;
            }
        }
        // The progress bar is updated only when no presenter consumed the value; true is returned
        // either way.
        h5View.setProgress(progress);
        isHandle = true;
        return isHandle;
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // Order is viewCallback, then the DOM-complete marker, then presenters; when a presenter
        // claims the prompt, this method leaves confirming result to that presenter.
        if (viewCallback != null && viewCallback.onJsPrompt(view, url, message, defaultValue, result)) {
            result.confirm();
        } else if (!TextUtils.isEmpty(message) && message.equals(domCompleteKey)) {
            result.confirm();
            h5View.onDomComplete();
        } else {
            Iterator<BasePresenter> iterator = presenters.values().iterator();
            while (iterator.hasNext()) {
                BasePresenter presenter = iterator.next();
                if (presenter.onJsPrompt(view, url, message, defaultValue, result)) {
                    return true;
                }
            }
            // Unclaimed prompts are still confirmed so the page's prompt call gets an answer.
            result.confirm();
        }
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        boolean isHandle = false;
        String message = consoleMessage.message();
        // Messages with the prefix written by injectLoadCheck are consumed here and never reach
        // viewCallback, even when the host is not the load-check key.
        if (!TextUtils.isEmpty(message) && message.startsWith("eastmoney")) {
            Uri resultUri = Uri.parse(message);
            String host = resultUri.getHost();
            if (loadSuccessKey.equals(host)) {
                // Example: a message ending in "isloadJsSuccess?value=false" parses to host
                // isloadJsSuccess and false, so the bridge is injected again; a missing value also
                // reads as false.
                boolean isloadJsSuccess = resultUri.getBooleanQueryParameter("value", false);
                if (!isloadJsSuccess) {
                    injectJsBridge();
                }
            }
            isHandle = true;
        } else if (viewCallback != null) {
            isHandle = viewCallback.onConsoleMessage(consoleMessage);
        }
        return isHandle;
    }

    @Override
    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // viewCallback is asked before presenters, the reverse of onReceivedError; false means
        // nobody claimed the change.
        if (viewCallback != null && viewCallback.doUpdateVisitedHistory(view, url, isReload)) {
            return true;
        }
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            BasePresenter presenter = iterator.next();
            if (presenter.doUpdateVisitedHistory(view, url, isReload)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().onReceivedTitle(view, title);
        }
        if (viewCallback != null) {
            viewCallback.onReceivedTitle(view, title);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, final String url) {
        // Same chain as doUpdateVisitedHistory: viewCallback first, then presenters, false if none
        // claimed the URL.
        if (viewCallback != null && viewCallback.shouldOverrideUrlLoading(view, url)) {
            return true;
        }
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            BasePresenter presenter = iterator.next();
            if (presenter.shouldOverrideUrlLoading(view, url)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isHandleImageUpload(boolean isImageUpload, String reason, boolean isClipImage) {
        // Once a handler takes the upload result, the pending-upload state is reset: on every
        // presenter when viewCallback took it, only on the claiming presenter otherwise.
        if (viewCallback != null && viewCallback.isHandleImageUpload(isImageUpload, reason, isClipImage)) {
            Iterator<BasePresenter> iterator = presenters.values().iterator();
            while (iterator.hasNext()) {
                BasePresenter presenter = iterator.next();
                presenter.setHandleUploadImage(false);
            }
            return true;
        }
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            BasePresenter presenter = iterator.next();
            if (presenter.isHandleImageUpload(isImageUpload, reason, isClipImage)) {
                presenter.setHandleUploadImage(false);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean isHandledownloadFile(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        // viewCallback first, then presenters; false when no one takes the download.
        if (viewCallback != null && viewCallback.isHandledownloadFile(url, userAgent, contentDisposition, mimetype, contentLength)) {
            return true;
        }
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            BasePresenter presenter = iterator.next();
            if (presenter.isHandledownloadFile(url, userAgent, contentDisposition, mimetype, contentLength)) {
                return true;
            }
        }
        return false;
    }


    @Override
    public boolean isHandleBackPressed() {
        if (viewCallback != null && viewCallback.isHandleBackPressed()) {
            return true;
        }
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            BasePresenter presenter = iterator.next();
            if (presenter.isHandleBackPressed()) {
                return true;
            }
        }
        // Falls back to navigating back through the model presenter, which requires attachView to
        // have registered it; the method reports the press as handled on every path.
        getModelPresenter().goBack();
        return true;
    }

    @Override
    public boolean isHandleShowErrorLayout(int errorCode) {
        Iterator<BasePresenter> iterator = presenters.values().iterator();
        while (iterator.hasNext()) {
            BasePresenter presenter = iterator.next();
            if (presenter.isHandleShowErrorLayout(errorCode)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The reset looks at the old flag: with visibilityWhenLoaded set to GONE and the flag false,
     * calling this (as onPageStarted does) puts it back to VISIBLE, so a custom value set while
     * the flag is true survives until the flag is next changed from false.
     */
    public void setHideWebView(boolean hideWebView) {
        if (!this.hideWebView) {
            visibilityWhenLoaded = View.VISIBLE;
        }
        this.hideWebView = hideWebView;
    }

    public void setVisibilityWhenLoaded(int visibilityWhenLoaded) {
        this.visibilityWhenLoaded = visibilityWhenLoaded;
    }


    public CommonWebPresenter2 getModelPresenter() {
        // The cast relies on attachView having stored a CommonWebPresenter2 under H5Contract;
        // before that the result is null.
        return (CommonWebPresenter2) presenters.get(H5Contract.class);
    }

    public BasePresenter getPresenter(Class clazz) {
        return presenters.get(clazz);
    }

    public void injectJsBridge() {
        H5Log.log("load js");
        // The ArrayList snapshot of the key set follows HashMap order.
        String jsArray = JsArrayUtils.toJsArray(new ArrayList(presenters.keySet()));
        h5View.loadJavascript(jsArray);
        // The listener prompts with domCompleteKey and a timestamp, which onJsPrompt turns into
        // h5View.onDomComplete.
        String completJs = "window.addEventListener('DOMContentLoaded', function() {" +
                "prompt('" + domCompleteKey + "', new Date().getTime());" +
                "});";
        h5View.loadJavascript(completJs);
    }

    /**
     * May be null; every use in this class checks for null first.
     */
    public void setViewCallback(WebViewEventListener viewCallback) {
        this.viewCallback = viewCallback;
    }

    // Logs whether the page already has the injected bridge; a false value triggers re-injection
    private void injectLoadCheck() {
        // The logged value is true only when the bridge global and its emH5Title member are both
        // defined in the page.
        String loadCheckJs = "console.log( " +
                "\"eastmoney://isloadJsSuccess?value=\" + (typeof(eastmoney) != \"undefined\" && typeof(eastmoney.emH5Title) != \"undefined\")" +
                ")";
        h5View.loadJavascript(loadCheckJs);
    }
}
