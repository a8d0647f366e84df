/*
 * Sends follow, message, follower-page and user-info requests for one target user and shows
 * replies about that user on a FollowView. The view is held through a SoftReference and is copied
 * into the view field at the start of each event, and the handlers use that field. Each request
 * method and each handler first requires a non-empty userId. Handlers also drop events whose extra
 * is not equal to userId, so replies for other users are ignored. The constructor subscribes to
 * EventBus and detach unsubscribes.
 */
package com.elveza.emlive.user.presenter.impl;

import android.text.TextUtils;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.user.presenter.FollowPresenter;
import com.elveza.emlive.user.view.FollowView;
import com.elribex.android.util.haitunutil.Logger;

import de.greenrobot.event.EventBus;

import java.lang.ref.SoftReference;
import java.security.InvalidParameterException;

public class FollowPresenterImpl implements FollowPresenter {
    /**
     * Set from viewRef on every event; it is a local snapshot, not the owner of the view.
     */
    private FollowView view;
    private SoftReference<FollowView> viewRef;
    private String userId;

    /**
     * userId starts as null, so every request is skipped until setUserId supplies one.
     */
    public FollowPresenterImpl(FollowView view) {
        this(view, null);
    }

    public FollowPresenterImpl(FollowView view, String userId) {
        EventBus.getDefault().register(this);
        this.viewRef = new SoftReference<>(view);
        this.userId = userId;
    }

    @Override
    public void setUserId(String userId) {
        // Replies still in flight for the previous id will no longer match and are dropped.
        this.userId = userId;
    }

    @Override
    public void detach() {
        this.view = null;
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void addFollow() {
        if (!checkUserId()) {
            return;
        }
        SdkClient.getUserManager().addFollow(this.userId);
    }

    @Override
    public void sendMessage(String message, int chatMode) {
        if (!checkUserId()) {
            return;
        }
        SdkClient.getUserManager().sendMessage(this.userId, message, chatMode);
    }

    @Override
    public void loadFollowerPage(int visibilityType) {
        if (!checkUserId()) {
            return;
        }
        SdkClient.getUserManager().getFollowerPage(this.userId, visibilityType);
    }

    @Override
    public void loadUserInfo() {
        if (!checkUserId()) {
            return;
        }
        SdkClient.getUserManager().getUser(userId);
    }

    public void onEvent(UserEventBuilder event) {
        // If the soft reference has been cleared, the event is dropped before any handler runs.
        view = viewRef.get();
        if (view == null) {
            return;
        }

        // Only types 1, 2 and 6 are handled; the rest are ignored.
        switch (event.type) {
            case 1: {
                handleUserInfo(event);
                break;
            }

            case 2: {
                handleAddFollow(event);
                break;
            }

            case 6: {
                handleCancelFollow(event);
                break;
            }

            default:
                break;
        }
    }

    private void handleUserInfo(UserEventBuilder event) {
        // A reply counts only if extra equals the current userId; an extra that is not an equal
        // String fails this check.
        if (!checkUserId() || !this.userId.equals(event.extra)) {
            return;
        }

        if (event.success) {
            UserResponse response = (UserResponse) event.response;
            view.onGetUserInfoSucceed(response.getData());
        } else {
            view.onGetUserInfoFailed();
        }
    }

    private void handleAddFollow(UserEventBuilder event) {
        if (!checkUserId() || !this.userId.equals(event.extra)) {
            return;
        }

        // success false means a transport failure; otherwise result 1 is a success and any other
        // result is a server failure with a message.
        if (event.success) {
            Response response = (Response) event.response;
            if (response.getResult() == 1) {
                view.onAddFollowSucceed(response.getMessage());
            } else {
                view.onAddFollowFailed(response.getMessage());
            }
        } else {
            view.onAddFollowNetWorkErr();
        }
    }

    private void handleCancelFollow(UserEventBuilder event) {
        if (!checkUserId() || !this.userId.equals(event.extra)) {
            return;
        }

        if (event.success) {
            Response response = (Response) event.response;
            if (response.getResult() == 1) {
                view.onCancelFollowSucceed(response.getMessage());
            } else {
                view.onCancelFollowFailed(response.getMessage());
            }
        } else {
            view.onCancelFollowNetWorkErr();
        }
    }

    /**
     * TextUtils.isEmpty treats null and "" alike. The exception is only logged, never thrown, so
     * callers just return.
     */
    private boolean checkUserId() {
        if (TextUtils.isEmpty(this.userId)) {
            Logger.logException(new InvalidParameterException());
            return false;
        }
        return true;
    }
}
