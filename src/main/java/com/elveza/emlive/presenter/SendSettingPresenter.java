package com.elveza.emlive.presenter;

import com.elveza.android.push.logic.emlive.sdk.model.UserInfo;

/**
 * Loads the push settings of the signed-in user a page of followed users at a time, and sends
 * their changes.
 */
public interface SendSettingPresenter {

    /** Asks for the next page (the first one the first time). */
    void loadData();

    /** True while the page asked for (or last answered) is the first one. */
    boolean isFirstPage();

    /** Sets the switch of this type (system, stranger_direct_message, following_live). */
    void changeSetting(String type, boolean value);

    /**
     * Sends the switches as they stand, with the choice for one followed user (added to or taken
     * from the pushes) when user is not null.
     */
    void changeUserSetting(UserInfo user, boolean add);

    void destroy();
}
