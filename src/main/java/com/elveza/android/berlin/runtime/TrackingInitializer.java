/*
 * Configures the shared Tracker once at startup. It fills the static ServerConfig fields and
 * installs a data processor that stamps each TrackData with trade login state, settings flags and,
 * for a logged-in user, push switches and uid. It then sets the tracker options and calls init.
 * Values in the processor are read whenever process is invoked, not when initTracking runs.
 */
package com.elveza.android.berlin.runtime;

import android.text.TextUtils;

import com.elveza.account.AccountManager;
import com.elveza.android.activity.settingactivity.SystemSettingActivity;
import com.elveza.android.berlin.LauncherApplication;
import com.elveza.android.lib.modules.ModuleFacade;
import com.elveza.android.lib.tracking.ServerConfig;
import com.elveza.android.lib.tracking.Tracker;
import com.elveza.android.lib.tracking.model.TrackData;
import com.elveza.android.lib.tracking.model.TrackDataProcessor;
import com.elveza.android.logevent.bean.EMLogeventUserInfo;
import com.elveza.android.logevent.helper.PhoneInfoHelper;
import com.elveza.android.push.PushFlag;
import com.elveza.android.push.helper.PushDispatcher;
import com.elveza.android.trade.listener.TradeService;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.ThreadUtil;
import com.elveza.android.util.device.DeviceIdentifier;
import com.elveza.config.TrackConfig;
import com.elveza.plugin.plus.PlusInfoProvider;
import com.elveza.stock.selfstock.helper.SelfStockSettings;

import java.util.HashMap;

/**
 * 跟踪模块初始化的辅助类
 *
 */
public class TrackingInitializer {
    public static void initTracking(LauncherApplication launcherApplication) {
        Tracker tracker = Tracker.getInstance();
        // Every tracked event carries the app's channel, product and install id.
        ServerConfig.channel = AppUtil.getChannelId();
        ServerConfig.productId = String.valueOf(ThreadUtil.getProductId());
        ServerConfig.keyChainId = DeviceIdentifier.getDeviceId();

        // 注册跟踪数据处理项
        tracker.setDataProcessor(new TrackDataProcessor() {
            @Override
            public TrackData process(TrackData trackData) {
                // A null input is replaced with a new TrackData, so the processor never returns
                // null.
                if (trackData == null) {
                    trackData = new TrackData();
                }
                // An empty trade title puts TRADE_NORMAL in the start time field, and a non-empty
                // one puts TRADE_STOCK, both as strings; the title itself goes into the session
                // key.
                String mtsName = ModuleFacade.getService(TradeService.class).getTradeTitle();
                trackData.setSessionKey(mtsName);// 交易用户名
                trackData.setStartTime(TextUtils.isEmpty(mtsName) ? ("" + EMLogeventUserInfo.TRADE_NORMAL) : ("" + EMLogeventUserInfo.TRADE_STOCK));

                HashMap<String, Object> customData = new HashMap<String, Object>();
                customData.put("pushBig", PushDispatcher.isFlagEnabled("notification_all_status"));
                customData.put("zxAddBottom", SelfStockSettings.getAddSelfStockToBottom());// 自选股添加位置
                customData.put("zzRotate", SelfStockSettings.getEnableSelfStockSwitch());
                customData.put("hqRefresh", SystemSettingActivity.getHqRefreshSetting());// 行情刷新设置

                String uid = null;

                // The per-channel push flags and uid are added only for a logged-in user.
                // Otherwise uid stays null and the page tag is set to null.
                if (AccountManager.isLoggedIn()) { // 已登录
                    uid = AccountManager.user.getUID();
                    // pushStatus is true when the stored push flags for this uid are greater than
                    // zero.
                    customData.put("pushStatus", PushFlag.readFlags(AccountManager.user.getUID()) > 0);
                    customData.put("pushMy", PushDispatcher.isFlagEnabled("notification_gubamessage_status"));
                    customData.put("pushOptional", PushDispatcher.isFlagEnabled("notification_warning_status"));
                    customData.put("pushCombination", PushDispatcher.isFlagEnabled("push_combination_on"));
                    customData.put("pushLimit", PushDispatcher.isFlagEnabled("push_cixingu_on"));

                }
                trackData.setCustomData(customData);
                trackData.setPageTag(uid); // uid
                // The timestamp field receives the session token from PlusInfoProvider.
                trackData.setTimestamp(ModuleFacade.getService(PlusInfoProvider.class).getSessionToken());
                return trackData;
            }
        });

        // 平台开关占第二位，线路开关占第一位
        int platformFlag = (TrackConfig.trackPlatformConfig.get() ? 1 : 0) << 1;
        // Worked values for the combined mode: both switches on give 3, platform only gives 2,
        // line only gives 1, and neither gives 0.
        int lineFlag = TrackConfig.trackLineConfig.get() ? 1 : 0;

        // Every setter in the chain runs before init, and whether tracking is enabled comes from
        // TrackConfig.isAvailable at this moment.
        tracker.setAppId("YOUR_TRACKING_APP_ID") //应用的跟踪ID
                .setExecutor(ThreadUtil.getExecutor())
                .setScheduledExecutor(ThreadUtil.getScheduledExecutor())
                .setAppVersion(PhoneInfoHelper.getAppVersion(launcherApplication))
                .setDebug(false)
                .setAutoTrack(true)
                .setLogEnabled(false)
                .setPageTrackEnabled(true)
                .setTrackMode(lineFlag | platformFlag)
                .setDeviceId(DeviceIdentifier.getDeviceId())
                .setCollectDeviceInfo(true)
                .setMainProcess(launcherApplication.isMainProcess())
                .setEnabled(TrackConfig.isAvailable.get())
                .init(launcherApplication);
    }
}
