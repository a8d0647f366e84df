/*
 * Routes app start through a waiting screen. onCreate finishes at once on a launcher re-entry into
 * an existing task, and goes straight to the launcher activity named in this activity's manifest
 * meta-data when a process named after the package is already running. Otherwise it binds
 * AsyncMultiDexService from a single background thread: BindTask binds while holding the lock and
 * waits up to 20 seconds, while BindConnection's main-thread callbacks record the outcome in
 * bindState and notify the lock. onInstallStopped then starts the launcher for result, and this
 * activity stays behind until that result returns or a finish broadcast arrives.
 */
package com.elveza.android.multidex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncMultiDexActivity extends Activity {

    /**
     * Monitor shared by BindTask, which waits on it, and BindConnection.updateState, which
     * notifies it.
     */
    private final Object lock = new Object();
    private BindConnection bindConnection;
    private ExecutorService installExecutor;
    /**
     * 0 while binding is in progress, 1 once the service connected, 2 if it disconnected first;
     * the final value is handed to onInstallStopped.
     */
    private int bindState;
    private Bundle metaData;
    private BroadcastReceiver finishReceiver;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isLaunchEntry()) {
            finish();
        } else {
            if (isMainProcessRunning()) {
                launchLauncher(true);
            } else {
                bindConnection = new BindConnection();
                installExecutor = Executors.newSingleThreadExecutor();
                startInstall();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // In state 1 the connection already unbound itself in onServiceConnected, so unbinding is
        // only attempted while the state is still 0.
        if (bindConnection != null && bindState == 0) {
            unbindService(bindConnection);
        }
        if (installExecutor != null) {
            // shutdown does not interrupt a BindTask that is already waiting; it only stops new
            // tasks from being accepted.
            installExecutor.shutdown();
        }
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 10001 is the request code launchLauncher uses, so this activity closes once the launcher
        // activity it started returns a result.
        if (requestCode == 10001 && !isFinishing()) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    protected void startInstall() {
        Log.d("AsyncMultiDex", "Start installing multidex");
        // Reset before the task is queued, so the callbacks and onDestroy treat the binding as in
        // progress.
        bindState = 0;
        installExecutor.execute(new BindTask());
        int layoutId = getLayoutId();
        // -1 is getLayoutId's default when the meta-data has no layout entry; in that case no
        // content view is set.
        if (layoutId != -1) {
            setContentView(layoutId);
        }
    }

    protected void onInstallStopped(int state) {
        Log.d("AsyncMultiDex", "Stop installing multidex: " + state);
        // Skips the launch when the activity is already on its way out.
        if (!isFinishing()) {
            launchLauncher(false);
        }
    }

    protected void launchLauncher(boolean finish) {
        Intent intent = new Intent();
        intent.setComponent(getLauncherComponent());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Started for result with 10001 so onActivityResult can finish this activity when the
        // launcher returns.
        startActivityForResult(intent, 10001);

        if (finish) {
            finish();
        } else {
            // When staying behind, the transition animation is suppressed and a receiver is
            // registered at most once, so a broadcast with action
            // com.elveza.berlin.multidex.finish can finish this activity; onDestroy unregisters
            // it.
            overridePendingTransition(0, 0);
            if (finishReceiver == null) {
                finishReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        if (!isFinishing()) {
                            finish();
                        }
                    }
                };
                registerReceiver(finishReceiver, new IntentFilter("com.elveza.berlin.multidex.finish"));
            }
        }
    }

    protected int getLayoutId() {
        return getMetaData().getInt("layout", -1);
    }

    protected ComponentName getLauncherComponent() {
        return new ComponentName(this, getMetaData().getString("mainLauncher"));
    }

    private boolean isLaunchEntry() {
        // An activity that is its task's root is never treated as a re-entry.
        if (isTaskRoot()) {
            return false;
        }

        Intent intent = getIntent();
        // True only for a MAIN/LAUNCHER intent that lands on top of an existing task, e.g. the
        // launcher icon tapped while the task already holds other activities.
        return intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
    }

    private boolean isMainProcessRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // A null process list counts as not running; otherwise any process whose name equals the
        // package name makes this true.
        List<ActivityManager.RunningAppProcessInfo> runningList = manager.getRunningAppProcesses();
        if (runningList != null) {
            String packageName = getPackageName();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningList) {
                if (TextUtils.equals(packageName, processInfo.processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    private Bundle getMetaData() {
        // Cached after the first lookup; a missing activity or absent meta-data falls back to
        // Bundle.EMPTY, so getInt and getString callers get their defaults rather than a null
        // bundle.
        if (metaData == null) {
            metaData = null;
            try {
                ActivityInfo myInfo = getPackageManager().getActivityInfo(getComponentName(),
                        PackageManager.GET_META_DATA);
                if (myInfo != null) {
                    metaData = myInfo.metaData;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // ignore
            }
            if (metaData == null) {
                metaData = Bundle.EMPTY;
            }
        }
        return metaData;
    }

    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    private void saveSourcesState() {
        // commit writes synchronously, so the fingerprint is stored before updateState reports
        // success.
        getVersionPrefs().edit().putString("sources_state", getSourcesFingerprint()).commit();
    }

    private String getSourcesFingerprint() {
        String name = null;
        String sourceDir = getApplicationInfo().sourceDir;
        try {
            File file = new File(sourceDir);
            // The APK's last-modified time and byte length joined by a slash, e.g. 1500 and 4096
            // give "1500/4096"; any exception, such as a null sourceDir, leaves "" instead.
            name = file.lastModified() + "/" + file.length();
        } catch (Throwable e) {
        }
        if (name == null) {
            name = "";
        }
        return name;
    }

    private SharedPreferences getVersionPrefs() {
        String versionName = null;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (packageInfo != null) {
                versionName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // Preferences are kept per version name: version 2.1 uses the file async_multi_dex2.1, and
        // a null or empty name uses async_multi_dexunknown; mode 0 is private.
        if (versionName == null || versionName.isEmpty()) {
            versionName = "unknown";
        }
        return getSharedPreferences("async_multi_dex" + versionName, 0);
    }

    private class BindTask implements Runnable {
        @Override
        public void run() {
            // The lock is held across bindService so the callbacks' notifyAll, which needs the
            // same monitor, cannot run before wait has started; wait releases the monitor and
            // returns on notify or after 20000 ms, leaving bindState at 0 on timeout.
            synchronized (lock) {
                try {
                    Intent intent = new Intent(AsyncMultiDexActivity.this, AsyncMultiDexService.class);
                    bindService(intent, bindConnection, BIND_AUTO_CREATE);
                    lock.wait(20000L);
                } catch (Throwable e) {
                    // ignore
                }
            }         // end lock

            // onInstallStopped starts an activity, so it is posted to the main thread with
            // whatever state the wait ended in.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    onInstallStopped(bindState);
                }
            });
        }
    }

    private class BindConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Only the first outcome counts; once bindState leaves 0, later callbacks are ignored.
            if (bindState == 0) {
                // The binding is dropped as soon as it connects, and success is recorded by saving
                // the fingerprint and moving to state 1.
                unbindService(this);
                saveSourcesState();
                updateState(1);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            if (bindState == 0) {
                updateState(2);
            }
        }

        private void updateState(int state) {
            // The state is written before notifying, so the woken BindTask reads the new value.
            bindState = state;
            synchronized (lock) {
                lock.notifyAll();
            }
        }
    }
}
