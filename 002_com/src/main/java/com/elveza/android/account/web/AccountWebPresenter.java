/*
 * Bridge for a web page hosted in an H5ActivityView: each of its two JavaScript-callable methods
 * puts the page's string into a result Intent under "apiContext", sets RESULT_OK on the hosting
 * activity and then triggers back navigation. Only the registration callback also adds
 * BACK_TO_FLAG set to 1.
 */
package com.elveza.android.account.web;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import com.elveza.android.lib.h5.action.BasePlugin;
import com.elveza.android.lib.h5.view.H5ActivityView;
import com.elveza.android.util.helper.DebugLog;

public class AccountWebPresenter extends BasePlugin implements AccountWebCallback {

    private final String tag = "AccountWebPresenter";

    public AccountWebPresenter(H5ActivityView browserView) {
        super(browserView, AccountWebCallback.class);
    }

    @Override
    @JavascriptInterface
    public void xregsuccess(String str) {
        DebugLog.debug(tag, "xregsuccess  str:" + str);
        Activity context = browserView.getActivity();
        Intent intent = new Intent();
        intent.putExtra("apiContext", str);
        intent.putExtra("BACK_TO_FLAG", 1); //跳转标识
        context.setResult(Activity.RESULT_OK, intent);
        // The result is set before the back press, so it is already in place if that back press
        // finishes the activity and returns to the caller.
        browserView.onBackPressed();
    }

    @Override
    @JavascriptInterface
    public void modifyPWDsuccess(String str) {
        DebugLog.debug(tag, "modifyPWDsuccess  str:" + str);

        Activity context = browserView.getActivity();
        Intent intent = new Intent();
        intent.putExtra("apiContext", str);
        context.setResult(Activity.RESULT_OK, intent);

        browserView.onBackPressed();
    }
}
