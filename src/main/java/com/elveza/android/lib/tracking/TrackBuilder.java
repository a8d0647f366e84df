/*
 * Configures and drives a view-tracking SDK as one process-wide instance. Fluent setters write
 * either to its own fields or to static TrackingConfig, and init copies part of that state into
 * BasicInfoEntity, installs crash handling and activity callbacks, fetches remote page and event
 * configuration, and may start an offline upload loop. A main-looper Handler is the hub: integer
 * message codes trigger view-tree capture, hooking of the content view's accessibility delegate,
 * screenshot or floating-view refresh, reconnect prompts and socket batch sends, and the WebSocket
 * listener feeds back into it. Track calls run on ThreadManager's executor and hand their data to
 * ErrorReporter. Settings that init reads once, such as the data provider, device id and channel,
 * have to be set before init.
 */
package com.elveza.android.lib.tracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;

import com.elveza.android.lib.tracking.callback.ActivityTrackCallbacks;
import com.elveza.android.lib.tracking.callback.TrackFragmentLifecycleCallBacks;
import com.elveza.android.lib.tracking.connection.WebSocketConnection;
import com.elveza.android.lib.tracking.core.data.BasicInfoEntity;
import com.elveza.android.lib.tracking.core.data.UpdateInfoEntity;
import com.elveza.android.lib.tracking.core.data.UpdateSessionInfoEntity;
import com.elveza.android.lib.tracking.core.log.TrackLog;
import com.elveza.android.lib.tracking.core.net.HttpRequests;
import com.elveza.android.lib.tracking.core.net.NetworkClient;
import com.elveza.android.lib.tracking.core.thread.ThreadManager;
import com.elveza.android.lib.tracking.core.utils.AppContextHolder;
import com.elveza.android.lib.tracking.core.utils.FileUtils;
import com.elveza.android.lib.tracking.core.utils.IdUtils;
import com.elveza.android.lib.tracking.core.utils.JsonUtils;
import com.elveza.android.lib.tracking.core.utils.PreferenceUtils;
import com.elveza.android.lib.tracking.core.utils.StringUtils;
import com.elveza.android.lib.tracking.core.utils.TimeUtils;
import com.elveza.android.lib.tracking.crash.CrashHandler;
import com.elveza.android.lib.tracking.data.TrackDataEntity;
import com.elveza.android.lib.tracking.data.TrackViewEntity;
import com.elveza.android.lib.tracking.data.UploadViewEntity;
import com.elveza.android.lib.tracking.d.HookManager;
import com.elveza.android.lib.tracking.listener.ViewTrackContext;
import com.elveza.android.lib.tracking.provider.TrackingFilter;
import com.elveza.android.lib.tracking.provider.TrackingParam;
import com.elveza.android.lib.tracking.util.ErrorReporter;
import com.elveza.android.lib.tracking.util.PageConfigUtils;
import com.elveza.android.lib.tracking.util.ProcessUtils;
import com.elveza.android.lib.tracking.util.ScreenShotUtils;
import com.elveza.android.lib.tracking.util.ScreenUtils;
import com.elveza.android.lib.tracking.util.SocketSender;
import com.elveza.android.lib.tracking.util.ToastHelper;
import com.elveza.android.lib.tracking.view.ValidateCodeDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Obtained through getInstance; several callbacks reach the same object again through
 * Tracker.getManager() rather than through this.
 */
public class TrackBuilder {
    /**
     * Values accepted by setMode. The Handler and the click callback branch on them, and
     * MODE_DEFAULT is the starting mode.
     */
    public static final int MODE_SCREEN_SHOT = 1000;
    public static final int MODE_LAYOUT_CAPTURE = 1001;
    public static final int MODE_DEFAULT = 1002;
    public static final int MODE_REALTIME = 1003;
    public static final int STATE_ENABLED = 1;
    public static final int STATE_DISABLED = 2;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 6;
    /**
     * trackEvent copies a non-null eventType onto the view entity, but always passes
     * EVENT_TYPE_VIEW as the type argument to ErrorReporter.reportViewEvent.
     */
    public static final String EVENT_TYPE_CUSTOM = "2";
    public static final String EVENT_TYPE_VIEW = "1";

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile TrackBuilder sInstance;
    /**
     * Static application reference; isInitialized treats any non-null value as initialized.
     */
    private static Application sApplication;

    private String channelCode;
    private String productId;
    private int sendMode = 0;
    private int retryTimes = 0;
    private String pageTag;
    private String sourceTag;
    private String pageName;
    private long startTime;
    private String sessionId;
    /**
     * onPageChanged moves lastEventTime into eventTime before overwriting it with elapsedRealtime.
     * eventTime therefore holds the timestamp of the previous page change, and it stays 0 until
     * the second change.
     */
    private long lastEventTime = 0, eventTime = 0;
    private String eventName;
    private String eventId = null;

