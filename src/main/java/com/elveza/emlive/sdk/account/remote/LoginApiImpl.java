/*
 * Runs login requests through LoginService asynchronously and reports each outcome as an
 * AccountEvent on the default EventBus, not as a return value. Each call creates a RequestHandle,
 * enqueues the call and returns the handle bound to that call. The callbacks tag the event with
 * that handle's request id and a fixed event id, so subscribers can match a result to its request.
 */
package com.elveza.emlive.sdk.account.remote;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.elveza.emlive.sdk.account.AccountEvent;
import com.elveza.emlive.sdk.account.auth.LoginService;
import com.elveza.emlive.sdk.account.model.LoginResponse;
import com.elveza.connect.RequestHandle;

public class LoginApiImpl implements LoginApi {
    @Override
    public RequestHandle loginByPassword(String account, String password) {
        final RequestHandle requestHandle = new RequestHandle();
        Call<LoginResponse> call = LoginService.loginByEMToken(account, password);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (!response.isSuccessful()) {
                    // A non-2xx response is reported the same way as a transport failure: code -1
                    // with "Network Error!" and without the success flag.
                    postNetworkError(requestHandle.requestId, 21);
                    return;
                }
                // Event id 21 marks password logins; the parsed LoginResponse body becomes the
                // event data, with code 1.
                postSuccess(requestHandle.requestId, 21,
                        response.body());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                postNetworkError(requestHandle.requestId, 21);
            }
        });

        return requestHandle.bindCall(call);
    }

    @Override
    public RequestHandle loginByCode(String account, int uMobphone, String token, String passTokenToLogin) {
        final RequestHandle requestHandle = new RequestHandle();
        Call<LoginResponse> call = LoginService.loginByEMAccount(account, uMobphone, token,
                passTokenToLogin);
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                if (!response.isSuccessful()) {
                    // Event id 9 tells code logins apart from password logins (21) for
                    // subscribers.
                    postNetworkError(requestHandle.requestId, 9);
                    return;
                }
                postSuccess(requestHandle.requestId, 9, response.body());
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                postNetworkError(requestHandle.requestId, 9);
            }
        });

        return requestHandle.bindCall(call);
    }

    private static void postNetworkError(int requestId, int eventId) {
        postEventWithMessage(requestId, eventId, -1, "Network Error!");
    }

    private static void postSuccess(int requestId, int eventId, Object entry) {
        postEvent(requestId, eventId, 1, null, entry, null);
    }

    private static void postEvent(int requestId, int eventId, int code, String message, Object entry, Object param) {
        // Only this path calls success(), so subscribers can tell these events from the error
        // events built in postEventWithMessage.
        AccountEvent event = new AccountEvent().setRequestId(requestId).setEventId(eventId).success().setCode(code)
                .setMessage(message).setData(entry).setParam(param);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }

    private static void postEventWithMessage(int requestId, int eventId, int code, String message) {
        AccountEvent event = new AccountEvent().setRequestId(requestId).setEventId(eventId).setCode(code)
                .setMessage(message);
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
