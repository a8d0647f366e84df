package com.elveza.emlive.sdk.user;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.api.UserApiClient;

import de.greenrobot.event.EventBus;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Follows and unfollows a user on the live host (UserApiClient); each answer is posted on the
 * event bus as a UserEventBuilder: type 2 a follow, 6 an unfollow, extra the user's id.
 */
public class UserActions {

    public void addFollow(String userId, int channelId) {
        send(UserApiClient.addFollow(userId, channelId), 2, userId);
    }

    public void cancelFollow(String userId) {
        send(UserApiClient.cancelFollow(userId), 6, userId);
    }

    private static void send(Call<? extends Response> call, final int type, final String userId) {
        ((Call<Response>) call).enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> c, retrofit2.Response<Response> response) {
                UserEventBuilder event = new UserEventBuilder().type(type).extra(userId).data(response.body());
                EventBus.getDefault().post(response.body() != null ? event.success() : event);
            }

            @Override
            public void onFailure(Call<Response> c, Throwable t) {
                EventBus.getDefault().post(new UserEventBuilder().type(type).extra(userId));
            }
        });
    }
}
