/*
 * Declares the two JavaScript-callable methods that AccountWebPresenter implements.
 */
package com.elveza.android.account.web;

import android.webkit.JavascriptInterface;

public interface AccountWebCallback {

    @JavascriptInterface
    void xregsuccess(String str);

    @JavascriptInterface
    void modifyPWDsuccess(String str);

}
