package com.elveza.emlive.view.contract;

import com.elveza.android.push.logic.emlive.sdk.model.LiveSettingData;
import com.elveza.android.push.logic.emlive.sdk.model.UserSetting;

import java.util.List;

/**
 * The push settings page: the three switches and the list of followed users, a page at a time.
 */
public interface SendSettingView {

    /** An answer came (of any kind): the page's loading cover goes. */
    void initExtras();

    /** The three settings of the first page; a missing one is null. */
    void showSettings(LiveSettingData allSetting, LiveSettingData unConcernSetting, LiveSettingData concernSetting);

    /** A page of followed users (null or empty past the last one); message is the server's. */
    void showUserSettings(List<UserSetting> settings, String message);

    /** The server refused, with its message. */
    void showLoadError(String message);

    /** No answer from the server. */
    void showNetworkError();
}
