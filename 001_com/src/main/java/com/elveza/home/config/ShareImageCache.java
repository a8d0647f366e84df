/*
 * Caches downloaded images as files on external storage, or in the download cache directory when
 * external storage is not mounted. Each file lands in a folder chosen by an integer type and is
 * named from the MD5 hex of its URL. Downloads run on background threads, write to a temporary
 * file, and copy into place only when the byte count matches the Content-Length. Reads scale down
 * wide images and refresh the file's modification time. When a folder reaches its limit, the least
 * recently touched half is deleted, so modification time acts as a last-used stamp. Type 3
 * downloads are skipped while an earlier type 3 thread is still marked as running.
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
    /**
     * Shared by every md5Hex call, so it is locked around each digest; it stays null if the MD5
     * algorithm cannot be obtained.
     */
    private static MessageDigest md5Digest = null;

    /**
     * Set before a type 3 download thread starts and cleared at the end of its run. It is volatile
     * so the worker's reset is seen by the calling thread.
     */
    private static volatile boolean portfolioDownloading = false;

    private final String shareDir;
    private final String adDir;
    private final String startupDir;
    private final String defaultDir;

    private final String imageExtension;

    static {
        try {
            md5Digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
        }
    }

    /**
     * Relative folders that storageDirectory appends to the storage root; every cached file gets
     * the same extension.
     */
    private ShareImageCache() {
        shareDir = "eastmoney" + File.separator + "share";
        adDir = "eastmoney" + File.separator + "AD";
        startupDir = "eastmoney" + File.separator + "startup";
        defaultDir = "eastmoney" + File.separator + "default";

        imageExtension = ".image";
    }

    public static ShareImageCache getInstance() {
        if (instance == null) {
            instance = new ShareImageCache();
        }
        return instance;
    }

    public Bitmap getCachedBitmap(String url, int type) {
        String path = buildCachePath(url, type);
        return decodeScaledBitmap(path);
    }

    /**
     * Same lookup as getCachedBitmap with type 2, which shares its folder with type 3.
     */
    public Bitmap getBitmapForUrl(String picUrl) {
        String path = buildCachePath(picUrl, 2);
        return decodeScaledBitmap(path);
    }

    /**
     * Decodes twice: a bounds-only pass reads the width, then a real pass runs with inSampleSize
     * near width / 250. A 1000 px image gives 4 and a 600 px image gives round(2.4) = 2; anything
     * 250 px or narrower decodes at full size. The platform decoder rounds values that are not
     * powers of two down, so 3 behaves as 2. Returns null when the file is missing, empty or
     * cannot be decoded.
     */
    public Bitmap decodeScaledBitmap(String path) {
        Bitmap bitmap = null;
        if (fileExists(path)) {
            File file = new File(path);
            // Marks the file as just used, so trimCache deletes it later than files that have not
            // been touched.
            touchFile(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);

            int originWidth = options.outWidth;
            Logger.log("AppConfigManager", "downloaded share image width is " + originWidth);

            final int desiredWidth = 250;
            int inSampleSize = 1;
            if (originWidth > desiredWidth) {
                inSampleSize = Math.round(((float) originWidth) / desiredWidth);
            }
            options.inSampleSize = inSampleSize;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        }

        return bitmap;
    }

    /**
     * Returns at once, and the work runs on a new thread from EMThreadFactory. A file that is
     * already cached is only touched, so repeated calls for the same URL do not download again.
     */
    public void downloadImage(final String url, final int type) {
        // For type 3, a call made while the flag is set is dropped, not queued.
        if (type == 3) {
            if (portfolioDownloading) {
                Logger.log("AppConfigManager", "portfolio share image is downloading...");
                return;
            }
            portfolioDownloading = true;
        }
        EMThreadFactory.newThread(ThreadPriority.NORMAL).start(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(url)) {
                    String path = buildCachePath(url, type);
                    if (!TextUtils.isEmpty(path) && !fileExists(path)) {
                        // Type 4 keeps up to 20 files and every other type keeps 5. At the limit
                        // trimCache runs first, so with 5 files in the folder, 2 are removed
                        // before the new download.
                        int maxCacheSize = (type == 4) ? 20 : 5;
                        // countCachedFiles returns -1 when the folder cannot be listed, and -1
                        // never reaches the limit.
                        if (countCachedFiles(type) >= maxCacheSize) {
                            Logger.log("AppConfigManager", "clearCache type:" + type);
                            trimCache(type);
                        }

                        Logger.log("AppConfigManager", "download image url:" + url);
                        File destFile = new File(path);
                        downloadToFile(url, destFile);
                    } else if (fileExists(path)) {
                        Logger.log("AppConfigManager", "no need to download, " + path + " exits.");
                        touchFile(path);
                    }
                }
                // Cleared even when the URL is empty or the file was already cached, so the flag
                // does not stay set after the thread ends.
                if (type == 3) {
                    portfolioDownloading = false;
                    Logger.log("AppConfigManager", "the download thread of portfolio share image has finished!");
                }
            }
        });
    }

    /**
     * The same URL under types 2 and 3 maps to the same file, named with 32 hex characters plus
     * the extension.
     */
    public String buildCachePath(String url, int type) {
        String dir = cacheDirForType(type);
        String path = dir + File.separator + md5Hex(url) + imageExtension;
        return path;
    }

    /**
     * Uses the external storage root when its state is MEDIA_MOUNTED, otherwise the download cache
     * directory; the resulting folder may not exist yet.
     */
    private String storageDirectory(String appendString) {
        String state = Environment.getExternalStorageState();
        String directory = Environment.MEDIA_MOUNTED.equals(state) ? Environment.getExternalStorageDirectory()
                + File.separator + appendString : Environment.getDownloadCacheDirectory() + File.separator + appendString;
                return directory;
    }

    /**
     * Types 2 and 3 share one folder, and every value other than 0 to 3 goes to the default
     * folder, so those types also share counts and trims.
     */
    private String cacheDirForType(int type) {
        String cacheDir = null;
        switch (type) {
        case 0:
            cacheDir = storageDirectory(adDir);
            break;
        case 1:
            cacheDir = storageDirectory(startupDir);
            break;
        case 2:
        case 3:
            cacheDir = storageDirectory(shareDir);
            break;
        default:
            cacheDir = storageDirectory(defaultDir);
            break;
        }
        return cacheDir;
    }

    public boolean isCached(String url, int type) {
        String path = buildCachePath(url, type);
        return fileExists(path);
    }

    /**
     * An empty file counts as absent and is deleted, so a zero-byte leftover gets downloaded
     * again. A file that does not exist also reports length 0 and takes the same branch.
     */
    public boolean fileExists(String path) {
        File file = new File(path);
        if (file != null) {
            if (file.length() > 0) {
                return file.exists();
            } else {
                file.delete();
                return false;
            }
        } else {
            return false;
        }
    }

    public void touchFile(String path) {
        File file = new File(path);
        if (file != null) {
            file.setLastModified(System.currentTimeMillis());
        }
    }

    /**
     * Sorts by last-modified time, oldest first, and deletes the first half rounded down: 7 files
     * lose 3, and 1 file loses none. It lists the whole folder, so files of other types sharing
     * the folder count too.
     */
    private void trimCache(int type) {
        File dir = new File(cacheDirForType(type));
        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null) {
                List<File> filesList = new ArrayList<File>();
                for (File file : files) {
                    filesList.add(file);
                }
                Collections.sort(filesList, new Comparator<File>() {
                    @Override
                    public int compare(File lhs, File rhs) {
                        return lhs.lastModified() < rhs.lastModified() ? -1 : 1;
                    }
                });
                for (int i = 0; i < filesList.size() / 2; i++) {
                    File file = filesList.get(i);
                    file.delete();
                }
            }
        }
    }

    /**
     * Counts every entry in the folder, including temporary files; returns -1 when the folder is
     * missing or unreadable.
     */
    private int countCachedFiles(int type) {
        File dir = new File(cacheDirForType(type));
        if (dir != null) {
            File[] files = dir.listFiles();
            if (files != null) {
                return files.length;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }

    /**
     * First deletes any old target, then streams the response into a sibling file with a _tmp
     * suffix. Only when the status is 200 and the bytes read equal the Content-Length is the temp
     * file copied over the target. A copied target whose length differs from Content-Length is
     * deleted. A response without a length reports -1 and never matches, so nothing is kept.
     */
    private void downloadToFile(String url, File destFile) {
        final String tmpString = "_tmp";
        BufferedInputStream bis = null;
        FileOutputStream fos = null;
        HttpURLConnection urlConn = null;
        boolean success = false;
        long fileSize = -1;
        long downloadSize = 0;

        deleteFile(destFile);
        File tmpFile = new File(destFile.getPath() + tmpString);

        try {
            createFile(tmpFile);
            URL imageUrl = new URL(url);
            urlConn = (HttpURLConnection) imageUrl.openConnection();
            // Sets 5 s limits for connecting and for each read; a timeout throws into the catch,
            // which deletes the temp file.
            urlConn.setConnectTimeout(5000);
            urlConn.setReadTimeout(5000);
            // Requests a body that is not compressed, so the bytes read can be compared with
            // Content-Length below.
            urlConn.setRequestProperty("Accept-Encoding", "identity");
            if (urlConn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                fileSize = urlConn.getContentLength();
                bis = new BufferedInputStream(urlConn.getInputStream());
                fos = new FileOutputStream(tmpFile);
                byte[] buffer = new byte[5120];
                int bufferSize = 0;
                while ((bufferSize = bis.read(buffer)) > 0) {
                    fos.write(buffer, 0, bufferSize);
                    downloadSize += bufferSize;
                }
                fos.flush();
                success = true;
            } else {
                Logger.log("AppConfigManager", "download image error code:" + urlConn.getResponseCode());
                success = false;
                deleteFile(tmpFile);
            }

            // With Content-Length 20480, reading 20480 bytes copies the file. Reading 20000 bytes
            // leaves no target, because it was deleted at the start.
            if (success && downloadSize == fileSize) {
                success = createFile(destFile);
                if (success) {
                    IOUtil.copyFile(tmpFile.getPath(), destFile.getPath());
                    touchFile(destFile.getPath());
                    if (destFile.length() != fileSize) {
                        deleteFile(destFile);
                    }
                }
            }

            deleteFile(tmpFile);

            Logger.log("AppConfigManager", "download image success.  size:" + downloadSize + "/" + fileSize);

        } catch (Exception e) {
            Logger.log("AppConfigManager", "download image url:" + url + " exception happened! " + e.toString());
            e.printStackTrace();
            deleteFile(tmpFile);
        } finally {
            try {
                if (bis != null) {
                    bis.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (urlConn != null) {
                    urlConn.disconnect();
                }
            } catch (Exception ffe) {
                ffe.printStackTrace();
                deleteFile(tmpFile);
            }
        }
    }

    /**
     * Replaces an existing file with a fresh empty one, or creates missing parent folders first;
     * returns the result of createNewFile.
     */
    private boolean createFile(File destFile) throws IOException {
        if (destFile.exists()) {
            destFile.delete();
        } else {
            File dir = destFile.getParentFile();
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return destFile.createNewFile();
    }

    private void deleteFile(File file) {
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Hex-encodes the digest of the string's default-charset bytes, two lowercase digits per byte,
     * with a leading 0 for values below 16. For example, 0x0a becomes "0a" and 0xf3 becomes "f3",
     * so an MD5 digest always yields 32 characters.
     */
    private String md5Hex(String string) {
        byte[] digest;
        // MessageDigest keeps internal state between calls, so concurrent download threads must
        // not use it at the same time.
        synchronized (md5Digest) {
            digest = md5Digest.digest(string.getBytes());
        }
        StringBuilder sb = new StringBuilder(40);
        for (byte b : digest) {
            if (((b & 0xFF) >> 4) == 0) {
                sb.append("0").append(Integer.toHexString(b & 0xFF));
            } else {
                sb.append(Integer.toHexString(b & 0xFF));
            }
        }

        return sb.toString();
    }

}
