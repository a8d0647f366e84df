/*
 * Holds the Hong Kong and US trading settings by reusing the global trade config manager's
 * download-and-parse cycle, with its own config sources, local default file and parse hooks. The
 * inherited initData calls the overridden parseTradeBaseInfo and parseTextColor. These write the
 * static quote switches, trade addresses and colors, plus the instance phone and link fields.
 * parseTradeConfig does nothing here, so the login, hybrid, branch-mapping and account sections
 * are skipped. getHkInstance builds the single instance lazily and runs init once, and destroy
 * stops the refresh handler and drops that instance.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.config.TradeGlobalConfig;

import org.json.JSONObject;

public class HkUsaGlobalConfigManager extends TradeGlobalConfigManager {
    
    /**
     * Kept apart from the parent's private singleton, so this subclass and the global manager each
     * hold their own instance.
     */
    private static HkUsaGlobalConfigManager instance2;
    
    /** 港美股的报价开关**/
    public static int quoteSwitchHk = 1;
    public static int quoteSwitchUsa = 1;
    /**港美的备用行情地址**/
    public static String quoteSwitchHkUrl1 = "http://10.10.81.41:8088/api/hkmisc/appquote/";
    public static String quoteSwitchHkUrl2 = "http://10.10.81.41:8088/api/hkmisc/appquote/";

    /** 是否是原生海外交易，1为native **/
    public static int internationalNativeOrH5 = 1;

    /** 港美交易地址 **/
    public static String tradeHkUrl = "http://10.10.81.131/";
    public static String tradeUsaUrl = "http://10.10.81.131:8888/";

    /** 港美中台地址 **/
    public static String tradeHkMidApiUrl = "http://10.10.81.87";

    /** 港美报价交易地址 **/
    public static String hkTradeBaseUrl = "https://hktrade.example/V65";

    /**港美股颜色配置**/
    public static String hkColorBase = "#333333";
    public static String hkColorDesc = "#999999";
    public static String hkColorImport = "#ff4e03";

    private static final String hkUsaConfigDefault;
    private static final String hkUsaConfigBackup;
    
    private static final String hkUsaMd5Default;
    private static final String hkUsaMd5Backup;

    /**港美对外的电话号码**/
    public String telNumHk = "";
    public String telNumUsa = "";
    /**港美的消息中心*/
    public String hkMessageCenterUrl = "http://203.0.113.202:7073";

    /**
     * Computed from tradeHkUrl when the object is constructed; parseTradeBaseInfo recomputes all
     * four after the base address changes.
     */
    public String hkQuestionsUrl = HkUsaGlobalConfigManager.tradeHkUrl + "/LogIn/Questions";
    public String hkFeedbackUrl = HkUsaGlobalConfigManager.tradeHkUrl + "/More/FeedBack?type=5";
    public String hkForgetPwdUrl = HkUsaGlobalConfigManager.tradeHkUrl + "/UnLock/ForgetPwd";
    public String hkForgetAccountUrl = HkUsaGlobalConfigManager.tradeHkUrl + "/UnLock/ForgetAccount";

    static {
        // The main and backup config sources and MD5 sources are captured once at class load, so
        // isTestUrlEnable and getConfigMD5Url compare against these fixed values.
        hkUsaConfigDefault = TradeGlobalConfig.globalHkUsaConfig.getDefaultConfig();
        hkUsaConfigBackup = TradeGlobalConfig.globalHkUsaConfig.getDefaultConfigBackup();

        hkUsaMd5Default = TradeGlobalConfig.globalHkUsaMd5Config.getDefaultConfig();
        hkUsaMd5Backup = TradeGlobalConfig.globalHkUsaMd5Config.getDefaultConfigBackup();
    }
    
    /**
     * Synchronized so that concurrent first calls create and init only one instance.
     */
    public static synchronized HkUsaGlobalConfigManager getHkInstance() {
        if (instance2 == null) {
            instance2 = new HkUsaGlobalConfigManager();
            instance2.init();
        }
        return instance2;
    }
    
    @Override
    public void destroy() {
        super.destroy();
        refreshHandler.removeMessages(0);
        instance2 = null;
    }
    
    @Override
    protected void parseTradeBaseInfo(JSONObject obj) {
        if (obj != null) {
            // Only this switch keeps its previous value when the key is absent. Every other field
            // below takes optInt's 0 or optString's empty string, so a config without
            // quoteswitch_hk sets quoteSwitchHk to 0.
            if (obj.has("international_nativeorh5")) {
                internationalNativeOrH5 = obj.optInt("international_nativeorh5");
            }
            quoteSwitchHk = obj.optInt("quoteswitch_hk");
            quoteSwitchUsa = obj.optInt("quoteswitch_usa");
            quoteSwitchHkUrl1 = obj.optString("quoteswitchhkurl-1");
            quoteSwitchHkUrl2 = obj.optString("quoteswitchhkurl-2");

            tradeHkUrl = obj.optString("trade_hk_url");
            tradeUsaUrl = obj.optString("trade_usa_url");

            /** 港美中台地址 **/
            tradeHkMidApiUrl = obj.optString("Trade_HK_Mid_Api");

            // Re-derived here because the field initializers used the tradeHkUrl value from before
            // this parse.
            hkQuestionsUrl = HkUsaGlobalConfigManager.tradeHkUrl + "/LogIn/Questions";
            hkFeedbackUrl = HkUsaGlobalConfigManager.tradeHkUrl + "/More/FeedBack?type=5";
            hkForgetPwdUrl = HkUsaGlobalConfigManager.tradeHkUrl + "/UnLock/ForgetPwd";
            hkForgetAccountUrl = HkUsaGlobalConfigManager.tradeHkUrl + "/UnLock/ForgetAccount";

            telNumHk = obj.optString("telNum_hk");
            telNumUsa = obj.optString("telNum_usa");

            hkMessageCenterUrl = obj.optString("trade_message_hkcenter_url");
        }
    }

    /**
     * Left empty, so the parent's initData skips the tradelogin, hybrid, branch-mapping and
     * account sections for this manager.
     */
    @Override
    protected void parseTradeConfig(JSONObject jsonObj) {
        // 港美不解析交易登录等配置
    }

    @Override
    protected void parseTextColor(JSONObject obj) {
        if (obj != null) {
            hkColorBase = obj.optString("color_base");
            hkColorDesc = obj.optString("color_desc");
            hkColorImport = obj.optString("color_import");
        }
    }

    @Override
    protected String getConfigMainUrl() {
        return hkUsaConfigDefault;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return hkUsaConfigBackup;
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        return "default_trade_global_hk_usa_config_android_7_0.txt";
    }
    
    @Override
    public boolean isTestUrlEnable() {
        // True whenever the stored config source differs from the default captured at class load.
        return !TradeGlobalConfig.globalHkUsaConfig.get().equals(hkUsaConfigDefault);
    }
    
    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.globalHkUsaConfig.get();
    }
    
    @Override
    protected void requestConfig() {
        // Each refresh tick registers this manager in ConfigUpdater's HK slot instead of the
        // global one.
        ConfigUpdater.getInstance().setHkGlobalConfigManager(this);
    }
    
    @Override
    public String getConfigMD5Url(boolean isDefault) {
        String ret;
        // A stored MD5 source that differs from the default wins regardless of isDefault.
        // Otherwise isDefault picks the default (true) or the backup (false).
        if (!TradeGlobalConfig.globalHkUsaMd5Config.get().equals(hkUsaMd5Default)) {
            ret = TradeGlobalConfig.globalHkUsaMd5Config.get();
        } else {
            ret = isDefault ? hkUsaMd5Default : hkUsaMd5Backup;
        }
        return ret;
    }

    public boolean isInternationalNative() {
        return (internationalNativeOrH5 == 1);
    }

    /**
     * Empty input yields tradeHkUrl itself. A value without an http or https scheme is appended as
     * is, so "LogIn/Questions" becomes tradeHkUrl followed directly by that text. Absolute URLs
     * pass through unchanged.
     */
    public String resolveHkUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return tradeHkUrl;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return tradeHkUrl + url;
        }
        return url;
    }

    @Override
    public void onConfigDownloadComplete(boolean isNewest) {}

}
