/*
 * Builds the Retrofit calls for statistics and share reporting but does not execute them.
 * sendStatistics first stamps the body with a freshly built block of device, app, network, time
 * and account data, then posts it to StatisticsEndpoints.baseUrl. sendShareReward copies the
 * reward body's fields into the base parameters. Both reach the network through one StatisticsApi
 * that is created lazily in a nested holder class.
 */
package com.elveza.emlive.sdk.statistics.api;

import android.os.Build;

import com.elveza.emlive.sdk.ApiEndpoints;
import com.elveza.emlive.sdk.BaseApi;
import com.elveza.emlive.sdk.account.AccountManager;
import com.elveza.emlive.sdk.statistics.StatisticsEndpoints;
import com.elveza.emlive.sdk.statistics.model.BaseDataObject;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;
import com.elveza.emlive.sdk.statistics.model.GetStatisticsResponse;
import com.elveza.emlive.sdk.statistics.model.ShareRewardBody;
import com.elveza.emlive.sdk.statistics.model.StatisticsBody;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppStateUtil;
import com.elveza.android.util.ChannelInfo;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.NetworkUtils2;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elribex.android.util.haitunutil.Logger;
import com.elribex.android.util.haitunutil.TimeUtil;
import com.elribex.android.util.haitunutil.config.AppConfig2;
import com.elribex.connect.http.connector.HttpClient;
import com.tencent.bugly.crashreport.BuglyLog;

import java.util.Map;

import retrofit2.Call;

public class StatisticsService extends BaseApi {

    public static Call<GetStatisticsResponse> sendStatistics(StatisticsBody body) {
        // Changes the caller's body by setting its base data before the call is built, so the same
        // object still carries this stamp afterwards.
        fillBaseData(body);
        return ApiHolder.api.postStatistics(StatisticsEndpoints.baseUrl, DeviceIdentifier.getDeviceId(), body);
    }

    public static Call<GetShareRewardResponse> sendShareReward(ShareRewardBody shareRewardBody) {
        // The map starts from createBaseParams, inherited from BaseApi; put overwrites any base
        // entry that is already named id, type or target_plat.
        Map<String, Object> params = createBaseParams();
        params.put("id", shareRewardBody.getId());
        params.put("type", shareRewardBody.getType());
        params.put("target_plat", shareRewardBody.getTarget_plat());
        // Uses ApiEndpoints.liveApiHost, not the statistics base URL.
        return ApiHolder.api.reportShareData(ApiEndpoints.liveApiHost, params);
    }

    /**
     * Every value is read at call time, so each call gets a new object with the current time,
     * network type, IP and account.
     */
    private static void fillBaseData(StatisticsBody body) {
        BaseDataObject baseDate = new BaseDataObject();
        baseDate.setChannelPackage(ChannelInfo.getChannel(AppContext.getContext()));
        baseDate.setDeviceID(DeviceIdentifier.getDeviceId());
        baseDate.setAppVersion(AppStateUtil.getVersionName());
        baseDate.setDeviceType("Android");
        baseDate.setProduct(AppConfig2.appAlias);
        baseDate.setDeviceName(Build.MANUFACTURER);
        baseDate.setDeviceOS(Build.VERSION.RELEASE);
        baseDate.setTSP(TimeUtil.getTsp());
        // Concatenating with an empty string turns the network type into its string form.
        baseDate.setNetwork("" + NetworkUtil.getNetworkType(AppContext.getContext()));
        baseDate.setIP(NetworkUtils2.getLocalIpAddress());
        // With no account, the UID and the two tokens stay unset but the body is still sent; the
        // missing account is only logged and reported as an exception.
        if (AccountManager.getAccount2() != null) {
            baseDate.setUID(AccountManager.getAccount2().getUid());
            baseDate.setCtoken(AccountManager.getAccount2().getCtoken());
            baseDate.setUtoken(AccountManager.getAccount2().getUtoken());
        } else {
            BuglyLog.e("StatisticsService fillBody", "account is null!");
            Logger.logException("StatisticsService fillBody", new NullPointerException());
        }
        baseDate.setTime(TimeUtil.getTime());

        body.setBaseData(baseDate);
    }

    /**
     * Holder idiom: the JVM initializes ApiHolder on its first use, which creates api once from
     * the shared Retrofit instance in HttpClient.ClientHolder.
     */
    private static class ApiHolder {
        private static final StatisticsApi api = HttpClient.ClientHolder.retrofit.create(StatisticsApi.class);
    }
}
