package com.elveza.emlive.presenter.impl;

import com.elveza.emlive.sdk.Response;
import com.elveza.emlive.sdk.user.api.UserApiClient;
import com.elveza.emlive.view.contract.FeedBackView;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Sends the feedback form's text, phone number and uploaded picture paths as a suggestion to the
 * pages host (UserApiClient.submitSuggestion); result 1 is a success, anything else or no answer
 * a failure. The answer reaches the view on the main thread, unless the form is gone.
 */
public class FeedBackPresenterImpl {

    private FeedBackView view;
    private Call<Response> call;

    public FeedBackPresenterImpl(FeedBackView view) {
        this.view = view;
    }

    public void commitFeedback(String content, String tel, String paths) {
        call = UserApiClient.submitSuggestion(content, tel, paths, 0, String.valueOf(System.currentTimeMillis() / 1000));
        call.enqueue(new Callback<Response>() {
            @Override
            public void onResponse(Call<Response> c, retrofit2.Response<Response> response) {
                if (view == null) {
                    return;
                }
                if (response.body() != null && response.body().getResult() == 1) {
                    view.onSetupComplete();
                } else {
                    view.dismissNotifyDialog();
                }
            }

            @Override
            public void onFailure(Call<Response> c, Throwable t) {
                if (view != null) {
                    view.dismissNotifyDialog();
                }
            }
        });
    }

    public void onDestroy() {
        view = null;
        if (call != null) {
            call.cancel();
        }
    }
}
