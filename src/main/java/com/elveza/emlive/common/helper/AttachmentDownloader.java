/*
 * Downloads a URL into an app cache folder with a progress notification, then opens the file. A
 * static set of URLs serves as a process-wide queue. start claims a URL before any download or
 * mobile-data prompt. The claim is released on no network, on a declined or cancelled prompt, or
 * when DownloadTask finishes, so one URL is never fetched twice at once. DownloadTask streams into
 * filePath and publishes a percentage at most every 500 ms. On completion it opens the file or
 * deletes it on failure, then clears the notification and the claim.
 */
package com.elveza.emlive.common.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;

import com.elveza.emlive.R;
import com.elveza.emlive.view.activity.H5Activity;
import com.elveza.live.ui.ToastUtil;
import com.elveza.android.util.NetworkUtil;
import com.elribex.android.util.haitunutil.Logger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * 附件下载
 *
 */
public class AttachmentDownloader {

    private NotificationCompat.Builder notificationBuilder;

    private NotificationManager notificationManager;

    /**
     * Set from this instance's hashCode in showNotification, so each downloader updates and
     * cancels only its own notification.
     */
    private int notificationId;

    private String url;

    private String fileName;

    private String filePath;

    private String mimeType;

    /**
     * Holds URLs being downloaded or awaiting mobile-data confirmation. It is static, so the claim
     * spans all downloader instances.
     */
    private static final Set<String> activeDownloads = Collections.synchronizedSet(new HashSet<String>());

    // 下载后使用的Activity
    private Activity activity;

    private final String TAG = "AttachmentDownload";

    public AttachmentDownloader(Activity activity, String url, String fileName) {
        // The default MIME type given to the external viewer intent is PDF.
        this(activity, url, fileName, "application/pdf");
    }

    public AttachmentDownloader(Activity activity, String url, String fileName, String mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.url = url;
        // Computed once at construction. getDownloadDir may create the attachment folder as a side
        // effect.
        this.filePath = getDownloadDir(activity) + File.separator + fileName;
        Logger.debug(TAG, "file path:" + filePath +
                " download url:" + url);
    }

    /**
     * A file already on disk and not still being downloaded opens at once. Otherwise the URL is
     * claimed first, then downloaded on Wi-Fi or after confirmation on mobile data.
     */
    public void start() {
        File file = new File(filePath);
        // The queue check keeps a partly written file from being opened while another download of
        // the same URL is still writing it. That case falls through to isAlreadyQueued and shows
        // the queue toast.
        if (file.exists() && !activeDownloads.contains(url)) {
            openFile();
        } else if (!isAlreadyQueued()) {
            if (NetworkUtil.isNetworkAvailable()) {
                if (NetworkUtil.isWifiConnected()) {
                    startDownload();
                } else {
                    confirmMobileDownload();
                }
            } else {
                showToast("暂无可用网络");
                removeFromQueue();
            }
        }
    }

    private boolean isAlreadyQueued(){
        // Collections.synchronizedSet uses the set itself as its lock, so holding it makes the
        // contains-then-add check atomic across threads.
        synchronized(activeDownloads) {
            if (activeDownloads.contains(url)) {
                showToast("文件已在下载队列中");
                return true;
            } else {
                activeDownloads.add(url);
                return false;
            }
        }
    }

    private void showToast(String msg){
        if (activity != null) {
            ToastUtil.show(msg);
        }
    }

    private void startDownload() {
        // The notification is created before the task starts, so updateProgress already has a
        // builder and a manager when progress arrives.
        showNotification(activity);
        ToastUtil.show( "文件下载中,请在通知栏中查看进度");
        new DownloadTask().execute();
    }

    private void removeFromQueue(){
        activeDownloads.remove(url);
    }



