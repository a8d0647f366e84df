/*
 * Runs the startup sequence: it fetches remote config, applies it, and makes sure the gift list
 * gets loaded, with retries and offline fallbacks. The constructor registers with EventBus, which
 * delivers ConfigEvent and GiftEvent to the onEvent methods, and requestInit starts a config
 * request and a local gift load. A successful config is spread over H5UrlManager, Preferences,
 * DiskCache, the image pipeline and the gift, stock and like-image managers. A changed gift
 * version leads to a gift request, and its GiftEvent finishes the flow. Several end paths call
 * unregister, after which no more events arrive.
 */
package com.elveza.emlive.home.init;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.cache.DiskCache;
import com.elveza.emlive.common.helper.AppInitializer;
import com.elveza.emlive.live.manager.GiftManager;
import com.elveza.emlive.live.manager.LikeImageManager;
import com.elveza.emlive.live.manager.StockListManager;
import com.elveza.emlive.live.widget.gift.GiftSendManager;
import com.elveza.emlive.sdk.SdkClient;
import com.elveza.emlive.sdk.config.ConfigEvent;
import com.elveza.emlive.sdk.config.model.GetConfigResponse;
import com.elveza.emlive.sdk.config.model.GetConfigResponseData;
import com.elveza.emlive.sdk.gift.GiftCatalog;
import com.elveza.emlive.sdk.gift.GiftEvent;
import com.elveza.emlive.sdk.gift.GiftEventListener;
import com.elveza.emlive.sdk.gift.GiftRepository;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.request.ImageRequest;
import com.elribex.android.util.AppContext;
import com.elribex.android.util.DeviceInfo;
import com.elribex.android.util.NetworkUtil;
import com.elribex.android.util.Preferences;
import com.elribex.android.util.haitunutil.ImageDownloader;
import com.elribex.android.util.haitunutil.Logger;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 处理app启动过程中的各种初始化逻辑的Presenter
 */
public class InitPresenter implements GiftEventListener {
    private static final String TAG = InitPresenter.class.getSimpleName();

    /**
     * Each counter allows three retries after the first failure and is never reset, so the limit
     * holds for the whole life of this instance.
     */
    private int giftRetryCount = 0;
    private int configRetryCount = 0;
    private GiftEventListener giftListener;
    private GiftManager giftManager;
    private LikeImageManager likeImageManager;
    private StockListManager stockListManager;
    private AppInitializer.GiftLoadListener callback;

