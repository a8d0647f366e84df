/*
 * Sends GET requests that read, set and count user configuration on a push-settings server,
 * through one lazily created Retrofit client. Each method starts from buildParams with "a",
 * appends its own query fields, targets one of three ".aspx" paths under the address from
 * getServerUrl, and enqueues the call with the caller's callback before returning it.
 */
package com.elveza.stock.selfstock.api2;

import com.elveza.android.util.StringUtil;
import com.elveza.config.PushConfig;
import com.elveza.connect.ParamUtil;
import com.elveza.connect.http.client.HttpClientFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class UserConfigRequests extends ParamUtil {
    /**
     * Created on the first request and then reused by every method.
     */
    private static SelfStockGetApi api;

    private static SelfStockGetApi getApi() {
        if (api == null) {
            api = HttpClientFactory.getApiClient(SelfStockGetApi.class);
        }
        return api;
    }

    private static Map<String, String> buildParams(String a) {
        Map<String, String> m = new HashMap<String, String>();
        m.put("a", a);
        return m;
    }

    // Prefixes "http://" when the configured server has no scheme
    private static String getServerUrl() {
        String server = PushConfig.pushSettingsServer.get();
        return server.startsWith("http") ? server : "http://" + server;
    }

    public static Call getUserConfig(String a, Callback<String> cb) {
        Map<String, String> params = buildParams(a);
        Call<String> call = getApi().getFromHost(getServerUrl() + "/UserCfgGet.aspx", params);
        call.enqueue(cb);
        return call;
    }

    public static Call queryUserConfig(String a, String b, Callback<String> cb) {
        Map<String, String> params = buildParams(a);
        params.put("b", b);
        // The same value b is sent twice, under both "b" and "c".
        params.put("c", b);
        Call<String> call = getApi().getFromHost(getServerUrl() + "/UserCfgGet.aspx", params);
        call.enqueue(cb);
        return call;
    }

    public static Call setUserConfigLevel(String a, String b, String l, Callback<String> cb) {
        Map<String, String> params = buildParams(a);
        params.put("b", b);
        // "k" is fixed at "0" here, while setUserConfigFull computes it from its arguments.
        params.put("k", "0");
        params.put("l", l);
        Call<String> call = getApi().getFromHost(getServerUrl() + "/UserCfgSet.aspx", params);
        call.enqueue(cb);
        return call;
    }

    public static Call setUserConfigFull(String a, String b, boolean c, String f, String g, String h, Callback<String> cb) {
        Map<String, String> params = buildParams(a);
        params.put("b", b);
        // "c", "d" and "e" share one flag: "1" when enabled, "2" otherwise
        String flag = c ? "1" : "2";
        params.put("c", flag);
        params.put("d", flag);
        params.put("e", flag);
        // Null f, g and h are turned into "" so their keys are always sent and never carry null
        // values.
        if (f == null) f = "";
        params.put("f", f);
        if (StringUtil.isNotEmpty(f)) {
            // "i" and "j" carry today's date, and each is sent only next to a non-empty f or g
            // respectively.
            params.put("i", getCurrentDate());
        }
        if (g == null) g = "";
        params.put("g", g);
        if (StringUtil.isNotEmpty(g)) {
            params.put("j", getCurrentDate());
        }
        if (h == null) h = "";
        params.put("h", h);
        // "k" is "1" when c is true or any of f, g, h is non-empty; for example c false, f null, g
        // "", h "x" gives "1" with neither "i" nor "j" sent, while c false with all three empty
        // gives "0".
        String kk = (c || StringUtil.isNotEmpty(f) || StringUtil.isNotEmpty(g) || StringUtil.isNotEmpty(h)) ? "1" : "0";
        params.put("k", kk);
        Call<String> call = getApi().getFromHost(getServerUrl() + "/UserCfgSet.aspx", params);
        call.enqueue(cb);
        return call;
    }

    public static Call countUserConfig(String a, Callback<String> cb) {
        Map<String, String> params = buildParams(a);
        Call<String> call = getApi().getFromHost(getServerUrl() + "/UserCfgCount.aspx", params);
        call.enqueue(cb);
        return call;
    }

    /**
     * Formats the device's current date in its default time zone as eight digits, year then month
     * then day, creating a new formatter on each call.
     */
    private static String getCurrentDate() {
        Date d = new Date();
        return new SimpleDateFormat("yyyyMMdd").format(d);
    }
}
