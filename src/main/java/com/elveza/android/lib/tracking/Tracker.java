package com.elveza.android.lib.tracking;

import android.content.Context;
import android.content.Intent;

import android.os.SystemClock;
import android.view.View;

import com.elveza.android.lib.tracking.data.AppTrackEventEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.model.TrackData;
import com.elveza.android.lib.tracking.model.TrackDataProcessor;
import com.elveza.android.lib.tracking.utils.RecorderStore;
import com.elveza.android.lib.tracking.utils.SystemUtils;
import com.elveza.android.lib.tracking.utils.TimeFormatUtils;
import com.elveza.android.lib.tracking.utils.TrackEventBuilder;
import com.elveza.android.lib.tracking.utils.ViewTrackUtils;
import com.elveza.android.util.AppContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * 埋点入口（单例）：埋点模式、配置广播开关、强制上传。
 * <p>
 * Modes: 1000 normal tracking, 1001 and 1002 the float (overlay) modes, 1003 the deploy mode in
 * which stored page configurations apply.
 */
public class Tracker {

    public static final int MODE_NORMAL = 1000;

    /**
     * Gives the app's own values (settings ...) that go with a crash report.
     */
    public interface ExtraProvider {
        HashMap<String, Object> getExtras();
    }

    private static volatile Tracker instance;
    private static Context context;

    private volatile int mode = MODE_NORMAL;
    private volatile boolean configEnabled;

    private TrackDataProcessor dataProcessor;
    private final List<String> serverUrls = new ArrayList<String>();
    private boolean locationEnabled;
    private String gToken;
    private String eventId;
    private HashMap<String, Object> appSetInfo;

    /** The session starts with the tracker: one id, wall time and elapsed time per process. */
    private final String sessionId = UUID.randomUUID().toString();
    private final String sessionStartTime = TimeFormatUtils.nowIsoTimestamp();
    private final long sessionStartRealtime = SystemClock.elapsedRealtime();

    private String referEventInfoId;

    private Tracker() {
    }

