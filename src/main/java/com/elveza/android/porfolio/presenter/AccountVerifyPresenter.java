/*
 * Runs one account-verification call for the logged-in user's UID. It keeps the Call so that a
 * repeat execute or a cancel stops the earlier one. Before the reply reaches the callback, it is
 * sorted into a missing body, a failed body, or success.
 */
package com.elveza.android.porfolio.presenter;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.AccountResponse;
import com.elveza.service.portfolio.bean.VerifyResult;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Asks whether the logged-in user has opened real portfolios: execute. The callback hears
 * onSuccess with the answer (its data tells HasOpenID), or onError with the server's code and
 * message (-1 and a network message when the call failed).
 */
public class AccountVerifyPresenter extends PortfolioModel {

    private final ResponseCallback<AccountResponse<VerifyResult>> callback;
    /**
     * The pending call; null when idle or after cancel.
     */
    private Call call;

    public AccountVerifyPresenter(ResponseCallback<AccountResponse<VerifyResult>> callback) {
        this.callback = callback;
    }

    public void execute() {
        // Stops any earlier verification, so only the newest answer reaches the callback.
        cancel();
        // AccountManager.user is read each time execute runs and is not stored, so it must be
        // non-null whenever this runs.
        call = PfRequests.verifyAccount(AccountManager.user.getUID(), new Callback<AccountResponse<VerifyResult>>() {
            @Override
            public void onResponse(Call<AccountResponse<VerifyResult>> c, Response<AccountResponse<VerifyResult>> response) {
                AccountResponse<VerifyResult> body = response.body();
                if (body == null) {
                    callback.onError(response.code(), "服务器现在忙!");
                } else if (!body.isSuccess()) {
                    callback.onError(body.getResult(), body.getMessage());
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<AccountResponse<VerifyResult>> c, Throwable t) {
                // A call stopped by cancel also ends up in onFailure. This check keeps that case
                // from reaching the callback as a network error.
                if (!c.isCanceled()) {
                    callback.onError(-1, "网络不给力，请稍后重试");
                }
            }
        });
    }

    @Override
    public void cancel() {
        if (call != null) {
            call.cancel();
            call = null;
        }
    }
}
