/*
 * Sets up the recognition resources as a chain of background tasks. start checks the network,
 * empties the storage directory and downloads the archive. Each task's completion hook launches
 * the next, so extraction follows the download and model copying follows extraction. One shared
 * instance holds the callback and the three current tasks, and each step cancels its own previous
 * task before replacing it. After a successful copy the storage directory is cleared again and
 * onComplete fires.
 */
package com.elveza.linkface.recog.env;

import com.elveza.android.util.NetworkUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.linkface.recog.env.config.ResourceConfig;
import com.elveza.linkface.recog.env.task.ModelCopyTask;
import com.elveza.linkface.recog.env.task.ZipDownloadTask;
import com.elveza.linkface.recog.env.task.ZipExtractorTask;
import com.elveza.linkface.recog.env.files.FileUtils;
import com.elveza.linkface.recog.env.impls.AsyncTaskImpl;
import com.elveza.linkface.recog.env.impls.RecogCallback;

import java.io.File;

public class RecogEnvManager implements AsyncTaskImpl{
    private static RecogEnvManager instance;
    private RecogCallback callback;
    private ZipDownloadTask downloadTask = null;
    private ZipExtractorTask extractTask = null;
    private ModelCopyTask modelCopyTask = null;

    private RecogEnvManager(){
    }

    public static RecogEnvManager getInstance(){
        if (instance == null){
            synchronized (RecogEnvManager.class){
                instance = new RecogEnvManager();
            }
        }
        return instance;
    }

    /**
     * Each task receives the callback at construction, so set it before start; later changes do
     * not reach tasks already built, apart from the model-copy completion hook, which reads this
     * field.
     */
    public void setCallback(RecogCallback callback){
        this.callback = callback;
    }

    public void start(){
      boolean isNetEnable = NetworkUtil.isNetworkAvailable();
      if (isNetEnable){
          prepareDirectory();
          startDownload();
      }else {
          if (callback != null){
              // Without a network nothing is prepared or downloaded; the callback only gets an
              // onResult message.
              callback.onResult("网络连接异常！");
          }
      }
    }

    public void startDownload(){
        try {
            if (downloadTask != null){
                downloadTask.cancel(true);
            }
        }catch (Exception e){

        }
        downloadTask = new ZipDownloadTask(ResourceConfig.zipUrl,callback){
            @Override
            protected void onPostExecute(Object o) {
                onFinished((Long)o);
            }

            // Runs on the main thread when the download returns. The Long byte count is not
            // inspected, so only cancellation stops the chain here.
            protected void onFinished(Long result) {
                if(isCancelled()) return;
                // 下载完成 解压
                startExtract();
            }
        };
        downloadTask.execute();
    }

    public void startExtract(){
        try {
            if (extractTask != null){
                extractTask.cancel(true);
            }
        }catch (Exception e){

        }

        extractTask = new ZipExtractorTask(callback){
            @Override
            protected void onPostExecute(Object o) {
                onFinished((Long)o);
            }

            // Extraction's own onFinished only checks cancellation; this override replaces it and
            // goes straight on to copying.
            @Override
            protected void onFinished(Long result){
                // 解压完成 拷贝模型和依赖库
                startModelCopy();
            }
        };
        extractTask.execute();
    }

    public void startModelCopy(){
        try {
            if (modelCopyTask != null){
                modelCopyTask.cancel(true);
            }
        }catch (Exception e){

        }

        modelCopyTask = new ModelCopyTask(callback){
            @Override
            protected void onPostExecute(Object o) {
                onCopyComplete((Boolean)o);
            }

            // Here callback resolves to the manager's field, because the task's own field is
            // private. Once release() has nulled it, neither outcome is reported. On success the
            // storage directory is cleared, since the copies now sit in the app's files
            // directories.
            protected void onCopyComplete(Boolean result) {
                super.onPostExecute(result);
                try {
                    if (!result){
                        if (callback != null){
                            callback.onError("初始化环境失败！");
                        }
                    }else {
                        FileUtils.clearDirectory(new File(ResourceConfig.storageDir));
                        if (callback != null){
                            callback.onComplete();
                        }
                    }
                }catch (Exception e){

                }
            }
        };
        modelCopyTask.execute();
    }

    /**
     * Creates the storage directory when it is not present as a directory, then empties it so the
     * download starts from nothing. Any failure is swallowed and start still goes on to download.
     */
    private void prepareDirectory(){
        try {
            File f = new File(ResourceConfig.storageDir);
            if (!f.exists() || !f.isDirectory()){
                f.mkdirs();
            }
            // 创建时先清空该目录
            FileUtils.clearDirectory(f);
        }catch (Exception e){

        }
    }

    /**
     * Cancels, with interruption, whichever tasks exist and forgets them, so a later start builds
     * fresh ones; failures are only logged.
     */
    public void release(){
        try {
            if (callback != null){
                callback = null;
            }
            if (downloadTask != null){
                downloadTask.cancel(true);
                downloadTask = null;
            }

            if (extractTask != null){
                extractTask.cancel(true);
                extractTask = null;
            }

            if (modelCopyTask != null){
                modelCopyTask.cancel(true);
                modelCopyTask = null;
            }
        }catch (Exception e){
            Logger2.e("LFLinkface",e.getMessage());
        }
    }

    /**
     * The tasks are built with themselves as progress listeners and report errors to their own
     * callback, so nothing arrives here.
     */
    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void reportError(ErrorType errorType, String msg) {

    }
}
