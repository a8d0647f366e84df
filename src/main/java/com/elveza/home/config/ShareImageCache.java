/*
 * Caches downloaded images on storage, with one directory per image kind, and names each file by
 * the MD5 hex of its URL plus ".image". downloadImage fetches on a background thread into a
 * temporary file and copies it into place only when the byte count matches the response length.
 * Before downloading, it trims the directory by deleting the older half of its files once the
 * directory holds enough. Readers build the same path from URL and type, decode a downsampled
 * bitmap and update the file's modification time, which is the age trimCache sorts by. Only one
 * portfolio download runs at a time.
 */
package com.elveza.home.config;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.elveza.android.util.IOUtil;
import com.elveza.android.util.Logger;
import com.elveza.threadpool.EMThreadFactory;
import com.elveza.threadpool.ThreadPriority;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareImageCache {
    private static ShareImageCache instance;

    public final static int TYPE_AD = 0;//广告
    public final static int TYPE_STARTUP = 1;//启动图
    public final static int TYPE_SHARE = 2;//其他分享图
    public final static int TYPE_PORTFOLIO = 3;//组合分享
    public final static int TYPE_DEFAULT = 4;//默认

    /**
     * These paths are relative to external storage when it is mounted and to the download cache
     * directory otherwise; TYPE_SHARE and TYPE_PORTFOLIO use the same directory.
     */
    private final String shareDir = "eastmoney" + File.separator + "share";
    private final String adDir = "eastmoney" + File.separator + "AD";
    private final String startupDir = "eastmoney" + File.separator + "startup";
    private final String defaultDir = "eastmoney" + File.separator + "default";

    private final String imageSuffix = ".image";
    /**
     * Set when a portfolio download starts and cleared when its thread finishes; it is volatile so
     * the calling thread sees the worker's reset.
     */
    private static volatile boolean portfolioDownloading = false;
    /**
     * A single digest shared by all callers; md5 locks on it because a MessageDigest keeps state
     * between calls.
     */
    private static MessageDigest md5Digest;

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
        }
    }

    public static ShareImageCache getInstance() {
        if (instance == null) {
            instance = new ShareImageCache();
        }

        return instance;
    }

    private ShareImageCache() {
    }

    public Bitmap loadBitmapByType(String url, int type) {
        String imagePath = getImagePath(url, type);
        return this.decodeBitmap(imagePath);
    }

    /**
     * 获取分享图片
     * @param url 分享图的地址，如果图片已缓存，就将图片加载出来。
     */
    public Bitmap loadShareBitmap(String url) {
        String imagePath = getImagePath(url, TYPE_SHARE);
        return this.decodeBitmap(imagePath);
    }

    /**
     * 加载图片
     * @param imagePath 图片路径
     * @return Bitmap
     */
    public Bitmap decodeBitmap(String imagePath) {
        if (this.isImageCached(imagePath)) {
            File imageFile = new File(imagePath);
            // Touching the file on read marks it as recently used, so trimCache deletes it after
            // files that were not read.
            touchFile(imagePath);

            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first decode reads only the dimensions and allocates no pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
            int wImage = opts.outWidth;

            final int SCALE_SIZE = 250;

            Logger.print("AppConfigManager", "downloaded share image width is " + wImage);
            opts.inSampleSize = 1;
            if (wImage > SCALE_SIZE) {
                // The sample size is the width divided by 250, rounded. For example, 1000 gives 4,
                // 600 gives round(2.4) = 2 and 300 gives round(1.2) = 1. Widths up to 250 decode
                // at full size.
                opts.inSampleSize = Math.round((float) wImage / SCALE_SIZE);
            }
            opts.inJustDecodeBounds = false;

            return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), opts);
        }

        // Returns null when the file is absent or empty.
        return null;
    }

    /**
     * 下载默认背景图片
     * @param url 图片地址
     */
    public void downloadDefaultImage(String url) {
        downloadImage(url, TYPE_DEFAULT);
    }

    /**
     * 获取默认背景图片
     * @param url 图片地址
     * @return 图片本地路径
     */
    public String getDefaultImagePath(String url) {
        return getImagePath(url, TYPE_DEFAULT);
    }

    /**
     * 下载图片
     * @param url 图片地址
     */
    public void downloadImage(final String url, final int type) {
        // Portfolio downloads are guarded by a flag checked on the caller thread; a second request
        // while one runs is dropped, not queued. Other types have no such guard.
        if(type == TYPE_PORTFOLIO){
            if(portfolioDownloading){
                Logger.print("AppConfigManager", "portfolio share image is downloading...");
                return;
            }
            portfolioDownloading = true;
        }
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    String shareImagePath = getImagePath(url, type);

                    if (!TextUtils.isEmpty(shareImagePath)
                            && !isImageCached(shareImagePath)) {
                        //避免缓存太多需要清理
                        int count = getCachedCount(type);
                        // The limit is 20 files for default images and 5 for every other type.
                        // getCachedCount returns -1 for a missing directory, which never triggers
                        // a trim.
                        if(count >= (type == TYPE_DEFAULT ? 20 : 5)){
                            Logger.print("AppConfigManager", "clearCache type:"+type);
                            trimCache(type);
                        }
                        Logger.print("AppConfigManager", "download image url:" + url);

                        downloadToFile(url, new File(shareImagePath));
                    } else if (isImageCached(shareImagePath)) {
                        Logger.print("AppConfigManager", "no need to download, "+shareImagePath+" exits.");
                        touchFile(shareImagePath);
                    }
                }
                // The flag is cleared even when the URL was empty or the image was already cached.
                if(type == TYPE_PORTFOLIO) {
                    portfolioDownloading = false;
                    Logger.print("AppConfigManager", "the download thread of portfolio share image has finished!");
                }
            }
        });
    }

    /**
     * 获取图片本地路径
     * @param url 图片地址
     */
    public String getImagePath(String url, int type) {
        // The same URL and type always map to the same file. A TYPE_PORTFOLIO image lands in the
        // share directory under the same name, so loadShareBitmap finds it too.
        return getDirByType(type) + File.separator + md5(url) + imageSuffix;
    }

    /**
     * @param siteUrl 相对路径
     * @return 本地类型绝对路径(已拼接)
     */
    private String getStoragePath(String siteUrl) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // We can read and write the media
            return Environment.getExternalStorageDirectory() + File.separator + siteUrl;
        } else {
            return Environment.getDownloadCacheDirectory() + File.separator + siteUrl;
        }
    }

    /**
     * 根据类型返回存储路径
     * @param type
     */
    private String getDirByType(int type) {
        String localDirPath;
        switch (type) {
            case TYPE_AD:
                localDirPath = getStoragePath(adDir);
                break;
            case TYPE_STARTUP:
                localDirPath = getStoragePath(startupDir);
                break;
            case TYPE_SHARE:
            case TYPE_PORTFOLIO:
                localDirPath = getStoragePath(shareDir);
                break;
            case TYPE_DEFAULT:
                localDirPath = getStoragePath(defaultDir);
                break;
            // Unknown types use the default directory.
            default:
                localDirPath = getStoragePath(defaultDir);
                break;
        }
        return localDirPath;
    }

    /**
     * 判断图片是否存在
     * @param url
     * @return true 存在，false 不存在
     */
    public boolean hasImage(String url, int type) {
        return this.isImageCached(getImagePath(url, type));
    }

    /**
     * 检查图片是否已缓存
     * @param imagePath 图片路径
     * @return 是否已缓存
     */
    public boolean isImageCached(String imagePath) {
        File file = new File(imagePath);
        if (file != null) {
            // A zero-length file, such as one left by an interrupted copy, is deleted and reported
            // as not cached, so the next download tries it again.
            if (file.length() > 0) {
                return file.exists();
            } else {
                file.delete();
            }
        }

        return false;
    }

    public void touchImage(String url, int type) {
        touchFile(this.getImagePath(url, type));
    }

    /**
     * 更新文件修改时间
     * @param imagePath 文件路径
     */
    public void touchFile(final String imagePath) {
        File file = new File(imagePath);
        if (file != null) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * 清理缓存，删除最旧的一半文件
     * @param type 图片类型
     */
    private void trimCache(int type) {
        File dir = new File(getDirByType(type));
        if (dir != null) {
            File[] files = dir.listFiles();
            if(files != null ) {
                List<File> fileList = new ArrayList<File>();
                for (File file : files) {
                    fileList.add(file);
                }

                Collections.sort(fileList, new Comparator<File>() {

                    @Override
                    public int compare(File lhs, File rhs) {
                        // Sorts oldest first. The comparator never returns 0, so files with equal
                        // times end up in no particular order.
                        return lhs.lastModified() < rhs.lastModified() ? -1 : 1;
                    }
                });

                // Deletes the older half, rounded down: 5 files lose 2 and 20 files lose 10.
                for (int i = 0; i < fileList.size() / 2; i++) {
                    File file = fileList.get(i);
                    file.delete();
                }
            }
        }
    }

    private int getCachedCount(int type){
        File dir = new File(getDirByType(type));
        if (dir != null) {
            File[] files = dir.listFiles();
            if(files != null ) {
                return files.length;
            }
        }
        // -1 means the directory is missing or could not be listed.
        return -1;
    }

    /**
     * 从网络获取图片到文件
     * @param url
     * @param newFile
     */
    private void downloadToFile(String url, File newFile) {
        // 下载第一步：先按照原有逻辑下载到当前目录下的tmp文件
        // 下载第二步：下载完成之后，将tmp文件拷贝到目标文件，并校验大小，一致则下载完成
        // 下载第三步：拷贝完成后，删除tmp文件

        File tempFile = new File(newFile.getPath() + "_tmp");
        URL u = null;
        HttpURLConnection con = null;
        BufferedInputStream in = null;
        FileOutputStream fos = null;

        try {
            // The target is removed first so that a failed download never leaves a stale or
            // partial image under the final name.
            deleteFile(newFile);
            prepareFile(tempFile);

            u = new URL(url);
            con = (HttpURLConnection) u.openConnection();
            con.setConnectTimeout(5000);
            con.setReadTimeout(5000);
            // Identity encoding keeps the body uncompressed, so the bytes read can be compared
            // with the Content-Length.
            con.setRequestProperty("Accept-Encoding", "identity");

            long count = 0;
            int n = 0;
            long contentLength = 0;

            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                // getContentLength returns -1 when the server sends no length; count can then
                // never match, and the file is not kept.
                contentLength = con.getContentLength();
                in = new BufferedInputStream(con.getInputStream());
                fos = new FileOutputStream(tempFile);

                byte[] tmp = new byte[1024 * 5];
                while ((n = in.read(tmp)) > 0) {
                    fos.write(tmp, 0, n);
                    count += n;
                }
                fos.flush();
            } else {
                Logger.print("AppConfigManager", "download image error code:" + con.getResponseCode());
                deleteFile(tempFile);
                // -1 can never equal the byte count of 0, so nothing is copied after an error
                // status.
                contentLength = -1;
            }

            // The copy happens only when every announced byte arrived, for example 20480 of 20480.
            if (count == contentLength) {
                if (prepareFile(newFile)) {
                    // 这里需要copy文件，并且在这里捕捉所有的异常，以保证temp文件会被删除
                    IOUtil.copyFile(tempFile.getPath(), newFile.getPath());

                    // 更新文件修改时间
                    touchFile(newFile.getPath());

                    // A second size check after copying deletes a short copy, so isImageCached
                    // never reports it.
                    if (newFile.length() != contentLength) {
                        deleteFile(newFile);
                    }
                }
            }

            // The temporary file is removed here on success; both catch blocks also delete it.
            deleteFile(tempFile);
            Logger.print("AppConfigManager", "download image success.  size:" + count
                    + "/" + contentLength);
        } catch (Exception e) {
            Logger.print("AppConfigManager", "download image url:" + url
                    + " exception happened! " + e.toString());
            e.printStackTrace();

            deleteFile(tempFile);
        } finally {
            try {
                if (in != null)
                    in.close();
                if (fos != null)
                    fos.close();
                if (con != null)
                    con.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
                deleteFile(tempFile);
            }
        }
    }

    private boolean prepareFile(File f) throws IOException {
        boolean result = false;

        // An existing file is deleted and then recreated; otherwise the parent directories are
        // created first. The result is whatever createNewFile returns.
        if (f.exists())
            f.delete();
        else {
            File dir = f.getParentFile();
            if (!dir.exists())
                dir.mkdirs();
        }

        result = f.createNewFile();
        return result;
    }

    private void deleteFile(File f) {
        if (f.exists())
            f.delete();
    }

    private String md5(String s) {
        byte[] bDigest;
        synchronized (md5Digest) {
            bDigest = md5Digest.digest(s.getBytes());
        }
        StringBuilder sb = new StringBuilder(40);
        for (byte b : bDigest) {
            // Bytes below 16 get a leading zero so that each byte becomes two hex digits and the
            // name is always 32 characters; for example, 0x0A becomes "0a".
            int nCh = b & 0xFF; // i.e. unsigned
            if ((nCh >> 4) == 0) {
                // append leading zero if only one digit
                sb.append("0").append(Integer.toHexString(nCh));
            } else {
                sb.append(Integer.toHexString(nCh));
            }
        }

        return sb.toString();
    }

}
