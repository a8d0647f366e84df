/*
 * A background task that downloads the resource archive over a URLConnection into the storage
 * working directory. The file is named after the last segment of the URL path. It first publishes
 * a progress pair of zero and the expected length. After that, ProgressFileOutputStream calls back
 * into onProgress with the running count of bytes written. The result is the number of bytes
 * copied, and failures reach the RecogCallback as fatal errors.
 */
package com.elveza.linkface.recog.env.task;

import android.os.AsyncTask;

import com.elveza.linkface.recog.env.ProgressFileOutputStream;
import com.elveza.linkface.recog.env.config.ResourceConfig;
import com.elveza.linkface.recog.env.files.FileUtils;
import com.elveza.linkface.recog.env.impls.AsyncTaskImpl;
import com.elveza.linkface.recog.env.impls.RecogCallback;

import java.io.File;
import java.net.URL;
import java.net.URLConnection;

public class ZipDownloadTask extends AsyncTask implements AsyncTaskImpl {
    //下载参数
    private URL url;
    private File targetFile;
    private ProgressFileOutputStream outputStream;

    private RecogCallback callback = null;

    public ZipDownloadTask(String downloadUrl,RecogCallback callback){
        try {
            // Set first, so that reportError below can reach the callback if the URL cannot be
            // parsed.
            this.callback = callback;
            this.url = new URL(downloadUrl);
            String targetFileName = new File(url.getFile()).getName(); //获取url的文件名
            this.targetFile = new File(ResourceConfig.storageDir, targetFileName); //下载结果生成的文件
        } catch (Exception ex) {
            ex.printStackTrace();
            this.reportError(ErrorType.FATA_ERROR,"");
        }

    }

    // 实现doInBackground的参数列表
    protected Long download(Void... params) {
        return performDownload();
    }

    private long performDownload() {
        int total = 0;
        try {
            URLConnection urlConnection = url.openConnection();
            urlConnection.setConnectTimeout(10000);
            urlConnection.setReadTimeout(5000);
            // 请求未压缩的数据
            urlConnection.setRequestProperty("Accept-Encoding", "identity");
            int MAX_LEN = urlConnection.getContentLength();
            // getContentLength is -1 when no length is sent. So this matches only when a file of
            // exactly the advertised size already exists, and then the whole working directory is
            // cleared, not just that file.
            if (targetFile.exists() && MAX_LEN == targetFile.length()) {
                // 清空整个文件夹
                FileUtils.clearDirectory(new File(ResourceConfig.storageDir));
            }
            outputStream = new ProgressFileOutputStream(this.targetFile,this);

            // A two-element array: 0 out of MAX_LEN. Later updates carry a single element.
            publishProgress(new Integer[]{0, MAX_LEN});
            total = FileUtils.copyStream(urlConnection.getInputStream(), outputStream);
            outputStream.close();

        } catch (Exception ex) {
            ex.printStackTrace();
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception ignored) {
                }
            }
            this.reportError(ErrorType.FATA_ERROR,"下载异常！");
        }
        // Stays 0 if anything threw, because total is assigned only after copyStream completes.
        return total;
    }

    @Override
    public void onProgress(int progress) {
        publishProgress(new Integer[]{progress});
    }

    @Override
    public void reportError(ErrorType errorType, String msg) {
        if (callback == null) return;
        if (errorType == null) return;
        switch (errorType){
            case NOMAL_ERROR:
                callback.onResult(msg);
                break;
            case FATA_ERROR:
                callback.onError(msg);
                break;
        }
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return download();
    }
}
