/*
 * Extracts a zip archive into a target directory with zip4j and reports the outcome through an
 * UnZipListener. All work and both callbacks run synchronously on the caller's thread.
 */
package com.teldatro.weex.lib.miniprogramupdate.update.util;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class ZipUtil {
    /**
     * 解压文件
     *
     * @param zipFilePath   需要解压的文件路径
     * @param path          解压的文件要放置的位置
     * @param zipPwd        文件pwd
     * @param unZipListener 解压结果的回调
     */
    public static void unZip(final String zipFilePath,
                             final String path,
                             final String zipPwd,
                             UnZipListener unZipListener) {

        doUnzip(zipFilePath, path, zipPwd, unZipListener);
    }

    private static void doUnzip(String zipFilePath, String path, String zipPwd, UnZipListener unZipListener) {
        try {
            ZipFile zipFile = new ZipFile(zipFilePath);
            // The password is set only when the archive reports encryption, so zipPwd is ignored
            // for plain archives.
            if (zipFile.isEncrypted()) {
                zipFile.setPassword(zipPwd);
            }
            zipFile.extractAll(path);
            unZipListener.onFinished();
        } catch (ZipException zipExp) {
            zipExp.printStackTrace();
            unZipListener.onException();
        }

    }
    /**
     * 解压回调接口
     */
    public interface UnZipListener {
        void onFinished();

        void onException();
    }
}