    /**
     * Registration happens here, before requestInit, so events posted at any point after
     * construction are received. The listener is given both to GiftManager and to the fallback
     * preloadGifts calls.
     */
    public InitPresenter(GiftEventListener listener) {
        EventBus.getDefault().register(this);
        giftListener = listener;
        giftManager = new GiftManager(listener);
        likeImageManager = new LikeImageManager();
        stockListManager = new StockListManager();
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Also passes the callback to the gift manager, so the manager's own load and the fallback
     * preloads report to the same listener.
     */
    public void setCallback(AppInitializer.GiftLoadListener callback) {
        this.callback = callback;
        if (giftManager != null) {
            giftManager.setCallback(callback);
        }
    }

    /**
     * Call after construction and setCallback; the results arrive later as the events handled
     * below.
     */
    public void requestInit() {
        SdkClient.getConfigService().requestConfig();
        SdkClient.getGiftService().loadLocalGifts();
    }

    /**
     * Left empty; the gift fetch in onConfigFailed passes this object as its listener.
     */
    @Override
    public void onGiftIdsReceived(int code, List<Integer> ids) {

    }

    @Override
    public void onGiftSent(int code, int stockId, String resultMsg, int giftSentCount) {

    }

    /**
     * EventBus calls this for each GiftEvent. Only code 0 is handled: success hands the event to
     * the gift manager and ends the subscription, and failure goes to the retry logic.
     */
    public void onEvent(GiftEvent giftEvent) {
        Logger.info(TAG, "em_init GiftEvent");
        if (giftEvent.code == 0) {
            if (giftEvent.success) {
                Logger.info(TAG, "em_init get gift succeed");
                giftManager.handleGiftEvent(giftEvent);
                unregister();
            } else {
                Logger.info(TAG, "em_init get gift failed:" + giftEvent.message);
                onGiftFailed();
            }
        }
    }

    /**
     * Only type 0 is acted on; other config event types are ignored.
     */
    public void onEvent(ConfigEvent configEvent) {
        switch (configEvent.type) {
            case 0:
                handleConfigEvent(configEvent);
                break;
            default:
                break;
        }
    }

    private void handleConfigEvent(ConfigEvent configEvent) {
        if (configEvent.success) {
            handleConfigSuccess(configEvent);
        } else {
            Logger.info(TAG, "em_init get config failed:" + configEvent.message);
            onConfigFailed();
        }
    }

    /**
     * With a network, retries the config request up to three times: counts 0, 1 and 2 each send
     * one more request. The failure seen at count 3 falls back to fetching gift ids directly, then
     * loads the local like image and stock list and unregisters inside the callback. With no
     * network it skips gifts and loads the local data at once.
     */
    private void onConfigFailed() {
        if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            if (configRetryCount < 3) {
                Logger.info(TAG, "获取配置文件失败,重试:" + configRetryCount);
                configRetryCount++;
                SdkClient.getConfigService().requestConfig();
            } else {
                Logger.info(TAG, "em_init get config failed after retry 3 times");
                GiftCatalog.fetchGiftIds(new GiftCatalog.GiftIdsCallback() {
                    @Override
                    public void onIdsLoaded(List<Integer> ids) {
                        // Gifts are fetched only for a non-empty id list, but the local loads and
                        // unregister happen either way.
                        if (ids != null && ids.size() > 0) {
                            GiftCatalog.fetchGifts(ids, InitPresenter.this);
                        }
                        likeImageManager.loadLocal();
                        stockListManager.load();
                        unregister();
                    }
                });
            }
        } else {
            Logger.info(TAG, "em_init get config failed no network connection");
            likeImageManager.loadLocal();
            stockListManager.load();
            unregister();
        }
    }

    /**
     * A response that arrived still counts as failed unless its result is 1. In that case local
     * gifts are preloaded and the subscription is kept.
     */
    private void handleConfigSuccess(ConfigEvent configEvent) {
        GetConfigResponse response = (GetConfigResponse) configEvent.response;
        if (response.getResult() == 1) {
            applyConfig(response);
        } else {
            Logger.info(TAG, "em_init get config failed:" + response.getMessage());
            AppInitializer.preloadGifts(callback, giftListener);
        }
    }

    /**
     * Follows the same three-retry pattern as onConfigFailed, but for gift requests. Without a
     * network the callback is told the gifts are loaded anyway, so startup does not wait on them.
     */
    private void onGiftFailed() {
        if (NetworkUtil.isNetworkAvailable(AppContext.getContext())) {
            if (giftRetryCount < 3) {
                Logger.info(TAG, "em_gift get gift failed retry:" + giftRetryCount);
                giftRetryCount++;
                SdkClient.getGiftService().requestGifts();
            } else {
                Logger.info(TAG, "em_init get gift failed after retry 3 times");
                AppInitializer.preloadGifts(callback, giftListener);
                unregister();
            }
        } else {
            Logger.info(TAG, "em_init get gift failed no network connection");
            if (callback != null) {
                callback.onGiftsLoaded();
            }
            unregister();
        }
    }

