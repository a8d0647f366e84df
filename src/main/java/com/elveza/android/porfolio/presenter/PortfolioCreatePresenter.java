/*
 * The setters collect a name, a visibility flag and an intro. execute then sends them with the
 * logged-in user's UID to create a simulated portfolio, cancelling any earlier create still in
 * flight. The reply reaches the callback in one of three ways: no body, a body whose isSuccess is
 * false, or success.
 */
package com.elveza.android.porfolio.presenter;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.dto.CreatePortfolioAccountDto;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a simulated portfolio of the logged-in user: setName, setPublic and setIntro first,
 * then execute. The callback hears onSuccess with the answer (its data holds the new account), or
 * onError with the server's result and message (-1 and a network message when the call failed).
 */
public class PortfolioCreatePresenter extends PortfolioModel {

    private final ResponseCallback<CreatePortfolioAccountDto> callback;
    /**
     * Stays null until setName runs and is then passed to the request as null.
     */
    private String name;
    /**
     * Defaults to false, so the portfolio is sent as not public unless setPublic(true) runs first.
     */
    private boolean isPublic;
    /**
     * Same as name: null until setIntro runs.
     */
    private String intro;
    private Call call;

    public PortfolioCreatePresenter(ResponseCallback<CreatePortfolioAccountDto> callback) {
        this.callback = callback;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPublic(boolean isPublic) {
        this.isPublic = isPublic;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void execute() {
        // A second execute replaces the first request instead of sending two, and the first one's
        // cancellation is not reported.
        cancel();
        // The fields are read here, so setter calls made after this only affect the next execute.
        // AccountManager.user must be non-null.
        call = PfRequests.createPortfolioAccount(AccountManager.user.getUID(), name, isPublic, intro,
                new Callback<CreatePortfolioAccountDto>() {
                    @Override
                    public void onResponse(Call<CreatePortfolioAccountDto> c, Response<CreatePortfolioAccountDto> response) {
                        CreatePortfolioAccountDto body = response.body();
                        // With no body, the HTTP status code goes to onError together with a fixed
                        // busy message.
                        if (body == null) {
                            callback.onError(response.code(), "服务器现在忙!");
                        } else if (!body.isSuccess()) {
                            // A body that reports failure passes its own result and message on.
                            callback.onError(body.getResult(), body.getMessage());
                        } else {
                            callback.onSuccess(body);
                        }
                    }

                    @Override
                    public void onFailure(Call<CreatePortfolioAccountDto> c, Throwable t) {
                        // Hides the failure that a cancelled call produces.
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
