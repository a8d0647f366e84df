/*
 * Results a follow screen receives: a loaded user or a failure, and for following and unfollowing
 * a success or failure message or a network error.
 */
package com.elveza.emlive.user.view;

import com.elveza.emlive.sdk.user.model.User;

public interface FollowView {

    void onGetUserInfoSucceed(User fansInfo);

    void onGetUserInfoFailed();

    void onAddFollowSucceed(String msg);

    void onAddFollowFailed(String msg);

    void onAddFollowNetWorkErr();

    void onCancelFollowSucceed(String msg);

    void onCancelFollowFailed(String msg);

    void onCancelFollowNetWorkErr();
}
