package com.elveza.android.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elveza.android.util.GsonUtil;
import com.elveza.home.bean.SilenceUpdateData;

import java.io.File;

/**
 * Starts an update: hands a new version to UpdateService to download, and opens a downloaded
 * package in the system installer once its md5 is right.
 */
public class ApkInstaller {

    /**
     * Opens the package in the installer when it matches the md5.
     *
     * @return false when the file is missing or does not match, so the caller can fetch it again
     */
    public static boolean installApk(Context context, File file, String md5) {
        if (!DownloadHelper.verifyFile(file, md5)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return true;
    }

    public static void install(Context context, File file, String md5) {
        installApk(context, file, md5);
    }

    /**
     * Asks UpdateService to download the version: the check flow (isCheck) or the push flow,
     * with or without visible progress, over Wi-Fi only or any network.
     */
    public static void startDownload(Context context, SilenceUpdateData data, boolean showProgress,
                                     boolean wifiOnly, boolean isCheck) {
        Intent intent = new Intent(context, UpdateService.class);
        intent.putExtra("updateInfoData", GsonUtil.toJson(data));
        intent.putExtra("isShowProgress", showProgress);
        intent.putExtra("isWifiUpdateOnly", wifiOnly);
        intent.putExtra("isUpdateFromCheckUpdate", isCheck);
        context.startService(intent);
    }

    public static void startUpdate(Context context, SilenceUpdateData data, boolean showProgress,
                                   boolean wifiOnly, boolean isCheck) {
        startDownload(context, data, showProgress, wifiOnly, isCheck);
    }
}
