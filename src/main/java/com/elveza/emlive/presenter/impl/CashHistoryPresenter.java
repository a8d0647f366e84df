/*
 * Routes every call to the cash service through one generic POST helper. Each method builds a JSON
 * body with the account tokens, plat and its own fields; post sends it and records the Call, and
 * the OkHttp callback parses the reply into the requested class. deliver then moves to the main
 * thread, removes the Call from the shared list and hands the parsed object, or null, to the
 * method's Reply, which picks the view callback. The calls list is touched from several threads,
 * so each access is synchronized on it.
 */
package com.elveza.emlive.presenter.impl;

import android.os.Handler;
import android.os.Looper;

import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.account.model.Account;
import com.elveza.emlive.sdk.cash.CashApiConfig;
import com.elveza.emlive.presenter.CashPresenter;
import com.elveza.emlive.sdk.cash.model.BindAliPayAccountResponse;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCashHistoryResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.emlive.sdk.cash.model.GetUserPayAccountResponse;
import com.elveza.emlive.view.contract.CashHistoryView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The signed-in user's cash at the cash service (CashApiConfig.baseUrl, the paths of CashApi):
 * the balance, the diamond exchange offers, and exchanges. Each request is a JSON body with the
 * user's tokens; answers reach the view on the main thread, none after release().
 */
public class CashHistoryPresenter implements CashPresenter {
    static final String CURRENT_CASH_PATH = "/api/MyAccount/GetMyCurrentCashOutInfo";
    static final String EXCHANGE_PATH = "/api/MyAccount/ExchangeDiamond";
    static final String EXCHANGE_LIST_PATH = "/api/MyAccount/GetExchangeList";
    static final String CASH_HISTORY_PATH = "/api/MyAccount/GetCashHistory";
    static final String PAY_ACCOUNT_PATH = "/api/MyAccount/GetUserPayAccount";
    static final String BIND_ALI_PATH = "/api/MyAccount/BindAliPayAccount";
    /**
     * Each request body is the JsonObject's text sent with this media type; nothing goes in the
     * query string.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Requests in flight: added in post before enqueue, removed in deliver, and cancelled together
     * by release. All three places lock this list's own monitor.
     */
    private final List<Call> calls = new ArrayList<Call>();
    private CashHistoryView view;

    public CashHistoryPresenter(CashHistoryView view) {
        this.view = view;
    }

    /** The balance: onCurrentCashInfo on success; a refusal or no answer leaves the page as it is. */
    public void loadCurrentCash() {
        JsonObject body = body();
        Account account = AccountManager.getAccount2();
        // With no signed-in account the uid is sent as an empty string, while body() then carries
        // no tokens at all.
        body.addProperty("uid", account == null ? "" : account.getUid());
        post(CURRENT_CASH_PATH, body, GetCurrentCashInfoResponse.class, new Reply<GetCurrentCashInfoResponse>() {
            @Override
            public void on(GetCurrentCashInfoResponse response) {
                // getData is checked as well, since a result of 1 with no data would otherwise
                // hand null to onCurrentCashInfo.
                if (response != null && response.getResult() == 1 && response.getData() != null) {
                    view.onCurrentCashInfo(response.getData());
                }
            }
        });
    }

    /** The offers: onExchangeItems, or onExchangeItemsEmpty when the service has none. */
    public void loadExchangeItems() {
        post(EXCHANGE_LIST_PATH, body(), GetExchangeListResp.class, new Reply<GetExchangeListResp>() {
            @Override
            public void on(GetExchangeListResp response) {
                // A null reply or a refusal ends here, so neither the items nor the empty state is
                // shown. Only a successful reply reaches one of the two callbacks.
                if (response == null || response.getResult() != 1) {
                    return;
                }
                if (response.getData() == null || response.getData().isEmpty()) {
                    view.onExchangeItemsEmpty();
                } else {
                    view.onExchangeItems(response.getData());
                }
            }
        });
    }

