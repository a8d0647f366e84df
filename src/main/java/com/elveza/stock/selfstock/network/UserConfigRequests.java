/*
 * Sends user push-configuration reads and writes as asynchronous GETs to the server named by
 * PushConfig.pushSettingsServer. Every request starts from buildBaseParams, which puts the user id
 * under a. It then appends fixed single-letter query fields and requests UserCfgGet.aspx or
 * UserCfgSet.aspx on the URL from getServerUrl. The query interface is created lazily once and
 * shared.
 */
package com.elveza.stock.selfstock.network;

import retrofit2.Call;
import retrofit2.Callback;

import com.elveza.android.network.connect.RequestHelper;
import com.elveza.android.network.connect.http.client.api.factory.ApiFactory;
import com.elveza.android.util.StringUtil;
import com.elveza.config.PushConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class UserConfigRequests extends RequestHelper {

    private static SelfStockGetApi api;

    private static SelfStockGetApi getApi() {
        if (api == null) {
            api = ApiFactory.create(SelfStockGetApi.class);
        }
        return api;
    }

    private static Map<String, String> buildBaseParams(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("a", userId);
        return map;
    }

    private static String getServerUrl() {
        String host = PushConfig.pushSettingsServer.get();
        return host.startsWith("http") ? host : "http://" + host;
    }

    public static Call requestUserCfg(String userId, Callback<String> callback) {
        Map<String, String> params = buildBaseParams(userId);
        Call<String> call = getApi().getFromHost(getServerUrl() + "/UserCfgGet.aspx", params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Sends the same value under both b and c.
     */
    public static Call requestUserCfgWithValue(String userId, String value, Callback<String> callback) {
        Map<String, String> params = buildBaseParams(userId);
        params.put("b", value);
        params.put("c", value);
        Call<String> call = getApi().getFromHost(getServerUrl() + "/UserCfgGet.aspx", params);
        call.enqueue(callback);
        return call;
    }

    /**
     * c, d and e all carry one flag: 1 when msgOn, 2 otherwise. Null events are sent as empty
     * strings. f and g get a yyyyMMdd stamp under i and j when non-blank; h gets none. k is 1 if
     * msgOn or any event is non-blank. Example: msgOn false with only freeEvent set sends c=d=e=2,
     * i=today and k=1.
     */
    public static Call setUserCfg(String userId, String key, boolean msgOn,
            String freeEvent, String crossLimitEvent, String crossLowEvent,
            Callback<String> callback) {
        Map<String, String> params = buildBaseParams(userId);
        params.put("b", key);
        String flag = msgOn ? "1" : "2";
        params.put("c", flag);
        params.put("d", flag);
        params.put("e", flag);
        freeEvent = null == freeEvent ? "" : freeEvent;
        params.put("f", freeEvent);
        if(StringUtil.isNotBlank(freeEvent)){
            params.put("i", getCurrentDateString());
        }
        crossLimitEvent = null == crossLimitEvent ? "" : crossLimitEvent;
        params.put("g", crossLimitEvent);
        if(StringUtil.isNotBlank(crossLimitEvent)){
            params.put("j", getCurrentDateString());
        }
        crossLowEvent = null == crossLowEvent ? "" : crossLowEvent;
        params.put("h", crossLowEvent);
        boolean pushMsgtoggle = msgOn || StringUtil.isNotBlank(freeEvent) || StringUtil.isNotBlank(crossLimitEvent) || StringUtil.isNotBlank(crossLowEvent);
        params.put("k", pushMsgtoggle ? "1" : "0");
        Call<String> call = getApi().getFromHost(getServerUrl() + "/UserCfgSet.aspx", params);
        call.enqueue(callback);
        return call;
    }

    /**
     * Formats the current date in the device's default time zone. A new formatter per call avoids
     * sharing SimpleDateFormat, which is not thread-safe.
     */
    private static String getCurrentDateString() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return sdf.format(date);
    }
}
