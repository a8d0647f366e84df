/*
 * Downloads an app update from the "url" extra of the start intent, shows its progress in a
 * dialog, and then opens the downloaded APK for installing. onStartCommand passes the URL to
 * downloadApk, which checks storage, clears the target path, shows a new DownloadDialog and starts
 * FileDownloader with a callback. A failed attempt calls downloadApk again while the network is
 * up, and retryCount, shared across attempts, limits this.
 */
package com.elveza.emlive.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import download.DownloadCallback;
import download.FileDownloader;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.StorageUtil;
import com.elveza.emlive.R;
import com.elveza.emlive.view.dialog.DownloadDialog;
import com.elveza.live.ui.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class UpdateApkService extends Service {

    final static String TAG = UpdateApkService.class.getSimpleName();

    /**
     * onBind hands this one binder, which wraps this service, to every client.
     */
    private Binder binder = new UpdateApkBinder(this);
    int retryCount;

    DownloadDialog downloadDialog;

    public UpdateApkService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("url"))) {
            downloadApk(intent.getStringExtra("url"));
        }
        // A sticky restart can deliver a null intent, which the check above skips.
        return START_STICKY;
    }

    protected void downloadApk(final String url) {
        if (url == null || url.length() == 0) return;

        if (!StorageUtil.isSdCardAvailable()) {
            ToastUtil.show("未找到SD卡");
            return;
        }

        // The 50 is compared in whatever unit getAvailableSize reports; below it nothing is
        // downloaded and no dialog appears.
        if (StorageUtil.getAvailableSize() < 50){
            Log.d(TAG, "em_gift not enough space to download gift resource size:" + StorageUtil.getAvailableSize());
            ToastUtil.show("SD卡空间不足");
            return;
        }

        final String path = StorageUtil.getPath("emlive/update/update.apk");
        File file = new File(path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                ToastUtil.show("SD卡无读写权限");
                return;
            }
        }
        // Clears whatever is at the target path so each attempt starts from nothing.
        file.delete();
        downloadDialog = new DownloadDialog(getResources().getString(R.string.app_name));
        downloadDialog.show();
        final File finalFile = file;
        FileDownloader.getInstance().download(url, path, new DownloadCallback() {
            @Override
            public void onFailure(Request request, IOException e) {
                Log.d(TAG, "downloadFile resource from:" + url + " to:" + path + " failed");

                // Failures with retryCount 0, 1 and 2 retry, so at most four attempts run; the
                // fourth failure finds 3 and resets it to 0.
                if (!NetworkUtil.isNetworkConnected(AppContext.getContext()) || retryCount >= 3) {
                    retryCount = 0;
                    downloadDialog.dismiss();
                    return;
                }

                Log.d(TAG, "em_gift retry download");
                // Dismissed first because the retry builds a new dialog and overwrites the field.
                downloadDialog.dismiss();
                retryCount++;
                downloadApk(url);

            }

            @Override
            public void onSuccess(Response response) {
                retryCount = 0;
                Log.d(TAG, "downloadFile resource from:" + url + " to:" + path + " succeed");

                if (finalFile.exists()) {
                    Intent intent = new Intent();
                    // Needed because the installer is started from the application context, not
                    // from an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(android.content.Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(finalFile), "application/vnd.android.package-archive");
                    AppContext.getContext().startActivity(intent);
                }
                downloadDialog.dismiss();
            }

            @Override
            public void onProgress(int progress) {
                downloadDialog.updateProgress(progress, path);
            }
        });
    }
}
