/*
 * Fetches remote configuration and routes each reply by request type. Every fetch goes through
 * sendRequest, which splits the URL into a base and query parameters for ConfigApiClient, tagged
 * with a request type; replies arrive as ConfigResponseEvent through EventBus, and onEvent
 * dispatches them to handleSuccess or handleError. The app config is decrypted and compared with
 * the cache so that only changed sub-configs are fetched. Trade, global and hk configs first fetch
 * an MD5 and download the body only when it differs from the stored one. A failed main URL is
 * retried once on its backup.
 */
package com.elveza.home.config;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.Base64RsaDecryptor;
import com.elveza.android.util.EncodeUtil;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.config.ABHConfig;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AppConfig;
import com.elveza.home.bean.AppMainConfig;
import com.elveza.home.net.api.ConfigApiClient;
import com.elveza.home.net.event.ConfigResponseEvent;
import com.elveza.threadpool.EMThreadFactory;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;

/**
 * 统一管理各配置项的请求和更新
 */
public class ConfigUpdater {
    /* 请求类型 */
    private static final int APP_CONFIG_REQUEST = 10;
    /**
     * Sub-config request types, sent from handleAppMainConfig only when that sub-config's md5 in
     * the new app config differs from the cached one.
     */
    private static final int INDEX_REQUEST = 11;
    private static final int AD_REQUEST = 12;
    private static final int ME_REQUEST = 13;
    private static final int FALLGROUND_REQUEST = 14;
    private static final int COMMON_REQUEST = 15;

    /**
     * MD5 and body request types for the trade-style configs; a changed MD5 reply leads to the
     * matching body request, and the single hk MD5 request can lead to both hk body requests.
     */
    private static final int TRADE_MD5_REQUEST = 102;
    private static final int TRADE_CONFIG_REQUEST = 103;
    private static final int GLOBAL_MD5_REQUEST = 104;
    private static final int GLOBAL_CONFIG_REQUEST = 105;
    private static final int AD_CONFIG_REQUEST = 106;
    private static final int HK_MD5_REQUEST = 107;
    private static final int HK_CONFIG_REQUEST = 108;
    private static final int HK_GLOBAL_CONFIG_REQUEST = 109;

    /**
     * Set by setConfigUpdateListener, which also sends the first app config request, so setting it
     * is what starts the app config chain.
     */
    private ConfigUpdateListener listener;

    /* app配置是否正在加载 */
    private boolean isAppConfigLoading;

    /* 常用功能配置是否正在加载 */
    private boolean isCommonConfigLoading;

    /* allconfig线上md5 */
    private String appConfigWebMd5;
    /* tradeconfig线上md5 */
    private String tradeConfigWebMd5;
    /* global tradeconfig线上md5 */
    private String globalTradeConfigWebMd5;

    /* 交易配置更新回调 */
    private TradeConfigCallback tradeConfigManager;

    /* global tradeconfig更新回调 */
    private TradeConfigCallback globalTradeConfigManager;

    private final String TAG = getClass().getSimpleName();

    private final LogFactory.Logger2 logger = LogFactory.getLogger(TAG);


    /**
     * Its success is handled before the switch in handleSuccess, which has no case for it;
     * failures are not retried.
     */
    private static final int ABH_REQUEST = 1006;


    /**
     * 广告配置更新回调
     */
    private AdConfigListener adListener;
    /**
     * Created lazily under the class lock in getInstance.
     */
    private static ConfigUpdater instance;

    private AbhListListener abhListener;

    public interface AbhListListener {
        /**
         * 收到url对应的数据后回调数据
         *
         * @param content
         */
        void onAbhList(String content);
    }

    /**
     * Registering with the default EventBus here is what lets onEvent receive ConfigResponseEvent
     * posts, so the singleton must exist before any reply is posted.
     */
    protected ConfigUpdater() {
        EventBus.getDefault().register(this);
    }

    public static synchronized ConfigUpdater getInstance() {
        if (instance == null) {
            instance = new ConfigUpdater();
        }
        return instance;
    }


    /**
     * Calling this again replaces the listener and sends the main app config request again.
     */
    public void setConfigUpdateListener(ConfigUpdateListener listener) {
        this.listener = listener;

        sendRequest(getAppConfigUrl(true), APP_CONFIG_REQUEST);
    }

    /**
     * The per-config callbacks get true when a fresh body was fetched and applied and false when
     * the md5 matched the cache; false callbacks fire synchronously inside handleAppMainConfig,
     * before onAppConfigComplete, while true ones arrive later with their own replies.
     */
    public interface ConfigUpdateListener {
        /**
         * 更新所有self配置
         */
        void onAppConfigComplete();

        /**
         * 请求appConfig失败
         */
        void onAppConfigFailed();

