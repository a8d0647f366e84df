/*
 * Downloads a URL to a file in the app's cache folder on a background thread and reports back
 * through four abstract callbacks that subclasses implement. start reuses a file that is already
 * there and fails when there is no network. On Wi-Fi it downloads directly; otherwise it first
 * asks through WifiDialog, unless the user chose never to be asked. The inner AsyncTask streams
 * the response to disk, posts throttled progress to the main thread, and its result decides
 * between onDownloaded and onFailed. cancel stops a running task and deletes its partial file.
 */
package com.elveza.android.lib.attachment.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.elveza.android.lib.attachment.ui.WifiDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class DownloadTask {
    private Activity activity;
    private String url, filePath;
    private DownloadAsyncTask downloadTask;

    /**
     * The target path is fixed here from the cache folder and file name, and start checks this
     * path for an earlier download.
     */
    public DownloadTask(Activity activity, String url, String fileName) {
        this.activity = activity;
        this.url = url;
        String parent = getCacheDirPath(activity);
        filePath = parent + File.separator + fileName;
        downloadTask = new DownloadAsyncTask();
    }

    public void cancel() {
        // Cancel acts only while the task is running. The task is then dropped, so a later
        // download() creates a new one.
        if (downloadTask != null && !downloadTask.isCancelled() && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            // cancel(true) interrupts the worker thread, and the read loop also checks isCancelled
            // after each read.
            downloadTask.cancel(true);
            downloadTask = null;
            deleteFile();
        }
    }

    public void start(){
        File file = new File(filePath);
        // An existing file counts as done, so onDownloaded runs at once, with no onStart or
        // progress.
        if (file.exists()) {
            onDownloaded(filePath);
        } else if (NetworkUtil.isNetworkAvailable(activity)) {
            if (NetworkUtil.isWifi(activity)) {
                download();
            } else if (DownloadPreferences.isNeedShowDownloadDialog(activity)) {
                showWifiDialog();
            } else {
                download();
            }
        } else {
            showToast("暂无可用网络");
            onFailed();
        }
    }

    private void download() {
        onStart();
        // Null after cancel(). An AsyncTask can also be executed only once, so a finished one is
        // replaced.
        if (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED) {
            downloadTask = new DownloadAsyncTask();
        }
        downloadTask.execute();
    }

    protected abstract void onStart();

    protected abstract void onProgress(int progress);

    protected abstract void onDownloaded(String file);

    protected abstract void onFailed();

    private void showWifiDialog() {
        new WifiDialog(activity).setListener(new WifiDialog.WifiDialogListener() {
            @Override
            public void onConfirm(Dialog dialog, boolean neverShow) {
                // The never-show choice is saved before the download starts; cancelling the dialog
                // reports a failure.
                if (neverShow) {
                    DownloadPreferences.disableDownloadDialog(activity);
                }
                download();
                dialog.dismiss();
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
                onFailed();
            }
        }).show();
    }

    private void deleteFile(){
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
    }

    private void showToast(String msg) {
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Prefers the external cache folder when storage is mounted and the folder is available, and
     * falls back to the internal cache. A subfolder is created there, and the cache root itself is
     * used if the subfolder can't be made.
     */
    private String getCacheDirPath(Context context) {
        String cachePath;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (context.getExternalCacheDir() != null) {
                cachePath = context.getExternalCacheDir().getPath();
            } else {
                cachePath = context.getCacheDir().getPath();
            }
        } else {
            cachePath = context.getCacheDir().getPath();
        }

        File file = new File(cachePath + File.separator + "eastmoney_attachments");
        if (file.exists() || file.mkdirs()) {
            return file.getPath();
        }
        return cachePath;
    }

    private class DownloadAsyncTask extends AsyncTask<Void, Integer, Boolean> {
        private HttpURLConnection connection;
        private BufferedInputStream inputStream;
        private FileOutputStream outputStream;
        /**
         * Time of the last progress post, so updates go out at most once every 200 ms.
         */
        private long lastProgressTime = 0;

        @Override
        protected Boolean doInBackground(Void... params) {
            boolean result = false;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                // A timeout throws and ends in the catch, which leaves the result false.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Asking for the identity encoding keeps the body uncompressed, so the bytes read
                // can be measured against getContentLength.
                connection.setRequestProperty("Accept-Encoding", "identity");
                // Any status other than 200 leaves the result false, which onPostExecute reports
                // as a failure.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // getContentLength gives -1 when the length is unknown; the total > 0 check
                    // then skips the interim updates, and only the final 100 is sent.
                    long total = connection.getContentLength();
                    long loaded = 0;
                    if (!isCancelled()) {
                        File file = new File(filePath);
                        inputStream = new BufferedInputStream(connection.getInputStream());
                        outputStream = new FileOutputStream(file);

                        byte[] data = new byte[2048];
                        int count;
                        while ((count = inputStream.read(data)) != -1) {
                            // Returning here still runs the finally block, so the streams get
                            // closed.
                            if (isCancelled()) {
                                return false;
                            } else {
                                outputStream.write(data, 0, count);
                                outputStream.flush();
                                loaded += count;

                                // Example: 51,200 of 204,800 bytes gives 51200 * 100 / 204800 =
                                // 25; multiplying as a long before dividing keeps small fractions
                                // from truncating to zero.
                                if (System.currentTimeMillis() - lastProgressTime > 200 && total > 0) {
                                    int progress = (int) (loaded * 100 / total);
                                    publishProgress(progress);
                                    lastProgressTime = System.currentTimeMillis();
                                }
                            }
                        }
                        publishProgress(100);
                        result = true;
                    }
                }
            } catch (Exception e) {
                // reported to the caller as a failed download
            } finally {
                closeStreams();
            }
            return result;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Progress posted before a cancel may still arrive, and it is dropped once the task is
            // cancelled.
            if (!isCancelled()) {
                super.onProgressUpdate(progress);
                onProgress(progress[0]);
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            if (result) {
                // Leaves the loading view at 100% for 600 ms before the file opens, unless the
                // activity is finishing by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (activity == null || activity.isFinishing()) {
                            return;
                        }
                        onDownloaded(filePath);
                    }
                }, 600);
            } else {
                // On failure it shows a toast, removes any partial file, then calls onFailed.
                showToast("文件下载出现异常");
                deleteFile();
                onFailed();
            }
        }

        /**
         * After a cancel, AsyncTask calls this instead of onPostExecute, so neither the success
         * nor the failure callback runs.
         */
        @Override
        protected void onCancelled() {
            super.onCancelled();
            closeStreams();
        }

        /**
         * Each field is nulled once it is closed, so a later call skips what an earlier one
         * already closed.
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
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
