/*
 * Downloads remote configuration files on a shared background executor and routes each result by
 * an integer request code. Each start method stores its callback and posts a digest request. The
 * EventBus onEvent clears that code's pending flag, then dispatches to handleResult or
 * handleError. When a fetched digest differs from the stored one, the full file is requested under
 * a follow-up code. The file is decrypted or checked as JSON, stored, and has a locally computed
 * digest recorded. The home config fans out into four section downloads, and a CountDownLatch
 * gates saving the aggregate. A failed URL is re-posted against a backup or alternate URL through
 * retryFailedUrl.
 */
package com.elveza.home.config;

import android.net.Uri;
import android.text.TextUtils;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.IOUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.android.util.Base64RsaDecryptor;
import com.elveza.android.util.UrlUtil2;
import com.elveza.android.util.Md5Util;
import com.elveza.android.util.LogFactory;
import com.elveza.android.util.LogUtil;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AppConfig;
import com.elveza.home.bean.AppMainConfig;
import com.elveza.home.data.event.ConfigEvent;
import com.elveza.home.event.HomeDataLoader;
import com.elveza.threadpool.EMThreadFactory;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AppConfigDownloadManager {

    private final String tag;
    LogFactory.Logger logger;

    /**
     * With an unbounded queue, ThreadPoolExecutor never grows past its single core thread, so
     * requests are sent one at a time in posting order; the pool is static and shared by every
     * instance.
     */
    private static final ExecutorService executor = new ThreadPoolExecutor(1, 2, 15, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    private MainConfigCallback mainListener;
    private FallgroundCallback fallgroundListener;

    /**
     * Latch of the newest home-config round; sections 11, 12, 13 and 15 count it down on a valid
     * download, and replacing it lets an older waiting thread see it is out of date.
     */
    private CountDownLatch configLatch;
    /**
     * The three pending flags track codes 9, 10 and 15 only; postRequest sets them and onEvent
     * clears them, and onRetryMain fires only when all three are false.
     */
    private boolean mainCheckPending;
    private boolean mainUpdatePending;
    private boolean commonUpdatePending;

    private static AppConfigDownloadManager instance;

    private ConfigUpdater.TradeConfigCallback tradeConfigHandler;                // 交易配置
    private ConfigUpdater.TradeConfigCallback globalConfigHandler;            // 全球交易配置
    private ConfigUpdater.TradeConfigCallback hkUsaTradeHandler;            // 港美股交易配置
    private ConfigUpdater.TradeConfigCallback hkUsaGlobalHandler;            // 港美股全球配置
    /**
     * A single slot, so each loadAdConfig call replaces the listener of the previous one, and a
     * late result of an earlier call goes to the newest listener.
     */
    private UrlCallback urlListener;                     //第 任意url 的监听

    public interface MainConfigCallback {

        void onRetryMain();

        void onMainReady();

        void onMainResult(boolean changed);

        void onIndexUpdated(boolean changed);

        void onAdUpdated(boolean changed);

        void onMeUpdated(boolean changed);

        void onCommonUpdated(boolean changed);

    }

    public interface FallgroundCallback{

        void onFallgroundResult(boolean changed);

    }

    public interface UrlCallback{

        void onUrlReady(String configJsonStr_);

    }

    public interface ListHandler {
        void handleList(String content);
    }

    /**
     * Set when a fetched trade digest differs from the stored one; it is only printed alongside
     * the locally computed digest when the trade config is saved.
     */
    private String webTradeMd5;

    private String webGlobalTradeMd5;

    private ListHandler listHandler;

    protected AppConfigDownloadManager() {
        tag = getClass().getSimpleName();
        logger = LogFactory.getLogger(tag);
        // Registration makes onEvent receive every ConfigEvent posted on the default bus for as
        // long as the singleton lives.
        de.greenrobot.event.EventBus.getDefault().register(this);
    }

    public static synchronized AppConfigDownloadManager getInstance() {
        if (instance == null) {
            instance = new AppConfigDownloadManager();
        }
        return instance;
    }


    /*******************************************************************************************************

     入口

     *******************************************************************************************************/

    //  请求 首页配置
    public void startMainConfig(MainConfigCallback listener) {
        this.mainListener = listener;
        // Code 9 fetches the digest file derived from the main URL; only a differing digest leads
        // on to the full file under code 10.
        postRequest(getMainMd5Url(AppConfig.configUrl.get()), 9);
    }

    //  请求 fallground配置
    public void startFallgroundConfig(FallgroundCallback listener){
        this.fallgroundListener = listener;
        // Code 1008 is the fallground digest check; a differing digest leads to the file under
        // 1007.
        postRequest(getMainMd5Url(AppConfig.fallgroundConfigUrl.get()),1008);
    }

    public void startTradeConfig(ConfigUpdater.TradeConfigCallback handler) {
        tradeConfigHandler = handler;
        // The handler's true-flag digest URL is tried first; retryFailedUrl falls back to its
        // false-flag form.
        postRequest(tradeConfigHandler.getConfigMD5Url(true), 102);
    }

    //  请求 全球交易配置
    public void startGlobalTradeConfig(ConfigUpdater.TradeConfigCallback handler) {
        globalConfigHandler = handler;
        postRequest(globalConfigHandler.getConfigMD5Url(true), 104);
    }

    public void setHkUsaTradeHandler(ConfigUpdater.TradeConfigCallback handler) {
        // Only stores the handler; its download starts from the code 107 result, which is skipped
        // entirely while this handler is unset.
        hkUsaTradeHandler = handler;
    }

    public void startHkUsaGlobalConfig(ConfigUpdater.TradeConfigCallback handler) {
        hkUsaGlobalHandler = handler;
        // Code 107 fetches one combined digest for both HK/US configs from the global handler's
        // URL; compareHkUsaConfigs then decides which of 108 and 109 to download.
        postRequest(hkUsaGlobalHandler.getConfigMD5Url(true), 107);
    }

    //任意url
    public void loadAdConfig(String url, UrlCallback listener) {

        this.urlListener = listener;

        // Code 106 results are passed to the listener only when they parse as a JSON object;
        // failures are not retried.
        postRequest(url, 106);
    }

    /*******************************************************************************************************

     事件 处理

     *******************************************************************************************************/
    public void onEvent(ConfigEvent event) {

        // The flag is cleared before handling, so follow-up requests posted during handling (9
        // leading to 10, 10 leading to 15) set their own flags first and suppress the retry
        // callback below.
        setLoadingFlag(event.type, false);

        LogUtil.debug(tag, "ConfigEvent " + Thread.currentThread().getName());

        if (event.success) {
            handleResult(event);
        } else {
            handleError(event);
        }

        // For example, if a code 9 digest matches, no flag is left set and onRetryMain fires; if
        // it differs, code 10 is pending and the callback waits. Section codes 11 to 13 never
        // trigger it.
        switch (event.type) {
            case 9:
            case 10:
            case 15:
                if (!mainCheckPending && !mainUpdatePending && !commonUpdatePending) {
                    if (mainListener != null) {
                        mainListener.onRetryMain();
                    }
                }
                break;
        }
    }

    /*******************************************************************************************************

     下载

     *******************************************************************************************************/

    //  发请求
    private void postRequest(String url, int code) {
        // The flag is set before the task is queued, so it is already true by the time the result
        // comes back.
        setLoadingFlag(code, true);
        executor.submit(new ConfigRequestTask(url, code));
    }

    //  加载标志
    private void setLoadingFlag(int code, boolean enabled) {
        // Any code other than 9, 10 and 15 is ignored, so those requests never affect onRetryMain.
        switch (code) {
            case 9:
                mainCheckPending = enabled;
                break;
            case 10:
                mainUpdatePending = enabled;
                break;
            case 15:
                commonUpdatePending = enabled;
                break;
        }
    }

    private String getMainUrl(AppConfig.Config config) {
        return config.main;
    }

    private String getMainMd5Url(AppConfig.Config config) {
        return toMd5Url(getMainUrl(config));
    }

    private String getBackupUrl(AppConfig.Config config) {
        return config.backup;
    }

    private String getBackupMd5Url(AppConfig.Config config) {
        return toMd5Url(getBackupUrl(config));
    }

    /**
     * For example, ".../app.txt" becomes ".../app.md5.txt". String.replace rewrites every
     * occurrence, and a URL without ".txt" comes back unchanged, so the digest request would hit
     * the file itself.
     */
    private String toMd5Url(String url) {
        return url.replace(".txt", ".md5.txt");
    }

    private void handleResult(ConfigEvent event) {

        final String content = (String) event.data;
        // The URL actually requested is kept so a bad body can be matched to its backup or
        // alternate URL in retryFailedUrl.
        final String url = ((Call) event.call).request().url().toString();

        switch (event.type) {
            case 9: // 首页配置MD5
                // The stored digest is only trimmed, while the fetched one is trimmed and
                // lowercased; this matches because the digest saved at the end of the round is
                // lowercased. For example, stored "ab12" and content "AB12\n" are equal, so all
                // five callbacks report false.
                if (!TextUtils.isEmpty(content) && !AppConfig.mainConfigMD5.getCurrentConfig().trim().equals(content.trim().toLowerCase())) {
                    if (mainListener != null) {
                        mainListener.onMainResult(true);
                    }
                    // The full file always comes from the main URL here, even if the digest was
                    // served by the backup.
                    postRequest(getMainUrl(AppConfig.configUrl.get()), 10);
                } else {
                    if (mainListener != null) {
                        mainListener.onMainResult(false);
                        mainListener.onIndexUpdated(false);
                        mainListener.onAdUpdated(false);
                        mainListener.onMeUpdated(false);
                        mainListener.onCommonUpdated(false);
                    }
                }
                break;

            case 10: // 首页配置
                // onMainReady is called even when handleMainConfig returns early because the
                // content is empty, cannot be decrypted, or is not JSON.
                handleMainConfig(content);
                if (mainListener != null) {
                    mainListener.onMainReady();
                }
                break;
            case 11: // index配置
                if (!TextUtils.isEmpty(content)) {
                    // On empty, undecryptable or non-JSON content, the latch is not counted down
                    // and no callback fires, so this round's aggregate will not be saved.
                    String realConfigStr = Base64RsaDecryptor.decrypt(content);
                    if (!TextUtils.isEmpty(realConfigStr) && isJsonObject(realConfigStr)) {
                        AllAppConfig.indexConfig.update(realConfigStr);
                        configLatch.countDown();
                        if (mainListener != null) {
                            mainListener.onIndexUpdated(true);
                        }
                    }
                }
                break;

            // Same handling as the index section, applied to the ad section and its callback.
            case 12: // ad配置
                if (!TextUtils.isEmpty(content)) {
                    String realConfigStr = Base64RsaDecryptor.decrypt(content);
                    if (!TextUtils.isEmpty(realConfigStr) && isJsonObject(realConfigStr)) {
                        AllAppConfig.adConfig.update(realConfigStr);
                        configLatch.countDown();
                        if (mainListener != null) {
                            mainListener.onAdUpdated(true);
                        }
                    }
                }
                break;

            // Same handling as the index section, applied to the me section.
            case 13: // me配置
                if (!TextUtils.isEmpty(content)) {
                    String realConfigStr = Base64RsaDecryptor.decrypt(content);
                    if (!TextUtils.isEmpty(realConfigStr) && isJsonObject(realConfigStr)) {
                        AllAppConfig.meConfig.update(realConfigStr);
                        configLatch.countDown();
                        if (mainListener != null) {
                            mainListener.onMeUpdated(true);
                        }
                    }
                }
                break;

            // Same handling as the index section, applied to the common section.
            case 15: // common配置
                if (!TextUtils.isEmpty(content)) {
                    String realConfigStr = Base64RsaDecryptor.decrypt(content);
                    if (!TextUtils.isEmpty(realConfigStr) && isJsonObject(realConfigStr)) {
                        AllAppConfig.commonConfig.update(realConfigStr);
                        configLatch.countDown();
                        if (mainListener != null) {
                            mainListener.onCommonUpdated(true);
                        }
                    }
                }
                break;

            case 102: // 交易配置MD5
                // Normalised before comparing; for example, "ABC\r\n" becomes "abc".
                final String newTradeMD5 = content.toLowerCase().replace("\r", "")
                        .replace("\n", "").trim();
                if (tradeConfigHandler != null) {
                    String oldTradeMD5 = tradeConfigHandler.readMd5();
                    LogUtil.debug(tag, "tradeConfigMd5  new:" + newTradeMD5 + "  old:" + oldTradeMD5);
                    // An empty body, or one containing "html", is not accepted as a digest and
                    // goes to the alternate URL instead.
                    if (TextUtils.isEmpty(newTradeMD5) || newTradeMD5.contains("html")) {
                        retryFailedUrl(url);
                    } else if (!newTradeMD5.equals(oldTradeMD5)) {
                        webTradeMd5 = newTradeMD5;
                        // The URL that answered is handed to the handler to get the file URL. If
                        // the result is empty, nothing is downloaded and no completion callback
                        // fires.
                        String tradeurl = tradeConfigHandler.getConfigUrl(url);
                        if (!TextUtils.isEmpty(tradeurl)) {
                            postRequest(tradeurl, 103);
                        }
                    } else {
                        tradeConfigHandler.onConfigDownloadComplete(false);
                    }
                }
                break;

            case 103: // 交易配置
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    LogUtil.debug(tag, "update tradecofig");
                    if (tradeConfigHandler != null) {
                        // The order is: store the config, then record a digest computed from the
                        // downloaded text, then report success. The next 102 check matches only if
                        // the server's digest equals the MD5 of this text written as UTF-8.
                        tradeConfigHandler.saveAndUpdateCurrentConfig(content);
                        saveTradeMd5(tradeConfigHandler, content);
                        tradeConfigHandler.onConfigDownloadComplete(true);
                    }
                } else {
                    retryFailedUrl(url);
                }
                break;

            case 104: // 全球交易配置MD5
                // Follows the same steps as 102, except the file URL is posted without an empty
                // check.
                if (globalConfigHandler != null) {
                    String newGlobalTradeMD5 = content.toLowerCase().replace("\r", "")
                            .replace("\n", "").trim();
                    String oldGlobalTradeMD5 = globalConfigHandler.readMd5();
                    LogUtil.debug(tag, "global tradeConfigMd5  new:" + newGlobalTradeMD5 + "  old:" + oldGlobalTradeMD5);
                    if (TextUtils.isEmpty(newGlobalTradeMD5) || newGlobalTradeMD5.contains("html")) {
                        retryFailedUrl(url);
                    } else {
                        LogUtil.debug(tag, "newGlobalTradeMD5.equals(oldGlobalTradeMD5)=" + newGlobalTradeMD5.equals(oldGlobalTradeMD5));
                        if (!newGlobalTradeMD5.equals(oldGlobalTradeMD5)) {
                            webGlobalTradeMd5 = newGlobalTradeMD5;
                            String eiscurl = globalConfigHandler.getConfigUrl(url);
                            postRequest(eiscurl, 105);
                        } else {
                            globalConfigHandler.onConfigDownloadComplete(false);
                        }
                    }
                }
                break;

            case 105: // 全球交易配置
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    if (globalConfigHandler != null) {
                        LogUtil.debug(tag, "update global tradecofig");
                        globalConfigHandler.saveAndUpdateCurrentConfig(content);
                        // 更新md5
                        saveTradeMd5(globalConfigHandler, content);
                        globalConfigHandler.onConfigDownloadComplete(true);
                    }
                } else {
                    retryFailedUrl(url);
                }
                break;
            case 106: // 任意url
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    LogUtil.debug(tag, "update tradead cofig");
                    if (urlListener != null) {
                        urlListener.onUrlReady(content);
                    }
                }
                break;

            case 107: // 港美股配置MD5
                // Both HK/US handlers must be set; otherwise the result is dropped and neither
                // handler is told anything.
                if (hkUsaGlobalHandler == null || hkUsaTradeHandler == null) break;
                String newHkusaMd5 = content.toLowerCase().replace("\r", "")
                        .replace("\n", "").trim();
                // The stored value is the JSON object with "global" and "page" digests written by
                // saveHkUsaMd5; here it is compared to the fetched text as a whole.
                String oldHkusaMd5 = hkUsaGlobalHandler.readMd5();
                LogUtil.debug(tag, "hkusa global tradeConfigMd5  new:" + newHkusaMd5 + "  old:" + oldHkusaMd5);
                if (TextUtils.isEmpty(newHkusaMd5) || newHkusaMd5.contains("html")) {
                    retryFailedUrl(url);
                } else if (!newHkusaMd5.equals(oldHkusaMd5)) {
                    compareHkUsaConfigs(url, newHkusaMd5, oldHkusaMd5);
                } else {
                    // When the whole string matches, both handlers report that nothing changed.
                    hkUsaGlobalHandler.onConfigDownloadComplete(false);
                    hkUsaTradeHandler.onConfigDownloadComplete(false);
                }
                break;

            case 108: // 港美股交易配置
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    if (hkUsaTradeHandler != null) {
                        LogUtil.debug(tag, "update hkusa tradecofig");
                        hkUsaTradeHandler.saveAndUpdateCurrentConfig(content);
                        // The page digest is stored under the "page" key in the global handler's
                        // storage, not in the trade handler's.
                        saveHkUsaMd5(content, "page");
                        hkUsaTradeHandler.onConfigDownloadComplete(true);
                    }
                } else {
                    retryFailedUrl(url);
                }
                break;

            case 109: // 港美股全球配置
                if (!TextUtils.isEmpty(content) && isJsonObject(content)) {
                    if (hkUsaGlobalHandler != null) {
                        LogUtil.debug(tag, "update hkusa global tradecofig");
                        hkUsaGlobalHandler.saveAndUpdateCurrentConfig(content);
                        saveHkUsaMd5(content, "global");
                        hkUsaGlobalHandler.onConfigDownloadComplete(true);
                    }
                } else {
                    retryFailedUrl(url);
                }
                break;

            case 1006: // ABH列表
                LogUtil.debug(tag, "is ABH content:" + content);
                logger.info("begin handle new list");
                if (listHandler != null) {
                    // Raw content is passed on without decryption or a JSON check.
                    listHandler.handleList(content);
                }
                logger.info("read list success!!!");
                break;

            case 1007: // fallground配置
                if(!TextUtils.isEmpty(content)){
                    String realConfigStr = Base64RsaDecryptor.decrypt(content);
                    if(!TextUtils.isEmpty(realConfigStr) && isJsonObject(realConfigStr)){
                        AllAppConfig.fallgroundConfig.update(realConfigStr);
                        // The stored digest is the MD5 of the downloaded encrypted text, not of
                        // the decrypted JSON, which is what code 1008 compares against.
                        AppConfig.fallgroundConfigMD5.update(computeContentMd5(content).toLowerCase());
                        if(fallgroundListener != null){
                            fallgroundListener.onFallgroundResult(true);
                        }
                    }
                }
                break;

            case 1008: // fallground配置MD5
                // Empty content is treated as unchanged and reported as false; only a differing
                // digest downloads the file.
                if(!TextUtils.isEmpty(content) && !AppConfig.fallgroundConfigMD5.get().trim().equals(content.trim().toLowerCase())){
                    // Unlike the home config, no latch is involved; the 1007 result alone decides
                    // whether the new config is stored.
                    postRequest(getMainUrl(AppConfig.fallgroundConfigUrl.get()),1007);
                }else{
                    if(fallgroundListener  != null){
                        fallgroundListener.onFallgroundResult(false);
                    }
                }
                break;
        }
    }

    private void handleError(ConfigEvent event) {

        final String url = ((Call) event.call).request().url().toString();
        LogUtil.error(tag, "exception!!!   url:" + url);

        // 重试下载
        switch (event.type) {
            // Only these codes are re-posted after a network error; sections 11 to 15, 106 to 109
            // and 1006 are not.
            case 9:
            case 10:
            case 102:
            case 103:
            case 104:
            case 105:
            case 1007:
            case 1008:
                retryFailedUrl(url);
                break;
        }
    }

    private void handleMainConfig(final String mainConfig) {

        // Each early return leaves configLatch unchanged and requests no sections.
        if (TextUtils.isEmpty(mainConfig)) {
            return;
        }

        final String decryptRsa = Base64RsaDecryptor.decrypt(mainConfig);
        if (TextUtils.isEmpty(decryptRsa)) {
            return;
        }
        if (!isJsonObject(decryptRsa)) {
            return;
        }
        // 读取旧版本配置
        String allConfig = AllAppConfig.allAppConfig.get();

        // One count per section. An unchanged section counts down at once; a changed one counts
        // down in handleResult only after a valid download.
        final CountDownLatch latch = new CountDownLatch(4);
        synchronized (this) {
            // The lock pairs with the check in the waiting thread, so a waiter from an older round
            // sees that the latch was replaced.
            configLatch = latch;
        }

        // 新下载的所有自动更新配置信息
        final AppMainConfig appMainConfig = GsonUtil.fromJson(decryptRsa, AppMainConfig.class);
        // 缓存中的所有自动更新配置信息
        final AppMainConfig appMainConfig2 = GsonUtil.fromJson(allConfig, AppMainConfig.class);

        // Each section's relative URL is appended to this domain.
        final String domain = appMainConfig.getDomain();

        // For example, if only the index digest differs, code 11 is posted and the other three
        // count the latch down to 1; it reaches 0 only when the index download succeeds.
        if (!appMainConfig.getIndex().getMd5().equals(appMainConfig2.getIndex().getMd5())) {
            postRequest(domain + appMainConfig.getIndex().getUrl(), 11);
        } else {
            latch.countDown();
            if (mainListener != null) {
                mainListener.onIndexUpdated(false);
            }
        }

        if (!appMainConfig.getAd().getMd5().equals(appMainConfig2.getAd().getMd5())) {
            postRequest(domain + appMainConfig.getAd().getUrl(), 12);
        } else {
            latch.countDown();
            if (mainListener != null) {
                mainListener.onAdUpdated(false);
            }
        }

        if (!appMainConfig.getMe().getMd5().equals(appMainConfig2.getMe().getMd5())) {
            postRequest(domain + appMainConfig.getMe().getUrl(), 13);
        } else {
            latch.countDown();
            if (mainListener != null) {
                mainListener.onMeUpdated(false);
            }
        }

        if (!appMainConfig.getCommon().getMd5().equals(appMainConfig2.getCommon().getMd5())) {
            postRequest(domain + appMainConfig.getCommon().getUrl(), 15);
        } else {
            latch.countDown();
            if (mainListener != null) {
                mainListener.onCommonUpdated(false);
            }
        }

        // 如果20秒内单个配置文件没有全部成功，配置文件不保存
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                try {
                    // Waits on its own thread, so the single executor thread stays free to run the
                    // section downloads this latch depends on.
                    boolean await = latch.await(20, TimeUnit.SECONDS);
                    if (await) {
                        synchronized (AppConfigDownloadManager.this) {
                            // A newer round has its own latch, so an outdated waiter saves
                            // nothing. If the aggregate and its digest are not saved, the next
                            // code 9 check finds the digest still different and repeats the round.
                            if (latch == configLatch) {
                                AllAppConfig.allAppConfig.update(decryptRsa);
                                // The digest is taken over the encrypted text and lowercased,
                                // matching how the code 9 check compares it.
                                AppConfig.mainConfigMD5.update(computeContentMd5(mainConfig).toLowerCase());
                            }
                        }
                    }
                    LogUtil.error(tag, "appMainConfig   complete:" + await);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void retryFailedUrl(String errorUrl) {
        LogUtil.error(tag, "errorUrl:" + errorUrl);
        // A failing backup URL matches none of these four checks, so the main and fallground
        // branches re-post at most one backup request per failure of a primary URL.
        if (errorUrl.equals(getMainUrl(AppConfig.configUrl.get()))) {
            queueIfChanged(AppConfig.configUrl.get(), false, 10);
        } else if (errorUrl.equals(getMainMd5Url(AppConfig.configUrl.get()))) {
            queueIfChanged(AppConfig.configUrl.get(), true, 9);
        }else if(errorUrl.equals(getMainUrl(AppConfig.fallgroundConfigUrl.get()))){
            queueIfChanged(AppConfig.fallgroundConfigUrl.get(),false,1007);
        }else if(errorUrl.equals(getMainMd5Url(AppConfig.fallgroundConfigUrl.get()))){
            queueIfChanged(AppConfig.fallgroundConfigUrl.get(),true,1008);
        } else {
            // Handlers are skipped while their test URL is enabled. For each handler, a failed
            // true-flag URL is re-posted in its false-flag form under the same code when the two
            // differ; the return stops further matching.
            if (tradeConfigHandler != null && !tradeConfigHandler.isTestUrlEnable()) {
                if (errorUrl.equals(tradeConfigHandler.getConfigMD5Url(true))) {
                    if (!TextUtils.equals(tradeConfigHandler.getConfigMD5Url(true), tradeConfigHandler.getConfigMD5Url(false))) {
                        postRequest(tradeConfigHandler.getConfigMD5Url(false), 102);
                    }
                    return;
                }
                if (errorUrl.equals(tradeConfigHandler.getConfigUrl(true))) {
                    if (!TextUtils.equals(tradeConfigHandler.getConfigUrl(true), tradeConfigHandler.getConfigUrl(false))) {
                        postRequest(tradeConfigHandler.getConfigUrl(false), 103);
                    }
                    return;
                }
            }
            if (globalConfigHandler != null && !globalConfigHandler.isTestUrlEnable()) {
                if (errorUrl.equals(globalConfigHandler.getConfigMD5Url(true))) {
                    if (!TextUtils.equals(globalConfigHandler.getConfigMD5Url(true), globalConfigHandler.getConfigMD5Url(false))) {
                        postRequest(globalConfigHandler.getConfigMD5Url(false), 104);
                    }
                    return;
                }
                if (errorUrl.equals(globalConfigHandler.getConfigUrl(true))) {
                    if (!TextUtils.equals(globalConfigHandler.getConfigUrl(true), globalConfigHandler.getConfigUrl(false))) {
                        postRequest(globalConfigHandler.getConfigUrl(false), 105);
                    }
                    return;
                }
            }
            if (hkUsaGlobalHandler != null && !hkUsaGlobalHandler.isTestUrlEnable()) {
                if (errorUrl.equals(hkUsaGlobalHandler.getConfigMD5Url(true))) {
                    if (!TextUtils.equals(hkUsaGlobalHandler.getConfigMD5Url(true), hkUsaGlobalHandler.getConfigMD5Url(false))) {
                        postRequest(hkUsaGlobalHandler.getConfigMD5Url(false), 107);
                    }
                    return;
                }
                if (errorUrl.equals(hkUsaGlobalHandler.getConfigUrl(true))) {
                    if (!TextUtils.equals(hkUsaGlobalHandler.getConfigUrl(true), hkUsaGlobalHandler.getConfigUrl(false))) {
                        postRequest(hkUsaGlobalHandler.getConfigUrl(false), 109);
                    }
                    return;
                }
            }
            // Only the file URL is checked for the trade handler, because its digest is fetched
            // from the global handler's URL.
            if (hkUsaTradeHandler != null && !hkUsaTradeHandler.isTestUrlEnable()) {
                if (errorUrl.equals(hkUsaTradeHandler.getConfigUrl(true))) {
                    if (!TextUtils.equals(hkUsaTradeHandler.getConfigUrl(true), hkUsaTradeHandler.getConfigUrl(false))) {
                        postRequest(hkUsaTradeHandler.getConfigUrl(false), 108);
                    }
                }
            }
        }
    }

    private void compareHkUsaConfigs(String url, String newMd5, String oldMd5) {
        // The caller has already ruled out equal digests; this guard also covers null inputs.
        if (newMd5 == null || oldMd5 == null || newMd5.equals(oldMd5) || url == null) {
            return;
        }
        // The files are fetched in the same URL form as the digest that answered.
        boolean isTest = url.equals(hkUsaGlobalHandler.getConfigMD5Url(true));
        boolean globalChanged = false, pageChanged = false;

        // With no stored digest, both files are downloaded.
        if (TextUtils.isEmpty(oldMd5)) {
            globalChanged = true;
            pageChanged = true;
        } else {
            // Keys missing from either side compare as "". For example, old
            // {"global":"a","page":"b"} and new {"global":"a","page":"c"} download only the page
            // file (108). If either string fails to parse, both flags stay false and both handlers
            // report no change.
            try {
                JSONObject oldJson = new JSONObject(oldMd5);
                JSONObject newJson = new JSONObject(newMd5);
                if (!oldJson.optString("global", "").equals(newJson.optString("global", ""))) {
                    globalChanged = true;
                }
                if (!oldJson.optString("page", "").equals(newJson.optString("page", ""))) {
                    pageChanged = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (globalChanged) {
            postRequest(hkUsaGlobalHandler.getConfigUrl(isTest), 109);
        } else {
            hkUsaGlobalHandler.onConfigDownloadComplete(false);
        }
        if (pageChanged) {
            postRequest(hkUsaTradeHandler.getConfigUrl(isTest), 108);
        } else {
            hkUsaTradeHandler.onConfigDownloadComplete(false);
        }
    }

    private void saveHkUsaMd5(String content, String name) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String md5 = computeContentMd5(content);
        String hkusaMd5 = hkUsaGlobalHandler.readMd5();
        try {
            // A first save starts from both keys set to "", so an unsaved key still looks changed
            // on the next 107 check.
            if (hkusaMd5.isEmpty()) {
                hkusaMd5 = new JSONObject().put("global", "").put("page", "").toString();
            }
            // Only the named key is replaced. For example, stored {"global":"g","page":""} with
            // name "page" and digest "x" becomes {"global":"g","page":"x"}.
            hkusaMd5 = new JSONObject(hkusaMd5).put(name, md5).toString();
            hkUsaGlobalHandler.writeMd5(hkusaMd5);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void saveTradeMd5(ConfigUpdater.TradeConfigCallback handler, String content) {
        // The digest written is computed from the downloaded text, not the one fetched from the
        // server.
        String md5 = computeContentMd5(content);
        handler.writeMd5(md5);
        LogUtil.debug(tag, "fileMD5:" + md5 + "   tradeConfigwebMD5:" + webTradeMd5);
    }

    private String computeContentMd5(String content) {
        String fileMD5 = "";
        // The name carries the current millisecond so each call normally writes its own file.
        File tmpFile = AppContext.getContext().getFileStreamPath("config_tmp_" + System.currentTimeMillis());
        try {
            if (!TextUtils.isEmpty(content)) {
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                // The digest is taken from the text written as UTF-8, so it depends on the
                // encoding, not on how the string is held in memory.
                IOUtil.writeString(tmpFile, content, "utf-8");
                fileMD5 = Md5Util.getFileMd5(tmpFile);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                if (!TextUtils.isEmpty(fileMD5)) {
                    // The result is lowercased and stripped of CR, LF and surrounding spaces.
                    // Empty content or any exception returns "", and the finally block deletes the
                    // temp file on every path.
                    fileMD5 = fileMD5.toLowerCase().replace("\r", "").replace("\n", "").trim();
                } else {
                    fileMD5 = "";
                }
            }
        } catch (Exception ex) {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
            return "";
        } finally {
            if (tmpFile.exists()) {
                tmpFile.delete();
            }
        }
        return fileMD5;
    }

    private void queueIfChanged(AppConfig.Config config, boolean md5, int type) {
        // No request is made when the backup equals the main URL, which also stops retrying the
        // same URL.
        if(!TextUtils.equals(getMainUrl(config),getBackupUrl(config))){
            postRequest(md5 ? getBackupMd5Url(config) : getBackupUrl(config), type);
        }
    }

    private boolean isJsonObject(String json) {
        boolean result = true;
        try {
            // Only JSON object text passes; an array or any other value fails the check.
            new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.debug(tag, "isJsonObject error:" + e.toString());
            result = false;
        }
        return result;
    }

    /**
     * 请求配置文件任务
     */
    private static class ConfigRequestTask implements Runnable {
        private String url;
        private int code;

        public ConfigRequestTask(String url, int code) {
            this.url = url;
            this.code = code;
        }

        @Override
        public void run() {
            // The URL is split so the loader gets the base path and the query as a parameter map,
            // with the request code passed alongside.
            url = UrlUtil2.formatUrl(url);

            LogUtil.debug("AppConfigDownloadManager", Thread.currentThread().getName() + "/" + hashCode() + " sendRequest url:" + url);

            Uri uri = Uri.parse(url);
            String noQueryUrl = uri.getScheme() + "://" + uri.getAuthority() + uri.getPath();

            HashMap<String, Object> params = new HashMap<>();

            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
            HomeDataLoader.getInstance().load(noQueryUrl, code, params);

            LogUtil.debug("AppConfigDownloadManager", Thread.currentThread().getName() + "/" + hashCode() + " finish");
        }
    }

}
