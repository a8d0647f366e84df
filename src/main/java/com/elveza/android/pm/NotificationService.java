/*
 * Android service that keeps a push connection alive through a ConnectionManager and acts as its
 * PushHost. Each start command calls connect(true), which takes the host, port and device-id
 * credentials from UrlConfig when server push is enabled and saves them to preferences; otherwise
 * it reuses the saved values. Binding calls connect(false), so it only reads them back. All
 * connection work runs on one single-thread executor through TaskSubmitter, so queued starts and
 * stops execute one at a time in submission order. onDestroy unregisters network listeners, stops
 * the connection, shuts the executor down and drops the wake lock; after that, submitted tasks are
 * discarded.
 */
package com.elveza.android.pm;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.elveza.android.fund.bean.pushmessage.PushMessageHelper;
import com.elveza.android.fund.util.DeviceIdUtil;
import com.elveza.android.fund.util.log.FundLogger;
import com.elveza.android.fund.util.fundmanager.UrlConfig;
import com.elveza.android.network.net.NetConfig;
import com.elveza.android.pm.util.PushHost;
import com.elveza.android.pm.util.PushLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * A service that maintains a connection to the XMPP server and listens for
 * notifications from it.
 */
public  class  NotificationService extends Service
        implements PushHost {

    /**
     * 60 s. A wake lock acquired with this timeout is released by the system once it expires, even
     * if releaseWakeLock never runs.
     */
    private static final int WAKE_LOCK_TIMEOUT = 60*1000; // milliseconds

    private ConnectionManager connection;

    private SharedPreferences preferences;

    private TelephonyManager telephonyManager;

    private PowerManager.WakeLock wakeLock ;

    /**
     * Static, so every instance shares it. It is set only on the forced path of connect, and
     * getPushUserId returns null until then.
     */
    private static String userId;

    /**
     * One worker thread, so connection tasks never overlap and run in the order they were
     * submitted.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();

    private TaskSubmitter taskSubmitter = new TaskSubmitter(this);

    private TaskCounter taskCounter = new TaskCounter(this);

    public static int serviceCount;



    private BroadcastReceiver connectivityReceiver = new ConnectivityReceiver(this);

    private PhoneStateListener phoneStateListener =
            new PhoneStateChangeListener(this);

    public NotificationService() {
    }


    @Override
    public void onCreate() {
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // connect reuses this object to save and read the host, port and credentials.
        preferences = PushMessageHelper.getPushPreferences();

        // Uses the device id directly, so the value is set even before any connect(true) in this
        // process.
        NetConfig.platform = "app-android-client_" + DeviceIdUtil.getDeviceId(this);

        FundLogger.debug("Androidpn_FundPMTag", "onCreate()...");
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushLog.logInfo("onStartCommand");
        connect(true);

        // START_STICKY asks the system to recreate the service after it is killed, and the restart
        // goes through onStartCommand, so it reconnects with force.
        return START_STICKY;
    }

    protected void connect(boolean force) {
        PushLog.logInfo("startXMPP");

        String xmppHost = null;
        // 1862 stays as the port whenever UrlConfig.pushPort cannot be parsed.
        int xmppPort = 1862;
        String username = null;
        String password = null;

        // Forced path: the device id serves as both username and password. The resolved values are
        // written back so a later unforced call can reuse them.
        if (force && UrlConfig.getInstance().severPmEnabled) {
            xmppHost = UrlConfig.pushHost;
            try {
                xmppPort = Integer.parseInt(UrlConfig.pushPort);
            } catch (Exception ignored) {
            }
            PushLog.logInfo("Androidpn_", "xmppHost : " + xmppHost);
            userId = DeviceIdUtil.getDeviceId(this);
            username = userId;
            password = userId;

            preferences.edit().
                    putString(PushConstants.XMPP_HOST_KEY, xmppHost).
                    putInt(PushConstants.XMPP_PORT_KEY, xmppPort).
                    putString(PushConstants.XMPP_USERNAME_KEY, username).
                    putString(PushConstants.XMPP_PASSWORD_KEY, password).apply();
        } else {
            // Unforced path, or push disabled in UrlConfig: uses values saved by an earlier forced
            // call, or null if none were saved.
            xmppHost = preferences.getString(PushConstants.XMPP_HOST_KEY, null);
            xmppPort = preferences.getInt(PushConstants.XMPP_PORT_KEY, 1862);
            username = preferences.getString(PushConstants.XMPP_USERNAME_KEY, null);
            password = preferences.getString(PushConstants.XMPP_PASSWORD_KEY, null);
        }

        // A missing host, username or password queues a stop of any existing connection, and
        // nothing is started; the port is not checked.
        if (TextUtils.isEmpty(xmppHost) || TextUtils.isEmpty(username)
                || TextUtils.isEmpty(password)) {
            release();

            FundLogger.debug("Androidpn_FundPMTag", "no uid");
            return;
        }

        FundLogger.debug("Androidpn_FundPMTag", "host:" + xmppHost + " port:" + xmppPort + " username is " + username);

        // An existing ConnectionManager is re-pointed rather than replaced. The wake lock is taken
        // only when the first manager is created.
        if (connection != null) {
            connection.update(xmppHost, xmppPort, username, password);
        } else {
            connection = new ConnectionManager(this,xmppHost, xmppPort, username, password);
            acquireWakeLock();
        }

        // Receiver registration and the actual connect run on the executor, after any stop that
        // release queued earlier.
        taskSubmitter.submit2(new Runnable() {
            public void run() {
                NotificationService.this.start5();
            }
        });
    }

    @Override
    public void onDestroy() {
        FundLogger.debug("Androidpn_FundPMTag", "onDestroy()...");
        stop2();
        releaseWakeLock();
    }

    @Override
    public IBinder onBind(Intent intent) {
        FundLogger.debug("Androidpn_FundPMTag", "onBind()...");
        // Returns null, so clients get no binder interface; binding only triggers a reconnect from
        // the saved settings.
        connect(false);
        return null;
    }

    @Override
    public void onRebind(Intent intent) {
        connect(false);
        FundLogger.debug("Androidpn_FundPMTag", "onRebind()...");
    }

    @Override
    public boolean onUnbind(Intent intent) {
        FundLogger.debug("Androidpn_FundPMTag",  "onUnbind()...");
        // Returning true makes the system call onRebind on the next bind, which reconnects from
        // the saved settings again.
        return true;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    @Override
    public TaskSubmitter getNotifier() {
        return taskSubmitter;
    }

    public TaskCounter getTaskCounter() {
        return taskCounter;
    }

    public ConnectionManager getConnection() {
        return connection;
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    public String getPushUserId() {
        return userId;
    }

    /**
     * Any lock already held is released before a new partial wake lock is created, so this service
     * holds at most one. That lock expires after WAKE_LOCK_TIMEOUT.
     */
    private void acquireWakeLock(){
        if(wakeLock == null){
            FundLogger.debug("Androidpn_FundPMTag", "wakelock is null");
        }else {
            releaseWakeLock();
            FundLogger.debug("Androidpn_FundPMTag", "wakelock is not null");
        }
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        if (pm == null){
            return ;
        }
        wakeLock= pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "fund:system");
        if(wakeLock!=null){
            wakeLock.acquire(WAKE_LOCK_TIMEOUT);
        }
    }

    private void releaseWakeLock(){
        if(wakeLock != null){
            try {
                // release throws if the lock has already expired; the exception is swallowed and
                // the field is cleared either way, so the next acquire starts fresh.
                wakeLock.release();
            }catch (Exception ignored){

            }finally {
                wakeLock =null;
            }
        }
    }

    public  class TaskSubmitter {

        final NotificationService service;

        TaskSubmitter(NotificationService service) {
            this.service = service;
        }

        /**
         * Returns the Future, or null when the executor is shut down or terminated or the task is
         * null; in those cases the task never runs.
         */
        public Future submit2(Runnable task) {
            Future result = null;
            if ((!service.getExecutor().isTerminated())
                    && (!service.getExecutor().isShutdown())
                    && (task != null)) {
                result = service.getExecutor().submit(task);
            }
            return result;
        }

    }

    public  class TaskCounter {

        final NotificationService service;

        TaskCounter(NotificationService service) {
            this.service = service;
            this.count = 0;
        }

        public int count;

        public void increment() {
            // Locks and updates the counter object held by the service, which is this instance
            // whenever the counter was created by that service.
            synchronized (service.getTaskCounter()) {
                service.getTaskCounter().count++;
                FundLogger.debug("Androidpn_FundPMTag",  "Incremented task count to " + count);
            }
        }

        void decrement() {
            synchronized (service.getTaskCounter()) {
                service.getTaskCounter().count--;
                FundLogger.debug("Androidpn_FundPMTag",  "Decremented task count to " + count);
            }
        }

    }

    @Override
    public void init() {
        // PushHost entry point that queues a connect on the executor. It needs connection to be
        // set, since it calls it without a null check.
        taskSubmitter.submit2(new Runnable() {
            public void run() {
                NotificationService.this.getConnection().connect();
            }
        });
    }

    @Override
    public void release() {
        // Queued rather than immediate. The connection field is kept, so a later connect call
        // updates the same manager instead of creating a new one.
        taskSubmitter.submit2(new Runnable() {
            public void run() {
                if (NotificationService.this.connection != null) {
                    NotificationService.this.getConnection().stop();
                }
            }
        });
    }

    /**
     * Watches network changes in two ways: the telephony data connection state and the
     * CONNECTIVITY_ACTION broadcast.
     */
    private void registerConnectivityReceiver2() {
        FundLogger.debug("Androidpn_FundPMTag",  "registerConnectivityReceiver()...");
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, intentFilter);
    }

    private void unregisterConnectivityReceiver2() {
        FundLogger.debug("Androidpn_FundPMTag",  "unregisterConnectivityReceiver()...");
        telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; that case is ignored here.
            unregisterReceiver(connectivityReceiver);
        }catch (Exception ignored)
        {
        }
    }

    private void start5() {
        FundLogger.debug("Androidpn_FundPMTag",  "start()...");
        registerConnectivityReceiver2();
        if (connection != null) {
            connection.connect();
        }
    }

    private void stop2() {
        FundLogger.debug("Androidpn_FundPMTag",  "stop()...");
        unregisterConnectivityReceiver2();
        if (this.connection != null) {
            this.connection.stop();
        }
        // Shut down last. From here on submit2 returns null, so init, release and connect queue
        // nothing.
        this.executor.shutdown();
    }
}
