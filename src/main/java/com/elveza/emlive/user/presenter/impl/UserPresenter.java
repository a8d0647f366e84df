/*
 * Loads one user's profile and reacts to avatar uploads for a view it holds only through a
 * SoftReference, so the presenter does not keep the view alive. loadById remembers the request id,
 * and the user-info handler passes on only the reply with that id. Both handlers are reached
 * through the default EventBus, which the constructor registers with until unregister is called.
 */
package com.elveza.emlive.user.presenter.impl;

import com.elveza.emlive.R;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.model.UploadAvatarResponse;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.user.presenter.UserInfoPresenter;
import com.elveza.emlive.user.view.UserInfoView;
import com.elveza.live.ui.ToastUtil;

import java.lang.ref.SoftReference;

import de.greenrobot.event.EventBus;

public class UserPresenter implements UserInfoPresenter {

    private SoftReference<UserInfoView> viewRef;
    /**
     * -1 until loadById runs, so no user-info reply is delivered before a request.
     */
    private int requestId = -1;

    public UserPresenter(UserInfoView view) {
        viewRef = new SoftReference<>(view);
        EventBus.getDefault().register(this);
    }

    @Override
    public void loadById(String userId) {
        // A later call replaces the id, so only the newest request's reply reaches the view.
        requestId = SdkClient.getUserManager().requestUserInfo(userId).requestId;
    }

    public void onEvent(AccountEvent event) {

        // Avatar results are not matched to a request; any upload event shows a toast, even once
        // the view is gone.
        switch (event.type) {
            // avatar upload finished
            case 23:
                if (event.success) {
                    UploadAvatarResponse response = (UploadAvatarResponse) event.data;
                    // Response code 0 is success; any other code shows the server's message.
                    if (response.getCode() == 0) {
                        UserInfoView view = viewRef.get();
                        if (view != null) {
                            view.onAvatarUploaded();
                        }
                        ToastUtil.showToast(R.string.profile_avatar_upload_success);
                    } else {
                        ToastUtil.showToast(response.getMsg());
                    }
                } else {
                    ToastUtil.showNetworkError();
                }

                break;

            default:
                break;
        }
    }

    public void onEvent(UserEventBuilder event) {

        switch (event.type) {
            // user info loaded
            case 1:

                // Replies for other requests, or replies that arrive after the view was collected,
                // are dropped.
                if (viewRef.get() == null || event.requestId != requestId) {
                    return;
                }

                if (event.success) {
                    UserResponse response = (UserResponse) event.data;
                    // Result 1 means the user was loaded; an event with success false means the
                    // request itself failed.
                    if (response.getResult() == 1) {
                        viewRef.get().onUserLoaded(response.getData());
                    } else {
                        viewRef.get().onUserLoadError(response.getMessage());
                    }
                } else {
                    viewRef.get().onRequestFailed();
                }

                break;

            default:
        }
    }

    @Override
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }


}
