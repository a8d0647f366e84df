package com.elveza.emlive.view.adapter;

import com.elveza.android.push.logic.emlive.sdk.model.UserInfo;

/** A followed user's push switch was turned: add is true when it is now on. */
public interface PushSettingListener {
    void updateUserInfo(UserInfo info, boolean add);
}