    private void confirmMobileDownload() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage("您现在不在Wifi环境下，确定下载？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {@Override public void onClick(DialogInterface dialog, int which) {
                startDownload();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("下次再说", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining releases the claim so a later start on the same URL can try again. The
                // cancel listener below does the same for back-press or outside taps.
                removeFromQueue();
                dialog.dismiss();
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                removeFromQueue();
            }
        });
        builder.create().show();
    }

    private void showNotification(Context context) {
        notificationId = hashCode();
        // Without a context, neither the manager nor the builder is set, so updateProgress and
        // dismissNotification skip their notification work.
        if(null != context)
        {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.notification_live_small))
                    .setSmallIcon(R.drawable.notification_live_small)
                    .setTicker("正在下载 请稍候")
                    .setContentTitle("附件下载中")
                    .setOngoing(true)
                    .setContentText("正在进行下载...")
                    .setProgress(100, 0, false)
                    .setAutoCancel(false);

            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    private void dismissNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        // Releases the URL claim for both success and failure, after onPostExecute has opened or
        // deleted the file.
        removeFromQueue();
    }

    private void updateProgress(int progress) {
        if (notificationBuilder != null) {
            notificationBuilder.setProgress(100, progress, false).setContentText("已完成" + progress + "%");
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }

    private void deleteFile() {
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void openFile(){
        Logger.debug(TAG, "openFile fileName:" + fileName );
        if(fileName.endsWith("html") || fileName.endsWith(".htm") || fileName.endsWith(".txt")){
            Intent intent = new Intent();
            intent.setClass(activity, H5Activity.class);
            Bundle bundle = new Bundle();
            String s = "file://"+filePath;
            bundle.putString("url", s);
            bundle.putBoolean("supportzoom", true);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
        else {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(new File(filePath)), mimeType);
                activity.startActivity(Intent.createChooser(intent, "请选择应用"));
            } catch (Exception e) {
                showToast("无法打开该类型文件");
            }
        }
    }


    /**
     * 下载的目录
     */
    public String getDownloadDir(Context context) {
        String path;
        // Prefers the external cache directory when storage is mounted and that directory exists,
        // and otherwise uses the internal cache.
        if (android.os.Environment.MEDIA_MOUNTED.equals(android.os.Environment.getExternalStorageState())) {
            if (context.getExternalCacheDir() != null) {
                path = context.getExternalCacheDir().getPath();
            } else {
                path = context.getCacheDir().getPath();
            }
        } else {
            path = context.getCacheDir().getPath();
        }
        File dir = new File(path + File.separator + "eastmoney_attachments");
        // If the attachment subfolder cannot be created, files are written straight into the cache
        // directory.
        if (dir.exists() || dir.mkdirs()) {
            return dir.getPath();
        }
        return path;
    }


    class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
        /**
         * Starts at 0 so that the first chunk read always passes the 500 ms check.
         */
        long lastPublishTime = 0;
        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            updateProgress(values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            HttpURLConnection conn = null;
            InputStream bis = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(AttachmentDownloader.this.url);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(15 * 1000);
                conn.setReadTimeout(15 * 1000);
                // Requests an unencoded body so the content length matches the bytes read from the
                // stream.
                conn.setRequestProperty("Accept-Encoding", "identity");
                int code = conn.getResponseCode();
                if (code == 200) {
                    // This is -1 when the server sends no length. The len > 0 guard then skips
                    // intermediate progress, and only the final 100 is shown.
                    long len = conn.getContentLength();
                    long fileLength = 0;
                    File file = new File(filePath);
                    bis = new BufferedInputStream(conn.getInputStream());
                    out = new FileOutputStream(file);
                    byte[] b = new byte[2 * 1024];
                    int len2 = -1;
                    while ((len2 = bis.read(b)) != -1) {
                        out.write(b, 0, len2);
                        out.flush();
                        fileLength += len2;
                        if (System.currentTimeMillis() - lastPublishTime > 500 && len > 0) {
                            // Computed in long arithmetic to avoid overflow, e.g. 512000 of
                            // 2048000 bytes gives 51200000 / 2048000 = 25.
                            publishProgress((int) ((fileLength * 100) / len));
                            lastPublishTime = System.currentTimeMillis();
                        }
                    }
                    // Always reports 100 at the end of the stream, even if the last periodic
                    // update was lower or none was sent.
                    publishProgress(100);
                    return true;
                } else {
                    // Any non-200 status or exception yields false. onPostExecute then deletes
                    // whatever sits at filePath, so start will not later open a partial file.
                    return false;
                }
            } catch (Exception e) {
                return false;
            } finally {
                try {
                    if (bis != null) {
                        bis.close();
                    }
                    if (out != null) {
                        out.close();
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                openFile();
            } else {
                showToast("文件下载出现异常");
                deleteFile();
            }
            dismissNotification();
        }

    }

}