    /**
     * checkGiftVersion may call unregister, but that only stops further events; every later step
     * in this method still runs in this call.
     */
    private void applyConfig(GetConfigResponse response) {
        Logger.info(TAG, "em_init getConfig succeed");
        GetConfigResponseData data = response.getData();

        H5UrlManager.setH5Urls(data.getConfigH5UrlObjectList());

        int combo = data.getCombo();
        // A combo of zero or less leaves GiftSendManager's multi-level setting as it was.
        if (combo > 0) {
            GiftSendManager.setMultiLevel(combo);
        }

        //缓存启动页图片
        cacheStartImage(data);
        //公告牌
        handleNotice(data);
        //广告视图动画配置
        handleAdViewAnim(data);

        String stockVersion = data.getCodeTableVersion();
        String stockUrl = data.getStockUrl();
        checkStockVersion(stockVersion, stockUrl);

        String serverVersion = data.getGiftVersion();
        checkGiftVersion(serverVersion);

        String likeImageVersion = data.getLikeImageVersion();
        String likeImageUrl = data.getLikeImageUrl();
        checkLikeImageVersion(likeImageVersion, likeImageUrl);

        DiskCache diskCache = DiskCache.getInstance(AppContext.getContext());
        diskCache.put("encounter_gift_ids", response.getData().getEncounterGiftIds());
        diskCache.put("report_types", response.getData().getReportType());


        // 首页样式切换
        Preferences.put("home_page", data.getHomePage());

        // 硬编硬解配置
        Preferences.put("support_publish_hw_acc", data.getPublishHwAcc());
        // Each blacklist flag is worked out for this device now and stored as a boolean, so
        // readers of these keys never need the lists.
        Preferences.put("in_publish_hw_acc_blacklist", isDeviceBlacklisted(data.getPublishHwAccBlacklist()));
        Preferences.put("support_play_hw_acc", data.getPlayHwAcc());
        Preferences.put("in_play_hw_acc_blacklist", isDeviceBlacklisted(data.getPlayHwAccBlacklist()));
        Preferences.put("in_oom_blacklist", isDeviceBlacklisted(data.getOomDeviceList()));

        // 连麦配置
        Preferences.put("link_mic_min_level", data.getLinkMicMinLevel());
        Preferences.put("link_mic_cool_down_default", data.getLinkMicCoolDown());

        //房间中消息滚动条位置
        applyBannerPosition(data);
    }

    private void applyBannerPosition(GetConfigResponseData data) {
        Preferences.put("banner_position", data.getBannerPosition());
    }

    /**
     * An empty server version becomes "0", so the emptiness check that follows never fails, and a
     * missing saved version (null) never equals it. When the versions differ, the version and URL
     * are only recorded on the stock manager; this method starts no download.
     */
    private void checkStockVersion(String stockVersion, String stockUrl) {
        String savedStockVersion = Preferences.get("stockVersion", null);
        stockVersion = TextUtils.isEmpty(stockVersion) ? "0" : stockVersion;

        Logger.info(TAG, "em_init savedStockVersion:" + savedStockVersion);
        Logger.info(TAG, "em_init stockVersion:" + stockVersion);

        if (!TextUtils.isEmpty(stockVersion) && !stockVersion.equals(savedStockVersion)) {
            //下载stockList
            stockListManager.setVersion(stockVersion);
            stockListManager.setUrl(stockUrl);
            Logger.info(TAG, "em_init getStockList");
        } else {
            Logger.info(TAG, "em_init do not need getStockList");
        }
    }

    /**
     * Downloads a new like image only when the version changed and a URL is given; otherwise the
     * manager uses its cache.
     */
    private void checkLikeImageVersion(String likeImageVersion, String likeImageUrl) {
        String savedLikeImageVersion = Preferences.get("likeImageVersion", null);
        Logger.info(TAG, "em_init savedLikeImageVersion:" + savedLikeImageVersion);
        Logger.info(TAG, "em_init likeImageVersion:" + likeImageVersion);

        if (!likeImageVersion.equals(savedLikeImageVersion) && !TextUtils.isEmpty(likeImageUrl)) {
            Logger.info(TAG, "em_init download like image");
            likeImageManager.setVersion(likeImageVersion);
            likeImageManager.download(likeImageUrl);
        } else {
            Logger.info(TAG, "em_init like image same version");
            likeImageManager.useCache();
        }
    }

    /**
     * The stored version defaults to "-1" when none is saved, so on a first run it differs from
     * any resolved server version other than "-1". A difference records the new version and
     * requests gifts, and the resulting GiftEvent finishes the flow. A match preloads local gifts
     * and unregisters at once, since no gift event is awaited.
     */
    private void checkGiftVersion(String responseGiftVersion) {
        String localeGiftVersion = Preferences.get("giftVersion", "-1");

        Logger.info(TAG, "em_init localeGiftVersion:" + localeGiftVersion);
        Logger.info(TAG, "em_init server return responseVersion:" + responseGiftVersion);

        String serverVersion = GiftRepository.resolveVersion(responseGiftVersion);
        Logger.info(TAG, "em_init serverVersion:" + serverVersion);

        if (!localeGiftVersion.equals(serverVersion)) {
            giftManager.setVersion(serverVersion);
            SdkClient.getGiftService().requestGifts();
            Logger.info(TAG, "em_init getGiftList");
        } else {
            Logger.info(TAG, "em_init do not need getGiftList");
            AppInitializer.preloadGifts(callback, giftListener);
            unregister();
        }
    }

