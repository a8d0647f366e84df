package com.elveza.android.h5.bridge;

import android.content.Intent;

import org.json.JSONObject;

/** Gives the JS bridge the current user; createIntent is the page to open for a page's request. */
public interface UserInfoProvider {
    Intent createIntent(JSONObject jsObject);

    UserInfo getUserInfo();
}
