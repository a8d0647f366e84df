/*
 * Entry point into the live-streaming module. init hands the module an EventTracker that forwards
 * its events to the app's event log, then aligns the module's test or production environment with
 * the config switch. startLiveActivity and startVodPlayer build the intents whose extras the
 * module's activities read. For live rooms these extras include the logged-in user's id and tokens
 * when a user is present.
 */
package com.elveza.android.berlin.runtime;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elveza.account.AccountManager;
import com.elveza.account.bean.User;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.logevent.bean.AppLogEventInfo;
import com.elveza.config.ZhiboConfig;
import com.elveza.emlive.AppInitializer;
import com.elveza.emlive.EventTracker;
import com.elveza.emlive.common.helper.EnvironmentSwitch;
import com.elveza.emlive.view.activity.LiveActivity;
import com.elveza.emlive.view.activity.VodPlayerActivity;
import com.elveza.emlive.sdk.gift.GiftCatalog;
import com.elveza.emlive.sdk.gift.GiftRepository;

import java.util.Map;

import org.json.JSONObject;

/**
 * 直播模块入口
 */
public class LiveEntry {
    private static final LiveEntry instance = new LiveEntry();

    public static LiveEntry getInstance() {
        return instance;
    }

    private LiveEntry() {
    }

    /**
     * The environment switch is applied only after AppInitializer.initialize has received the
     * event logger.
     */
    public void init(Application application, boolean debug) {
        AppInitializer.initialize(application, debug, new LiveEventLogger());
        applyTestEnvironment();
    }

    private void applyTestEnvironment() {
        // A null config value leaves the environment as it is; a switch happens only when the
        // config disagrees with the current mode.
        Boolean isTestEnvironmentOn = ZhiboConfig.isTestEnvironmentOn.get();

        // 当前的测试环境开关与配置中的开关不一致时，需要进行切换
        if (isTestEnvironmentOn != null && isTestEnvironmentOn != EnvironmentSwitch.testMode) {
            if (isTestEnvironmentOn) {
                EnvironmentSwitch.useTestEnvironment();
            } else {
                EnvironmentSwitch.useProductionEnvironment();
            }

            // After switching environments the gift catalog is reloaded with no listener. The cast
            // picks the GiftCatalog.Listener overload of loadGiftCatalog.
            GiftRepository.loadGiftCatalog((GiftCatalog.Listener) null);
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK allows a non-activity context to start the screen. Account extras are
     * added only when a user object exists, and EMRealNameCertificated is the inverse of
     * isNonRealNameUser.
     */
    public void startLiveActivity(Context activity, int channelId) {
        Intent intent = new Intent(activity, LiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("channel_id", channelId);//频道ID
        intent.putExtra("extra_live_type", 1);
        intent.putExtra("avator_size", "500");//头像尺寸
        intent.putExtra("from", 0);
        intent.putExtra("is_not_scroll", true);//不能直播间上下滑切换直播间

        User account = AccountManager.user;
        if (account != null) {
            intent.putExtra("EMUId", account.getUID());
            intent.putExtra("EMCToken", account.getCToken());
            intent.putExtra("EMUToken", account.getUToken());
            intent.putExtra("EMRealNameCertificated", !account.isNonRealNameUser());
        }

        activity.startActivity(intent);
    }

    /**
     * The vid argument is passed under the "channelId" key, alongside the fixed avatar size and
     * the isFormH5 flag.
     */
    public void startVodPlayer(Context context, int vid) {
        Intent intent = new Intent(context, VodPlayerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("channelId", vid);
        intent.putExtra("isFormH5", true);
        intent.putExtra("avator_size", "500");//头像
        context.startActivity(intent);
    }

    /**
     * Null or empty actions are dropped, and every event is tagged with source page "page.zhibo".
     * Params are kept only for the "zx.zb.room.gift" action, serialized as JSON. Params passed
     * with any other action are discarded.
     */
    private static class LiveEventLogger implements EventTracker {

        @Override
        public void logEvent(String action) {
            logEventWithParams(action, null);
        }

        @Override
        public void logEventWithParams(String action, Map<String, String> params) {
            if (action == null || action.length() == 0) {
                return;
            }

            AppLogEventInfo event = new AppLogEventInfo(action);
            event.setSourPageKey("page.zhibo");

            if (params != null && !params.isEmpty()) {
                addGiftContent(event, action, params);
            }

            EMLogEvent.write(event, null);
        }

        private void addGiftContent(AppLogEventInfo event, String action, Map<String, String> params) {
            if ("zx.zb.room.gift".equals(action)) {
                String giftContent = null;

                try {
                    // If serialization throws, giftContent stays null and the event content is set
                    // to null.
                    giftContent = new JSONObject(params).toString();
                } catch (Throwable error) {
                }

                event.setEventContent(giftContent);
            }
        }
    }

}
