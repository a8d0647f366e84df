package com.elveza.emlive.view.contract;

import com.elveza.emlive.sdk.user.model.User;

/** A page showing the signed-in user's own profile, loaded by a UserPresenter. */
public interface UserInfoView {
    /** The user came (result 1). */
    void showUserInfo(User user);

    /** The service refused, with its message. */
    void showError(String error);

    /** The service gave no answer. */
    void showNetworkError();

    /** Shows what is known before the load (the cached avatar). */
    void initExtras();
}
