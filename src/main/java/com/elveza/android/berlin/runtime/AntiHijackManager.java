/*
 * Runs only on devices at API 21 or lower. It watches for a configured protected activity being
 * paused without finishing, then schedules a check on a background thread 2 seconds later. The
 * check looks up the package of the foreground task and shows a toast with this app's name when
 * that package is not exempt. init loads protected activity class names and whitelisted package
 * names from comma-separated config strings, starts the handler thread and registers lifecycle
 * callbacks. The callbacks call scheduleCheck on pause and cancelCheck on resume, so coming back
 * to any activity within 2 seconds suppresses the toast. At most one check is pending at a time.
 */
package com.elveza.android.berlin.runtime;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.widget.Toast;

import com.elveza.android.berlin.R;
import com.elveza.config.AntiHijackConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 应用防劫持管理器
 */
public class AntiHijackManager {

    private static final AntiHijackManager instance = new AntiHijackManager();

    public static AntiHijackManager getInstance() {
        return instance;
    }

    /**
     * Returns true for SDK_INT 21 and below and false for 22 and above; init does nothing when it
     * is false.
     */
    public static boolean isLegacyDevice() {
        // 只有5.0(含)以下的设备才需要进行防劫持
        return Build.VERSION.SDK_INT <= 21;
    }

    /**
     * Must run before any protected activity pauses, because scheduleCheck uses handlerThread and
     * only init creates it. A second call would start another thread and register a second set of
     * callbacks.
     */
    public void init(Application application) {
        if (isLegacyDevice()) {
            setProtectedActivities(parseList(AntiHijackConfig.protectedActivities.get()));
            setWhiteList(parseList(AntiHijackConfig.whiteList.get()));

            handlerThread = new HandlerThread("anti-hijack");
            handlerThread.start();

            application.registerActivityLifecycleCallbacks(new HijackLifecycleCallbacks());
        }
    }

    /**
     * Replaces the whole set, and a null argument simply empties it. The lock matters because
     * onActivityPaused reads the same set under the same monitor.
     */
    private void setProtectedActivities(Iterable<String> activityNames) {
        synchronized (protectedActivities) {
            protectedActivities.clear();

            if (activityNames != null) {
                for (String name : activityNames) {
                    protectedActivities.add(name);
                }
            }
        }
    }

    /**
     * Same replace-or-clear rule as the protected set, guarded by the whitelist's own monitor that
     * isExemptForeground also takes.
     */
    private void setWhiteList(Iterable<String> packageNames) {
        synchronized (whiteList) {
            whiteList.clear();

            if (packageNames != null) {
                for (String name : packageNames) {
                    whiteList.add(name);
                }
            }
        }
    }

