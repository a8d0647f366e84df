/*
 * Checks a server-supplied version record against the installed app and, for a newer build, shows
 * an update dialog that starts the download service. It also runs the download: startDownload
 * launches the inner DownloadThread, which splits the APK into byte ranges for worker threads and
 * polls their progress once a second. The pollers post to main-looper handlers that update an
 * ongoing notification, verify the file's MD5 and open the installer, or report failure. All of
 * this runs through one lazily created instance whose fields (upgradeInfo, apkPath, totalSize,
 * downloadedSize, downloading) are shared between the UI thread and the download thread.
 * initNotification, normally reached through checkUpdate, must run before a download starts,
 * because startDownload reads upgradeInfo and the handlers use the notification objects.
 */
package com.elveza.android.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StatFs;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.elveza.android.berlin.R;
import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.network.io.ConnectionUtil;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.DateUtil;
import com.elveza.android.util.EncodeUtil;
import com.elveza.android.util.GlobalPrefs;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.helper.DebugLog;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.android.util.helper.Logger2;
import com.elveza.config.flags.AppFlags;
import com.elveza.home.bean.UpGradeVersionInfo;

import java.io.File;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateManager2 {
    //在此时间之前不再自动弹出更新提示框
    public static final String DISABLE_UPDATE_DIALOG_UNTIL = "disable_update_dialog_until";
    /**
     * Only the starting value of the inner thread's threadCount; its constructor always replaces
     * it, and startDownload passes retryCount (3), not this.
     */
    private static final int DEFAULT_THREAD_COUNT = 5;
    private LogFactory.Logger logger = LogFactory.getLogger("UpdateDialog");
    private ProgressDialog progressDialog;

    private static UpdateManager2 instance;
    private static String versionDate = "";
    private String apkPath;

    private UpGradeVersionInfo upgradeInfo;
    private RemoteViews notificationView = null;
    private NotificationManager notificationManager = null;
    private PendingIntent contentIntent = null;
    /**
     * Written by the polling thread and read by progressHandler on the main thread, hence
     * volatile.
     */
    private volatile int downloadedSize = 0;
    /**
     * Content length of the last successful download response; it stays 0 until one download has
     * got that far.
     */
    private int totalSize = 0;

    /**
     * Passed to DownloadThread as the thread count, so the file is fetched as three byte ranges.
     */
    private final int retryCount = 3;
    /**
     * Set in the DownloadThread constructor and cleared by cancelDownload or by a failed space
     * check; the polling loop and progressHandler both stop acting once it is false.
     */
    private volatile boolean downloading = false;
    /**
     * A weak reference, so that the long-lived singleton does not keep the settings page's
     * progress bar alive after that page is gone.
     */
    WeakReference<ProgressBar> progressBarRef = new WeakReference<ProgressBar>(null);
    private Notification notification;

    private UpdateManager2() {
        // One notification is built here and reused for every progress update; FLAG_ONGOING_EVENT
        // keeps the user from swiping it away mid-download.
        notification = new NotificationCompat.Builder(AppContext.getContext())
                .setSmallIcon(R.drawable.notification).build();
        notification.flags = Notification.FLAG_ONGOING_EVENT;
    }

    /**
     * Lazy and unsynchronized, so the first call should happen on the main thread; the Handler
     * fields created without a Looper bind to the thread that builds the instance.
     */
    public static UpdateManager2 getInstance() {
        if (instance == null) {
            instance = new UpdateManager2();
        }
        return instance;
    }

    //初始化通知栏 更新过程的进度提示
    public void initNotification(UpGradeVersionInfo upGradeVersionInfo) {
        this.upgradeInfo = upGradeVersionInfo;
        Context app = AppContext.getContext();
        notificationManager = (NotificationManager) app
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationView = new RemoteViews(app.getPackageName(),
                R.layout.update_notification_downloading);

        // Wraps an empty Intent and is attached as the progress notification's content intent.
        contentIntent = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Drops the singleton; the next getInstance builds a fresh instance with new handlers and
     * cleared download state.
     */
    public static void reset() {
        UpdateManager2.instance = null;
    }

    public void checkUpdate(Activity activity,
                            ProgressBar progressBar,
                            UpGradeVersionInfo upGradeVersionInfo, boolean isShowUpgradeInfo) {

        // Must run first: the dialog reads upgradeInfo, and later download code uses the
        // notification manager and view set here.
        initNotification(upGradeVersionInfo);
        //更新设置页的提示信息
        this.progressBarRef = new WeakReference<ProgressBar>(progressBar);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // A newer version shows the update dialog: a manual check always, the automatic one only
        // from the day after it was last shown.
        if (isNewVersion(upGradeVersionInfo)) {
            if (AppFlags.isManualCheck
                    || System.currentTimeMillis() > GlobalPrefs.getLong(DISABLE_UPDATE_DIALOG_UNTIL, 0L)) {
                AlertDialog dialog = createUpdateDialog(activity);
                if (dialog != null) {
                    dialog.show();
                }
            }
        } else if (AppFlags.isManualCheck) {
            // Clears the manual flag so that later automatic checks are not treated as manual.
            AppFlags.isManualCheck = false;
            Toast.makeText(AppContext.getContext(), "您当前的版本就是最新版本，无需更新",
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void checkUpdate(Activity activity, UpGradeVersionInfo upGradeVersionInfo) {
        checkUpdate(activity, upGradeVersionInfo, false);
    }

    public void checkUpdate(Activity activity, UpGradeVersionInfo upGradeVersionInfo,
                            boolean isShowUpgradeInfo) {
        checkUpdate(activity, null, upGradeVersionInfo, isShowUpgradeInfo);
    }

    // 下载中时取消下载并提示失败
    public void refreshProgress() {
        // Only acts while downloading; failHandler then cancels the workers and notification on
        // the main thread and shows the failure toast.
        if (downloading) {
            failHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Returns null when the activity cannot host a dialog, which checkUpdate handles by showing
     * nothing.
     */
    private AlertDialog createUpdateDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        View contentView = View.inflate(activity, R.layout.dialog_update, null);
        final TextView tvUpdateNow =
                (TextView) contentView.findViewById(R.id.update_now);
        TextView tvVersionName =
                (TextView) contentView.findViewById(R.id.version_name);//新版本号
        View tvUpdateClose =
                contentView.findViewById(R.id.update_close);//关闭更新
        final LinearLayout layoutDetail =
                (LinearLayout) contentView.findViewById(R.id.update_detail);//更新内容
        //更新内容控制
        String versonDetails = upgradeInfo.getDetails();
        if (!TextUtils.isEmpty(versonDetails)) {
            // Each non-empty line becomes its own row; for example "Fix A\n\nFix B" yields two
            // rows, because the blank middle entry is skipped.
            String[] details = versonDetails.split("\n");
            for (int i = 0; i < details.length; i++) {
                if (!TextUtils.isEmpty(details[i])) {
                    TextView detail =
                            (TextView) View.inflate(activity, R.layout.item_detail_dialog_update,
                                    null);
                    detail.setText(details[i]);
                    layoutDetail.addView(detail);
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(contentView);
        final AlertDialog dialog = builder.create();

        // 点击更新
        tvUpdateNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w("page.shouye", "jgg.sjts.update");
                dialog.dismiss();

                // On Wi-Fi the service starts at once; on any other connection the user is asked
                // first.
                if (NetworkUtil.isWifiConnected(AppContext.getContext())) {
                    startDownloadService();
                } else {
                    confirmMobileDownload(activity);
                }
            }
        });
        // 取消更新
        tvUpdateClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EMLogEvent.w("page.shouye", "jgg.sjts.nothanks");
                dialog.cancel();
                if (AppFlags.isManualCheck) {
                    AppFlags.isManualCheck = false;
                }
            }

        });
        tvVersionName.setText("V" + upgradeInfo.getVersionName());
        // Runs each time the dialog is built, not only when the user accepts the update.
        saveVersionCode(activity, upgradeInfo.getVersionCode());

        //手动检测更新屏蔽提示框
        if (AppFlags.isManualCheck) {
            ProgressBar progressBar = progressBarRef.get();
            if (progressBar != null) {
                progressBar.setVisibility(View.GONE);
            }
        } else {
            //关闭当前更新弹窗，下次弹出只能是第二天
            GlobalPrefs.putLong(DISABLE_UPDATE_DIALOG_UNTIL, DateUtil.endOfToday());
        }
        return dialog;
    }

    /**
     * 确认要在流量环境下下载新版本提示框
     *
     * @param activity 用于显示提示框的页面
     */
    private void confirmMobileDownload(final Activity activity) {

        // With no network at all there is nothing to confirm, so the failure toast is shown
        // instead.
        if (NetworkUtil.isNetworkAvailable()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("您现在不在Wifi环境下，确定下载？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startDownloadService();
                }
            });
            builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            // 显示
            builder.show();
        } else {
            failHandler.sendEmptyMessage(0);
        }

    }

    /**
     * Stores the offered version code under "VersionCode" in the "user_guide" preferences; commit
     * writes synchronously.
     */
    private void saveVersionCode(Activity activity, int versionCode) {
        SharedPreferences mSharedPreference =
                activity.getSharedPreferences("user_guide",
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = mSharedPreference.edit();
        editor.putInt("VersionCode", versionCode);
        editor.commit();
    }

    // 没有sd卡提示
    Handler noSdCardHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            createNoSdCardToast().show();
            super.handleMessage(msg);
        }
    };

    private Toast createNoSdCardToast() {
        return Toast.makeText(
                AppContext.getContext(),
                "没有可用的SD卡,需要SD卡来存储更新安装包",
                Toast.LENGTH_LONG);
    }

    /**
     * Compares the server's versionCode with the installed one: server 120 against installed 118
     * gives true. If the package lookup fails the installed code stays 0, and a null info leaves
     * the server code at 0, which never counts as newer.
     */
    private boolean isNewVersion(UpGradeVersionInfo info) {

        int versionCode = 0;
        try {
            versionCode = AppContext.getContext().getPackageManager()
                    .getPackageInfo(AppContext.getContext().getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            logger.error(e, e);
            e.printStackTrace();
        }

        int networkVersionCode = 0;
        if (info != null) {
            networkVersionCode = info.getVersionCode();
            // Side effect: stores the server's version date in the static field.
            versionDate = info.getVersionDate();
        }
        logger.debug(networkVersionCode + ">>>>>>" + versionCode);
        return networkVersionCode > versionCode;
    }

    private boolean isSdCardMounted() {
        // Only MEDIA_MOUNTED counts, so read-only or absent storage takes the no-SD-card path.
        if (!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {

            return false;
        } else {
            return true;
        }
    }

    // 检测SD卡可用空间，预留4个块
    private long getAvailableSpace() {
        String sdcard = Environment.getExternalStorageDirectory().getPath();
        File sdcardFile = new File(sdcard);
        StatFs statFs = new StatFs(sdcardFile.getPath());
        // Keeps four blocks in reserve; with 4096-byte blocks and 1000 available this gives 4096 ×
        // 996 = 4,079,616 bytes. The 4L makes the product a long, so large cards do not overflow
        // int.
        return statFs.getBlockSize() * (statFs.getAvailableBlocks() - 4L);
    }

    // 没有足够的空间提示
    Handler insufficientSpaceHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            createInsufficientSpaceToast().show();
            super.handleMessage(msg);
        }
    };

    private Toast createInsufficientSpaceToast() {
        return Toast
                .makeText(AppContext.getContext(), "SD卡可用空间不足, 无法容纳更新安装包，请释放SD卡空间",
                        Toast.LENGTH_LONG);
    }

    /**
     * Only starts UpDateApkService with the "upgrade" extra; the download itself begins in
     * startDownload.
     */
    private void startDownloadService() {
        Logger2.log("Update", "download");
        Intent intent = new Intent(AppContext.getContext(), UpDateApkService.class);
        intent.putExtra("upgrade", true);
        AppContext.getContext().startService(intent);
    }

    /**
     * DownloadThread类用来控制下载，不断更新进度条
     */
    public class DownloadThread extends Thread {

        String downloadUrl;
        String savePath;
        private int threadCount = DEFAULT_THREAD_COUNT;
        private int chunkSize, remainder;
        String url;

        public DownloadThread(String downloadUrl, int threadCount, String savePath) {
            this.downloadUrl = downloadUrl;
            this.threadCount = threadCount;
            this.savePath = savePath;
            // Set here rather than in run so that isDownloading is already true when startDownload
            // returns, which blocks a second start.
            downloading = true;
        }

        @Override
        public void run() {
            com.elveza.android.update.DownloadThread[] threads = new com.elveza.android.update.DownloadThread[threadCount];// 用来控制多线程

            /**
             * 开启threadCount数量的线程开始下载
             */
            try {
                URL url = new URL(downloadUrl);
                // This first request only reads the status and length; the range threads open
                // their own connections afterwards.
                HttpURLConnection conn = ConnectionUtil.openConnection(url);
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                int code = conn.getResponseCode();
                int contentLength = conn.getContentLength();
                conn.disconnect();
                if (code == 200) {
                    totalSize = contentLength;
                    // The real space check, now that the size is known; the handler's toast runs
                    // on the thread that created the instance.
                    if (totalSize > getAvailableSpace()) {
                        insufficientSpaceHandler.sendEmptyMessage(0);
                        downloading = false;
                        return;
                    }
                    // Splits the file into contiguous ranges with the remainder added to the last
                    // one. For 10 bytes and 3 threads, chunkSize is 3 and remainder 1, giving 0–2,
                    // 3–5 and 6–9.
                    chunkSize = totalSize / threadCount;
                    remainder = totalSize % threadCount;
                    File file = new File(savePath);
                    // An old file is removed so that the range writers start from an empty file
                    // and no stale bytes are left after them.
                    if (file.exists()) {
                        file.delete();
                    }
                    // Registers this manager with the range-thread class before any range thread
                    // starts.
                    com.elveza.android.update.DownloadThread.setCallback(UpdateManager2.this);
                    for (int i = 0; i < threadCount; i++) {
                        com.elveza.android.update.DownloadThread thread =
                                new com.elveza.android.update.DownloadThread(url, file, (i * chunkSize), (chunkSize * (i + 1)
                                        - 1 + (i == threadCount - 1 ? remainder : 0)));
                        thread.setName("Thread" + i);
                        thread.start();
                        threads[i] = thread;
                    }
                    boolean finished = false;
                    /**
                     * 等待下载完成的线程
                     */
                    while (!finished && downloading) {
                        int downloaded = 0;
                        finished = true;
                        for (int i = 0; i < threads.length; i++) {
                            downloaded += threads[i].getBytesDownloaded();
                            if (!threads[i].isFinished()) {
                                finished = false;
                            }
                        }
                        downloadedSize = downloaded;
                        Message message = new Message();
                        // The boolean tells progressHandler whether to install or just refresh the
                        // notification.
                        message.obj = finished;
                        progressHandler.sendMessage(message);
                        sleep(1000);
                    }
                } else {
                    Message message = new Message();
                    failHandler.sendMessage(message);
                }
            } catch (Exception e) {
                Message message = new Message();
                failHandler.sendMessage(message);
            }
        }
    }

    /**
     * Runs on the main looper, so the notification and installer calls happen on the UI thread
     * even though the messages come from the polling thread.
     */
    Handler progressHandler = new Handler(Looper.getMainLooper()) {
        // 接收DownloadThread发送来的信息,更新进度条

        @Override
        public void handleMessage(Message msg) {
            // Drops messages that were already queued when the download was cancelled or failed.
            if (!downloading) {
                return;
            }
            // Computed in double to avoid integer division: 512 of 2048 bytes gives 25.
            int percent = Double.valueOf(downloadedSize * 1.0 / totalSize * 100).intValue();
            notificationView.setProgressBar(R.id.pb, 100, percent, false);
            DebugLog.debug(UpdateManager2.class.getSimpleName(),
                    "downloadedSize:" + downloadedSize + "   progress:" + percent);

            //更新完成时
            if ((Boolean) msg.obj) {
                // 覆盖安装
                File file = new File(apkPath);
                String md5String = EncodeUtil.Md5Util.computeMd5(file);
                // Normalised to lowercase with line breaks removed; the server's value is compared
                // case-sensitively, so it matches only if given in lowercase.
                md5String = md5String.toLowerCase().replace("\r", "").replace("\n", "").trim();

                String md5 = upgradeInfo.getMd5();
                // When the server sends no MD5, the file is installed without a check.
                if (!TextUtils.isEmpty(md5)) {
                    if (md5.equals(md5String)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(Uri.fromFile(file),
                                "application/vnd.android.package-archive");
                        AppContext.getContext().startActivity(intent);
                    } else {
                        // On a mismatch the file is deleted, so the next attempt downloads it
                        // again from the start.
                        Toast.makeText(AppContext.getContext(), "安装包解析错误", Toast.LENGTH_SHORT).show();
                        if (file != null && file.exists()) {
                            file.delete();
                        }
                    }
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file),
                            "application/vnd.android.package-archive");
                    AppContext.getContext().startActivity(intent);
                }
                // Runs on both install and mismatch; it stops the workers and clears all of this
                // app's notifications.
                cancelDownload();
            } else {
                //  更新通知栏
                notificationView.setTextViewText(R.id.tv, "当前进度:" + percent + "%");
                notification.contentView = notificationView;
                notification.contentIntent = contentIntent;
                // Uses notification id 0 each time, so every update replaces the same entry.
                notificationManager.notify(0, notification);
            }

            super.handleMessage(msg);
        }
    };

    // 下载失败提示
    protected Handler failHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            // Stops the worker threads and clears downloading, so polling and progress handling
            // end as well.
            cancelDownload();
            Toast.makeText(AppContext.getContext(), "下载更新失败，请确保您有可用的网络",
                    Toast.LENGTH_SHORT).show();
            super.handleMessage(msg);
        }
    };

    public void startDownload() {
        if (isSdCardMounted()) {
            // totalSize still holds the previous download's size (0 before any), so this is only
            // an early check; DownloadThread.run checks again with the real length.
            if (totalSize > getAvailableSpace()) {
                insufficientSpaceHandler.sendEmptyMessage(0);
                return;
            }
            if (!isDownloading()) {
                String path =
                        Environment.getExternalStorageDirectory() + "/eastmoney/";
                File dir = new File(path);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                apkPath = path + "dfcft.apk";
                String downloadUrl = upgradeInfo.getUpGradeUrl();
                // apkPath is set before the thread starts, and progressHandler later reads it to
                // verify and install the file.
                new DownloadThread(downloadUrl, retryCount, apkPath).start();
            }
        } else {
            noSdCardHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Clears the flag first so that the polling loop and progressHandler stop, then stops the
     * range threads and removes the notifications.
     */
    private void cancelDownload() {
        downloading = false;
        com.elveza.android.update.DownloadThread.stopAll();
        notificationManager.cancelAll();
    }

    public boolean isDownloading() {
        return downloading;
    }

}
