package com.elveza.android.lib.h5.presenter;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.elveza.android.lib.h5.view.H5AttachView;
import com.elveza.android.lib.h5.view.H5View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the presenters an H5ClientFactory makes: one per H5 view and JS-method class. The page's
 * events reach each hook; the defaults do nothing and consume nothing.
 */
public abstract class BasePresenter {

    protected H5View h5View;
    /** The same page, under the name the presenters of the account pages use. */
    protected H5View mH5WebView;
    /** Posts to the main thread (JS calls arrive on the web view's thread). */
    protected Handler mUIHandler = new Handler(Looper.getMainLooper());
    /** Set when this presenter opened the image chooser, so the chosen image is its to upload. */
    protected boolean isHandleUploadImage;
    /** The page's host (title bar, activity, permissions); set when the presenter joins a page. */
    protected H5AttachView attachView;
    /** The page's bridge side (set when the presenter joins a page). */
    protected com.elveza.android.lib.h5.H5JSPresenter webH5JSPresenter;
    private final Class jsMethodsClass;

    public BasePresenter(H5View h5View, Class jsMethodsClass) {
        this.h5View = h5View;
        this.mH5WebView = h5View;
        this.jsMethodsClass = jsMethodsClass;
    }

    public H5View getH5View() {
        return h5View;
    }

    public void setAttachView(H5AttachView attachView) {
        this.attachView = attachView;
    }

    public void setWebH5JSPresenter(com.elveza.android.lib.h5.H5JSPresenter webH5JSPresenter) {
        this.webH5JSPresenter = webH5JSPresenter;
    }

    public Class getJsMethodsClass() {
        return jsMethodsClass;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** True when this presenter takes the chosen image (then the page does not upload it). */
    public boolean isHandleImageUpload(boolean isImageUpload, String reason, boolean isClipImage) {
        return false;
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onReceivedTitle(WebView view, String title) {
    }

    /** True when the error was handled. */
    public boolean onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        return false;
    }

    public boolean doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        return false;
    }

    /**
     * The JSON a page's callback receives: result 0 when it worked, -1 when not, the message, and
     * the data (an empty object when there is none).
     */
    protected String getCacllBackJson(boolean success, String message, JSONObject data) {
        JSONObject json = new JSONObject();
        try {
            json.put("result", success ? 0 : -1);
            json.put("message", message == null ? "" : message);
            json.put("data", data == null ? new JSONObject() : data);
        } catch (JSONException e) {
            // keys and values are plain; nothing to do
        }
        return json.toString();
    }
}