    private int mode = MODE_DEFAULT;
    /**
     * Delay in milliseconds between realtime view-tree uploads; message 1 reschedules itself with
     * this value only while the mode is MODE_REALTIME.
     */
    private int intervalTime = 1500;
    /**
     * Page-name lookup rebuilt by applyPageConfig and pushed to both lifecycle callback objects so
     * they share the same mapping.
     */
    private HashMap<String, String> pageNameMap = new HashMap<>();
    private ActivityTrackCallbacks activityCallbacks;
    private TrackFragmentLifecycleCallBacks fragmentCallbacks;
    private WebSocketConnection socketConnection;
    private UpdateInfoEntity updateInfo;
    private UpdateSessionInfoEntity updateSessionInfo;
    /**
     * Service URLs handed to BasicInfoEntity at init; ensureServiceList seeds it with the probe
     * URL when nothing was set.
     */
    private ArrayList<String> serviceList;
    /**
     * Code entered in the validation dialog; it is kept so the socket can send it on request and
     * so it can be attached to screenshot uploads.
     */
    private String validateCode;
    /**
     * Latest view tree built by uploadViewTree on the main thread; uploadScreenShot reads it on
     * the executor, and the floating view is fed from it.
     */
    private UploadViewEntity pendingViewEntity;
    private PropertyProvider propertyProvider;
    private DataProvider dataProvider;
    private TokenProvider tokenProvider;
    private DeviceIdProvider deviceIdProvider;
    /**
     * Package-private providers; getUpdateInfo and getUpdateSessionInfo ask them for fresh data at
     * most once per 100 ms.
     */
    TrackingParam userInfoProvider;
    TrackingFilter userSetProvider;

    private static final int RETRY_LIMIT = 3;
    /**
     * DELAY_LIMIT (5) and BATCH_LIMIT (7) double as Handler message codes: a socket close posts 5,
     * which reaches the reconnect branch, and ready-to-send posts 7, which triggers
     * SocketSender.send.
     */
    private static final int DELAY_LIMIT = 5;
    private static final int BATCH_LIMIT = 7;
    private static final String TAG = "TrackBuilder";
    private boolean wifiOnly = false;
    /**
     * Set by onRevalidate just before it disconnects, so that the next message 5 clears the flag
     * instead of showing the reconnect dialog.
     */
    private boolean reconnecting = false;

    /**
     * Time of the last provider refresh; starting at 0 makes the very first getter call always
     * refresh.
     */
    private long lastUserInfoTime = 0L;
    private long lastUserSetTime = 0L;
    private HashMap<String, String> customParams = new HashMap<>();
    public boolean openLocation = false;

    /**
     * Time of the last uploadViewTree call, used to drop calls that arrive less than 20 ms apart.
     */
    private long lastLayoutTime;

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public void setSendMode(int sendMode) {
        this.sendMode = sendMode;
    }

