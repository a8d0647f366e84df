/*
 * Implements UserApi on top of UserApiClient's Retrofit calls. Each asynchronous method creates a
 * RequestHandle, enqueues a call and posts the outcome on the default EventBus as a
 * UserEventBuilder event. Each event is tagged with the handle's requestId and a type number: 1
 * for user info, 2 for follow and 6 for the cancelFollow call. Fetching user info also replaces
 * the shared UserManager user when the result belongs to the logged-in account. requestUserSync is
 * the only blocking method, so Android forbids running it on the main thread.
 */
package com.elveza.emlive.sdk.user.service;

import android.text.TextUtils;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.user.UserEventBuilder;
import com.elveza.emlive.sdk.user.UserManager;
import com.elveza.emlive.sdk.user.api.UserApiClient;
import com.elveza.emlive.sdk.user.model.AddFollowResponse;
import com.elveza.emlive.sdk.user.model.User;
import com.elveza.emlive.sdk.user.model.UserResponse;
import com.elribex.android.util.haitunutil.Logger;
import com.elveza.connect.RequestHandle;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;

public class UserService implements UserApi {

    private static final String TAG = UserService.class.getSimpleName();

    @Override
    public RequestHandle requestFollow(final String userId, final int followStatus) {
        RequestHandle handle = new RequestHandle();

        Call<AddFollowResponse> call = UserApiClient.addFollow(userId, followStatus);
        call.enqueue(new Callback<AddFollowResponse>() {
            @Override
            public void onResponse(Call<AddFollowResponse> call, retrofit2.Response<AddFollowResponse> response) {

                // Success event: code 1, hasError false, no message, the response body as data
                // (null for a non-2xx status) and the userId as extra.
                postEvent(handle.requestId, 2, 1, false, null, response.body(), userId);
            }

            @Override
            public void onFailure(Call<AddFollowResponse> call, Throwable t) {
                // Failure events keep the userId as extra, so subscribers know which follow
                // request failed.
                postNetworkErrorWithData(handle.requestId, 2, userId);
            }
        });

        return handle.bindCall(call);
    }

    @Override
    public RequestHandle requestUserAction(final String userId) {
        RequestHandle handle = new RequestHandle();

        // requestUserAction sends cancelFollow and reports it under type 6.
        Call<Response> call = UserApiClient.cancelFollow(userId);
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> call, retrofit2.Response<Response> response) {
                postEvent(handle.requestId, 6, 1, false, null, response.body(), userId);
            }

            @Override
            public void onFailure(Call<Response> call, Throwable t) {
                postNetworkErrorWithData(handle.requestId, 6, userId);
            }
        });

        return handle.bindCall(call);
    }

    @Override
    public RequestHandle requestUserInfoById(final String userId) {
        // Its events use the same type 1 as requestUserInfo, so subscribers cannot tell the two
        // entry points apart by type.
        return requestUserInfo(userId, null, -1);
    }

    @Override
    public RequestHandle requestUserInfo(final String userId, String targetUids, int gtype) {
        RequestHandle handle = new RequestHandle();

        Call<UserResponse> call = UserApiClient.fetchUserInfo(userId, targetUids, gtype);
        call.enqueue(new Callback<UserResponse>() {
            @Override
            public void onFailure(Call<UserResponse> call, Throwable t) {
                postNetworkErrorWithData(handle.requestId, 1, userId);
            }

            @Override
            public void onResponse(Call<UserResponse> call, retrofit2.Response<UserResponse> response) {
                UserResponse userResponse = response.body();
                // A missing body, which is also what a non-2xx status gives, or missing data is
                // reported like a network failure: code -1, the fixed message, and no userId,
                // because postNetworkError passes null.
                if (userResponse == null || userResponse.getData() == null) {
                    postNetworkError(handle.requestId, 1);
                    Logger.error(TAG, "Impossible! userResponse is null!");
                    return;
                }

                User user = userResponse.getData();

                // After the check above the user is not null; the id check rejects a user whose id
                // is null or empty.
                if (user == null || TextUtils.isEmpty(user.getId())) {
                    postNetworkError(handle.requestId, 1);
                    Logger.error(TAG, "Impossible! user is null or uid invalid");
                    return;
                }

                // Only a result of 1 for the logged-in account's own uid replaces the stored user.
                // For example, requesting uid 42 while the account uid is 42 stores the user
                // through setUser and writes it to the database, while any other uid leaves it
                // alone. userId must not be null here, because equals is called on it.
                if (userResponse.getResult() == 1
                        && AccountManager.isLoggedIn()
                        && userId.equals(AccountManager.getAccount2().getUid())) {
                    UserManager.setUser(user);
                }

                // The event carries the whole response, not just the user, for any result value
                // that passed the checks.
                postEvent(handle.requestId, 1, 1, false, null, userResponse, userId);

            }
        });

        return handle.bindCall(call);
    }

    @Override
    public Response requestUserSync(String uid, String ctoken, String utoken, int type, String content) {
        Response response = null;
        Call<Response> call = UserApiClient.submitSuggestion(uid, ctoken, utoken, type, content);

        try {
            retrofit2.Response<Response> execute = call.execute();
            response = execute.body();

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return response;
    }

    /**
     * Passes null data, so error events for bad user-info bodies carry no userId.
     */
    private static void postNetworkError(int requestId, int type) {
        postNetworkErrorWithData(requestId, type, null);
    }

    private static void postNetworkErrorWithData(int requestId, int type, Object data) {
        postEventSimple(requestId, type, -1, "网络不佳", data);
    }


    private static void postEvent(int requestId, int type, int status, boolean hasError, String action, Object data, Object extraData) {
        EventBus.getDefault().post(new UserEventBuilder()
                .requestId(requestId)
                .type(type)
                .success()
                .hasError(hasError)
                .code(status)
                .message(action)
                .data(data)
                .extra(extraData));
    }

    /**
     * Unlike postEvent, there is no success() flag and no data; the last argument goes into extra,
     * which is where the failure paths put the userId.
     */
    private static void postEventSimple(int requestId, int type, int status, String action, Object extraData) {
        EventBus.getDefault().post(new UserEventBuilder()
                .requestId(requestId)
                .type(type)
                .code(status)
                .message(action)
                .extra(extraData));
    }
}
