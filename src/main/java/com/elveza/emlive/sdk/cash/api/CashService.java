/*
 * Builds the request bodies for the three cash operations and returns unsent calls to
 * CashApiConfig.baseUrl, which the caller must enqueue or execute. Each body is first given its
 * own fields. fillBody then adds the account tokens and the device, network, platform and version
 * fields. The CashApi proxy is created lazily through ApiHolder.
 */
package com.elveza.emlive.sdk.cash.api;

import retrofit2.Call;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashApiConfig;
import com.elveza.emlive.sdk.cash.model.BaseCashBody;
import com.elveza.emlive.sdk.cash.model.ExchangeBody;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoBody;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppStateUtil;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.connect.http.connector.HttpClient;
import com.tencent.bugly.crashreport.BuglyLog;

public final class CashService {
    public static Call<GetCurrentCashInfoResponse> getCurrentCashInfo(String uid) {
        GetCurrentCashInfoBody body = new GetCurrentCashInfoBody();
        body.setUid(uid);
        fillBody(body);
        return ApiHolder.api.getCurrentCashInfo(CashApiConfig.baseUrl, body);
    }

    public static Call<ExchangeResponse> exchangeDiamond(String exchange_id, int exchange_num, String guid) {
        ExchangeBody body = new ExchangeBody();
        body.setExchange_id(exchange_id);
        body.setExchange_num(exchange_num);
        body.setGuid(guid);
        fillBody(body);
        // An ExchangeBody is passed where CashApi expects a BaseCashBody, so the body must extend
        // it. The exchange-specific fields are still serialised with it.
        return ApiHolder.api.exchangeDiamond(CashApiConfig.baseUrl, body);
    }

    public static Call<GetExchangeListResp> getExchangeList() {
        BaseCashBody body = new BaseCashBody();
        // The list request carries only the common fields that fillBody sets.
        fillBody(body);
        return ApiHolder.api.getExchangeList(CashApiConfig.baseUrl,body);
    }

    private static void fillBody(BaseCashBody body) {

        // When no account is present the tokens stay unset and the request is still built. The
        // missing account is only reported to Bugly and to the logger as a NullPointerException,
        // and nothing is thrown.
        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("CashService fillBody","account is null!");
            Logger.logException("CashService fillBody",new NullPointerException());
        }

        body.setDeviceId(DeviceIdentifier.getDeviceId());
        // The network type is sent as its toString() text.
        body.setNetwork(NetworkUtil.getNetworkType(AppContext.getContext()).toString());
        body.setPlat("Android");
        body.setReqtype("server");
        body.setVersion(AppStateUtil.getVersionName());
    }

    /**
     * The proxy is created thread-safely when the holder class is first accessed.
     */
    private static class ApiHolder {
        private static final CashApi api = HttpClient.ClientHolder.retrofit.create(CashApi.class);
    }

}