        /**
         * 更新首页配置
         *
         * @param updated 是否更新自appConfig, false表示使用缓存
         */
        void onIndexConfigUpdated(boolean updated);

        /**
         * 更新广告配置
         *
         * @param updated 是否更新自appConfig, false表示使用缓存
         */
        void onAdConfigUpdated(boolean updated);

        /**
         * 更新个人中心配置
         *
         * @param updated 是否更新自appConfig, false表示使用缓存
         */
        void onMeConfigUpdated(boolean updated);

        /**
         * 更新撒钱气泡配置
         *
         * @param updated 是否更新自appConfig, false表示使用缓存
         */
        void onFallgroundConfigUpdated(boolean updated);

        /**
         * 更新常用功能配置
         *
         * @param updated 是否更新HomeIndexConfig, false表示使用缓存
         */
        void onCommonConfigUpdated(boolean updated);
    }

    /**
     * @param listener
     */
    public void handleResponse(AbhListListener listener) {
        // The raw reply body is passed to onAbhList without decryption or JSON checks.
        abhListener = listener;

        sendRequest(ABHConfig.abhRelation.get(), ABH_REQUEST);
    }


    public void setTradeConfigManager(TradeConfigCallback configManager) {
        this.tradeConfigManager = configManager;
        // The MD5 reply goes through handleTradeConfigMd5, which decides whether the body must be
        // downloaded.
        sendRequest(this.tradeConfigManager.getConfigMD5Url(true), TRADE_MD5_REQUEST);
    }

    /**
     * 设置global tradeconfig回调
     *
     * @param configManager
     */
    public void setGlobalTradeConfigManager(TradeConfigCallback configManager) {
        this.globalTradeConfigManager = configManager;

        // The MD5 reply goes through handleGlobalTradeConfigMd5.
        sendRequest(this.globalTradeConfigManager.getConfigMD5Url(true), GLOBAL_MD5_REQUEST);
    }

    /**
     * Sends no request: the hk page config is fetched only from handleHkConfigMd5, which needs
     * both this and the hk global callback set first.
     */
    public void setHkConfigManager(TradeConfigCallback hkConfigManager) {
        this.hkConfigManager = hkConfigManager;
    }

    public void setHkGlobalConfigManager(TradeConfigCallback hkGlobalConfigManager) {
        this.hkGlobalConfigManager = hkGlobalConfigManager;
        // One MD5 request covers both hk configs; handleHkConfigMd5 compares its global and page
        // entries separately.
        sendRequest(this.hkGlobalConfigManager.getConfigMD5Url(true), HK_MD5_REQUEST);
    }

    private TradeConfigCallback hkConfigManager;
    private TradeConfigCallback hkGlobalConfigManager;

    /**
     * 手动加载广告配置
     *
     * @param url
     * @param listener
     */
    public void requestAdConfig(String url, AdConfigListener listener) {
        adListener = listener;

        // This reply skips decryption and reaches adListener raw when it parses as a JSON object;
        // failures are not retried.
        sendRequest(url, AD_CONFIG_REQUEST);
    }

    /**
     * 更新广告配置回调
     */
    public interface AdConfigListener {

        /**
         * 广告配置
         *
         * @param result
         */
        void onAdConfig(String result);
    }

    /**
     * What ConfigUpdater needs from a trade-style config: main and backup URLs for the MD5 and the
     * body, the stored MD5, a way to store a new body, and completion reporting.
     * getConfigUrl(String) is given the URL an MD5 reply came from and returns the body URL to
     * fetch next.
     */
    interface TradeConfigCallback {
        /**
         * 获取线上配置的md5地址
         *
         * @param main 是否主地址
         */
        String getConfigMD5Url(boolean main);

        String getConfigUrl(boolean main);

        String getConfigUrl(String errorUrl);

        /**
         * 是否testUrl开启
         *
         * @return
         */
        boolean isTestUrlEnable();

        /**
         * 读取本地md5
         *
         * @return
         */
        String readMd5();

        void writeMd5(String md5);

        /**
         * 结果报给监听者
         *
         * @param isSuccess
         */
        void onConfigDownloadComplete(boolean isSuccess);

        /**
         * 保存现在应用的config
         */
        void saveAndUpdateCurrentConfig(String result);
    }

    public static abstract class BaseTradeConfig implements TradeConfigCallback {
    }

    public static abstract class BaseGlobalTradeConfig implements TradeConfigCallback {
    }

