/*
 * Callbacks UserPresenter makes for a loaded profile, its errors and a finished avatar upload.
 */
package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.User;

public interface UserInfoView {

    void onUserLoaded(User user);

    void onUserLoadError(String msg);

    void onRequestFailed();

    void onAvatarUploaded();
}
