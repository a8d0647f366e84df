/*
 * Downloads update APKs through the system DownloadManager for two sources, chosen by the
 * isUpdateFromCheckUpdate extra. Check-update data goes to handleUpdateData and push data to
 * handlePushData, each parsed from JSON in the updateInfoData extra. Each source keeps its
 * download id and version code in DownloadHelper storage, so a later start command or the
 * completion receiver can match downloads enqueued by an earlier service instance. When a download
 * must be redone, the old one is removed and the new request is posted on the main handler with a
 * 2 second delay. onDestroy cancels those posts and unregisters the receiver; a successful install
 * stops the service, and a failed one deletes the APK.
 */
package com.elveza.android.update;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.elveza.android.util.GsonUtil;
import com.elveza.home.bean.SilenceUpdateData;

import java.io.File;
import java.io.IOException;

public class UpdateService extends Service {
    public static final String apkDownloadRelativeDir = File.separator + "eastMoneyApkDownload" + File.separator;
    /**
     * Absolute paths under external storage; the check and push subdirectories keep the two
     * sources' APKs apart.
     */
    public static final String apkDownloadDir = Environment.getExternalStorageDirectory() + apkDownloadRelativeDir;
    public static final String checkDownloadRelativeDir = apkDownloadRelativeDir + "check" + File.separator;
    public static final String checkDownloadDir = apkDownloadDir + "check" + File.separator;
    public static final String pushDownloadRelativeDir = apkDownloadRelativeDir + "push" + File.separator;
    public static final String pushDownloadDir = apkDownloadDir + "push" + File.separator;
    Handler handler = new Handler();
    /**
     * -1 marks no download; the persisted ids, not these fields, decide what the receiver handles.
     */
    long downloadId = -1L;
    long pushDownloadId = -1L;
    DownloadManager downloadManager;
    Runnable pendingDownloadTask;
    Runnable pushDownloadTask;
    String pushFilePath;
    SilenceUpdateData pushUpdateData;
    String apkFilePath;
    SilenceUpdateData updateData;
    /**
     * Both flags come from the latest check-update intent and are passed to every check-download
     * request.
     */
    boolean showProgress;
    boolean wifiUpdateOnly;
    DownloadCompleteReceiver completeReceiver;