    /**
     * Exchanges exchangeNum of the virtual currency by the offer exchangeId; guid tells one
     * request from another. onExchangeSuccess, or onExchangeFailed with the service's message.
     */
    public void exchange(String exchangeId, int exchangeNum, String guid) {
        JsonObject body = body();
        body.addProperty("exchange_id", exchangeId);
        // exchange_num is written as a JSON number; exchange_id and guid are written as strings.
        body.addProperty("exchange_num", exchangeNum);
        body.addProperty("guid", guid);
        post(EXCHANGE_PATH, body, ExchangeResponse.class, new Reply<ExchangeResponse>() {
            @Override
            public void on(ExchangeResponse response) {
                if (response == null) {
                    // No reply goes to the same failure callback as a refusal, with a fixed
                    // message string in place of the service's message.
                    view.onExchangeFailed("网络不佳");
                } else if (response.getResult() == 1) {
                    view.onExchangeSuccess();
                } else {
                    view.onExchangeFailed(response.getMessage());
                }
            }
        });
    }

    /**
     * The balances for the coin page: showCashInfo; a refusal onRequestFailed with the service's
     * code and message; no answer isSpecialPage.
     */
    @Override
    public void loadCashInfo() {
        JsonObject body = body();
        Account account = AccountManager.getAccount2();
        body.addProperty("uid", account == null ? "" : account.getUid());
        post(CURRENT_CASH_PATH, body, GetCurrentCashInfoResponse.class, new Reply<GetCurrentCashInfoResponse>() {
            @Override
            public void on(GetCurrentCashInfoResponse response) {
                // Unlike loadCurrentCash, every outcome reaches the view. A result of 1 without
                // data falls through to onRequestFailed, which receives that result.
                if (response == null) {
                    view.isSpecialPage();
                } else if (response.getResult() == 1 && response.getData() != null) {
                    view.showCashInfo(response.getData());
                } else {
                    view.onRequestFailed(response.getResult(), response.getMessage());
                }
            }
        });
    }

    /** The balances for the withdrawal history: showCurrentCash, or onCashInfoFailed. */
    public void getCurrentCash() {
        JsonObject body = body();
        Account account = AccountManager.getAccount2();
        body.addProperty("uid", account == null ? "" : account.getUid());
        post(CURRENT_CASH_PATH, body, GetCurrentCashInfoResponse.class, new Reply<GetCurrentCashInfoResponse>() {
            @Override
            public void on(GetCurrentCashInfoResponse response) {
                if (response != null && response.getResult() == 1 && response.getData() != null) {
                    view.showCurrentCash(response.getData());
                } else {
                    // Testing response first keeps getMessage from being called when no reply
                    // came; the fixed string is passed instead.
                    view.onCashInfoFailed(response == null ? "网络不佳" : response.getMessage());
                }
            }
        });
    }

    /**
     * Page pageIndex (from 1) of pageSize withdrawals: onHistoryLoaded; no answer or a refusal
     * showNotifyDialog.
     */
    public void getCashHistory(int pageIndex, int pageSize) {
        JsonObject body = body();
        // page_index and page_size go as JSON numbers. page is a final copy so the anonymous Reply
        // can hand it back with the data.
        body.addProperty("page_index", pageIndex);
        body.addProperty("page_size", pageSize);
        final int page = pageIndex;
        post(CASH_HISTORY_PATH, body, GetCashHistoryResponse.class, new Reply<GetCashHistoryResponse>() {
            @Override
            public void on(GetCashHistoryResponse response) {
                if (response != null && response.getResult() == 1) {
                    // getData is passed even when it is null; only the result decides between
                    // onHistoryLoaded and the dialog.
                    view.onHistoryLoaded(response.getData(), page);
                } else {
                    view.showNotifyDialog(response == null ? "网络不佳" : response.getMessage());
                }
            }
        });
    }

