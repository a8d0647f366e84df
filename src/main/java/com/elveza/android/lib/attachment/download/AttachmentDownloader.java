/*
 * Downloads one attachment URL into a file in the app cache directory on a background AsyncTask,
 * and reports start, progress, completion or failure through four abstract callbacks that a
 * subclass implements. startDownload reuses a file already present at the target path. Otherwise
 * it downloads directly on Wi-Fi, shows a confirmation dialog on other networks unless
 * AttachmentPrefs turned it off, or reports an error when offline. The task streams the response
 * to disk and throttles progress updates. Back on the UI thread it either reports the path after a
 * delay or deletes the file and reports an error.
 */
package com.elveza.android.lib.attachment.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.elveza.android.lib.attachment.ui.WifiDialog;
import com.elveza.android.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 附件格式文件下载器。
 */
public abstract class AttachmentDownloader {

    /**
     * Subdirectory created under the chosen cache directory to hold all attachment files.
     */
    private static final String DIR_NAME = "eastmoney_attachments";

    private DownloadTask downloadTask;
    private String downloadUrl;
    private String filePath;

    private Activity activity;

    public AttachmentDownloader(Activity activity, String downloadUrl, String fileName) {
        this.activity = activity;
        this.downloadUrl = downloadUrl;
        // The target path is fixed at construction. Two downloaders given the same fileName share
        // one file, and any file already at this path is treated as complete by startDownload.
        filePath = getCacheDirectory(activity) + File.separator + fileName;
        downloadTask = new DownloadTask();
    }

