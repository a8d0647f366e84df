package com.elveza.emlive.presenter;

/** Loads a user's profile for a UserInfoView. */
public interface UserPresenter {
    void loadUserInfo(String uid);

    /** No answer reaches the view afterwards. */
    void detach();
}