    public void onEvent(ConfigResponseEvent data) {

        // Clearing the flag before handling lets a retry inside handleError set it again. Example:
        // main app URL fails and the backup differs, so retryWithBackupUrl marks the request
        // loading and onAppConfigFailed is held back; when the backup then fails, its URL is not
        // the main one, nothing is retried, the flag stays false and the failure is reported.
        setLoadingFlag(data.requestType, false);

        if (data.success) {
            handleSuccess(data);
        } else {
            handleError(data);
        }

        // This check runs only after a failure. onAppConfigFailed fires whenever a failed app or
        // common response leaves neither request pending.
        if (!data.success && (data.requestType == APP_CONFIG_REQUEST || data.requestType == COMMON_REQUEST)) {
            if (!isAppConfigLoading && !isCommonConfigLoading) {
                // app配置请求失败
                if (listener != null) {
                    listener.onAppConfigFailed();
                }
            }
        }
    }

    /**
     * Marks the request loading, adds an http prefix if missing, then rebuilds the base from
     * scheme, authority and path; each query key becomes a map entry, so a query v=2&t=1 gives
     * params v=2 and t=1 and the base has no query. A repeated key keeps only its first value, and
     * any fragment is dropped.
     */
    private void sendRequest(String commonConfigUrl, int request) {
        setLoadingFlag(request, true);

        String url = StringUtils.ensureHttpPrefix(commonConfigUrl);
        DebugLog.error(TAG, "sendRequest url:" + url);
        Uri uri = Uri.parse(url);
        String baseUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();
        HashMap<String, Object> params = new HashMap<>();
        for (String key : uri.getQueryParameterNames()) {
            params.put(key, uri.getQueryParameter(key));
        }
        ConfigApiClient.getInstance().request(baseUrl, request, params);
    }

    /**
     * Only app and common requests are tracked; all other types leave both flags unchanged, so
     * only these two gate onAppConfigFailed.
     */
    private void setLoadingFlag(int request, boolean isLoading) {
        switch (request) {
            case APP_CONFIG_REQUEST:
                isAppConfigLoading = isLoading;
                break;
            case COMMON_REQUEST:
                isCommonConfigLoading = isLoading;
                break;
            default:
                break;
        }
    }

    /**
     * 使用备份地址重新发起请求
     */
    private void retryWithBackupUrl() {
        sendRequest(getAppConfigUrl(false), APP_CONFIG_REQUEST);
    }

    /**
     * 获取全部配置的地址
     *
     * @param isMain 是否主地址，决定取主地址还是备份地址
     * @return
     */
    private String getAppConfigUrl(boolean isMain) {
        // Read fresh on each call, so retryFailedUrl always compares against the currently
        // configured main and backup URLs.
        String url;
        if (isMain) {
            url = AppConfig.configUrl.get().main;
        } else {
            url = AppConfig.configUrl.get().backup;
        }
        return url;
    }

