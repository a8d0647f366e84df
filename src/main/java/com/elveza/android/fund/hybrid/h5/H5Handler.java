package com.elveza.android.fund.hybrid.h5;

import android.app.Activity;

import com.elveza.android.fund.base.FundHttpListenerFragment;
import com.elveza.android.network.http.ResponseHandler;

public abstract class H5Handler {

	protected H5WebHelper page;
    protected Activity activity;
    protected FundHttpListenerFragment fragment;

    protected String title;
    protected String url;

    private String logSessionCode = "";
    
    public void attachFragment(FundHttpListenerFragment fragment) {
    	this.fragment = fragment;
    	
    	init();

    	if(page != null) {
            page.setLoadError(false);
        }
    }
    
    public void attachPage(H5WebHelper page) {
    	this.page = page;
        this.activity = page.getActivity();
    }

    public H5WebHelper getPage() {
        return page;
    }

    public abstract void init();

    public void onResponse(ResponseHandler handler) throws Exception {}

    public void onCallbackReceived(String content) {}

    public abstract String getPageName();

    /** The share image the page's share falls back to (a mode number of the bridge, 17 for its pages). */
    protected int defaultImageRes;

    /** The title bar whose share button the handler drives. */
    protected com.elveza.android.fund.ui.titlebar.GTitleBar titleBar;

    public void setDefaultImageRes(int defaultImageRes) {
        this.defaultImageRes = defaultImageRes;
    }

    public void setTitleBar(com.elveza.android.fund.ui.titlebar.GTitleBar titleBar) {
        this.titleBar = titleBar;
    }

    public String getLogSessionCode() {
        return logSessionCode;
    }

    public void setLogSessionCode(String logSessionCode) {
        this.logSessionCode = logSessionCode;
    }

    public boolean isAuthRequired() {
        return false;
    }

    /** The page starts: the handlers load their page in init, so nothing is left to start here. */
    public void startTitleBarProgress() {
    }

    /** A reply to a request of the page goes to the handler's onResponse. */
    public void handleResponse(ResponseHandler handler) throws Exception {
        onResponse(handler);
    }

    /** The address the page shows: the bridge's current one once attached, else the handler's own. */
    public String getPageUrl() {
        return page != null ? page.currentUrl : url;
    }

    /** True when the page needs a signed-in user, so the host checks the login. */
    public boolean initWebView() {
        return isAuthRequired();
    }

    /** Keeps the address of the page that finished loading. */
    public void onPageFinished(String url) {
        this.url = url;
    }

    public boolean isTitleHidden() {
        return false;
    }
    
    protected boolean isNeedParam() {
    	boolean needParam = false;
    	if (activity != null && activity.getIntent() != null) {
			needParam = activity.getIntent().getBooleanExtra("needparam",
					false);
		}
    	return needParam;
    }
}
