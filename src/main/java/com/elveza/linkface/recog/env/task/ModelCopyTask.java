/*
 * A background task that moves verified model files and native libraries from the storage working
 * directory into the app's file directories. It returns one Boolean telling whether every file
 * passed. Each of the six files is checked with ModelFileVerifier, read whole into memory and
 * handed to FileUtils.writeBytesIfAbsent, and each outcome is folded into allReady. reportError
 * routes normal errors to the callback's onResult and fatal ones to onError.
 */
package com.elveza.linkface.recog.env.task;

import android.os.AsyncTask;

import com.elveza.android.util.AppContext;
import com.elveza.linkface.recog.env.config.ResourceConfig;
import com.elveza.linkface.recog.env.files.FileUtils;
import com.elveza.linkface.recog.env.files.ModelFileVerifier;
import com.elveza.linkface.recog.env.impls.AsyncTaskImpl;
import com.elveza.linkface.recog.env.impls.RecogCallback;

import java.io.File;

public class ModelCopyTask extends AsyncTask implements AsyncTaskImpl{
    /**
     * Starts true and is only ever narrowed by ANDing, so one failed check or an exception leaves
     * the whole run false.
     */
    public boolean allReady = true;
    private RecogCallback callback = null;

    @Override
    protected Object doInBackground(Object[] objects) {
        return copyAllInBackground();
    }

    public ModelCopyTask(RecogCallback callback){
        this.callback = callback;
    }

    /**
     * Called with no arguments from doInBackground. Its Boolean is unboxed by the manager's
     * completion hook.
     */
    protected Boolean copyAllInBackground(Void... params) {
        copyAll();
        return allReady;
    }

    private void copyAll() {

        // 从下载目录拷贝模型和依赖库
        copyModelsAndLibs();
    }

    private void copyModelsAndLibs() {
        try {
            // A failed check does not stop the sequence. If this model fails, allReady becomes
            // false, but the remaining five files are still verified and copied, and the run
            // reports false.
            String bankCardModelPath = ResourceConfig.storageDir + File.separator + ResourceConfig.bankcardModelFile;
            boolean isBankCardModelVerify = ModelFileVerifier.verifyFile(ResourceConfig.storageDir, ResourceConfig.bankcardModelFile);
            if (isBankCardModelVerify){
                byte[] bankcardBytes = FileUtils.readFileBytes(bankCardModelPath);
                FileUtils.writeBytesIfAbsent(FileUtils.getAppFilesDirPath(), ResourceConfig.bankcardModelFile, bankcardBytes);
            }
            allReady = allReady && isBankCardModelVerify;

            String bankExtraModelPath = ResourceConfig.storageDir + File.separator + ResourceConfig.bankExtraModelFile;
            boolean isBankExtraModelVerify = ModelFileVerifier.verifyFile(ResourceConfig.storageDir, ResourceConfig.bankExtraModelFile);
            if (isBankExtraModelVerify){
                byte[] bankcardExBytes = FileUtils.readFileBytes(bankExtraModelPath);
                FileUtils.writeBytesIfAbsent(FileUtils.getAppFilesDirPath(), ResourceConfig.bankExtraModelFile, bankcardExBytes);
            }
            allReady = allReady && isBankExtraModelVerify;

            String idcardModelPath = ResourceConfig.storageDir + File.separator + ResourceConfig.idCardModelFile;
            boolean isIdcardModelVerify = ModelFileVerifier.verifyFile(ResourceConfig.storageDir, ResourceConfig.idCardModelFile);
            if (isIdcardModelVerify){
                byte[] idcardBytes = FileUtils.readFileBytes(idcardModelPath);
                FileUtils.writeBytesIfAbsent(FileUtils.getAppFilesDirPath(), ResourceConfig.idCardModelFile, idcardBytes);
            }
            allReady = allReady && isIdcardModelVerify;

            // The models above go to FileUtils.getAppFilesDirPath(); the native libraries go to
            // the context's getFilesDir(). Each library is copied only when it verifies.
            String cardSdkLibPath = ResourceConfig.storageDir + File.separator + ResourceConfig.cardSdkLibFile;
            boolean isCardSdkLibVerify = ModelFileVerifier.verifyFile(ResourceConfig.storageDir, ResourceConfig.cardSdkLibFile);
            if (isCardSdkLibVerify){
                byte[] cardSdkLibBytes = FileUtils.readFileBytes(cardSdkLibPath);
                FileUtils.writeBytesIfAbsent(AppContext.getContext().getFilesDir().getAbsolutePath(), ResourceConfig.cardSdkLibFile, cardSdkLibBytes);
            }
            allReady = allReady && isCardSdkLibVerify;

            String idCardLibPath = ResourceConfig.storageDir + File.separator + ResourceConfig.idCardLibFile;
            boolean isIdCardLibVerify = ModelFileVerifier.verifyFile(ResourceConfig.storageDir, ResourceConfig.idCardLibFile);
            if (isIdCardLibVerify){
                byte[] idCardLibBytes = FileUtils.readFileBytes(idCardLibPath);
                FileUtils.writeBytesIfAbsent(AppContext.getContext().getFilesDir().getAbsolutePath(), ResourceConfig.idCardLibFile, idCardLibBytes);
            }
            allReady = allReady && isIdCardLibVerify;

            String bankCardLibPath = ResourceConfig.storageDir + File.separator + ResourceConfig.bankCardLibFile;
            boolean isBankCardLibVerify = ModelFileVerifier.verifyFile(ResourceConfig.storageDir, ResourceConfig.bankCardLibFile);
            if (isBankCardLibVerify){
                byte[] bankCardLibBytes = FileUtils.readFileBytes(bankCardLibPath);
                FileUtils.writeBytesIfAbsent(AppContext.getContext().getFilesDir().getAbsolutePath(), ResourceConfig.bankCardLibFile, bankCardLibBytes);
            }
            allReady = allReady && isBankCardLibVerify;

        }catch (Exception e){
            allReady = false;

        }
    }

    /**
     * Copying publishes no progress.
     */
    @Override
    public void onProgress(int progress) {
    }

    /**
     * A null callback or type is ignored, as are error types other than these two.
     */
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
}
