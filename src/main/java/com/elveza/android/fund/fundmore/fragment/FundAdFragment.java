/*
 * Web-page fragment that passes title-bar progress, response handling, the page URL, WebView setup
 * and page-finished events to the inherited bridgeHelper.
 */
package com.elveza.android.fund.fundmore.fragment;

import android.webkit.WebView;

import com.elveza.android.fund.hybrid.h5.FundBaseHtmlFragment;
import com.elveza.android.network.http.ResponseHandler;

/**
 * 广告Fragment
 */
public class FundAdFragment extends FundBaseHtmlFragment {

    @Override
    protected void startTitleBarProgress() {
        // Without a host intent the progress indicator is not started.
        if (getHostIntent() == null) {
            return;
        }
        bridgeHelper.startTitleBarProgress();
    }
    @Override
    public void handleResponse(ResponseHandler data) throws Exception {
        // Base handling runs before the helper sees the same response.
        super.handleResponse(data);
        bridgeHelper.handleResponse(data);
    }

    @Override
    protected String getPageUrl() {
        return bridgeHelper.getPageUrl();
    }

    public boolean initWebView() {
        return bridgeHelper.initWebView();
    }

    @Override
    protected void onPageFinishedHook(WebView view, String url) {
        bridgeHelper.onPageFinished(url);
    }

}
