package com.elveza.android.lib.h5.callback;

import android.content.Intent;

import com.elveza.android.lib.h5.model.AccountInfo;

import org.json.JSONObject;

/**
 * The host's account for H5 pages, set through H5Manager.setClientCallback (H5HostDelegate.setAccountProvider).
 */
public interface AccountProvider {

    /** The intent that opens the login page for the page's request, or null when already logged in. */
    Intent getLoginIntent(JSONObject json);

    /** The logged-in account, or null when nobody is logged in. */
    AccountInfo getAccountInfo();
}
