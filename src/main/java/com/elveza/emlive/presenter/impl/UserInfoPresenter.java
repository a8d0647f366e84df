/*
 * Loads a user's profile through UserApiClient with Retrofit and reports the outcome on the main
 * thread. Only one load is kept: a new loadUserInfo cancels the previous call, and onFailure
 * ignores that cancel. The cached current user is set on the network thread before the result is
 * posted, so it is set even when the view has detached by then.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.presenter.UserPresenter;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.api.UserApiClient;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.view.contract.UserInfoView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Loads a user's profile from the live host (UserApiClient). On result 1 the signed-in user's own
 * profile becomes the cached current user before the view shows it; another result shows the
 * service's message, no answer the network error. Answers reach the view on the main thread.
 */
public class UserInfoPresenter implements UserPresenter {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UserInfoView view;
    private Call<UserResponse> call;

    public UserInfoPresenter(UserInfoView view) {
        this.view = view;
    }

    @Override
    public void loadUserInfo(final String uid) {
        if (call != null) {
            call.cancel();
        }
        // The null and -1 are passed to fetchUserInfo as they stand.
        call = UserApiClient.fetchUserInfo(uid, null, -1);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> c, retrofit2.Response<UserResponse> response) {
                final UserResponse body = response.body();
                // Caches only a result-1 answer for the signed-in account's own uid; another
                // user's profile never replaces the current user.
                if (body != null && body.getResult() == 1 && body.getData() != null && uid != null
                        && AccountManager.isLoggedIn() && uid.equals(AccountManager.getAccount2().getUid())) {
                    UserManager.setUser(body.getData());
                }
                // The view is checked on the main thread because detach may have run since the
                // answer arrived.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view == null) {
                            return;
                        }
                        // Retrofit gives a null body for a non-2xx status, so that case shows the
                        // network error, just like a lost connection.
                        if (body == null) {
                            view.showNetworkError();
                        } else if (body.getResult() == 1 && body.getData() != null) {
                            view.showUserInfo(body.getData());
                        } else {
                            view.showError(body.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<UserResponse> c, Throwable t) {
                // Cancels from a newer load or from detach end here without touching the view.
                if (c.isCanceled()) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (view != null) {
                            view.showNetworkError();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void detach() {
        // Cleared before the cancel, so an answer that is already posted finds no view.
        view = null;
        if (call != null) {
            call.cancel();
        }
    }
}
