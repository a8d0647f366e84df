package com.elveza.emlive.sdk.cash.api;

import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.cash.CashApiConfig;
import com.elveza.emlive.sdk.cash.model.BaseCashBody;
import com.elveza.emlive.sdk.cash.model.ExchangeBody;
import com.elveza.emlive.sdk.cash.model.ExchangeResponse;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoBody;
import com.elveza.emlive.sdk.cash.model.GetCurrentCashInfoResponse;
import com.elveza.emlive.sdk.cash.model.GetExchangeListResp;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.AppVersion;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.device.DeviceIdUtil;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.connect.http.connector.HttpClient;
import com.tencent.bugly.crashreport.BuglyLog;

public final class CashService {
    public static b.b_2<GetCurrentCashInfoResponse> getCurrentCashInfo(String uid) {
        GetCurrentCashInfoBody body = new GetCurrentCashInfoBody();
        body.setUid(uid);
        fillBody(body);
        return ApiHolder.api.getCurrentCashInfo(CashApiConfig.endpoint, body);
    }

    public static b.b_2<ExchangeResponse> exchangeDiamond(String exchange_id, int exchange_num, String guid) {
        ExchangeBody body = new ExchangeBody();
        body.setExchange_id(exchange_id);
        body.setExchange_num(exchange_num);
        body.setGuid(guid);
        fillBody(body);
        return ApiHolder.api.exchangeDiamond(CashApiConfig.endpoint, body);
    }

    public static b.b_2<GetExchangeListResp> getExchangeList() {
        BaseCashBody body = new BaseCashBody();
        fillBody(body);
        return ApiHolder.api.getExchangeList(CashApiConfig.endpoint,body);
    }

    private static void fillBody(BaseCashBody body) {

        if (AccountManager.getAccount2() != null) {
            body.setCtoken(AccountManager.getAccount2().getCtoken());
            body.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("CashService fillBody","account is null!");
            Logger.logException("CashService fillBody",new NullPointerException());
        }

        body.setDeviceId(DeviceIdUtil.getDeviceId());
        body.setNetwork(NetworkUtil.getNetworkType(AppContext.getContext()).toString());
        body.setPlat("Android");
        body.setReqtype("server");
        body.setVersion(AppVersion.getVersion());
    }

    private static class ApiHolder {
        private static final CashApi api = HttpClient.ClientHolder.retrofit.a(CashApi.class);
    }

}