    /**
     * Cancel the running download and delete the partially downloaded file.
     */
    public void cancelDownload() {
        // Only a running, not yet cancelled task is stopped. Afterwards downloadTask is null, and a
        // later start creates a new one.
        if (downloadTask != null && !downloadTask.isCancelled() && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) may interrupt the worker thread, and the read loop also checks
            // isCancelled() for each chunk. After cancellation AsyncTask calls onCancelled instead
            // of onPostExecute, so neither onDownloadComplete nor onDownloadError fires for a
            // cancel.
            downloadTask.cancel(true);
            // 取消下载
            downloadTask = null;
            // 删掉已经下载的
            deletePartialFile();
        }
    }

    /**
     * Start downloading the attachment file, or report the cached file
     * if it already exists.
     */
    public void startDownload() {
        // A cache hit calls onDownloadComplete synchronously without calling onDownloadStart.
        // Subclasses must not assume start always comes before complete.
        if (new File(filePath).exists()) {
            onDownloadComplete(filePath);
            return;
        }

        if (NetworkUtil.isNetworkAvailable(activity)) {
            if (NetworkUtil.isWifiConnected(activity)) {
                executeDownloadTask();
            } else {
                // Off Wi-Fi, the dialog keeps appearing until the user confirms with its checkbox
                // ticked. That stores false in AttachmentPrefs, and later downloads off Wi-Fi
                // start directly.
                if (AttachmentPrefs.shouldShowDownloadDialog(activity)) {
                    showDownloadConfirmDialog();
                } else {
                    executeDownloadTask();
                }
            }
        } else {
            showToast("暂无可用网络");
            // An offline start also skips onDownloadStart, so the subclass only sees
            // onDownloadError after the toast.
            onDownloadError();
        }
    }

    /**
     * 执行下载任务
     */
    private void executeDownloadTask() {
        onDownloadStart();

        // Null after cancelDownload. An AsyncTask can execute only once, so a finished one is
        // replaced.
        if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
            downloadTask = new DownloadTask();
        }

        // If the task is still pending after a previous execute, or is running, this same instance
        // is executed again, and AsyncTask rejects that with IllegalStateException. Start a new
        // download only after the previous one has finished or been cancelled with cancelDownload.
        downloadTask.execute();
    }

    /**
     * Show a dialog asking for the download confirmation.
     */
    private void showDownloadConfirmDialog() {
        new WifiDialog(activity).setListener(new WifiDialog.WifiDialogListener() {

            @Override
            public void onConfirm(Dialog dialog, boolean checkboxState) {
                // Only a confirmation with the box ticked suppresses future prompts. Cancelling
                // the dialog never changes the preference, and it is reported as an error with no
                // toast.
                if (checkboxState) {
                    AttachmentPrefs.disableDownloadDialog(activity);
                }

                executeDownloadTask();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                onDownloadError();
            }
        }).show();
    }
    /*==========================================返回调用方法==========================*/

    /**
     * Invoked when download is about to start, which
     * can be used to show a loading indicator.
     */
    protected abstract void onDownloadStart();

    /**
     * Invoked with the download progress.
     *
     * @param percentage progress in percent
     */
    protected abstract void onDownloadProgress(int percentage);

    /**
     * Invoked when download completes.
     *
     * @param path path of the downloaded file.
     */
    protected abstract void onDownloadComplete(String path);

    /**
     * Invoked when the download fails or is declined.
     */
    protected abstract void onDownloadError();

    /*==========================================下载逻辑方法==========================*/

    /**
     * 删除未下载完的
     */
    private void deletePartialFile() {
        File file = new File(filePath);
        // 删除未下载完的
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Display a toast message
     *
     * @param message
     */
    private void showToast(String message) {
        if(activity!=null)
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the cache directory
     */
    private String getCacheDirectory(Context context) {
        String cacheDirPath;
        // The external cache is used only when storage is mounted and getExternalCacheDir()
        // returns a directory. Otherwise the internal cache directory is used.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && context.getExternalCacheDir() != null) {
            cacheDirPath = context.getExternalCacheDir().getPath();
        } else {
            cacheDirPath = context.getCacheDir().getPath();
        }

        File dir = new File(cacheDirPath + File.separator + DIR_NAME);
        boolean created = true;
        if (!dir.exists()) {
            created = dir.mkdirs();
        }

        // If mkdirs fails, files go straight into the base cache directory, for example
        // …/cache/report.pdf rather than …/cache/eastmoney_attachments/report.pdf.
        return created ? dir.getPath() : cacheDirPath;
    }

    private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {

        private BufferedInputStream inputStream;
        private FileOutputStream outputStream;
        private HttpURLConnection connection;

        /**
         * Starts at 0, so the first chunk of a download with a known length always publishes
         * progress. The field belongs to each task instance, so a new task restarts the
         * throttling.
         */
        private long lastProgressTime = 0L;

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress queued before the cancel may still reach the UI thread. It is dropped here,
            // so onDownloadProgress is never called after a cancel.
            if (isCancelled()) {
                return;
            }

            super.onProgressUpdate(values);
            onDownloadProgress(values[0]);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean success = false;

            try {
                URL url = new URL(downloadUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Requesting identity encoding keeps the server from compressing the body, so
                // getContentLength() matches the bytes actually read and the percentage stays
                // accurate.
                connection.setRequestProperty("Accept-Encoding", "identity");

                // Any other status leaves success false, so onPostExecute shows a toast, deletes
                // the file and reports an error.
                if (connection.getResponseCode() == 200) {
                    // 文件的长度
                    long contentLength = connection.getContentLength();

                    if (isCancelled()) {
                        return false;
                    }

                    File file = new File(filePath);

                    inputStream = new BufferedInputStream(connection.getInputStream());
                    // FileOutputStream creates or truncates the target file. This is the partial
                    // file that deletePartialFile removes on failure or cancel.
                    outputStream = new FileOutputStream(file);

                    final byte[] buffer = new byte[1024 * 2];
                    long length = 0;
                    while (true) {// 循环进行下载操作
                        int len2 = inputStream.read(buffer);
                        if (len2 == -1) {
                            break;
                        }

                        /*---------- 检测是否已经被取消 ----------*/
                        if (isCancelled()) {
                            // 下载错误, 返回false
                            return false;
                        }
                        /*---------- 检测是否已经被取消 ----------*/

                        outputStream.write(buffer, 0, len2);
                        outputStream.flush();
                        length += len2;

                        // 以200ms的频率发送进度
                        long now = System.currentTimeMillis();
                        if (now - lastProgressTime > 200 && contentLength > 0) {
                            // For example, 51,200 of 204,800 bytes gives 25. Without a known
                            // length (-1 or 0) no intermediate percentage is sent.
                            int percent = (int) (length * 100 / contentLength);
                            publishProgress(percent);

                            lastProgressTime = now;
                        }
                    }

                    // 100 is sent once the stream ends, even when the length was unknown and no
                    // earlier percentage was published.
                    publishProgress(100);

                    success = true;
                }
            } catch (Exception e) {
                // 下载错误, 返回false
            } finally {
                closeStreams();
            }

            // 下载完毕
            return success;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so the Handler created below is bound to the
            // main looper and onDownloadComplete runs there as well.
            if (result) {
                // Report completion after a 600 ms delay, unless the activity is finishing by then
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        onDownloadComplete(filePath);
                    }
                }, 600);
            } else {
                // Failure here means a non-200 status or any exception during connect, read or
                // write. Each of these ends with the file removed and onDownloadError called.
                showToast("文件下载出现异常");

                deletePartialFile();
                onDownloadError();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Streams are closed here as well because the background loop may have stopped
            // mid-download. closeStreams sets each field to null, so a later call from the finally
            // block skips anything already closed.
            closeStreams();
        }

        /**
         * Close the opened streams.
         */
        private void closeStreams() {
            try {
                if (inputStream != null) {
                    inputStream.close();
                    inputStream = null;
                }

                if (outputStream != null) {
                    outputStream.close();
                    outputStream = null;
                }

                if (connection != null) {
                    connection.disconnect();
                    connection = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

}
