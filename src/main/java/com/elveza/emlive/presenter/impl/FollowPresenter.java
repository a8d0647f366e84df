/*
 * Each request goes through UserApiClient as a Retrofit call, and every answer is posted again to
 * the main looper by post, which runs it only while the view is still set, so destroy silences all
 * later answers. userId is the shared state: addFollow, cancelFollow and getUserInfo(int) act on
 * it and do nothing while it is null or empty. getUserInfo(String) sets it and remembers it in
 * requestedUserId. reset clears only that memory, so the same uid can be fetched again.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elveza.emlive.presenter.FollowPresenterContract;
import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.api.UserApiClient;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elveza.emlive.user.view.FollowView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Fetches a user's card and follows or unfollows them through the live host (UserApiClient).
 * The user is the one given to the constructor, or the last one asked for by getUserInfo(uid),
 * which asks only once for the same user until reset. Answers reach the view on the main thread,
 * result 1 being a success.
 */
public class FollowPresenter implements FollowPresenterContract {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FollowView view;
    private String userId;
    /**
     * The last uid getUserInfo(String) fetched; asking for it again is skipped until reset sets
     * this to null.
     */
    private String requestedUserId;

    public FollowPresenter(FollowView view) {
        this.view = view;
    }

    public FollowPresenter(FollowView view, String userId) {
        this.view = view;
        this.userId = userId;
    }

    @Override
    public void getUserInfo(String uid) {
        // A null uid never matches, so it goes on, sets userId to null, and the fetch below then
        // stops at its empty check.
        if (uid != null && uid.equals(requestedUserId)) {
            return;
        }
        userId = uid;
        requestedUserId = uid;
        // -1 is passed as the channel id when the card is asked for by uid.
        getUserInfo(-1);
    }

    @Override
    public void getUserInfo(int channelId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UserApiClient.fetchUserInfo(userId, null, channelId).enqueue(new Callback<UserResponse>() {
            @Override
            public void onResponse(Call<UserResponse> call, final retrofit2.Response<UserResponse> response) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        UserResponse body = response.body();
                        // The card counts only if the body exists, result is 1 and data is
                        // present; if any of these fails, onGetUserInfoFailed is called.
                        if (body != null && body.getResult() == 1 && body.getData() != null) {
                            view.onGetUserInfoSucceed(body.getData());
                        } else {
                            view.onGetUserInfoFailed();
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.onGetUserInfoFailed();
                    }
                });
            }
        });
    }

    @Override
    public void addFollow(int channelId) {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        UserApiClient.addFollow(userId, channelId).enqueue(new Callback<AddFollowResponse>() {
            @Override
            public void onResponse(Call<AddFollowResponse> call, final retrofit2.Response<AddFollowResponse> response) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Response body = response.body();
                        // No body, as with an HTTP error status, is reported as a network error,
                        // kept apart from a refusal whose result is not 1.
                        if (body == null) {
                            view.onAddFollowNetWorkErr();
                        } else if (body.getResult() == 1) {
                            view.onAddFollowSucceed(body.getMessage());
                        } else {
                            view.onAddFollowFailed(body.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<AddFollowResponse> call, Throwable t) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.onAddFollowNetWorkErr();
                    }
                });
            }
        });
    }

    @Override
    public void cancelFollow() {
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Unlike addFollow, unfollowing sends no channel id.
        UserApiClient.cancelFollow(userId).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, final retrofit2.Response<Response> response) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Response body = response.body();
                        if (body == null) {
                            view.onCancelFollowNetWorkErr();
                        } else if (body.getResult() == 1) {
                            view.onCancelFollowSucceed(body.getMessage());
                        } else {
                            view.onCancelFollowFailed(body.getMessage());
                        }
                    }
                });
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        view.onCancelFollowNetWorkErr();
                    }
                });
            }
        });
    }

    @Override
    public void reset() {
        // userId stays as it is, so follow actions still target the same user.
        requestedUserId = null;
    }

    @Override
    public void destroy() {
        // Pending calls are not cancelled; their answers are dropped in post.
        view = null;
    }

    private void post(final Runnable task) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked when the task runs on the main thread, not when the answer arrives.
                if (view != null) {
                    task.run();
                }
            }
        });
    }
}