    /** The stored pay account: showPayAccount; a refusal onGetAliAccountError; no answer isSpecialPage. */
    public void loadPayAccount() {
        // Only the common tokens and plat are sent, so the account is named by the tokens alone.
        post(PAY_ACCOUNT_PATH, body(), GetUserPayAccountResponse.class, new Reply<GetUserPayAccountResponse>() {
            @Override
            public void on(GetUserPayAccountResponse response) {
                if (response == null) {
                    view.isSpecialPage();
                } else if (response.getResult() == 1) {
                    // The whole response is handed over, not just its data.
                    view.showPayAccount(response);
                } else {
                    view.onGetAliAccountError(response.getMessage());
                }
            }
        });
    }

    /**
     * Binds (or changes) the Alipay account withdrawals go to, with the holder's identity:
     * handleSessionExit when stored; a refusal onBindFailed; no answer isSpecialPage.
     */
    public void bindAliAccount(String certificateName, String certificateNo, String payAccountNo, String payAccountName) {
        JsonObject body = body();
        body.addProperty("certificateName", certificateName);
        body.addProperty("certificateNo", certificateNo);
        body.addProperty("payAccountNo", payAccountNo);
        body.addProperty("payAccountName", payAccountName);
        post(BIND_ALI_PATH, body, BindAliPayAccountResponse.class, new Reply<BindAliPayAccountResponse>() {
            @Override
            public void on(BindAliPayAccountResponse response) {
                if (response == null) {
                    view.isSpecialPage();
                } else if (response.getResult() == 1) {
                    // A stored binding calls handleSessionExit rather than a dedicated success
                    // callback.
                    view.handleSessionExit();
                } else {
                    // The result code is passed along with the message.
                    view.onBindFailed(response.getResult(), response.getMessage());
                }
            }
        });
    }

    @Override
    public void destroy() {
        // destroy, required by CashPresenter, does exactly what release does.
        release();
    }

    /** The page is gone: running requests are dropped and nothing more reaches it. */
    public void release() {
        view = null;
        // Cancelling makes OkHttp call onFailure for unfinished calls. Their deliver runnables
        // then find the list cleared and the view null, so no Reply runs.
        synchronized (calls) {
            for (Call call : calls) {
                call.cancel();
            }
            calls.clear();
        }
    }

    /**
     * Tokens are added only when an account exists, so a signed-out user's body carries only plat.
     */
    private static JsonObject body() {
        JsonObject body = new JsonObject();
        Account account = AccountManager.getAccount2();
        if (account != null) {
            body.addProperty("ctoken", account.getCtoken());
            body.addProperty("utoken", account.getUtoken());
        }
        body.addProperty("plat", "Android");
        return body;
    }

    /**
     * Each request has one Reply. It runs on the main thread, and only while the view is still
     * set.
     */
    private interface Reply<T> {
        /** The parsed answer, or null when none came. */
        void on(T response);
    }

    private <T> void post(String path, JsonObject body, final Class<T> type, final Reply<T> reply) {
        // baseUrl and path are joined as plain strings, so each path starts with a slash, as every
        // constant here does.
        final Call call = HttpClientFactory.create().newCall(new Request.Builder()
                .url(CashApiConfig.baseUrl + path).post(RequestBody.create(JSON, body.toString())).build());
        synchronized (calls) {
            calls.add(call);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                deliver(call, reply, null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String json;
                try {
                    // A non-2xx status, a missing body and a read error all become null. The Reply
                    // treats them the same as a transport failure.
                    json = response.isSuccessful() && response.body() != null ? response.body().string() : null;
                } catch (IOException e) {
                    json = null;
                } finally {
                    response.close();
                }
                T parsed;
                try {
                    // type lets one helper parse every response class. JSON that fails to parse
                    // also becomes null.
                    parsed = json == null ? null : new Gson().fromJson(json, type);
                } catch (RuntimeException e) {
                    parsed = null;
                }
                deliver(call, reply, parsed);
            }
        });
    }

    /**
     * The Call is removed even when the view is gone, so the list keeps only requests whose answer
     * is still pending.
     */
    private <T> void deliver(final Call call, final Reply<T> reply, final T response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (calls) {
                    calls.remove(call);
                }
                if (view != null) {
                    reply.on(response);
                }
            }
        });
    }
}
