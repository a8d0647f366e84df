/*
 * Switches the app's server endpoints between a test set and a production set by assigning static
 * fields on several config classes, and remembers the choice in preferences under one key. init
 * reads the saved flag, or the caller's default when none was ever saved, and then calls openTest
 * or closeTest. Each of those sets isTest, saves the flag and overwrites all fourteen endpoint
 * fields, so the most recent call decides every one of them. getEnvironmentInfo reads the same
 * fields back as a newline-separated report.
 */
package com.elveza.emlive.util;

import cn.jiajixin.nuwa.Hack;

import com.elveza.SnsImageConfig;
import com.elveza.android.im.ImSocketConfig;
import com.elveza.android.push.logic.emlive.config.PushSocketConfig;
import com.elveza.android.util.PreferenceUtil;
import com.elveza.android.util.common.AvatarUrlUtil;
import com.elveza.emlive.sdk.SnsApiConfig;
import com.elveza.emlive.sdk.account.AccountApiConfig;
import com.elveza.emlive.sdk.cash.CashApiConfig;
import com.elveza.emlive.sdk.im.ImApiConfig;
import com.elveza.emlive.sdk.statistics.StatisticsApiConfig;

/**
 * 线下环境的调试工具类。
 */
public class TestEnvironmentUtil {

    /**
     * Preference key for the saved test flag. Whether the key exists, not only its value, decides
     * whether init uses the stored choice or the caller's default.
     */
    private static final String KEY_PREF_TEST = "pref_test";

    /**
     * 是否为测试环境。
     */
    public static boolean isTest = false;

    public TestEnvironmentUtil() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 初始化线下测试开关，根据开关值切换线下环境和线上环境。
     *
     * @param isDefaultOpenTest 未保存过开关值时使用的默认值
     */
    public static void init(boolean isDefaultOpenTest) {
        // A stored false still counts as present. So once closeTest has run, a default of true no
        // longer applies: init(true) after a saved false goes to closeTest.
        boolean isContainKey = PreferenceUtil.contains(KEY_PREF_TEST);
        if (isContainKey) {
            // The fallback false is never returned here, because contains was checked just before.
            boolean isOpenTest = PreferenceUtil.getBoolean(KEY_PREF_TEST, false);
            if (isOpenTest) {
                openTest();
            } else {
                closeTest();
            }
        } else {
            if (isDefaultOpenTest) {
                openTest();
            } else {
                closeTest();
            }
        }
    }

    /**
     * 开启线下环境。
     */
    public static void openTest() {
        // Saving the flag here means the next init starts in test mode whatever default it is
        // given.
        isTest = true;
        PreferenceUtil.putBoolean(KEY_PREF_TEST, true);
        
        // Each endpoint field assigned here is also assigned in closeTest, so switching in either
        // direction leaves no value from the other environment behind.
        AccountApiConfig.accountApi = "https://qa.app.example:8107";
        AccountApiConfig.smsApi = "https://qa.app.example:8104";
        AccountApiConfig.uploadApi = "https://qa.app.example:8105";

        SnsApiConfig.snsApi = "https://qa.app.example:8101";
        SnsApiConfig.snsSearchService = "http://qa.app.example:8015";

        SnsImageConfig.snsImageApi = "https://qa.app.example:8102";

        ImApiConfig.imApi = "http://qa.app.example:8008";
        ImSocketConfig.host = "qa.app.example";
        ImSocketConfig.port = 8009;

        CashApiConfig.cashApi = "https://paytest.app.example";

        PushSocketConfig.host = "qa.app.example";
        PushSocketConfig.port = 8010;

        StatisticsApiConfig.statisticsApi = "http://qa.app.example:8011";

        // Both environments use the same path shape with three %s placeholders, so code that
        // formats this string needs no change between them.
        AvatarUrlUtil.avatarUrlFormat = "http://qa.app.example:8012/qface/%s/%s?v=%s";
    }

    /**
     * 关闭线下环境，恢复成线上环境。
     */
    public static void closeTest() {
        // Writes false rather than removing the key, so a later init(true) stays in production.
        isTest = false;
        PreferenceUtil.putBoolean(KEY_PREF_TEST, false);

        AccountApiConfig.accountApi = "https://account.app.example";
        AccountApiConfig.smsApi = "https://code.app.example";
        AccountApiConfig.uploadApi = "https://upload.app.example";

        SnsApiConfig.snsApi = "https://sns.app.example";
        SnsApiConfig.snsSearchService = "http://snscdn.app.example";

        SnsImageConfig.snsImageApi = "https://snsimage.app.example";

        ImApiConfig.imApi = "http://im.app.example:2016";
        ImSocketConfig.host = "im.app.example";
        ImSocketConfig.port = 20000;

        CashApiConfig.cashApi = "https://payment.app.example";

        // Push host and port are kept as separate fields; getEnvironmentInfo joins them as
        // host:port.
        PushSocketConfig.host = "203.0.113.10";
        PushSocketConfig.port = 1862;

        StatisticsApiConfig.statisticsApi = "http://im.app.example:10000";

        AvatarUrlUtil.avatarUrlFormat = "https://avatar.app.example/qface/%s/%s?v=%s";
    }

    /**
     * 获取当前环境的各个服务地址。
     *
     * @return 当前环境的各个服务地址，每行一个。
     */
    public static String getEnvironmentInfo() {
        // Reads the current field values, so the report reflects whichever of openTest or
        // closeTest ran last, or the fields' initial values if neither has run.
        String accountAPI = AccountApiConfig.accountApi;
        String sendSms = AccountApiConfig.smsApi;
        String uploadImg = AccountApiConfig.uploadApi;

        String snsAPI = SnsApiConfig.snsApi;
        String snsSearchService = SnsApiConfig.snsSearchService;
        // Trailing newlines are added here and on imTCP, pushTCP, expose and qface, while the
        // other values get one in the return expression. The result is twelve lines, each ending
        // in a newline; for example, the IM socket appears as host:port on its own line.
        String snsContenCDN = SnsImageConfig.snsImageApi+"\n";

        String imAPI = ImApiConfig.imApi;
        String imTCP = ImSocketConfig.host+":"+ImSocketConfig.port+"\n";

        String pshareAPI = CashApiConfig.cashApi;
        String pushTCP = PushSocketConfig.host+":"+PushSocketConfig.port+"\n";

        String expose = StatisticsApiConfig.statisticsApi+"\n";
        String qface = AvatarUrlUtil.avatarUrlFormat+"\n";

        return accountAPI+"\n"+sendSms+"\n"+uploadImg+"\n"+
                snsAPI+"\n"+snsSearchService+"\n"+snsContenCDN+
                imAPI+"\n"+imTCP+
                pshareAPI+"\n"+pushTCP+
                expose+qface;
    }
}
