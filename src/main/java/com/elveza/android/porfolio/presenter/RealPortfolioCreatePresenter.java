/*
 * Creates a real portfolio from the name, intro and visibility given to setParams, together with
 * the logged-in user's UID, which is read when execute runs. Only one create call is kept. execute
 * cancels the previous one, and the isCanceled check in onFailure hides that cancellation from the
 * callback.
 */
package com.elveza.android.porfolio.presenter;

import com.elveza.account.AccountManager;
import com.elveza.android.porfolio.model.PortfolioModel;
import com.elveza.android.porfolio.model.callback.ResponseCallback;
import com.elveza.service.portfolio.bean.CreatePortfolioResponse;
import com.elveza.service.portfolio.request.PfRequests;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Creates a real portfolio of the logged-in user: setParams first, then execute. The callback
 * hears onSuccess with the answer (it names the new account), or onError with the server's result
 * and message (-1 and a network message when the call failed).
 */
public class RealPortfolioCreatePresenter extends PortfolioModel {

    private final ResponseCallback<CreatePortfolioResponse> callback;
    private String name;
    private String intro;
    /**
     * False until setParams runs, so without setParams the portfolio is sent as not public, with a
     * null name and intro.
     */
    private boolean isPublic;
    private Call call;

    public RealPortfolioCreatePresenter(ResponseCallback<CreatePortfolioResponse> callback) {
        this.callback = callback;
    }

    public void setParams(String name, String intro, boolean isPublic) {
        this.name = name;
        this.intro = intro;
        this.isPublic = isPublic;
    }

    public void execute() {
        cancel();
        // The arguments go in the order name, intro, isPublic. AccountManager.user must be
        // non-null here.
        call = PfRequests.createRealPortfolio(AccountManager.user.getUID(), name, intro, isPublic, new Callback<CreatePortfolioResponse>() {
            @Override
            public void onResponse(Call<CreatePortfolioResponse> c, Response<CreatePortfolioResponse> response) {
                CreatePortfolioResponse body = response.body();
                if (body == null) {
                    // With no body, the HTTP status code is reported with a fixed busy message.
                    callback.onError(response.code(), "服务器现在忙!");
                } else if (!body.isSuccess()) {
                    // A body whose isSuccess is false passes its own result and message on instead
                    // of reaching onSuccess.
                    callback.onError(body.getResult(), body.getMessage());
                } else {
                    callback.onSuccess(body);
                }
            }

            @Override
            public void onFailure(Call<CreatePortfolioResponse> c, Throwable t) {
                // A cancelled call also arrives here; the check keeps it silent.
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
            // Clearing the field means cancel does nothing until the next execute.
            call = null;
        }
    }
}