    public int getSendMode() {
        return sendMode;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    public String getPageTag() {
        return pageTag;
    }

    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    public String getPageName() {
        return pageName;
    }

    public void setPageName(String pageName) {
        this.pageName = pageName;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public String getEventId() {
        return eventId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public long getLastEventTime() {
        return lastEventTime;
    }

    public void setLastEventTime(long lastEventTime) {
        this.lastEventTime = lastEventTime;
    }

    public String getEventName() {
        return eventName;
    }

    public void setEventName(String eventName) {
        this.eventName = eventName;
    }

    public long getEventTime() {
        return eventTime;
    }

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public HashMap<String, Object> getUserSetMap() {
        // Each of these accessors calls the throttled getter twice; within 100 ms the second call
        // returns the cached entity, so both calls read the same snapshot.
        return getUpdateSessionInfo() != null ? getUpdateSessionInfo().getUserSetMap() : null;
    }

    public HashMap<String, Object> getUserInfoMap() {
        return getUpdateInfo() != null ? getUpdateInfo().getUserInfoMap() : null;
    }

    public String getUserId() {
        // Returns null when no user info provider is set, because getUpdateInfo then stores null.
        return getUpdateInfo() != null ? getUpdateInfo().getUserId() : null;
    }

    public String getTradeType() {
        return getUpdateInfo() != null ? getUpdateInfo().getTradeType() : null;
    }

    public String getTradeId() {
        return getUpdateInfo() != null ? getUpdateInfo().getTradeId() : null;
    }

    public String getGToken() {
        return getUpdateInfo() != null ? getUpdateInfo().getGToken() : null;
    }

    public String getLoginType() {
        return getUpdateInfo() != null ? getUpdateInfo().getLoginType() : null;
    }

    public String getKeyChainId() {
        return getUpdateInfo() != null ? getUpdateInfo().getKeyChainId() : null;
    }

    public String getDeviceId() {
        return getUpdateInfo() != null ? getUpdateInfo().getDeviceId() : null;
    }

    public ArrayList<String> getServiceList() {
        return serviceList;
    }

    public static TrackBuilder getInstance() {
        // Double-checked locking: the unsynchronized check avoids taking the lock after creation,
        // and the second check inside the lock stops two threads that both saw null from creating
        // two instances.
        if (sInstance == null) {
            synchronized (TrackBuilder.class) {
                if (sInstance == null) {
                    sInstance = new TrackBuilder();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始化
     *
     * @param application intance
     */
    public void init(Application application) {
        try {
            // sdkVersion is cleared before fillBasicInfo copies it into BasicInfoEntity, so the
            // basic info always carries this value.
            TrackingConfig.sdkVersion = "";
            // The application is stored first, so isInitialized returns true even if a later step
            // throws into the catch below.
            sApplication = application;
            AppContextHolder.init(sApplication);
            // The list has to exist before fillBasicInfo hands it to BasicInfoEntity. Without an
            // earlier setServiceList or addService it holds only the probe URL.
            ensureServiceList();
            fillBasicInfo();
            // CrashHandler receives whatever data provider is set at this moment; setDataProvider
            // after init does not reach it through this call.
            CrashHandler.getInstance().init(application, dataProvider);
            // Needs the handler field, which is already built during construction, because the
            // activity callbacks post messages to it.
            registerCallbacks(application);
            loadRemoteConfig();
            // Starts the background loop only when offline mode is already on and this is the main
            // process.
            startUploadThread();
            TrackLog.log("TrackBuilder:init");
        } catch (Throwable e) {
            TrackLog.log("Throwable:" + e.getMessage());
        }
    }

    public void setServiceList(ArrayList<String> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Apply the configuration of page names.
     *
     * @param configs list of configs
     */
    private void applyPageConfig(List<TrackDataEntity.PageEntity> configs) {
        // Replaces the whole map rather than merging into it. Both callback objects then receive
        // the new instance; a callback still null at this point is skipped.
        pageNameMap = PageConfigUtils.toPageNameMap(configs);

        if (activityCallbacks != null) {
            activityCallbacks.setPageNameMap(pageNameMap);
        }

        if (fragmentCallbacks != null) {
            fragmentCallbacks.setPageNameMap(pageNameMap);
        }
    }

    private void ensureServiceList() {
        // Called from init and from addService, so the probe URL is added only when no list exists
        // yet.
        if (serviceList == null) {
            serviceList = new ArrayList<>();
            serviceList.add(TrackingConfig.getProbeUrl());
        }
    }

    /**
     * 注册回调监听
     *
     * @param application 当前application
     */
    private void registerCallbacks(Application application) {
        // The activity callbacks get the main-looper handler so that their lifecycle events can
        // trigger the Handler's numbered actions.
        activityCallbacks = new ActivityTrackCallbacks(handler);
        // Only created here; it is attached to each activity's fragment manager separately through
        // registerFragmentCallbacks.
        fragmentCallbacks = new TrackFragmentLifecycleCallBacks();
        application.registerActivityLifecycleCallbacks(activityCallbacks);
        // Starts with an empty configuration; loadRemoteConfig or a socket config message replaces
        // it later.
        applyPageConfig(null);
    }

    /**
     * 填充基础信息
     */
    private void fillBasicInfo() {
        // Copies a snapshot of the current settings. Setting channel, product name, wifi-only or
        // location after init does not change this entity through this class.
        BasicInfoEntity basicInfo = BasicInfoEntity.get();
        basicInfo.setChannel(TrackingConfig.channel);
        basicInfo.setOpenLocation(openLocation);
        basicInfo.setProductId(TrackingConfig.productName);
        basicInfo.setSdkVersion(TrackingConfig.sdkVersion);
        basicInfo.setServiceList(serviceList);
        basicInfo.setWifiOnly(wifiOnly);
        // An empty or null device id leaves the entity's device id as it was, so setDeviceId has
        // to be called before init to take effect here.
        if (!StringUtils.isEmpty(TrackingConfig.deviceId)) {
            basicInfo.setDeviceId(TrackingConfig.deviceId);
        }

        TrackingConfig.crashFile = StringUtils.getCrashFilePath(sApplication);

        ErrorReporter.init(sApplication);
    }

    /**
     * Merges the tag_view_info maps of the view and each of its ancestors into params. Because the
     * child is merged before its parent, a parent's value wins on a duplicate key: a button tagged
     * {a:1} under a parent tagged {a:2,b:3} yields {a:2,b:3}. A null view returns params
     * unchanged, possibly null.
     */
    public HashMap<String, Object> collectViewInfo(View v, HashMap<String, Object> params) {
        try {
            if (v == null || !(v instanceof View)) {
                return params;
            }

            if (params == null) {
                params = new HashMap<>();
            }

            // The walk stops at the window's DecorView, whose tag is not read and whose parent is
            // not visited.
            if (v != null && !v.getClass().getSimpleName().contains("DecorView")) {
                HashMap<String, Object> infos = (HashMap<String, Object>) v.getTag(R.id.tag_view_info);
                if (infos != null) {
                    for (Map.Entry<String, Object> info : infos.entrySet()) {
                        params.put(info.getKey(), info.getValue());
                    }
                }
                // Recursion follows getParent only while the parent is a View; a parent such as a
                // ViewRootImpl ends the walk.
                if (v.getParent() != null && v.getParent() instanceof View) {
                    params = collectViewInfo((View) v.getParent(), params);
                }
            }
        } catch (Throwable e) {
            TrackLog.log("TrackBuilder:init");
        }

        return params;
    }

    public static Application getApplication() {
        return sApplication;
    }

    private void uploadViewTree() {
        // Throttle: a call within 20 ms of the previous one resets the timestamp and returns, so a
        // steady burst of calls less than 20 ms apart is dropped until a gap of at least 20 ms
        // occurs.
        if (System.currentTimeMillis() - lastLayoutTime < 20) {
            lastLayoutTime = System.currentTimeMillis();
            return;
        }
        lastLayoutTime = System.currentTimeMillis();

        // A new entity is created for each capture. The builder is given the handler, and the
        // entity becomes the one read by screenshot upload and the floating view.
        if (activityCallbacks.getContentView() != null && activityCallbacks.getContentView().getChildCount() > 0) {
            pendingViewEntity = new UploadViewEntity();
            ScreenUtils.buildViewTree(pendingViewEntity, activityCallbacks.getContentView(),
                    StringUtils.getClassName(activityCallbacks.getCurrentActivity()), handler);
        }
    }

    /**
     * One shared listener instance; it has to be the same object for removeLayoutListener to
     * detach it.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (fragmentCallbacks != null) {
                // Page tags are updated from the current fragment on every layout pass, before the
                // hook is scheduled.
                String fragmentName = fragmentCallbacks.getFragmentPageTag(activityCallbacks.getCurrentActivity());
                if (fragmentName != null) {
                    Tracker.setPageTag(fragmentName);
                }

                // Debounces hooking: each layout pass cancels the pending message 2 and reposts it
                // 50 ms later, so a burst of layouts results in a single hook pass after the last
                // one.
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 50);
            }
        }
    };

    public void addLayoutListener(View v) {
        if (v == null) {
            return;
        }
        ViewTreeObserver vto = v.getViewTreeObserver();
        // A dead observer would throw on use, so the listener is added only while it is alive.
        if (vto.isAlive()) {
            vto.addOnGlobalLayoutListener(layoutListener);
        }
    }

    public void removeLayoutListener(View v) {
        if (v == null) {
            return;
        }
        ViewTreeObserver vto = v.getViewTreeObserver();
        if (vto.isAlive()) {
            // Below API 16 only the older, deprecated method name exists.
            if (Build.VERSION.SDK_INT < 16) {
                //noinspection deprecation
                vto.removeGlobalOnLayoutListener(layoutListener);
            } else {
                vto.removeOnGlobalLayoutListener(layoutListener);
            }
        }
    }

    public void registerFragmentCallbacks(Activity activity) {
        // Only support-library FragmentActivity instances are handled; any other activity is
        // ignored.
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm != null) {
                // The true argument also registers the callbacks for nested child fragments.
                fm.registerFragmentLifecycleCallbacks(fragmentCallbacks, true);
            }
        }
    }

    public void unregisterFragmentCallbacks(Activity activity) {
        if (activity instanceof FragmentActivity) {
            FragmentManager fm = ((FragmentActivity) activity).getSupportFragmentManager();
            if (fm != null) {
                fm.unregisterFragmentLifecycleCallbacks(fragmentCallbacks);
            }
        }
    }

    /**
     * 首次访问
     */
    public void recordFirstVisit() {
        // Limited to the main process so that secondary processes do not record their own first
        // visit.
        if (!ProcessUtils.isMainProcess(getApplication())) {
            return;
        }
        boolean isFirstVisit = PreferenceUtils.getBoolean("isFirstVisit", false);
        // The flag is stored before the event is saved, so the event is attempted at most once for
        // as long as the preference stays true.
        if (!isFirstVisit) {
            PreferenceUtils.putBoolean("isFirstVisit", true);
            ErrorReporter.saveEvent(getApplication(), ErrorReporter.buildFirstVisitEvent());
        }
    }

    public void requestOverlayPermission() {
        try {
            // Only screenshot mode uses the validation dialog. On API 23+ without overlay
            // permission the user is sent to the settings screen, and the dialog is not shown in
            // that call.
            if (mode == TrackBuilder.MODE_SCREEN_SHOT) {
                //判断当前版本
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    //检查是否已经给了悬浮窗权限
                    if (!Settings.canDrawOverlays(getApplication())) {
                        Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + getApplication().getPackageName()));
                        // NEW_TASK is needed because the activity is started from the application
                        // context and not from an activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getApplication().startActivity(intent);
                    } else {
                        showValidateDialog();
                    }
                } else {
                    showValidateDialog();
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "Exception:" + e.getMessage());
        }
    }

    public void disconnectSocket() {
        // Acts only on an open connection; a null or closed one is left alone.
        if (socketConnection != null && socketConnection.isOpen()) {
            socketConnection.toggleConnection(true);
        }
    }

    /**
     * Bound to the main looper, so every numbered action, including view changes and dialogs, runs
     * on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    uploadViewTree();
                    // Realtime mode keeps message 1 looping every intervalTime ms; setMode removes
                    // pending message 1 when it switches to layout-capture or default mode.
                    if (mode == MODE_REALTIME) {
                        handler.removeMessages(1);
                        handler.sendEmptyMessageDelayed(1, intervalTime);
                    }
                    break;
                case 2:
                    if (activityCallbacks.getContentView() != null) {
                        try {
                            // Looks up View's private mAccessibilityDelegate field by reflection
                            // and passes it with the content view to HookManager, which reports
                            // accessibility events through the callback below.
                            Field field = Class.forName("android.view.View").getDeclaredField("mAccessibilityDelegate");
                            field.setAccessible(true);
                            HookManager.getInstance().hookViewTree(activityCallbacks.getContentView(), new ViewTrackContext() {
                                @Override
                                public void onAccessibility(View view, int eventType) {
                                    // Only click events are handled. The non-realtime modes
                                    // process the click on the executor, while realtime mode
                                    // handles it directly on the thread that delivered the event.
                                    if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                                        switch (Tracker.getManager().getMode()) {
                                            case MODE_SCREEN_SHOT:
                                            case MODE_LAYOUT_CAPTURE:
                                            case MODE_DEFAULT:
                                                ThreadManager.getInstance().executor.execute(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        activityCallbacks.handleClick(view, activityCallbacks.getCurrentActivity());
                                                    }
                                                });
                                                break;
                                            case MODE_REALTIME:
                                                activityCallbacks.handleRealtimeClick(view, activityCallbacks.getCurrentActivity());
                                                break;
                                        }
                                    }
                                }
                            }, handler, field);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 3:
                    // Sent when the socket opens, so a fresh view tree is built for the newly
                    // connected session.
                    uploadViewTree();
                    break;
                case 4:
                    // Screenshot mode uploads a capture; realtime mode makes sure the floating
                    // view is attached and refreshes it from pendingViewEntity.
                    if (mode == MODE_SCREEN_SHOT) {
                        uploadScreenShot();
                    }
                    if (mode == MODE_REALTIME) {
                        if (!ScreenUtils.hasFloatView(activityCallbacks.getContentView()) && activityCallbacks.isForeground()) {
                            // A view that already has a parent cannot be added to another
                            // ViewGroup, so it is detached from its old parent first.
                            if (activityCallbacks.getFloatView().getParent() != null && activityCallbacks.getFloatView().getParent() instanceof ViewGroup) {
                                ((ViewGroup) activityCallbacks.getFloatView().getParent()).removeView(activityCallbacks.getFloatView());
                            }
                            activityCallbacks.getContentView().addView(activityCallbacks.getFloatView());
                        }
                        if (activityCallbacks.getFloatView() != null) {
                            activityCallbacks.getFloatView().initData(pendingViewEntity);
                        }
                    }
                    break;
                case 5:
                    // Reached through onClose (DELAY_LIMIT is 5). In screenshot mode it offers a
                    // reconnect, unless a revalidation disconnect set reconnecting, in which case
                    // the flag is only cleared.
                    if (activityCallbacks.getCurrentActivity() != null && mode == MODE_SCREEN_SHOT) {
                        if (!reconnecting) {
                            showReconnectDialog();
                        } else {
                            reconnecting = false;
                        }
                    }
                    break;
                case BATCH_LIMIT:
                    // Reached through onReadyToSend, 50 ms after the socket asks for data.
                    SocketSender.send(socketConnection, TrackingConfig.reportUrl);
                    break;
            }
        }
    };
    private WebSocketConnection.ConnectionListener socketCallback = new WebSocketConnection.ConnectionListener() {
        @Override
        public void onOpen() {
            // Message 3 builds a view tree right after the connection opens.
            handler.sendEmptyMessage(3);
        }

        @Override
        public void onError() {
            // The connection is dropped, so later isOpen checks skip sending until a dialog
            // creates a new one.
            socketConnection = null;
            ToastHelper.showToast(R.string.em_track_web_failed);
        }

        @Override
        public void onValidateRequested() {
            // Sends the code stored by the validation dialog's confirm listener.
            SocketSender.sendValidateCode(socketConnection, validateCode);
        }

        @Override
        public void onReadyToSend() {
            handler.sendEmptyMessageDelayed(BATCH_LIMIT, 50);
        }

        @Override
        public void onClose(int state) {
            handler.sendEmptyMessage(DELAY_LIMIT);
        }

        @Override
        public void onConfigReceived(TrackDataEntity config) {
            if (config != null && config.trackedEvent != null) {
                for (TrackDataEntity.ConfigData data : config.trackedEvent) {
                    // Each tracked source tag stores its view-tree list as JSON under the tag
                    // itself, in the same format loadRemoteConfig writes.
                    PreferenceUtils.putString(data.sourceTag, JsonUtils.toJson(data.trackedViewTreeList));
                }
            }

            if (config != null && config.pageNameList != null) {
                // Page names are both saved and applied right away, so the current session uses
                // them.
                PreferenceUtils.putString("trackPageNameList", JsonUtils.toJson(config.pageNameList));
                applyPageConfig(config.pageNameList);
            }

            ToastHelper.showToast(R.string.em_track_config_success);
        }

        @Override
        public void onRevalidate(final String code) {
            // Posted to the main-looper handler so that the flag change, disconnect, permission
            // flow and message run on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Set before disconnecting, so that the message 5 from the close is consumed
                    // without the reconnect dialog.
                    reconnecting = true;
                    disconnectSocket();
                    requestOverlayPermission();
                    ToastHelper.showMessage(code);
                }
            });
        }

        @Override
        public void onValidateFailed(final String code) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    disconnectSocket();
                    ToastHelper.showMessage(code);
                }
            });
        }

        @Override
        public void onHeartbeat() {
        }
    };

    /**
     * Captures the current screen and sends it with the view tree over the socket.
     */
    private void uploadScreenShot() {
        if (activityCallbacks.getContentView() != null) {
            // Capture, encoding and sending run on the executor; the method returns at once on the
            // main thread.
            ThreadManager.getInstance().executor.execute(new Runnable() {
                @Override
                public void run() {
                    // File name is the screenshot directory, a generated id and a timestamp with a
                    // .jpg suffix, so captures do not overwrite each other.
                    String path = TrackingConfig.getScreenShotDir() + IdUtils.generateId()
                            + TimeUtils.getTimeStamp() + ".jpg";
                    ScreenShotUtils.capture(activityCallbacks.getCurrentActivity(), new File(path));
                    // Without a view tree from uploadViewTree the screenshot file is captured but
                    // not sent or deleted.
                    if (pendingViewEntity != null) {
                        pendingViewEntity.pageTag = buildPageTag();
                        pendingViewEntity.sourceTag = StringUtils.getClassName(activityCallbacks.getCurrentActivity());
                        String base64 = FileUtils.encodeBase64(new File(path));
                        if (base64 != null) {
                            // Line breaks are removed from the Base64 text so it forms a single
                            // data URI string.
                            pendingViewEntity.screenShotCode = "data:image/jpg;base64," + base64.replaceAll("\n", "");
                        }
                        pendingViewEntity.appKey = TrackingConfig.appKey;
                        pendingViewEntity.validateCode = validateCode;
                        ScreenUtils.prepareViewTree(pendingViewEntity.viewTreeList);
                        String message = SocketSender.buildMessage("UploadDrawData", pendingViewEntity);
                        // The temporary file is deleted only after a send on an open socket; when
                        // the socket is not open the file stays on disk.
                        if (socketConnection != null && socketConnection.isOpen()) {
                            socketConnection.send(message);
                            FileUtils.deleteFile(path);
                        }
                    }
                }
            });
        }
    }

    private void showReconnectDialog() {
        // An AlertDialog needs an activity context, so nothing is shown while the app is in the
        // background or has no current activity.
        if (activityCallbacks.isForeground()) {
            if (activityCallbacks.getCurrentActivity() == null) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activityCallbacks.getCurrentActivity());
            builder.setTitle(R.string.em_track_reconnect)
                    .setPositiveButton(R.string.em_track_sure, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // Confirming opens a new connection with the same listener; the
                                // cancel button just closes the dialog.
                                socketConnection = new WebSocketConnection(URI.create(TrackingConfig.getSocketUrl()), socketCallback);
                            } catch (WebSocketConnection.WebSocketConnectionException e) {
                                e.printStackTrace();
                            }
                        }
                    }).setNeutralButton(R.string.em_track_cancel, null);
            builder.create().show();
        }
    }

    private void showValidateDialog() {
        // Built with the application context instead of an activity.
        ValidateCodeDialog dialog = new ValidateCodeDialog(sApplication);
        dialog.setOnConfirmListener(new ValidateCodeDialog.OnConfirmListener() {
            @Override
            public void onConfirm(String code) {
                // The code is stored before connecting, because onValidateRequested reads it once
                // the socket asks for validation.
                validateCode = code;
                try {
                    // An existing open connection is closed first, so only one socket stays
                    // active.
                    if (socketConnection != null && socketConnection.isOpen()) {
                        disconnectSocket();
                    }
                    socketConnection = new WebSocketConnection(URI.create(TrackingConfig.getSocketUrl()), socketCallback);
                } catch (WebSocketConnection.WebSocketConnectionException e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    private String buildPageTag() {
        // With a current fragment the tag is the activity class name followed directly by the
        // fragment class name, with no separator; otherwise it is the activity class name alone.
        return fragmentCallbacks.getCurrentFragment() != null
                ? StringUtils.getClassName(activityCallbacks.getCurrentActivity()) + StringUtils.getClassName(fragmentCallbacks.getCurrentFragment())
                : StringUtils.getClassName(activityCallbacks.getCurrentActivity());
    }

    public PropertyProvider getPropertyProvider() {
        return propertyProvider;
    }

    public DataProvider getDataProvider() {
        return dataProvider;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public int getMode() {
        return mode;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public TrackFragmentLifecycleCallBacks getFragmentCallbacks() {
        return fragmentCallbacks;
    }

    public ActivityTrackCallbacks getActivityCallbacks() {
        return activityCallbacks;
    }

    /**
     * 从远程服务器加载配置信息
     */
    private void loadRemoteConfig() {
        // Only the main process fetches configuration, so other processes do not repeat the
        // request.
        if (!ProcessUtils.isMainProcess(getApplication())) {
            return;
        }
        // When the stored config URL differs from the current one, the "?Last-Modified" preference
        // kept for the old URL is removed.
        if (PreferenceUtils.getString("trackConfigUrl", null) != null && !TrackingConfig.getConfigUrl().equals(PreferenceUtils.getString("trackConfigUrl", null))) {
            PreferenceUtils.remove(PreferenceUtils.getString("trackConfigUrl", null) + "?Last-Modified");
        }

        HttpRequests.requestGet(TrackingConfig.getConfigUrl(), TrackingConfig.useTextFormat, new NetworkClient.ResponseCallback() {
            @Override
            public void onSuccess(String jsonResult) {
                // An empty response keeps the previously cached configuration untouched; failures
                // are ignored as well.
                if (!StringUtils.isEmpty(jsonResult)) {
                    PreferenceUtils.putString("trackConfigUrl", TrackingConfig.getConfigUrl());

                    // Keys from the earlier configuration are removed before new ones are written,
                    // so source tags missing from the new config do not linger.
                    for (String name : PageConfigUtils.getCachedKeys()) {
                        PreferenceUtils.remove(name);
                    }

                    TrackDataEntity config = JsonUtils.fromJson(jsonResult, TrackDataEntity.class);
                    List<String> trackedSources = new ArrayList<>();

                    if (config != null && config.trackedEvent != null) {
                        for (TrackDataEntity.ConfigData data : config.trackedEvent) {
                            trackedSources.add(data.sourceTag);
                            PreferenceUtils.putString(data.sourceTag, JsonUtils.toJson(data.trackedViewTreeList));
                        }
                    }
                    // Saved even when the config has no tracked events, in which case the stored
                    // list is empty.
                    PreferenceUtils.putString("trackSourceTagList", JsonUtils.toJson(trackedSources));

                    if (config != null && config.pageNameList != null) {
                        applyPageConfig(config.pageNameList);
                        PreferenceUtils.putString("trackPageNameList", JsonUtils.toJson(config.pageNameList));
                    }
                }
            }

            @Override
            public void onFailure(String jsonResult) {
            }
        });
    }

    private void startUploadThread() {
        // Runs only when offline mode is on at init and this is the main process.
        if (TrackingConfig.offlineMode && ProcessUtils.isMainProcess(getApplication())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Rechecks the static flag after each upload, so turning offline mode off ends
                    // the loop after the current sleep and upload.
                    while (TrackingConfig.offlineMode) {
                        try {
                            // Waits first, so the first upload happens one interval after init.
                            Thread.sleep(TrackingConfig.uploadInterval);
                            HashMap<String, Object> data = null;
                            // Extra data comes from the data provider at each pass; without a
                            // provider null is passed to buildUploadData.
                            if (Tracker.getManager().getDataProvider() != null) {
                                data = Tracker.getManager().getDataProvider().getExtraData();
                            }
                            ErrorReporter.upload(getApplication(),
                                    ErrorReporter.buildUploadData(data),
                                    Tracker.getManager().isWifiOnly());
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();
        }
    }

    public void setViewInfo(View view, HashMap<String, Object> params) {
        // Ignored before init; replaces the whole map stored on the view.
        if (!isInitialized() || view == null) {
            return;
        }

        view.setTag(R.id.tag_view_info, params);
    }

    public void putViewInfo(View view, String key, Object value) {
        if (!isInitialized() || view == null) {
            return;
        }

        // Adds to the existing map or starts a new one. Putting "a"=1 on a view already tagged
        // {b:2} stores {b:2, a:1}, and a repeated key overwrites its old value.
        HashMap<String, Object> infos = (HashMap<String, Object>) view.getTag(R.id.tag_view_info);
        if (infos == null) {
            infos = new HashMap<>();
            infos.put(key, value);
        } else {
            infos.put(key, value);
        }

        view.setTag(R.id.tag_view_info, infos);
    }

    public void putCustomParam(String key, String value) {
        if (customParams != null) {
            customParams.put(key, value);
        }
    }

    /**
     * 埋点
     *
     * @param params extras
     */
    public void trackEvent(final View view, final String eventName, final HashMap<String, Object> params,
                           final String eventType, boolean type) {
        // Ignored before init; the work moves to the executor, so the caller never blocks on view
        // inspection.
        if (!isInitialized()) {
            return;
        }

        ThreadManager.getInstance().executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    TrackBuilder trackBuilder = Tracker.getManager();
                    // The view entity is built from the view and the current activity's class
                    // name; a null view is passed through unchanged.
                    TrackViewEntity viewInfo = ScreenUtils.buildTrackView(view, StringUtils.getClassName(activityCallbacks.getCurrentActivity()));
                    // A random UUID gives each event its own id.
                    viewInfo.eventInfoId = UUID.randomUUID().toString();
                    viewInfo.eventName = eventName;
                    // A null eventType keeps whatever type buildTrackView set.
                    if (eventType != null) {
                        viewInfo.eventType = eventType;
                    }
                    ErrorReporter.reportViewEvent(
                            view,
                            trackBuilder,
                            params,
                            viewInfo,
                            EVENT_TYPE_VIEW);
                } catch (Throwable e) {
                    Log.e(TAG, "Throwable:" + e.getMessage());
                }
            }
        });
    }

    public void trackViewEvent(final View view, final String eventName, final String eventType) {
        // Convenience overload with no extra params.
        this.trackEvent(view, eventName, null, eventType, false);
    }

    public void trackEvent(final String eventName, final String eventType) {
        // Reports an event with no view attached.
        this.trackEvent(null, eventName, null, eventType, false);
    }

    /**
     * 异常捕获
     *
     * @param throwable exception
     */
    public void trackException(Context context, Throwable throwable) {
        try {
            // Reporting errors are swallowed, so tracking an exception never throws into the
            // caller.
            ErrorReporter.reportException(context, throwable);
        } catch (Throwable e) {
            TrackLog.log("Throwable:" + e.getMessage());
        }
    }

    public synchronized void onPageChanged(String pageTag) {
        // Shifts page state: for pages A then B, after B pageName is A and sourceTag is B. The
        // previous lastEventTime becomes eventTime, and the event name is the formatted current
        // time.
        TrackBuilder builder = Tracker.getManager();
        builder.setPageName(builder.getSourceTag());
        builder.setSourceTag(pageTag);
        builder.setEventTime(builder.getLastEventTime());
        builder.setLastEventTime(SystemClock.elapsedRealtime());
        builder.setEventName(TimeUtils.getFormattedTime());
        // retryTimes counts page changes here, going up by one on each call.
        builder.setRetryTimes(builder.getRetryTimes() + 1);
        // The page event is built after all fields are updated, so it carries the new values.
        // synchronized keeps two concurrent page changes from mixing these updates.
        ErrorReporter.saveEvent(getApplication(), ErrorReporter.buildPageEvent());
    }

    /**
     * Callback interfaces through which the host app supplies values; the builder only stores
     * them.
     */
    public interface DeviceIdProvider {
        String getDeviceId();
    }

    public interface TokenProvider {
        String getToken();
    }

    /**
     * The same provider feeds CrashHandler at init and the offline upload loop on every pass.
     */
    public interface DataProvider {
        HashMap<String, Object> getExtraData();
    }

    public interface PropertyProvider {
        HashMap<String, Object> getExtraProperties();
    }

    public TrackBuilder setDataProvider(DataProvider dataProvider) {
        this.dataProvider = dataProvider;
        return this;
    }

    public TrackBuilder setPropertyProvider(PropertyProvider propertyProvider) {
        this.propertyProvider = propertyProvider;
        return this;
    }

    public TrackBuilder setTokenProvider(TokenProvider tokenProvider) {
        this.tokenProvider = tokenProvider;
        return this;
    }

    public TrackBuilder setDeviceIdProvider(DeviceIdProvider deviceIdProvider) {
        this.deviceIdProvider = deviceIdProvider;
        return this;
    }

    public TrackBuilder setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
        return this;
    }

    public TrackBuilder setMode(int mode) {
        // The mode is stored first, so Handler messages already queued see the new mode.
        this.mode = mode;
        switch (mode) {
            case MODE_SCREEN_SHOT:
                // Screenshot mode removes the floating view and refreshes the page, but keeps the
                // socket and any pending message 1.
                if (activityCallbacks != null) {
                    activityCallbacks.removeFloatView();
                    activityCallbacks.refreshPage();
                }
                break;
            case MODE_LAYOUT_CAPTURE:
                // Layout capture stops the realtime loop, removes the floating view and closes the
                // socket, without refreshing the page.
                handler.removeMessages(1);
                if (activityCallbacks != null) {
                    activityCallbacks.removeFloatView();
                }
                disconnectSocket();
                break;
            case MODE_DEFAULT:
                handler.removeMessages(1);
                if (activityCallbacks != null) {
                    activityCallbacks.removeFloatView();
                    activityCallbacks.refreshPage();
                }
                disconnectSocket();
                break;
            case MODE_REALTIME:
                if (activityCallbacks != null) {
                    // Realtime mode creates the floating view only once. Creation errors are
                    // logged, and the page is still refreshed.
                    if (activityCallbacks.getFloatView() == null) {
                        try {
                            activityCallbacks.createFloatView();
                        } catch (Exception e) {
                            Log.e(TAG, "Exception:" + e.getMessage());
                        }
                    }
                    activityCallbacks.refreshPage();
                }
                disconnectSocket();
                break;
        }
        return this;
    }

    public TrackBuilder setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
        return this;
    }

    public TrackBuilder setAppKey(String appKey) {
        // This and the following setters write static TrackingConfig fields, so they are shared
        // across the process and take effect only at the next read.
        TrackingConfig.appKey = appKey;
        return this;
    }

    public TrackBuilder setChannel(String channel) {
        TrackingConfig.channel = channel;
        return this;
    }

    public TrackBuilder setEnvironment(int environment) {
        TrackingConfig.setEnvironment(environment);
        return this;
    }

    public TrackBuilder setUserInfoProvider(TrackingParam userInfoProvider) {
        this.userInfoProvider = userInfoProvider;
        return this;
    }

    public UpdateInfoEntity getUpdateInfo() {
        // Throttles provider calls to one per 100 ms. Calls at t=1000, 1050 and 1150 refresh at
        // 1000, return the cached value at 1050 (50 ms) and refresh again at 1150 (150 ms). The
        // provider receives the previous entity to update.
        if ((System.currentTimeMillis() - lastUserInfoTime) > 100L) {
            updateInfo = this.userInfoProvider != null ? this.userInfoProvider.update(this.updateInfo) : null;
            lastUserInfoTime = System.currentTimeMillis();
        }
        return updateInfo;
    }

    public TrackBuilder setUserSetProvider(TrackingFilter userSetProvider) {
        this.userSetProvider = userSetProvider;
        return this;
    }

    public UpdateSessionInfoEntity getUpdateSessionInfo() {
        if ((System.currentTimeMillis() - lastUserSetTime) > 100L) {
            // Same 100 ms throttle as getUpdateInfo, using a separate timestamp and provider.
            updateSessionInfo = this.userSetProvider != null ? this.userSetProvider.update(this.updateSessionInfo) : null;
            lastUserSetTime = System.currentTimeMillis();
        }
        return updateSessionInfo;
    }

    public TrackBuilder setServerUrl(String serverUrl) {
        TrackingConfig.serverUrl = serverUrl;
        return this;
    }

    public TrackBuilder setUseTextFormat(boolean value) {
        TrackingConfig.useTextFormat = value;
        return this;
    }

    public TrackBuilder setReportUrl(String value) {
        TrackingConfig.reportUrl = value;
        return this;
    }

    public TrackBuilder setProductName(String productName) {
        TrackingConfig.productName = productName;
        return this;
    }

    public TrackBuilder addService(String service) {
        // When no list exists, the probe URL is added first, so the first addService call yields
        // [probe URL, service].
        if (serviceList == null) {
            ensureServiceList();
        }
        serviceList.add(service);
        return this;
    }

    public boolean isInitialized() {
        // True once init has stored the application; view-tag helpers and trackEvent do nothing
        // before that.
        return sApplication != null;
    }

    public TrackBuilder setOpenLocation(boolean openLocation) {
        this.openLocation = openLocation;
        return this;
    }

    public boolean isOpenLocation() {
        return openLocation;
    }

    public void setViewId(View view, String id) {
        if (isInitialized()) {
            // Stored under tag_view_id only after init.
            view.setTag(R.id.tag_view_id, id);
        }
    }

    public TrackBuilder setEnableTracking(boolean en) {
        TrackingConfig.enableTracking = en;
        return this;
    }

    public TrackBuilder setEnableAutoPage(boolean en) {
        TrackingConfig.enableAutoPage = en;
        return this;
    }

    public TrackBuilder setEnableCrashReporting(boolean en) {
        TrackingConfig.enableCrashReporting = en;
        return this;
    }

    public TrackBuilder setBpFile(String bpFile) {
        TrackingConfig.bpFile = bpFile;
        return this;
    }

    public TrackBuilder setConfigUrl(String configUrl) {
        TrackingConfig.setConfigUrl(configUrl);
        return this;
    }

    public TrackBuilder setProbeUrl(String probeUrl) {
        TrackingConfig.setProbeUrl(probeUrl);
        return this;
    }

    public TrackBuilder setOfflineMode(boolean z) {
        // Read by startUploadThread at init, and by its loop on every pass.
        TrackingConfig.setOfflineMode(z);
        return this;
    }

    public TrackBuilder setUploadInterval(int interval) {
        TrackingConfig.setUploadInterval(interval);
        return this;
    }

    public TrackBuilder setEnableUpload(boolean v) {
        TrackingConfig.setEnableUpload(v);
        return this;
    }

    public TrackBuilder setDeviceId(String deviceId) {
        // fillBasicInfo reads this once at init and only when non-empty.
        TrackingConfig.deviceId = deviceId;
        return this;
    }
}