    /**
     * The four cached start-page keys are written together whenever an image URL is given. They
     * are removed together only when none is given but an image URL was cached before.
     */
    private static void cacheStartImage(GetConfigResponseData data) {
        if (!TextUtils.isEmpty(data.getStartImageUrl())) {
            prefetchImage(data.getStartImageUrl());
            Preferences.put("cached_start_image_url", data.getStartImageUrl());
            Preferences.put("cached_start_page_url", data.getStartPageUrl());
            Preferences.put("cached_start_title", data.getStartTitle());
            Preferences.put("cached_start_end_time", data.getStartAdEndTime());
        } else if (!TextUtils.isEmpty(Preferences.get("cached_start_image_url", ""))) {
            // Clear
            Preferences.remove("cached_start_image_url");
            Preferences.remove("cached_start_page_url");
            Preferences.remove("cached_start_title");
            Preferences.remove("cached_start_end_time");
        }
    }

    private static void prefetchImage(@NonNull String imageUrl) {
        ImageRequest request = ImageRequest.fromUri(imageUrl);
        Fresco.getImagePipeline().c(request, null);
    }

    private void handleNotice(GetConfigResponseData data) {
        int noticeVersion = data.getNoticeVersion();
        // This default stays in place when no version is stored or the stored one does not parse.
        int cacheVersion = -2147483647;
        String cacheIntVersion = Preferences.get("notice_version", "");
        if (!TextUtils.isEmpty(cacheIntVersion)) {
            try {
                cacheVersion = Integer.parseInt(cacheIntVersion);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        Logger.print("@Mora noticeVersion :" + noticeVersion + " cacheVersion : " + cacheVersion);
        // Same version or no image clears the notice keys but keeps notice_version, so that
        // version stays marked as already seen. Server 5 with cached "5" clears the keys; server 6
        // downloads the image and stores "6".
        if (noticeVersion == cacheVersion || TextUtils.isEmpty(data.getNoticeImg())) {
            Preferences.remove("notice_url");
            Preferences.remove("notice_img_url");
            Preferences.remove("notice_res");
            if (data.getNoticeImg() != null) {
                Fresco.getImagePipeline().b(Uri.parse(data.getNoticeImg()));
            }
        } else {
            ImageDownloader.download(data.getNoticeImg());
            Preferences.put("notice_img_url", data.getNoticeImg());
            Preferences.put("notice_url", data.getNoticeUrl());
            Preferences.put("notice_version", String.valueOf(noticeVersion));
            Preferences.put("notice_res", data.getNoticeRes());
        }
    }

    private void handleAdViewAnim(GetConfigResponseData data) {
        int opTip = data.getAdViewAnimOp();
        Logger.debug(TAG, "op_tip = " + opTip + " ");
        Preferences.put("ad_view_anim_op", opTip);
    }

    /**
     * eg: Xiaomi HM NOTE 1LTE
     */
    private boolean isDeviceBlacklisted(String[] deviceList) {
        // Matches when every space-separated word of a blacklist entry appears somewhere in the
        // lowercased device string, in any order. Entry "Xiaomi HM NOTE" becomes the keys xiaomi,
        // hm and note, all found in "xiaomi hm note 1lte", so it returns true. A null or empty
        // list never matches.
        String info = getDeviceInfo();
        if (deviceList != null && deviceList.length > 0) {
            for (String deviceInfo : deviceList) {
                deviceInfo = deviceInfo.toLowerCase();
                boolean matched = true;
                String [] keys = deviceInfo.split(" ");
                for (String key : keys) {
                    if (!info.contains(key)) {
                        matched = false;
                        break;
                    }
                }
                if (matched) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * xiaomi hm note 1lte
     */
    private String getDeviceInfo() {
        // Joins manufacturer and model with one space and lowercases them, so they compare with
        // the lowercased blacklist keys.
        return new StringBuilder(DeviceInfo.getManufacturer())
                .append(" ")
                .append(DeviceInfo.getModel())
                .toString().toLowerCase();
    }
}
