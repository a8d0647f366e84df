package com.elveza.android.common.presenter;

import android.text.TextUtils;

import com.elveza.android.common.view.VerifyAccountView;
import com.elveza.connect.EMCallback;
import com.elveza.service.trade.api2.MessageApi;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Opens quick login for an account: posts the account, its trade password and the picked session
 * timeout to the market's trade server. The reply is the trade services' list reply: Status 0 and
 * in Data the quick-login key (quKey), which the market's account store keeps; any other Status
 * is a refusal with the server's Message.
 */
public abstract class VerifyAccountPresenter {

    /** Request code of the quick-login opening. */
    protected static final String QUICK_LOGIN_OPEN_TYPE = "4002";

    protected VerifyAccountView view;
    private Call<String> call;

    public void attachView(VerifyAccountView view) {
        this.view = view;
    }

    /** Drops the view; a reply still on its way is cancelled. */
    public void detachView() {
        view = null;
        if (call != null) {
            call.cancel();
            call = null;
        }
    }

    public void destroy() {
        detachView();
    }

    /** The full URL the opening is posted to. */
    protected abstract String getVerifyUrl();

    /** The timeouts (seconds) the page's positions stand for. */
    protected abstract int[] getTimeoutValues();

    /** Keeps the key the server gave for the account. */
    protected abstract void onQuickLoginOpened(String account, String quKey);

    /**
     * @param timePosition index into getTimeoutValues(); out of range is clamped to its ends
     */
    public void requestVerify(final String account, String password, int timePosition) {
        if (call != null) {
            call.cancel();
        }
        Map<String, Object> body = new HashMap<>();
        body.put("Type", QUICK_LOGIN_OPEN_TYPE);
        body.put("User_id", account);
        body.put("Jymm", password);
        body.put("Cssj", String.valueOf(timeoutSeconds(timePosition)));
        call = MessageApi.postFormText(getVerifyUrl(), new HashMap<String, Object>(), body);
        call.enqueue(new EMCallback<String>() {
            @Override
            public void onSuccess(Call<String> c, Response<String> response) {
                call = null;
                if (view == null) {
                    return;
                }
                String status = null;
                String message = null;
                String quKey = null;
                try {
                    JSONObject reply = new JSONObject(response.body());
                    status = reply.optString("Status");
                    message = reply.optString("Message");
                    JSONArray data = reply.optJSONArray("Data");
                    if (data != null && data.length() > 0 && data.optJSONObject(0) != null) {
                        quKey = data.optJSONObject(0).optString("quKey", null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if ("0".equals(status) && !TextUtils.isEmpty(quKey)) {
                    onQuickLoginOpened(account, quKey);
                    view.onVerifySuccess();
                } else {
                    view.showError(TextUtils.isEmpty(message) ? "验证失败，请稍后再试" : message);
                    view.onVerifyCleared();
                }
            }

            @Override
            public void onError(Call<String> c, Throwable t) {
                call = null;
                if (view != null && !c.isCanceled()) {
                    view.showNetworkError();
                }
            }
        });
    }

    private int timeoutSeconds(int position) {
        int[] values = getTimeoutValues();
        return values[Math.max(0, Math.min(position, values.length - 1))];
    }
}
