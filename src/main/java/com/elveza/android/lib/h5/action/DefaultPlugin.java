package com.elveza.android.lib.h5.action;

import com.elveza.android.lib.h5.callback.H5RequestListener;
import com.elveza.android.lib.h5.callback.H5ShareListener;
import com.elveza.android.lib.h5.callback.H5UploadListener;
import com.elveza.android.lib.h5.model.ModelPlugin;
import com.elveza.android.lib.h5.view.H5ActivityView;

/**
 * The plugin every H5 page has (see H5WebViewClient.init): page navigation.
 */
public class DefaultPlugin extends BasePlugin implements ModelPlugin {

    public DefaultPlugin(H5ActivityView browserView) {
        super(browserView, ModelPlugin.class);
    }

    /** Back in the page's history, or closes the page at its first entry. */
    public void goBack() {
        if (browserView.canGoBack()) {
            browserView.loadUrl("javascript:history.back()");
        } else {
            browserView.finishPage();
        }
    }

    /** The page's JS function that gets the result of a file upload. */
    public static final String UPLOAD_CALLBACK = "window.emH5UploadCallback";

    private H5ShareListener shareListener;
    private H5UploadListener uploadListener;
    private H5RequestListener requestListener;

    public void setShareListener(H5ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setUploadListener(H5UploadListener uploadListener) {
        this.uploadListener = uploadListener;
    }

    public void setRequestListener(H5RequestListener requestListener) {
        this.requestListener = requestListener;
    }

    /** The uploaded file's address goes to the page. */
    public void onUploadSuccess(String message) {
        setProcessing(false);
        callJs(UPLOAD_CALLBACK, buildStringResult(true, "", message));
    }

    /** The page gets the failure and the user sees the message. */
    public void onUploadFailed(String message) {
        setProcessing(false);
        browserView.showMessage(0, message);
        callJs(UPLOAD_CALLBACK, buildStringResult(false, message, ""));
    }

    /** The reply of a request sent for the page goes to the page's callback (code 0 = success). */
    public void onRequestResult(boolean success, String data, String callbackName) {
        if (callbackName == null || callbackName.length() == 0) {
            return;
        }
        callJs(callbackName, success ? buildStringResult(true, "", data) : buildStringResult(false, data, ""));
    }
}