    private void handleSuccess(ConfigResponseEvent data) {
        String result = (String) data.result;
        // The URL is taken from the request that was actually sent, which is what retryFailedUrl
        // and the MD5 handlers compare with the configured main and backup URLs.
        String url = ((Call) data.call).request().url().toString();

        if (data.requestType == ABH_REQUEST) {
            DebugLog.debug(TAG, "is ABH content:" + result);
            logger.info("begin handle new list");
            if (abhListener != null) {
                abhListener.onAbhList(result);
            }
            logger.info("read list success!!!");
        }

        switch (data.requestType) {
            case APP_CONFIG_REQUEST:
                // onAppConfigComplete fires once handleAppMainConfig returns, even when the body
                // was empty, not decryptable or unchanged, so it signals the reply was handled,
                // not that sub-configs are current.
                handleAppMainConfig(result);

                if (listener != null) {
                    listener.onAppConfigComplete();
                }
                break;
            case INDEX_REQUEST:
                // A sub-config body counts down the latch only when it decrypts to a non-empty
                // JSON object; otherwise the latch stays short, the waiting thread times out and
                // the cached app config is left as it was, so the next app config reply fetches
                // again.
                if (!TextUtils.isEmpty(result)) {
                    String decrypt = Base64RsaDecryptor.decrypt(result);
                    if (!TextUtils.isEmpty(decrypt) && isValidJson(decrypt)) {
                        AllAppConfig.indexConfig.update(decrypt);
                        latch.countDown();

                        if (listener != null) {
                            listener.onIndexConfigUpdated(true);
                        }
                    }
                }
                break;
            case AD_REQUEST:
                if (!TextUtils.isEmpty(result)) {
                    String decrypt = Base64RsaDecryptor.decrypt(result);
                    if (!TextUtils.isEmpty(decrypt) && isValidJson(decrypt)) {
                        AllAppConfig.adConfig.update(decrypt);

                        latch.countDown();

                        if (listener != null) {
                            listener.onAdConfigUpdated(true);
                        }
                    }
                }
                break;
            case ME_REQUEST:
                if (!TextUtils.isEmpty(result)) {
                    String decrypt = Base64RsaDecryptor.decrypt(result);
                    if (!TextUtils.isEmpty(decrypt) && isValidJson(decrypt)) {
                        AllAppConfig.meConfig.update(decrypt);

                        latch.countDown();

                        if (listener != null) {
                            listener.onMeConfigUpdated(true);
                        }
                    }
                }
                break;
            case FALLGROUND_REQUEST:
                if (!TextUtils.isEmpty(result)) {
                    String decrypt = Base64RsaDecryptor.decrypt(result);
                    if (!TextUtils.isEmpty(decrypt) && isValidJson(decrypt)) {
                        AllAppConfig.fallgroundConfig.update(decrypt);

                        latch.countDown();

                        if (listener != null) {
                            listener.onFallgroundConfigUpdated(true);
                        }
                    }
                }
                break;
            case COMMON_REQUEST:
                if (!TextUtils.isEmpty(result)) {
                    String decrypt = Base64RsaDecryptor.decrypt(result);
                    if (!TextUtils.isEmpty(decrypt) && isValidJson(decrypt)) {
                        AllAppConfig.commonConfig.update(decrypt);
                        latch.countDown();

                        // 这里通知首页常用功能更新
                        if (listener != null) {
                            listener.onCommonConfigUpdated(true);
                        }
                    }
                }
                break;
            case TRADE_MD5_REQUEST:
                // MD5 replies may send the matching body request; body replies store the config
                // and its MD5.
                handleTradeConfigMd5(url, result);

                break;
            case TRADE_CONFIG_REQUEST:
                handleTradeConfig(url, result);

                break;
            case GLOBAL_MD5_REQUEST:
                handleGlobalTradeConfigMd5(url, result);

                break;
            case GLOBAL_CONFIG_REQUEST:
                handleGlobalTradeConfig(url, result);

                break;
            case AD_CONFIG_REQUEST:
                if (!TextUtils.isEmpty(result) && isValidJson(result)) {
                    DebugLog.debug(TAG, "update tradead cofig");
                    if (adListener != null) {
                        adListener.onAdConfig(result);
                    }
                }

                break;
            case HK_MD5_REQUEST:
                handleHkConfigMd5(url, result);
                break;
            case HK_CONFIG_REQUEST:

                handleHkConfig(url, result);

                break;
            case HK_GLOBAL_CONFIG_REQUEST:

                handleHkGlobalConfig(url, result);

                break;
            default:
                break;
        }
    }

    /**
     * Only app, trade and global failures are retried; sub-config, ad config, ABH and all hk
     * failures end here with no retry or callback.
     */
    private void handleError(ConfigResponseEvent data) {
        String errorUrl = ((Call) data.call).request().url().toString();

        DebugLog.error(TAG, "exception!!!   url:" + errorUrl);
        switch (data.requestType) {
            case APP_CONFIG_REQUEST:
            case TRADE_MD5_REQUEST:
            case TRADE_CONFIG_REQUEST:
            case GLOBAL_MD5_REQUEST:
            case GLOBAL_CONFIG_REQUEST:
                retryFailedUrl(errorUrl);
                break;
            default:
                break;
        }
    }

