/*
 * Wires application startup configuration. init copies a configured share-image URL into
 * NewsConfig and opens an analytics session for the app-config event. It also registers one
 * ConfigUpdater listener whose callbacks download images, refresh the fallground cache, mark the
 * config event done or restore the SE switch from EmSEConfig, and then starts the trade config
 * refresh and request. initLoginCallback registers a separate listener that stores the abh list
 * string and has EmOuterXmlManager update its switch info. requestBrokerNames sends the MD5 held
 * by JingJiDuiLieNameManager to the server and, when the reply carries new data, passes the parsed
 * broker names back to that manager for caching.
 */
package com.elveza.util;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.berlin.setting.SeSwitchManager;
import com.elveza.android.data.DataRecord;
import com.elveza.android.fallground.FallgroundManager;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.logevent.BaseActionEvent;
import com.elveza.android.logevent.LogEventSender;
import com.elveza.android.logevent.session.SessionCallback;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.broker.BrokerNameListProtocol;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.EmSEConfig;
import com.elveza.config.NewsConfig;
import com.elveza.home.bean.StartUpAd;
import com.elveza.home.config.ConfigUpdater;
import com.elveza.home.config.HomeAdConfig;
import com.elveza.home.config.ShareImageCache;
import com.elveza.home.config.TradeAppConfig;
import com.elveza.home.config.TradeConfigManager;
import com.elveza.stock.util.xml.outer.EmOuterXmlManager;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * the config manager of the app
 */
public class AppConfigManager {

    public static void init() {
        // Reads from the AppConfigManager in com.elveza.home.config, not this class; an empty logo
        // leaves the existing NewsConfig value in place, which the log line then reports.
        String logoUrl = com.elveza.home.config.AppConfigManager.getInstance().getAdvisoryLogo();
        if (StringUtil.isNotEmpty(logoUrl)) {
            NewsConfig.URL_NEWS_SHARE_IMAGE = logoUrl;
        }
        DebugLog.log("AppConfigManager", "init news share image url, url is " + NewsConfig.URL_NEWS_SHARE_IMAGE);
        // The event starts at its default value here; onAppConfigComplete later updates the same
        // event key with that default and true.
        LogEventSender.initEventValue(BaseActionEvent.APP_CONFIG_EVENT, BaseActionEvent.APP_CONFIG_DEFAULT);
                
        LogEventSender.registerSession("appConfig", BaseActionEvent.APP_CONFIG_EVENT, 1, 25, new SessionCallback() {
            @Override
            public void onComplete(boolean isSucceed) {
                // AccountManager.currentUser is read when the session completes, so the bound UID
                // is whoever is current then, not when init ran.
                LogEventSender.bindUser(BaseActionEvent.APP_CONFIG_EVENT, AccountManager.currentUser.getUID());
            }
        });

        ConfigUpdater.getInstance().setConfigUpdateListener(new ConfigUpdater.ConfigUpdateListener() {
            @Override
            public void onIndexConfigUpdated(boolean isIndexConfigUpdated) {

            }

            @Override
            public void onMeConfigUpdated(boolean isMeConfigUpdated) {
            }

            @Override
            public void onAdConfigUpdated(boolean isAdConfigUpdated) {

                // The boolean flag is not checked, so every ad-config callback requests the image
                // of each start-up ad whose URL is non-empty; ads with empty URLs are skipped.
                List<StartUpAd> ads = HomeAdConfig.getInstance().getStartUpAds();
                if (ads.size() > 0) {
                    for (StartUpAd ad : ads) {
                        String url = ad.getAd_URL();
                        if (!TextUtils.isEmpty(url)) {
                            // The second argument 0 sets these downloads apart from the start-up
                            // image (1) and advisory logo (2) requests below.
                            ShareImageCache.getInstance().downloadImage(url, 0);
                        }
                    }
                }
            }

            @Override
            public void onFallgroundConfigUpdated(boolean isFallgroundCacheUpdated) {
                // Refresh runs only when the callback reports that the fallground cache actually
                // changed.
                if (isFallgroundCacheUpdated) {
                    FallgroundManager.refresh();
                }
            }

            @Override
            public void onCommonConfigUpdated(boolean isCommonConfigUpdated) {

                // Like onAdConfigUpdated, this ignores its boolean and reads the current values on
                // every call.
                String url = com.elveza.home.config.AppConfigManager.getInstance().getStartupImageUrl();
                if (!TextUtils.isEmpty(url)) {
                    ShareImageCache.getInstance().downloadImage(url, 1);
                }
                String advisoryLogo = com.elveza.home.config.AppConfigManager.getInstance().getAdvisoryLogo();
                if (!TextUtils.isEmpty(advisoryLogo)) {
                    // The static share-image URL is updated before the download starts, so news
                    // sharing sees the new URL even before the image is cached.
                    NewsConfig.URL_NEWS_SHARE_IMAGE = advisoryLogo;
                    ShareImageCache.getInstance().downloadImage(advisoryLogo, 2);
                }
            }

            @Override
            public void onAppConfigComplete() {
                LogEventSender.updateEventValue(BaseActionEvent.APP_CONFIG_EVENT, BaseActionEvent.APP_CONFIG_DEFAULT, true);
                LogEventSender.bindUser(BaseActionEvent.APP_CONFIG_EVENT, AccountManager.currentUser.getUID());
            }

            @Override
            public void onAppConfigFailed() {
                // Runs only on failure: the SE switch is set from the stored EmSEConfig value, and
                // a null value leaves SeSwitchManager untouched.
                Boolean isSE = EmSEConfig.isEnable.get();
                if (isSE != null) {
                    SeSwitchManager.getInstance().setEnable(isSE.booleanValue());
                }
            }
        });

        // Trade config work starts right after the listener is set, whether or not the app config
        // later completes or fails.
        TradeAppConfig.getInstance().scheduleRefresh();
        TradeConfigManager.getInstance().sendRequest();
    }

