package com.elveza.android.fund.busi.html.callback;

import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;

/** An html page's host that answers the title bar's left (back) button. */
public interface RequestCallback extends BaseNavigationCallback {
}