    /**
     * 获取到appConfig的获取地址后请求接口
     *
     * @param data
     */
    private void handleAppMainConfig(String data) {
        if (!TextUtils.isEmpty(data)) {
            final String decrypt = Base64RsaDecryptor.decrypt(data);

            if (!TextUtils.isEmpty(decrypt) && isValidJson(decrypt)) {
                // Sub-configs are fetched only when the decrypted app config differs from the
                // cached copy as a whole string.
                String allAppConfigCache = AllAppConfig.allAppConfig.get();

                // 总配置变化，才需要去拿各个子配置
                if (!allAppConfigCache.equals(decrypt)) {
                    // Five counts, one each for index, ad, me, fallground and common; each is
                    // counted either right away on an md5 match or later when its fetched body is
                    // valid.
                    latch = new CountDownLatch(5);

                    AppMainConfig newConfig = JsonUtils.fromJson(decrypt, AppMainConfig.class);
                    AppMainConfig cacheConfig = JsonUtils.fromJson(allAppConfigCache, AppMainConfig.class);

                    // Each sub-config URL is the domain joined directly to the entry's url, with
                    // no separator added.
                    String domain = newConfig.getDomain();

                    if (!newConfig.getIndex().getMd5().equals(cacheConfig.getIndex().getMd5())) {
                        // 首页配置更新
                        sendRequest(domain + newConfig.getIndex().getUrl(), INDEX_REQUEST);
                    } else {
                        latch.countDown();

                        if (listener != null) {
                            listener.onIndexConfigUpdated(false);
                        }
                    }

                    if (!newConfig.getAd().getMd5().equals(cacheConfig.getAd().getMd5())) {
                        // 广告信息更新
                        sendRequest(domain + newConfig.getAd().getUrl(), AD_REQUEST);

                    } else {
                        latch.countDown();

                        if (listener != null) {
                            listener.onAdConfigUpdated(false);
                        }

                    }

                    if (!newConfig.getMe().getMd5().equals(cacheConfig.getMe().getMd5())) {
                        // 个人中心更新
                        sendRequest(domain + newConfig.getMe().getUrl(), ME_REQUEST);
                    } else {
                        latch.countDown();

                        if (listener != null) {
                            listener.onMeConfigUpdated(false);
                        }

                    }

                    if (!newConfig.getFallground().getMd5().equals(cacheConfig.getFallground().getMd5())) {
                        // 撒钱气泡更新
                        sendRequest(domain + newConfig.getFallground().getUrl(), FALLGROUND_REQUEST);
                    } else {
                        latch.countDown();

                        if (listener != null) {
                            listener.onFallgroundConfigUpdated(false);
                        }
                    }

                    if (!newConfig.getCommon().getMd5().equals(cacheConfig.getCommon().getMd5())) {
                        // 常用功能更新
                        sendRequest(domain + newConfig.getCommon().getUrl(), COMMON_REQUEST);
                    } else {
                        latch.countDown();

                        if (listener != null) {
                            listener.onCommonConfigUpdated(false);
                        }
                    }

                    // A background thread waits so the reply thread is not blocked; the new app
                    // config replaces the cache only if all five counts arrive within 20 seconds.
                    EMThreadFactory.newThread().start(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Returns false on timeout, in which case the cache keeps the old
                                // app config and the whole comparison repeats on the next reply.
                                boolean complete = latch.await(20L, TimeUnit.SECONDS);

                                if (complete) {
                                    AllAppConfig.allAppConfig.update(decrypt);
                                }

                                DebugLog.error(TAG, "appMainConfig   complete:" + complete);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }

    // 配置项读完的信号
    private CountDownLatch latch;

    /**
     * 请求错误，检查请求地址状态更新备用地址
     *
     * @param errorUrl
     */
    private void retryFailedUrl(String errorUrl) { //主地址和备用地址不一样时，重新请求一次
        // Checks the failed URL against each main URL in this order: app config, trade MD5, trade
        // body, global MD5, global body, hk global MD5, hk global body, hk body. Only the first
        // match acts, and only when main and backup differ, so a failed backup URL never triggers
        // another retry. Trade-style entries are skipped while their test URL is enabled.
        DebugLog.error(TAG, "errorUrl:" + errorUrl);
        if (errorUrl.equals(getAppConfigUrl(true))) {
            if (TextUtils.equals(getAppConfigUrl(true), getAppConfigUrl(false))) {
                // main = backup
            } else {
                // main ≠ backup
                retryWithBackupUrl();
            }
        } else if (tradeConfigManager != null && !tradeConfigManager.isTestUrlEnable() && errorUrl.equals(tradeConfigManager.getConfigMD5Url(true))) {
            if (TextUtils.equals(tradeConfigManager.getConfigMD5Url(true), tradeConfigManager.getConfigMD5Url(false))) {
                // main url = backup url
            } else {
                // main url ≠ backup url
                sendRequest(tradeConfigManager.getConfigMD5Url(false), TRADE_MD5_REQUEST);
            }
        } else if (tradeConfigManager != null && !tradeConfigManager.isTestUrlEnable() && errorUrl.equals(tradeConfigManager.getConfigUrl(true))) {
            if (TextUtils.equals(tradeConfigManager.getConfigUrl(true), tradeConfigManager.getConfigUrl(false))) {
                // main url = backup url
            } else {
                // main url ≠ backup url
                sendRequest(tradeConfigManager.getConfigUrl(false), TRADE_CONFIG_REQUEST);
            }
        } else if (globalTradeConfigManager != null && !globalTradeConfigManager.isTestUrlEnable() && errorUrl.equals(globalTradeConfigManager.getConfigMD5Url(true))) {
            if (TextUtils.equals(globalTradeConfigManager.getConfigMD5Url(true), globalTradeConfigManager.getConfigMD5Url(false))) {
                // main url = backup url
            } else {
                // main url ≠ backup url
                sendRequest(globalTradeConfigManager.getConfigMD5Url(false), GLOBAL_MD5_REQUEST);
            }
        } else if (globalTradeConfigManager != null && !globalTradeConfigManager.isTestUrlEnable() && errorUrl.equals(globalTradeConfigManager.getConfigUrl(true))) {
            if (TextUtils.equals(globalTradeConfigManager.getConfigUrl(true), globalTradeConfigManager.getConfigUrl(false))) {
                // main url = backup url
            } else {
                // main url ≠ backup url
                sendRequest(globalTradeConfigManager.getConfigUrl(false), GLOBAL_CONFIG_REQUEST);
            }
        } else if (hkGlobalConfigManager != null && !hkGlobalConfigManager.isTestUrlEnable() && errorUrl.equals(hkGlobalConfigManager.getConfigMD5Url(true))) {
            if (TextUtils.equals(hkGlobalConfigManager.getConfigMD5Url(true), hkGlobalConfigManager.getConfigMD5Url(false))) {
                // main url = backup url
            } else {
                // main url ≠ backup url
                sendRequest(hkGlobalConfigManager.getConfigMD5Url(false), HK_MD5_REQUEST);
            }
        } else if (hkGlobalConfigManager != null && !hkGlobalConfigManager.isTestUrlEnable() && errorUrl.equals(hkGlobalConfigManager.getConfigUrl(true))) {
            if (TextUtils.equals(hkGlobalConfigManager.getConfigUrl(true), hkGlobalConfigManager.getConfigUrl(false))) {
                // main url = backup url
            } else {
                // main url ≠ backup url
                sendRequest(hkGlobalConfigManager.getConfigUrl(false), HK_GLOBAL_CONFIG_REQUEST);
            }
        } else if (hkConfigManager != null && !hkConfigManager.isTestUrlEnable() && errorUrl.equals(hkConfigManager.getConfigUrl(true))) {
            if (TextUtils.equals(hkConfigManager.getConfigUrl(true), hkConfigManager.getConfigUrl(false))) {
                // main url = backup url
            } else {
                // main url ≠ backup url
                sendRequest(hkConfigManager.getConfigUrl(false), HK_CONFIG_REQUEST);
            }
        }
    }

    private void handleHkConfigMd5(String requestUrl, String content) {
        // Does nothing unless both hk callbacks are set, since one reply drives both configs.
        if (hkGlobalConfigManager != null && hkConfigManager != null) {
            // Lower-cased with line breaks removed before comparing; a reply that contains html is
            // treated as a failed fetch and sent to retryFailedUrl.
            String temporaryMd5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();
            String configMd5 = hkGlobalConfigManager.readMd5();

            DebugLog.debug(TAG, "hkusa global tradeConfigMd5  new:" + temporaryMd5 + "  old:" + configMd5);

            if (!TextUtils.isEmpty(temporaryMd5) && !temporaryMd5.contains("html")) { // 验证范围
                if (!temporaryMd5.equals(configMd5)) { //线上md5和本地不一样，重新拉去

                    // A null stored value returns here, so neither hk callback hears completion
                    // for this reply.
                    if (requestUrl == null || configMd5 == null) { //保护
                        return;
                    }
                    // Body URLs follow the host the MD5 came from: true only when the reply came
                    // from the hk global main MD5 URL, otherwise the backup body URLs are used.
                    boolean hkUsaMain = requestUrl.equals(hkGlobalConfigManager.getConfigMD5Url(true));

                    String oldGlobalTradeMD5 = configMd5;
                    String newGlobalTradeMD5 = temporaryMd5;

                    boolean isNewGlobalConfig = false;
                    boolean isNewConfig = false;

                    // An empty stored value fetches both configs; otherwise both values are parsed
                    // as JSON and the global and page entries are compared. Example: stored
                    // {global:a, page:b}, new {global:a, page:c} fetches only the page config, and
                    // the global callback reports false. If either value fails to parse, both
                    // flags stay false and neither is fetched.
                    if (TextUtils.isEmpty(oldGlobalTradeMD5)) {
                        isNewGlobalConfig = true;
                        isNewConfig = true;
                    } else {
                        try {
                            JSONObject json1 = new JSONObject(oldGlobalTradeMD5);
                            JSONObject json2 = new JSONObject(newGlobalTradeMD5);

                            isNewGlobalConfig = !json1.optString(GLOBAL_KEY, "").equals(json2.optString(GLOBAL_KEY, ""));
                            isNewConfig = !json1.optString(PAGE_KEY, "").equals(json2.optString(PAGE_KEY, ""));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    if (isNewGlobalConfig) {
                        sendRequest(hkGlobalConfigManager.getConfigUrl(hkUsaMain), HK_GLOBAL_CONFIG_REQUEST);
                    } else {
                        hkGlobalConfigManager.onConfigDownloadComplete(false);
                    }

                    if (isNewConfig) {
                        sendRequest(hkConfigManager.getConfigUrl(hkUsaMain), HK_CONFIG_REQUEST);
                    } else {
                        hkConfigManager.onConfigDownloadComplete(false);
                    }
                } else {
                    // Matching values mean neither hk config changed, so both callbacks report
                    // without a download.
                    hkGlobalConfigManager.onConfigDownloadComplete(false); //无所更改，无需处理全局配置
                    hkConfigManager.onConfigDownloadComplete(false); //无所更改，无需处理页面配置
                }
            } else {
                retryFailedUrl(requestUrl);
            }
        }
    }

    /**
     * 处理hkusa tradeconfig
     *
     * @param requestUrl
     * @param content
     */

    private void handleHkConfig(String requestUrl, String content) {
        // After storing, the page entry of the shared hk MD5 JSON is recomputed from this body.
        if (!TextUtils.isEmpty(content) && isValidJson(content)) {
            if (hkConfigManager != null) {
                DebugLog.debug(TAG, "update hkusa tradecofig");
                hkConfigManager.saveAndUpdateCurrentConfig(content);
                saveMd5Entry(content, PAGE_KEY);
                hkConfigManager.onConfigDownloadComplete(true);
            }
        } else {
            retryFailedUrl(requestUrl);
        }
    }

    /**
     * 处理hkusa global tradeconfig
     *
     * @param requestUrl
     * @param content
     */
    private void handleHkGlobalConfig(String requestUrl, String content) {
        if (!TextUtils.isEmpty(content) && isValidJson(content)) {
            if (hkGlobalConfigManager != null) {
                DebugLog.debug(TAG, "update hkusa global tradecofig");
                hkGlobalConfigManager.saveAndUpdateCurrentConfig(content);
                saveMd5Entry(content, GLOBAL_KEY);
                hkGlobalConfigManager.onConfigDownloadComplete(true);
            }
        } else {
            retryFailedUrl(requestUrl);
        }
    }

    /**
     * Entry keys in the hk MD5 JSON that the hk global callback stores for both hk configs.
     */
    private static final String PAGE_KEY = "page";
    private static final String GLOBAL_KEY = "global";

    /**
     * 处理tradeconfig的md5
     *
     * @param requestUrl
     * @param content
     */
    private void handleTradeConfigMd5(String requestUrl, String content) {
        // Normalized before comparing, so a reply ABC followed by a line break becomes abc.
        String newTradeMD5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();

        if (tradeConfigManager != null) {
            String oldTradeMD5 = tradeConfigManager.readMd5();

            DebugLog.debug(TAG, "tradeConfigMd5  new:" + newTradeMD5 + "  old:" + oldTradeMD5);
            if (!TextUtils.isEmpty(newTradeMD5) && !newTradeMD5.contains("html")) { // 验证范围
                if (!newTradeMD5.equals(oldTradeMD5)) {
                    // 在线配置更新了，重新拉取
                    tradeConfigWebMd5 = newTradeMD5;
                    // The body URL is derived from the URL this MD5 came from, so a backup MD5
                    // leads to the backup body; an empty result sends nothing and reports no
                    // completion.
                    String commonConfigUrl = tradeConfigManager.getConfigUrl(requestUrl);
                    if (!TextUtils.isEmpty(commonConfigUrl)) {
                        sendRequest(commonConfigUrl, TRADE_CONFIG_REQUEST);
                    }
                } else {
                    tradeConfigManager.onConfigDownloadComplete(false);
                    // 双方配置md5一样，没有更新
                }
            } else {
                // An empty reply or one containing html counts as a failure and may switch to the
                // backup MD5 URL.
                retryFailedUrl(requestUrl);
            }
        }
    }

    /**
     * 处理tradeconfig
     *
     * @param requestUrl
     * @param content
     */
    private void handleTradeConfig(String requestUrl, String content) {
        // Stores the body first, then records the MD5 of the written bytes, so the next MD5 check
        // compares the reply against what was actually saved.
        if (!TextUtils.isEmpty(content) && isValidJson(content)) {
            DebugLog.debug(TAG, "update tradecofig");
            if (tradeConfigManager != null) {
                tradeConfigManager.saveAndUpdateCurrentConfig(content);
                saveTradeConfig(tradeConfigManager, content);
                tradeConfigManager.onConfigDownloadComplete(true);
            }
        } else {
            retryFailedUrl(requestUrl);
        }
    }

    /**
     * 处理global tradeconfig的md5
     *
     * @param requestUrl
     * @param content
     */
    private void handleGlobalTradeConfigMd5(String requestUrl, String content) {
        if (globalTradeConfigManager != null) {
            // Same flow as the trade MD5 check, but against the global callback's stored value and
            // URLs.
            String newGlobalTradeMD5 = content.toLowerCase().replace("\r", "").replace("\n", "").trim();
            String oldGlobalTradeMD5 = globalTradeConfigManager.readMd5();

            DebugLog.debug(TAG, "global tradeConfigMd5  new:" + newGlobalTradeMD5 + "  old:" + oldGlobalTradeMD5);

            if (!TextUtils.isEmpty(newGlobalTradeMD5) && !newGlobalTradeMD5.contains("html")) { //验证范围
                DebugLog.debug(TAG, "newGlobalTradeMD5.equals(oldGlobalTradeMD5)=" + newGlobalTradeMD5.equals(oldGlobalTradeMD5));
                if (!newGlobalTradeMD5.equals(oldGlobalTradeMD5)) { //线上md5和本地不一样，重新拉去
                    globalTradeConfigWebMd5 = newGlobalTradeMD5;

                    sendRequest(globalTradeConfigManager.getConfigUrl(requestUrl), GLOBAL_CONFIG_REQUEST);
                } else {
                    globalTradeConfigManager.onConfigDownloadComplete(false); //无所更改，无需处理
                }
            } else {
                retryFailedUrl(requestUrl);
            }
        }
    }

    /**
     * 处理global tradeconfig
     *
     * @param requestUrl
     * @param content
     */
    private void handleGlobalTradeConfig(String requestUrl, String content) {
        if (!TextUtils.isEmpty(content) && isValidJson(content)) {
            if (globalTradeConfigManager != null) {
                DebugLog.debug(TAG, "update global tradecofig");
                globalTradeConfigManager.saveAndUpdateCurrentConfig(content);
                saveTradeConfig(globalTradeConfigManager, content);
                globalTradeConfigManager.onConfigDownloadComplete(true);
            }
        } else {
            retryFailedUrl(requestUrl);
        }
    }

    /**
     * Writes the body to a temp file, hashes it, and merges the hash under sonKey into the JSON
     * string kept by the hk global callback, starting from empty global and page entries when
     * nothing is stored. Example: stored {global:g1, page:p1}, sonKey page, hash p2 gives
     * {global:g1, page:p2}. The temp file is removed in finally even when the JSON step fails.
     */
    private void saveMd5Entry(String content, String sonKey) {
        if (TextUtils.isEmpty(sonKey)) {
            return;
        }

        // The current time in milliseconds makes the name unique per call; a leftover file with
        // that name is deleted first.
        File saveFile = AppContext.getContext().getFileStreamPath("eastmoneytradeconfig_tmp_" + System.currentTimeMillis());
        if (saveFile.exists()) {

            saveFile.delete();
        }
        IOUtil.writeString(saveFile, content, "utf-8");
        String md5 = EncodeUtil.Md5Util.computeMd5(saveFile).toLowerCase().replace("\r", "").replace("\n", "").trim();
        String originMd5Str = hkGlobalConfigManager.readMd5();
        try {
            if (originMd5Str.isEmpty()) {
                originMd5Str = new JSONObject().put(GLOBAL_KEY, "").put(PAGE_KEY, "").toString();
            }

            String md5Str = new JSONObject(originMd5Str).put(sonKey, md5).toString();
            hkGlobalConfigManager.writeMd5(md5Str);

        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (saveFile.exists()) {
                saveFile.delete();
            }
        }
    }

    /**
     * 写入更新的配置
     *
     * @param configManager
     * @param content
     */
    private void saveTradeConfig(TradeConfigCallback configManager, String content) {
        File saveFile = AppContext.getContext().getFileStreamPath("eastmoneytradeconfig_tmp_" + System.currentTimeMillis());

        if (saveFile.exists()) {
            saveFile.delete();
        }
        boolean isSaveSuccess = IOUtil.writeString(saveFile, content, "utf-8");

        // Normalized like the MD5 replies, lower-case and without line breaks, so the stored value
        // and the next reply compare as plain strings.
        String fileMD5 = EncodeUtil.Md5Util.computeMd5(saveFile).toLowerCase().replace("\r", "").replace("\n", "").trim();
        configManager.writeMd5(fileMD5);

        if (saveFile.exists()) {
            saveFile.delete();
        }

        DebugLog.debug(TAG, "isSaveSuccess:" + isSaveSuccess +
                " fileMD5:" + fileMD5 +
                "   appConfigwebMD5:" + appConfigWebMd5 +
                "   tradeConfigwebMD5:" + tradeConfigWebMd5);
    }

    private boolean isValidJson(String decrypt) {
        // True only for text that parses as a JSON object; a JSON array or a bare value is
        // rejected, and the parse error is logged.
        try {
            new JSONObject(decrypt);
            return true;
        } catch (JSONException e) {
            e.printStackTrace();
            DebugLog.debug(TAG, "isJsonObject error:" + e.toString());
            return false;
        }
    }
}
