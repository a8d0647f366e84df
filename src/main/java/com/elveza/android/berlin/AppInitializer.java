/*
 * Sets up the application at startup. It runs the basic setup first (context, logging, modules,
 * analytics addresses chosen by test mode, WebView flags, InitManager). Only when the running
 * process's name equals the package name does it register the connectivity and unlock receivers
 * and start the NsmManager connection. Every process then gets notifications, image loading,
 * caches, the database, the HTTP client, the app id, the skin and the stock table update. A
 * background thread finally runs the config lifecycle, preloads some classes by name and loads
 * every config class it finds.
 */
package com.elveza.android.berlin;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.elveza.android.activity.configactivity.ClassNameScanner;
import com.elveza.android.berlin.init.InitManager;
import com.elveza.android.broadcast.ConnectReceiver;
import com.elveza.android.broadcast.UnLockedScreenReceiver;
import com.elveza.android.fund.util.DbManager;
import com.elveza.android.lib.modules.Modules;
import com.elveza.android.logevent.LogEventConfig;
import com.elveza.android.network.notification.NotificationHelper;
import com.elveza.android.network.io.ConnectionUtil;
import com.elveza.android.network.nsm.NsmManager;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.AppIdentity;
import com.elveza.android.util.AppUtil;
import com.elveza.android.util.ImageLoader2;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.LogFileConfig;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.AnalysisConfig;
import com.elveza.config.SSLSocketFactoryConfig;
import com.elveza.connect.http.client.HttpClientFactory;
import com.elveza.home.config.ConfigLifecycle;
import com.elveza.library.cache.db.CacheManager;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.util.List;

import skin.lib.SkinManager;
import skin.lib.SkinTheme;

@SuppressWarnings("unused")
public class AppInitializer {
    private static final String LOG_TAG = "";
    /**
     * Same as initApplicationWithMode with test mode off.
     */
    public static void initApplication(Application application) {
        initApplicationWithMode(application, false);
    }

    /**
     * 初始化的SDK代码。
     * @param application 当前的应用
     */
    public static void initApplicationWithMode(final Application application, boolean testMode) {
        AppContext.init(application);
        LogFileConfig.init(10, 524288L);

        LogFactory.init(application);
        // Logs the start time in milliseconds; with the end line at the bottom it gives how long
        // initialization took.
        Logger2.info(LOG_TAG, "EMLauncherApplication init start :" + System.currentTimeMillis());

        // May come back null when the process lookup fails or finds no match, which is why it is
        // read again further down.
        String processName = getCurrentProcessName(application);

        //初始化组件化架构
        Modules.init(application);

        //初始化logcat工具
        DebugLog.setEnabled(testMode);
        // testMode drives both the logcat switch and AppUtil's test flag; the debuggable flag is
        // set from it only at the very end.
        AppUtil.setTestMode(testMode);

        //初始化统计接口地址
        LogEventConfig.firstVisitUrl = AnalysisConfig.analysisFirstVisitUrl.get();
        LogEventConfig.sessionUrl = AnalysisConfig.analysisSessionUrl.get();
        LogEventConfig.crashUrl = AnalysisConfig.analysisCrashUrl.get();

        // Only the detail and simple addresses switch to their test config in test mode; the
        // first-visit, session and crash addresses always use get().
        LogEventConfig.detailUrl = testMode ? AnalysisConfig.analysisDetailUrl.getTestConfig() : AnalysisConfig
                .analysisDetailUrl
                .get();
        LogEventConfig.simpleUrl = testMode ? AnalysisConfig.analysisSimpleUrl.getTestConfig() : AnalysisConfig
                .analysisSimpleUrl
                .get();

        // Stays off whatever testMode is.
        LogEventConfig.debugMode = false;

        //启用web view开发者工具
        if(testMode && Build.VERSION.SDK_INT > 19){
            // Runs only in test mode and when the SDK level is above 19.
            WebView.setWebContentsDebuggingEnabled(true);
        }
        //启用webview的cookie支持file协议
        CookieManager.setAcceptFileSchemeCookies(true);

        // Does nothing; the method body is empty.
        placeholder();

        InitManager.getInstance().init(application);

        // A second try when the first lookup returned null or an empty name.
        if (TextUtils.isEmpty(processName)) {
            processName = getCurrentProcessName(application);
        }

        // A null name never equals the package name, so if both lookups fail the receivers and the
        // connection are not set up.
        if (application.getPackageName().equals(processName)) {
            AppSessionManager.connectReceiver = new ConnectReceiver(
                    new ConnectReceiver.ConnectListener() {
                        @Override
                        public void onConnectionChanged(Context context,
                                                        boolean connected, boolean hasConnected) {
                            // Reconnects only when both flags are true, while the network type is
                            // refreshed on every change, including a disconnect.
                            if (connected && hasConnected) {
                                NsmManager.getInstance().reconnect(true);

                            }

                            ConnectionUtil.networkType = NetworkUtil.getNetworkType(context);
                        }
                    });

            IntentFilter mFilter = new IntentFilter();
            mFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            // Both receivers are kept in AppSessionManager's static fields, so other code can
            // reach them after this method returns.
            application.registerReceiver(AppSessionManager.connectReceiver, mFilter);

            AppSessionManager.unlockReceiver = new UnLockedScreenReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_USER_PRESENT);
            application.registerReceiver(AppSessionManager.unlockReceiver, filter);

            /*
             * Tcp ready only in process of EMLauncherApplication.
             * We will not open tcp in any other subprocess.
             */
            try {
                // Any failure to start is swallowed, so the rest of the setup still runs.
                NsmManager.getInstance().start();
            } catch (Exception e) {
            }
        }

