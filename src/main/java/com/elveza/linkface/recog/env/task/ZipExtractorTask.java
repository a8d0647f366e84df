/*
 * A background task that unpacks the downloaded archive into the same storage directory and
 * returns the number of bytes written. It first sums the uncompressed sizes of all entries to
 * publish a starting progress pair. It then copies each file entry through a
 * ProgressFileOutputStream that reports back into onProgress. Directory entries, and entries whose
 * resolved path falls outside the output directory, are skipped. Failures go to the callback's
 * onError.
 */
package com.elveza.linkface.recog.env.task;

import android.os.AsyncTask;

import com.elveza.android.util.helper.Logger2;
import com.elveza.linkface.recog.env.ProgressFileOutputStream;
import com.elveza.linkface.recog.env.config.ResourceConfig;
import com.elveza.linkface.recog.env.files.FileUtils;
import com.elveza.linkface.recog.env.impls.AsyncTaskImpl;
import com.elveza.linkface.recog.env.impls.RecogCallback;

import java.io.File;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipExtractorTask extends AsyncTask implements AsyncTaskImpl {

    private final File zipFile;
    private final File outputDir;
    private final String tag = "ZipExtractorTask";
    private RecogCallback callback = null;

    public ZipExtractorTask(RecogCallback callback){
        this.callback = callback;
        String zipFilePath = ResourceConfig.storageDir + File.separator + ResourceConfig.zipFileName;
        String outputPathD = ResourceConfig.storageDir;

        zipFile = new File(zipFilePath);
        outputDir = new File(outputPathD);

        // Failure is only logged; construction still succeeds.
        if (!outputDir.exists() && !outputDir.mkdirs()) {
            Logger2.e(tag, "Failed to make directories:" + outputDir.getAbsolutePath());
        }
    }

    protected Long extractInBackground(Void... params) {
        return extractAll(); //返回总共解压了多少字节
    }

    /**
     * Holds only the cancellation check. RecogEnvManager's subclass overrides this to start model
     * copying.
     */
    protected void onFinished(Long l) {
        // NOTE: This is called in the Main Thread!
        if (isCancelled()) return; //判断任务是否取消
    }


    private long extractAll() {
        long numBytesExtracted = 0;
        ZipFile zipFileObj = null;
        try {
            zipFileObj = new ZipFile(zipFile);
            long totalSize = computeTotalSize(zipFileObj);
            // Sends 0 and the total as ints; later updates carry one element.
            publishProgress(new Integer[]{0, (int) totalSize});
            Enumeration<? extends ZipEntry> e = zipFileObj.entries(); //每个zipentry是一个文件（或整个文件夹）
            while (e.hasMoreElements()) {
                ZipEntry zipEntry = e.nextElement();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                // Entry names may contain subdirectories: models/a.model lands in
                // storageDir/models, and the parent is created below.
                File outPutFile = new File(outputDir, zipEntry.getName());
                // 跳过解压路径落在输出目录之外的条目
                if (!outPutFile.getCanonicalPath().startsWith(outputDir.getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (!outPutFile.getParentFile().exists()) {
                    outPutFile.getParentFile().mkdirs();
                }
                // Each entry gets a fresh stream whose count restarts at 0. So progress values
                // during extraction are per-file totals, not the archive-wide total sent first.
                ProgressFileOutputStream fos = new ProgressFileOutputStream(outPutFile,this);
                // The running sum spans all entries; after an exception, the sum so far is
                // returned.
                numBytesExtracted += FileUtils.copyStream(zipFileObj.getInputStream(zipEntry), fos);
                fos.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (callback != null){
                callback.onError("解压失败！");
            }
        } finally {
            try {
                if (zipFileObj != null) {
                    zipFileObj.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (callback != null){
                    callback.onError("解压失败！");
                }
            }
        }
        return numBytesExtracted;
    }

    private long computeTotalSize(ZipFile zipFileObj2) {
        long res = 0;
        Enumeration<? extends ZipEntry> e = zipFileObj2.entries();
        while (e.hasMoreElements()) { //遍历每个zip包中的文件
            ZipEntry zipEntry2 = e.nextElement();

            long bytesSize = zipEntry2.getSize();//单个zipentry（可能是整个文件夹或者单个文件）解压后所占字节数
            // getSize returns -1 when the size is unknown. Such entries add nothing, so the total
            // can understate the real output.
            if (bytesSize < 0) continue;
            res += bytesSize; //解压后的总字节数
        }
        return res;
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
        return extractInBackground();
    }

    @Override
    protected void onPostExecute(Object o) {
        onFinished((Long)o);
    }
}