    public static Tracker getInstance() {
        if (instance == null) {
            synchronized (Tracker.class) {
                if (instance == null) {
                    instance = new Tracker();
                }
            }
        }
        return instance;
    }

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
        // the stored counters and flags of the uploads live in preferences of this context
        RecorderStore.init();
    }

    /**
     * The context given to init, else the application's.
     */
    public static Context getContext() {
        return context != null ? context : AppContext.getContext();
    }

    /**
     * Whether the config broadcast (ConfigReceiver) may change the tracker; off until enabled.
     */
    public boolean isConfigEnabled() {
        return configEnabled;
    }

    public void setConfigEnabled(boolean enabled) {
        this.configEnabled = enabled;
    }

    public int getMode() {
        return mode;
    }

    /**
     * 1000-1003 set the float/deploy mode (ConfigReceiver); the start gives the upload switches
     * here instead (line bit 1, platform bit 2: 0-3), which leave that mode as it is.
     */
    public Tracker setTrackMode(int mode) {
        if (mode >= MODE_NORMAL) {
            this.mode = mode;
        } else {
            this.uploadSwitches = mode;
        }
        return this;
    }

    private volatile int uploadSwitches;

    // The app's start sets these in one chain (setAppId(..)...init(app)); init runs last.
    private String appId;
    private String appVersion;
    private String deviceId;
    private java.util.concurrent.Executor executor;
    private java.util.concurrent.ScheduledExecutorService scheduledExecutor;
    private boolean autoTrack;
    private boolean logEnabled;
    private boolean pageTrackEnabled;
    private boolean collectDeviceInfo;
    private boolean mainProcess;

    /** The app's tracking id: the app code of the uploads. */
    public Tracker setAppId(String appId) {
        this.appId = appId;
        ServerConfig.appCode = appId;
        return this;
    }

    public Tracker setExecutor(java.util.concurrent.Executor executor) {
        this.executor = executor;
        return this;
    }

    public Tracker setScheduledExecutor(java.util.concurrent.ScheduledExecutorService scheduledExecutor) {
        this.scheduledExecutor = scheduledExecutor;
        return this;
    }

    public Tracker setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public Tracker setDebug(boolean debug) {
        ServerConfig.isDebug = debug;
        return this;
    }

    public Tracker setAutoTrack(boolean autoTrack) {
        this.autoTrack = autoTrack;
        return this;
    }

    public Tracker setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
        return this;
    }

    public Tracker setPageTrackEnabled(boolean pageTrackEnabled) {
        this.pageTrackEnabled = pageTrackEnabled;
        return this;
    }

    /** The device id of the uploads, in place of the one the device info gives. */
    public Tracker setDeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public Tracker setCollectDeviceInfo(boolean collectDeviceInfo) {
        this.collectDeviceInfo = collectDeviceInfo;
        return this;
    }

    public Tracker setMainProcess(boolean mainProcess) {
        this.mainProcess = mainProcess;
        return this;
    }

    /** Switches the whole tracking (events, uploads) on or off. */
    public Tracker setEnabled(boolean enabled) {
        ServerConfig.setEnabled(enabled);
        return this;
    }

    public String getAppId() {
        return appId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getAppVersion() {
        return appVersion;
    }

    /**
     * Leaves the float modes: back to normal tracking.
     */
    public void exitFloatMode() {
        mode = MODE_NORMAL;
    }

    /**
     * Asks the upload service to send every pending batch now, on any network.
     */
    public void forceUpload() {
        Context ctx = getContext();
        Intent intent = new Intent();
        intent.setClassName(ctx, "com.elveza.android.lib.tracking.service.UpLoadService");
        intent.putExtra("uploadAction", 1005);
        intent.putExtra("isWifiOnly", false);
        ctx.startService(intent);
    }

    public void setDataProcessor(TrackDataProcessor processor) {
        this.dataProcessor = processor;
    }

    /**
     * The user state as the app's processor reports it at this moment; null without a processor.
     */
    private TrackData currentData() {
        TrackDataProcessor processor = dataProcessor;
        return processor == null ? null : processor.process(null);
    }

    /** The uid (the processor puts it in the page tag). */
    public String getUserId() {
        TrackData data = currentData();
        return data == null ? null : data.getPageTag();
    }

    /** The trade user name (the processor puts it in the session key). */
    public String getTradeId() {
        TrackData data = currentData();
        return data == null ? null : data.getSessionKey();
    }

    /** Normal or stock-trading user (the processor puts it in the start time). */
    public String getTradeType() {
        TrackData data = currentData();
        return data == null ? null : data.getStartTime();
    }

    public HashMap<String, Object> getUserParameter() {
        TrackData data = currentData();
        return data == null ? null : data.getCustomData();
    }

    /** Base urls of the tracking servers; upload paths ("records", "new_users"...) are appended. */
    public List<String> getServerUrls() {
        return serverUrls;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public String getGToken() {
        return gToken;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getSessionStartTime() {
        return sessionStartTime;
    }

    public long getSessionStartRealtime() {
        return sessionStartRealtime;
    }

    public String getCurrentPage() {
        return pageData.getPageTag();
    }

    public String getReferPage() {
        return pageData.getReferPageTag();
    }

    public String getPageTime() {
        return pageData.getStartTimestamp();
    }

    public String getReferEventInfoId() {
        return referEventInfoId;
    }

    public long getReferStartRealtime() {
        return pageData.getStartElapsedTime();
    }

    private static final PageData pageData = new PageData();

    /** The page now shown (set by the fragment callbacks), which the over-session event reports. */
    public static PageData getTrackData() {
        return pageData;
    }

    /**
     * The visited page: its tag, the page before it, and when it was shown. The last page tag is
     * the last one set that is not null.
     */
    public static class PageData {
        private String pageTag;
        private String lastPageTag;
        private String referPageTag;
        private String startTimestamp;
        private long startElapsedTime;

        public String getPageTag() {
            return pageTag;
        }

        public void setPageTag(String pageTag) {
            this.pageTag = pageTag;
            if (pageTag != null) {
                lastPageTag = pageTag;
            }
        }

        public String getLastPageTag() {
            return lastPageTag;
        }

        public String getReferPageTag() {
            return referPageTag;
        }

        public void setReferPageTag(String referPageTag) {
            this.referPageTag = referPageTag;
        }

        public String getStartTimestamp() {
            return startTimestamp;
        }

        public void setStartTimestamp(String startTimestamp) {
            this.startTimestamp = startTimestamp;
        }

        public long getStartElapsedTime() {
            return startElapsedTime;
        }

        public void setStartElapsedTime(long startElapsedTime) {
            this.startElapsedTime = startElapsedTime;
        }
    }

    public HashMap<String, Object> getAppSetInfo() {
        return appSetInfo;
    }

    public String getEventId() {
        return eventId;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /**
     * Names the view for the tracking: the name stands for the view in the paths of its events.
     */
    public void bindView(View view, String viewId) {
        if (view != null) {
            view.setTag(R.id.tag_view_id, viewId);
        }
    }

    /**
     * Binds a parameter to the view; it goes with every event tracked on the view afterwards.
     */
    @SuppressWarnings("unchecked")
    public void bindData(View view, String key, Object value) {
        if (view == null) {
            return;
        }
        HashMap<String, Object> data = (HashMap<String, Object>) view.getTag(R.id.tag_view_data);
        if (data == null) {
            data = new HashMap<String, Object>();
            view.setTag(R.id.tag_view_data, data);
        }
        data.put(key, value);
    }

    /** Tracks an event of the given type ("click" ...) on the view, with the view's bound data. */
    @SuppressWarnings("unchecked")
    public void track(View view, String eventName, String eventType) {
        if (view != null) {
            track(view, eventName, (HashMap<String, Object>) view.getTag(R.id.tag_view_data), null, eventType, false);
        }
    }

    /**
     * Tracks one event of a view (a click, or an event a web page reports): the view's path and
     * page go into a page event that the upload service caches, or sends at once when realTime.
     */
    public void track(View view, String eventName, HashMap<String, Object> params, String eventInfoId, boolean realTime) {
        track(view, eventName, params, eventInfoId, "click", realTime);
    }

    private void track(View view, String eventName, HashMap<String, Object> params, String eventInfoId, String eventType, boolean realTime) {
        if (view == null || !ServerConfig.isEnabled()) {
            return;
        }
        TrackViewEntity entity = ViewTrackUtils.createViewEntity(view, SystemUtils.getSimpleClassName(view.getContext()));
        if (entity == null) {
            return;
        }
        entity.eventName = eventName;
        entity.eventInfoId = eventInfoId != null ? eventInfoId : UUID.randomUUID().toString();
        AppTrackEventEntity.Event event = TrackEventBuilder.buildPageEvent(entity, params, eventType);
        if (event != null) {
            TrackEventBuilder.uploadEvent(getContext(), event, realTime);
        }
    }
}