    public static void initLoginCallback() {
        ConfigUpdater.getInstance().setAbhListListener(new ConfigUpdater.AbhListListener() {
            @Override
            public void onAbhList(String abhList) {

                // commit() writes synchronously, so the list is stored before updateAHBSwitchInfo
                // runs on the next line.
                AppContext.getContext().getSharedPreferences("eastmoney", Context.MODE_PRIVATE)
                        .edit()
                        .putString("", abhList)
                        .commit();
                EmOuterXmlManager.updateAHBSwitchInfo(AppContext.getContext());
            }
        });
    }

    public static void requestBrokerNames() {
        // The MD5 field is 33 bytes wide and stays zero-filled when no MD5 is cached.
        byte[] bytes = new byte[33];
        String md5 = JingJiDuiLieNameManager.getMd5();

        if (!TextUtils.isEmpty(md5)) {
            try {
                // ISO-8859-1 maps each char to one byte, and Arrays.copyOf pads with zero bytes or
                // truncates to exactly 33; a 32-character hex string gives 32 bytes plus one
                // trailing zero byte.
                bytes = Arrays.copyOf(md5.getBytes("ISO-8859-1"), 33);
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
        }

        DataRecord paramDR = new DataRecord();
        paramDR.put(BrokerNameListProtocol.REQUEST_CODE, 123456);
        paramDR.put(BrokerNameListProtocol.MD5, bytes);
        // The job is set to loop with LoopJob.DEFAULT_LOOP, so the callback below may be invoked
        // for more than one response.
        SocketJobBuilder.create(new BrokerNameListProtocol(), "BrokerNameList5518")
                .setResultData(paramDR)
                .execute()
                .loop(LoopJob.DEFAULT_LOOP)
                .callback(new JobCallback() {
            @Override
            public void accept(Job job) {
                DataRecord result = job.getResultData();
                byte responseCode = result.get(BrokerNameListProtocol.STATUS);
                // Only status 1 leads to parsing and saving; any other status just logs, so the
                // existing cache and its MD5 stay in place.
                if (responseCode == 1) {
                    byte[] md5Bytes = result.get(BrokerNameListProtocol.MD5);
                    // trim() strips the trailing zero bytes and spaces of the fixed-width field,
                    // so the plain MD5 string is what gets stored with the names.
                    String md5 = new String(md5Bytes).trim();
                    Logger2.log("BrokerNameList5518",
                            "5518 returned fileSize=" + result.get(BrokerNameListProtocol.FILE_SIZE));
                    Map<Integer, String> brokerNameMap = BrokerNameListProtocol
                            .parseBrokerNames(result.get(BrokerNameListProtocol.BROKER_DATA));
                    Logger2.log("BrokerNameList5518", "5518 total broker number: " + brokerNameMap.size());
                    // saveToCacheWithMd5 ignores an empty map, so a reply with no broker records
                    // does not replace the cached names.
                    JingJiDuiLieNameManager.saveToCacheWithMd5(md5, brokerNameMap);
                    Logger2.log("BrokerNameList5518", "5518 returned, md5=" + md5 + ", broker-name.length=" + brokerNameMap.size());
                } else {
                    Logger2.log("BrokerNameList5518", "5518 returned, no need to update!");
                }
            }
        }).scheduleReset().start();
        // Logged right after start(); the reply is handled later in the callback.
        Logger2.log("BrokerNameList5518", "5518 broker name request sent, md5=" + new String(bytes));
    }
}
