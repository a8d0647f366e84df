package com.elveza.android.lib.tracking.upload;

import com.elveza.android.lib.tracking.utils.NetworkUtils;

import java.io.File;

/**
 * desc : 本地文件上传策略，网络优先策略，24小时策略
 */
public class UploadPolicy {

    /**
     * 文件最后修改时间超过24小时，则返回true
     *
     * @param file
     * @return true 需要上传
     */
    private static boolean isExpired(File file){
        // 1000*60*60*24 = 86,400,000 ms, one day, which still fits in an int. A file modified
        // exactly one day ago is not yet expired.
        return System.currentTimeMillis()-file.lastModified() > 1000*60*60*24;
    }

    /**
     * 判断wifi是否连接
     *
     * @return true 连接
     */
    private static boolean isWifiConnected(){
        return NetworkUtils.getNetworkType().equals(NetworkUtils.NetworkType.NETWORK_WIFI);
    }

    /**
     * 判断是否上传
     *
     * @param file
     * @return true 需要上传
     */
    public static boolean shouldUpload(File file){
        // On Wi-Fi every file uploads. On any other network only files untouched for over a day
        // do.
        return isWifiConnected() ? true : isExpired(file);
    }
}