    protected class DownloadCompleteReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() != null && intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                // A check download is installed on completion only when the current request asked
                // to show progress. Otherwise the finished file stays in place until the next
                // handleUpdateData sees it with a successful status.
                if (downloadId == DownloadHelper.getLong("updateDownloadId", -1L)) {
                    if (showProgress) {
                        File apkFile = new File(apkFilePath);
                        if (ApkInstaller.installApk(context, apkFile, updateData.getMd5())) {
                            stopSelf();
                        } else {
                            DownloadHelper.deleteFile(apkFile);
                        }
                    }
                }
                // Push completion needs the path and data set by handlePushData in this instance,
                // and it is tested independently of the check branch.
                if (downloadId == DownloadHelper.getLong("updatePushDownloadId", -1L) && pushFilePath != null && pushUpdateData != null) {
                    File apkFile = new File(pushFilePath);
                    if (ApkInstaller.installApk(context, apkFile, pushUpdateData.getMd5())) {
                        stopSelf();
                    } else {
                        DownloadHelper.deleteFile(apkFile);
                    }
                }
            }

        }
    }

    public void onCreate() {
        super.onCreate();
        downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // The receiver is registered once per service instance, so completions are heard only
        // while the service is alive.
        registerDownloadReceiver();
    }

    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Defaults to the check-update path when the extra is absent. Any exception here, such
            // as from bad data, is caught and reported to DownloadHelper.onStartCommandFailed, and
            // the service keeps running.
            boolean isUpdateFromCheckUpdate = intent.getBooleanExtra("isUpdateFromCheckUpdate", true);
            handleIntent(isUpdateFromCheckUpdate, intent);
        } catch (Exception e) {
            DownloadHelper.onStartCommandFailed();
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onDestroy() {
        if (completeReceiver != null) {
            unregisterReceiver(completeReceiver);
        }
        if (pushDownloadTask != null)
            handler.removeCallbacks(pushDownloadTask);
        if (pendingDownloadTask != null)
            handler.removeCallbacks(pendingDownloadTask);
        super.onDestroy();
    }


    private void registerDownloadReceiver() {
        completeReceiver = new DownloadCompleteReceiver();
        registerReceiver(completeReceiver,
                new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    public void handleIntent(boolean isUpdateFromCheckUpdate, Intent intent) {
        String updateInfoData = intent.getStringExtra("updateInfoData");
        if (isUpdateFromCheckUpdate) {
            handleUpdateData(updateInfoData, intent);
        } else {
            handlePushData(updateInfoData);
        }
    }

    private void startCheckDownload() {
        try {
            downloadId = DownloadHelper.getLong("updateDownloadId", -1L);
            // A new request is enqueued when there is no stored id or when its download is no
            // longer pending, running or paused, such as successful or failed.
            if (downloadId == -1L || (DownloadHelper.getDownloadStatus(downloadId, downloadManager) != DownloadManager.STATUS_PENDING &&
                    DownloadHelper.getDownloadStatus(downloadId, downloadManager) != DownloadManager.STATUS_RUNNING &&
                    DownloadHelper.getDownloadStatus(downloadId, downloadManager) != DownloadManager.STATUS_PAUSED)) {
                DownloadManager.Request request = DownloadHelper.createRequest(updateData.getUpGradeUrl(), showProgress, wifiUpdateOnly, true);
                DownloadHelper.put("updateDownLoadProgressShow", showProgress);
                downloadId = DownloadHelper.enqueue(request, downloadManager);
                DownloadHelper.put("updateDownloadId", downloadId);
                DownloadHelper.put("downloadCheckVersionCode", updateData.getVersionCode());
            } else {
                // An active download is replaced only if this request wants progress or the active
                // one hides it. An active download that already shows progress is kept when
                // progress is not requested.
                if (showProgress || !DownloadHelper.getBoolean("updateDownLoadProgressShow", false)) { //需要显示进度 或 当前下载未显示进度
                    downloadManager.remove(downloadId);
                    // Cancelling the earlier task keeps at most one delayed check enqueue queued.
                    if (pendingDownloadTask != null)
                        handler.removeCallbacks(pendingDownloadTask);
                    pendingDownloadTask = new Runnable() {
                        public void run() {

                            DownloadManager.Request request = DownloadHelper.createRequest(updateData.getUpGradeUrl(), showProgress, wifiUpdateOnly, true);
                            DownloadHelper.put("updateDownLoadProgressShow", showProgress);
                            downloadId = DownloadHelper.enqueue(request, downloadManager);
                            DownloadHelper.put("updateDownloadId", downloadId);
                            DownloadHelper.put("downloadCheckVersionCode", updateData.getVersionCode());
                        }
                    };
                    handler.postDelayed(pendingDownloadTask, 2000L);
                }

            }
        } catch (Exception e) {
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
    }

    private void installOrRetryCheck() {
        File apkFile = new File(apkFilePath);
        if (ApkInstaller.installApk(UpdateService.this, apkFile, updateData.getMd5())) {
            stopSelf();
        } else {
            DownloadHelper.deleteFile(apkFile);
            // The stored download has a successful status at this point, so startCheckDownload
            // enqueues a fresh request rather than replacing an active one.
            startCheckDownload();
        }
    }

    private void restartCheckDownload() {
        try {
            downloadId = DownloadHelper.getLong("updateDownloadId", -1L);
            // An exception from remove is only logged; the replacement is still scheduled.
            if (downloadId != -1L) {
                downloadManager.remove(downloadId);
            }
        } catch (Exception e) {
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
        if (pendingDownloadTask != null)
            handler.removeCallbacks(pendingDownloadTask);
        pendingDownloadTask = new Runnable() {
            public void run() {
                DownloadManager.Request request = DownloadHelper.createRequest(updateData.getUpGradeUrl(), showProgress, wifiUpdateOnly, true);
                // The old file is deleted inside the delayed task, right before the new request is
                // enqueued.
                DownloadHelper.deleteFile(new File(apkFilePath));
                DownloadHelper.put("updateDownLoadProgressShow", showProgress);
                downloadId = DownloadHelper.enqueue(request, downloadManager);
                DownloadHelper.put("updateDownloadId", downloadId);
                DownloadHelper.put("downloadCheckVersionCode", updateData.getVersionCode());
            }
        };
        handler.postDelayed(pendingDownloadTask, 2000L);
    }

    public void handleUpdateData(String updateInfoData, Intent intent) {
        // A null parse result ends processing silently, although showProgress and wifiUpdateOnly
        // have already been updated.
        updateData = GsonUtil.fromJson(updateInfoData, SilenceUpdateData.class);
        showProgress = intent.getBooleanExtra("isShowProgress", false);
        wifiUpdateOnly = intent.getBooleanExtra("isWifiUpdateOnly", true);
        if (updateData != null) {
            String retFileName = DownloadHelper.getFileName(updateData.getUpGradeUrl());
            String filePath = checkDownloadDir + retFileName;
            // Rejecting a path outside the check directory also leaves apkFilePath at its previous
            // value.
            if (!isInsideDir(checkDownloadDir, filePath)) {
                return;
            }
            apkFilePath = filePath;
            if (!DownloadHelper.fileExists(apkFilePath)) { //检测文件是不是存在
                startCheckDownload();
            } else {
                // With the file present, the stored download's status chooses the action. A
                // successful status installs the file, running or paused keeps the download unless
                // progress is requested, and any other status deletes and re-downloads.
                if (DownloadHelper.getDownloadStatus(DownloadHelper.getLong("updateDownloadId", -1L), downloadManager) == DownloadManager.STATUS_SUCCESSFUL) {  //安装下载成功文件
                    installOrRetryCheck();
                } else if (DownloadHelper.getDownloadStatus(DownloadHelper.getLong("updateDownloadId", -1L), downloadManager) == DownloadManager.STATUS_RUNNING ||
                        DownloadHelper.getDownloadStatus(DownloadHelper.getLong("updateDownloadId", -1L), downloadManager) == DownloadManager.STATUS_PAUSED) {  //下载正在进行或已暂停
                    if (showProgress) {
                        // A running download that already shows progress is left alone. A paused
                        // one, or one that hides progress, is restarted so the new request's flags
                        // apply.
                        if (DownloadHelper.getBoolean("updateDownLoadProgressShow", false) && DownloadHelper.getDownloadStatus(DownloadHelper.getLong("updateDownloadId", -1L), downloadManager) != DownloadManager.STATUS_PAUSED) { //当前下载已显示进度且未暂停
                            return;
                        } else {
                            restartCheckDownload();
                        }
                    }
                } else {  //删除以前的文件后重新下载
                    restartCheckDownload();
                }
            }
        }
    }


    private static boolean isInsideDir(String dir, String filePath) {
        try {
            // Both paths are made canonical and a separator is appended to the base. A name such
            // as ../x.apk that resolves outside the directory is rejected, and so is a sibling
            // directory sharing the prefix, such as check2. An IOException also rejects.
            String base = new File(dir).getCanonicalPath() + File.separator;
            return new File(filePath).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void restartPushDownload() {
        try {
            // Removes the id the caller has just read from storage.
            downloadManager.remove(pushDownloadId);
        } catch (Exception e) {
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
        pushDownloadTask = new Runnable() {

            public void run() {
                // Push requests always pass true and false for the two flags that the check path
                // fills with showProgress and wifiUpdateOnly.
                DownloadManager.Request request = DownloadHelper.createRequest(pushUpdateData.getUpGradeUrl(), true, false, false);
                DownloadHelper.deleteFile(new File(pushFilePath));
                pushDownloadId = DownloadHelper.enqueue(request, downloadManager);
                DownloadHelper.put("updatePushDownloadId", pushDownloadId);
                DownloadHelper.put("downloadPushVersionCode", pushUpdateData.getVersionCode());
            }
        };
        handler.postDelayed(pushDownloadTask, 2000L);
    }

    private void startPushDownload() {
        try {
            pushDownloadId = DownloadHelper.getLong("updatePushDownloadId", -1L);
            int pushDownLoadStatus = DownloadHelper.getDownloadStatus(pushDownloadId, downloadManager);
            if (pushDownloadId == -1L || (pushDownLoadStatus != DownloadManager.STATUS_PENDING &&
                    pushDownLoadStatus != DownloadManager.STATUS_RUNNING &&
                    pushDownLoadStatus != DownloadManager.STATUS_PAUSED)) {
                DownloadManager.Request request = DownloadHelper.createRequest(pushUpdateData.getUpGradeUrl(), true, false, false);
                pushDownloadId = DownloadHelper.enqueue(request, downloadManager);
                DownloadHelper.put("updatePushDownloadId", pushDownloadId);
                DownloadHelper.put("downloadPushVersionCode", pushUpdateData.getVersionCode());
            } else {
                // Unlike the check path, any active push download is always removed and
                // re-enqueued after the delay.
                downloadManager.remove(pushDownloadId);
                pushDownloadTask = new Runnable() {

                    public void run() {
                        DownloadManager.Request request = DownloadHelper.createRequest(pushUpdateData.getUpGradeUrl(), true, false, false);
                        pushDownloadId = DownloadHelper.enqueue(request, downloadManager);
                        DownloadHelper.put("updatePushDownloadId", pushDownloadId);
                        DownloadHelper.put("downloadPushVersionCode", pushUpdateData.getVersionCode());
                    }
                };
                handler.postDelayed(pushDownloadTask, 2000L);
            }
        } catch (Exception e) {
            Log.e("UpdateService", "Exception:" + e.getMessage());
        }
    }

    private void handlePushData(String updateInfoData) {
        pushUpdateData = GsonUtil.fromJson(updateInfoData, SilenceUpdateData.class);
        if (pushUpdateData != null) {
            String retFileName = DownloadHelper.getFileName(pushUpdateData.getUpGradeUrl());
            String filePath = pushDownloadDir + retFileName;
            if (!isInsideDir(pushDownloadDir, filePath)) {
                return;
            }
            pushFilePath = filePath;
            // An existing push file is always downloaded again. With a stored id, the old download
            // is removed and the file is deleted inside the delayed task; without one, the file is
            // deleted at once.
            if (!DownloadHelper.fileExists(pushFilePath)) {
                startPushDownload();
            } else {
                pushDownloadId = DownloadHelper.getLong("updatePushDownloadId", -1L);
                if (pushDownloadId != -1L) {
                    restartPushDownload();
                } else {
                    DownloadHelper.deleteFile(new File(pushFilePath));
                    startPushDownload();
                }
            }

        }
    }

}
