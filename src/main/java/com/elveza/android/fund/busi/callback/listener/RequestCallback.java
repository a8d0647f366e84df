package com.elveza.android.fund.busi.callback.listener;

import com.elveza.android.fund.busi.titlebar.callback.BaseNavigationCallback;

/** A page that answers the title bar's left (back) button (TitleBarHelper wires it). */
public interface RequestCallback extends BaseNavigationCallback {
}
