/*
 * Points the app's network clients at either the test or the production servers by overwriting
 * public static URL, host, port, key and format fields held in other configuration classes.
 * applyEnvironment picks a side from the stored "pref_test" flag and falls back to the debug flag
 * only when nothing is stored. useTestEnvironment and useProductionEnvironment each set testMode,
 * persist their choice and rewrite the same set of fields, so whichever ran last decides every
 * endpoint. Code that reads these shared fields before a switch runs sees whatever values those
 * classes held before.
 */
package com.elveza.emlive.common.helper;

import com.elveza.android.im.ImSocketConfig;
import com.elveza.emlive.ImageUrls;
import com.elveza.emlive.ZhiboThirdKeyUtil;
import com.elveza.emlive.sdk.account.AccountConfig2;
import com.elveza.emlive.sdk.cash.CashApiConfig;
import com.elveza.emlive.sdk.im.ImApiUrls;
import com.elveza.emlive.sdk.im.PlaybackLoader;
import com.elveza.emlive.sdk.statistics.StatisticsEndpoints;
import com.elveza.emlive.sdk.stock.StockUrls;
import com.elveza.emlive.sdk.ApiEndpoints;
import com.elribex.android.util.Preferences;
import com.elribex.android.util.haitunutil.AvatarUtil;

/**
 * 生产/测试环境开关
 */

public class EnvironmentSwitch {

    /**
     * Mirrors the last environment applied: true after useTestEnvironment and false after
     * useProductionEnvironment; it is not read back from preferences by itself.
     */
    public static boolean testMode = false;

    /**
     * Chooses an environment at startup. isDebug matters only when no "pref_test" value has been
     * saved; for example, a debug build whose saved flag is false still gets production.
     */
    public static void applyEnvironment(boolean isDebug) {
        // a stored choice wins over the build default
        if (Preferences.contains("pref_test")) {
            if (Preferences.getBoolean("pref_test", false)) {
                useTestEnvironment();
            } else {
                useProductionEnvironment();
            }
        } else {
            // Both environment methods store "pref_test", so this branch is reached only before
            // the first switch or after the key has been removed.
            if (isDebug) {
                useTestEnvironment();
            } else {
                useProductionEnvironment();
            }
        }
    }

    public static void useTestEnvironment() {
        testMode = true;
        // Persisting the choice lets applyEnvironment restore it after a restart.
        Preferences.putBoolean("pref_test", true);

        // account
        AccountConfig2.accountUrl = "https://account-qas.live.example";
        AccountConfig2.codeUrl = "https://code-qas.live.example";
        AccountConfig2.avatarUploadUrl = "https://avatarupload-qas.live.example";

        // api endpoints
        ApiEndpoints.snsBaseUrl = "http://sns-qas.live.example";
        ApiEndpoints.listBaseUrl = "https://list-qas.live.example";
        ApiEndpoints.soStockBaseUrl = "https://sostock-qas.live.example";
        ApiEndpoints.commentBaseUrl = "https://commentapi-qas.live.example";
        ApiEndpoints.albumBaseUrl = "https://album-qas.live.example";
        ApiEndpoints.h5BaseUrl = "https://h5-qas.live.example";
        ApiEndpoints.h5StationBaseUrl = "https://h5-qas.live.example";
        // The play URL key comes from a separate test getter rather than a literal like the
        // surrounding URLs.
        ApiEndpoints.playUrlKey = ZhiboThirdKeyUtil.getTestPlayUrlKey();
        ApiEndpoints.liveApiHost = "https://liveapi-qas.live.example";
        ApiEndpoints.pagesApiHost = "https://pages-qas.live.example";

        // image
        ImageUrls.snsImageUrl = "https://snsimage-qas.live.example";

        // im api
        ImApiUrls.baseUrl = "https://imapi-qas.live.example";

        // socket
        ImSocketConfig.host = "imsocket-qas.live.example";
        // The socket takes a bare host and a separate port, unlike the HTTP settings; the test
        // socket uses port 80 while production uses 20000.
        ImSocketConfig.port = 80;

        // playback
        PlaybackLoader.baseUrl = "https://implayback-qas.live.example";

        // cash
        CashApiConfig.baseUrl = "https://cashapi-qas.corp.example";

        StatisticsEndpoints.baseUrl = "https://apppostlog-qas.live.example";
        // Eight positional %s slots: stock code, channel id, platform, device id, version,
        // network, ctoken and utoken. The production format puts the code in the path instead of
        // the query but keeps the same order.
        StockUrls.pageUrlFormat = "http://hqapi-qas.live.example/stockhelper?code=%s&channel_id=%s&plat=%s&device_id=%s&version=%s&network=%s&ctoken=%s&utoken=%s";

        AvatarUtil.urlFormat = "http://avatar-qas.live.example/qface/%s/%s?v=%s";
    }

    public static void useProductionEnvironment() {
        testMode = false;
        // Storing false keeps a production choice in force on the next applyEnvironment, even in a
        // debug build.
        Preferences.putBoolean("pref_test", false);

        // account
        AccountConfig2.accountUrl = "https://account.live.example";
        AccountConfig2.codeUrl = "https://code.live.example";
        AccountConfig2.avatarUploadUrl = "https://avatarupload.live.example";

        // api endpoints
        ApiEndpoints.snsBaseUrl = "https://sns.live.example";
        ApiEndpoints.listBaseUrl = "https://list.live.example";
        ApiEndpoints.soStockBaseUrl = "https://sostock.live.example";
        ApiEndpoints.commentBaseUrl = "https://commentapi.live.example";
        ApiEndpoints.albumBaseUrl = "https://album.live.example";
        ApiEndpoints.h5BaseUrl = "https://h5.live.example";
        ApiEndpoints.h5StationBaseUrl = "https://h5.live.example";
        ApiEndpoints.playUrlKey = ZhiboThirdKeyUtil.getOfficialPlayUrlKey();
        ApiEndpoints.liveApiHost = "https://liveapi.live.example";
        ApiEndpoints.pagesApiHost = "https://pages.live.example";

        // image
        ImageUrls.snsImageUrl = "https://snsimage.live.example";

        // im api
        ImApiUrls.baseUrl = "https://imapi.live.example";

        // socket
        ImSocketConfig.host = "imsocket.live.example";
        ImSocketConfig.port = 20000;

        // playback
        PlaybackLoader.baseUrl = "https://implayback.live.example";

        // cash
        CashApiConfig.baseUrl = "https://payment.corp.example";

        StatisticsEndpoints.baseUrl = "https://apppostlog.live.example";
        StockUrls.pageUrlFormat = "http://m2.quote.corp.example/h5stock/app/%s.html?channel_id=%s&plat=%s&device_id=%s&version=%s&network=%s&ctoken=%s&utoken=%s";
        AvatarUtil.urlFormat = "http://avatar.live.example/qface/%s/%s?v=%s";
    }


    /** The hosts of the environment in use, one a line, for the environment dialog. */
    public static String getEnvironmentInfo() {
        // Reads the fields themselves rather than testMode, so it shows whatever the last switch
        // wrote.
        return "account: " + AccountConfig2.accountUrl + "\nsns: " + ApiEndpoints.snsBaseUrl
                + "\nh5: " + ApiEndpoints.h5BaseUrl;
    }
}
