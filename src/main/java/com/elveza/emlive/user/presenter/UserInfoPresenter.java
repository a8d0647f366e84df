/*
 * Presenter contract for loading user info, either by default or by a given id.
 */
package com.elveza.emlive.user.presenter;

public interface UserInfoPresenter {
    void load();
    void loadById(String id);
}