        // 初始化消息管理器
        NotificationHelper.getInstance(application);

        // 初始化图片加载工具
        try {
            // The transparent drawable is passed for both images, and a failure here is ignored so
            // the steps below still run.
            ImageLoader2.init(application, R.drawable.transparent,
                    R.drawable.transparent);
        } catch (Exception e) {
        }

        CacheManager.init(application);
        DbManager.getInstance(application).initSqliteHelper(application);

        // Takes the test-mode flag and the two SSL switches read from SSLSocketFactoryConfig at
        // this moment.
        HttpClientFactory.init(application,
                testMode,
                SSLSocketFactoryConfig.isCustomFactoryOn.get(),
                SSLSocketFactoryConfig.isSkipSSL.get());
        // 初始化ConnectionUtil 的AppId
        ConnectionUtil.appId = AppIdentity.getAppId(application);
        //初始化皮肤
        SkinManager.init(application, SkinTheme.WHITE.ordinal());
        //更新股票表数据
        StockDataBaseHelper.getInstance().updateStockTableData();

        final Application app = application;

        // The three steps run in order on this thread, while initApplicationWithMode goes on to
        // its last two lines without waiting for them.
        EMThreadFactory.newThread(ThreadPriority.IMMEDIATE).start(new Runnable() {
            @Override
            public void run() {
                ConfigLifecycle.initAll();
                //延迟加载协议类
                preloadProtocolClasses();
                checkConfigClasses(app);
            }
        });

        AppUtil.setDebuggable(testMode);
        Logger2.info(LOG_TAG, "EMLauncherApplication init end :" + System.currentTimeMillis());
    }

    /**
     * Each try block is separate, so a missing class in one group does not stop the others. Within
     * the first group, though, a failure skips the names after it.
     */
    private static void preloadProtocolClasses() {
        try {    // 预加载类出错时不影响当前使用，需做异常捕获
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5056.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5512.a");
            Class.forName("com.elveza.android.sdk.net.socket.protocol.p5501.a");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class.forName("com.elveza.android.util.CustomURL");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            Class.forName("com.elveza.util.JingJiDuiLieNameManager");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A Throwable from the scan or from any class load is logged and turned into a
     * RuntimeException with an empty message, so one bad class stops the loop.
     */
    private static void checkConfigClasses(Context context) {
        try {
            List<String> jfullNames = ClassNameScanner
                    .getClassNames(context.getApplicationContext());
            for (String jNameTmp : jfullNames) {
                // Uses contains, not a prefix test, and drops names with "$". For example,
                // "com.elveza.config.AnalysisConfig" is loaded and
                // "com.elveza.config.AnalysisConfig$1" is skipped.
                if (jNameTmp.contains("com.elveza.config")
                        && !jNameTmp.contains("$")) {
                    Class.forName(jNameTmp);
                }
            }
        } catch (Throwable e2) {
            Logger2.error(LOG_TAG, "checkAllConfigClass", e2);
            e2.printStackTrace();
            throw new RuntimeException("");
        }
    }

    /**
     * get process name
     */
    private static String getCurrentProcessName(Context context) {
        // Finds the running process whose pid matches this one. The result is null when the list
        // is null, no pid matches, or the lookup throws.
        String processName = null;
        try {
            int currentPID = android.os.Process.myPid();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
            if (processInfos != null) {
                for (ActivityManager.RunningAppProcessInfo rpi : processInfos) {
                    if (rpi.pid == currentPID) {
                        processName = rpi.processName;
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
        return processName;
    }

    /**
     * Compares by suffix, so a current name "pkg:remote" with processName ":remote" gives true; a
     * null current name gives false.
     */
    private static boolean isCurrentProcess(Context context, String processName) {
        String currentProcessName = getCurrentProcessName(context);
        return endsWithSuffix(currentProcessName, processName);
    }

    private static boolean endsWithSuffix(String longer, String suffix) {
        return longer != null && longer.endsWith(suffix);
    }

    private static void placeholder() {
    }
}