    /**
     * Called from HijackCheckTask on the anti-hijack thread. The app name resource fills the
     * format placeholder, and the application context keeps the toast from depending on the paused
     * activity.
     */
    private void showBackgroundToast(Context context) {
        String msgFormat = "\"%1$s\" 已切换至后台运行";
        String msg = String.format(msgFormat, context.getString(R.string.app_name));
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The Handler is created on first use and bound to the anti-hijack thread's looper. Any
     * earlier pending task is removed before a new one is posted, so repeated pauses restart the
     * 2000 ms window: pauses at 0 ms and 1500 ms give a single check at 3500 ms.
     */
    private void scheduleCheck(Activity activity) {
        if (handler == null) {
            handler = new Handler(handlerThread.getLooper());
        } else if (pendingCheck != null) {
            // 保证一个时刻只有一个任务在执行
            handler.removeCallbacks(pendingCheck);
        }

        pendingCheck = new HijackCheckTask(activity);
        handler.postDelayed(pendingCheck, 2000);
    }

    /**
     * Called on every resume. It drops the pending task and clears the reference, and does nothing
     * when no check is pending.
     */
    private void cancelCheck() {
        if (pendingCheck != null) {
            if (handler != null) {
                handler.removeCallbacks(pendingCheck);
            }

            pendingCheck = null;
        }
    }

    /**
     * 检测前台应用是否有权限
     *
     * @return 如果前台应用有权限则返回true，否则返回false
     */
    private boolean isExemptForeground(Context context) {
        // 当前防劫持策略为应用在后台运行和弹窗，只检测前台程序与当前程序的包名是否相等即可，具体规则如下：
        //   1. 前台与当前应用包名相同：放行
        //   2. 前台位于白名单(whitelist)：放行
        //   3. 前台为系统程序(FLAG_SYSTEM)：放行
        //   4. 其他：拦截

        String fgPkgName = getTopPackageName(context);
        // 无法获取前台应用时放行
        if (fgPkgName == null || fgPkgName.length() == 0) {
            // A null or empty foreground package counts as exempt, so no toast is shown.
            return true;
        }

        // Rule 1
        if (fgPkgName.equals(context.getPackageName())) {
            return true;
        }
        synchronized (whiteList) {
            // Rule 2
            if (whiteList.contains(fgPkgName)) {
                return true;
            }
        }

        // GET_UNINSTALLED_PACKAGES lets the lookup also find packages that are uninstalled but
        // still have data. A NameNotFoundException falls through to the final rule and blocks.
        PackageManager packageManager = context.getPackageManager();
        try {
            ApplicationInfo info = packageManager.getApplicationInfo(fgPkgName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            if (info != null && (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                // Rule 3
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        // Rule 4
        return false;
    }

    /**
     * getRunningTasks(1) returns at most the topmost task; its topActivity package is preferred
     * and baseActivity is the fallback. From API 21 on it returns null immediately, which
     * isExemptForeground treats as exempt.
     */
    private static String getTopPackageName(Context context) {
        if (Build.VERSION.SDK_INT >= 21) {
            // 5.0及以上系统不检测前台应用
            return null;
        }

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo != null && !tasksInfo.isEmpty()) {
            ActivityManager.RunningTaskInfo currentTaskInfo = tasksInfo.get(0);
            if (currentTaskInfo != null) {
                if (currentTaskInfo.topActivity != null) {
                    return currentTaskInfo.topActivity.getPackageName();
                }

                if (currentTaskInfo.baseActivity != null) {
                    return currentTaskInfo.baseActivity.getPackageName();
                }
            }
        }

        return null;
    }

    /**
     * Splits on commas, trims each piece and drops empty ones, so " a.B, ,c " yields [a.B, c].
     * Null text gives null, and so does "," because split drops trailing empty strings and returns
     * no elements. The setters treat both as clearing the set.
     */
    private static List<String> parseList(String text) {
        List<String> list = null;

        if (text != null) {
            String[] values = text.split(",");
            if (values.length != 0) {
                list = new ArrayList<>(values.length);
                for (String element : values) {
                    String elem = element.trim();
                    if (elem.length() != 0) {
                        list.add(elem);
                    }
                }
            }
        }

        return list;
    }

    /**
     * Holds the activity weakly so a queued check does not keep it alive for the 2-second delay.
     */
    private class HijackCheckTask implements Runnable {

        private final WeakReference<Activity> activityRef;

        HijackCheckTask(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            Activity activity = activityRef.get();
            // Skips the check when the activity was collected or is finishing by the time the
            // delay ends.
            if (activity != null && !activity.isFinishing()) {
                if (!isExemptForeground(activity)) {
                    // 当前前台无权限，显示提示消息防止被劫持
                    showBackgroundToast(activity);
                }
            }
        }
    }

    private class HijackLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            cancelCheck();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // A finishing activity is leaving on purpose, so it schedules no check. The match uses
            // getClass().getName(), so the config must list fully qualified class names.
            if (!activity.isFinishing()) {
                boolean requiresCheck;

                synchronized (protectedActivities) {
                    requiresCheck = protectedActivities.contains(activity.getClass().getName());
                }

                if (requiresCheck) {
                    scheduleCheck(activity);
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    /**
     * Read on the main thread and the anti-hijack thread, so each set is accessed only while
     * holding its own monitor.
     */
    private final Set<String> protectedActivities = new HashSet<>();
    private final Set<String> whiteList = new HashSet<>();

    /**
     * handlerThread is created in init; handler is created lazily in scheduleCheck; pendingCheck
     * is changed only from the lifecycle callbacks.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private HijackCheckTask pendingCheck;
}
