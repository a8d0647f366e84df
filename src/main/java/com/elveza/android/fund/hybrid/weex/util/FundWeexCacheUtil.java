/*
 * Caches downloaded Weex script responses on disk, one JSON file per script. saveEntity packs the
 * URL, body bytes and response headers into a FundWeexCacheEntity and serializes it with GsonUtils
 * into a weex folder under the app storage directory; loadEntity reads the file back and
 * deserializes it. Files are named by the MD5 of the script URL with its query and fragment
 * removed, so requests that differ only in those parts share one entry. I/O failures are printed,
 * giving a null read or a skipped write.
 */
package com.elveza.android.fund.hybrid.weex.util;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.fund.util.AppContextHolder;
import com.elveza.android.fund.util.CryptoUtil;
import com.elveza.android.fund.util.GsonUtils;
import com.elveza.android.fund.util.StorageDirs;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.Map;

public class FundWeexCacheUtil {

    public static FundWeexCacheEntity loadEntity(String url) {
        // Callers should treat null as a cache miss: it comes from an empty URL or from a missing
        // or empty file.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // Key example: "a/b/index.js?v=2" is hashed as "a/b/index.js", the same key as the URL
        // without ?v=2.
        String md5 = CryptoUtil.md5(getJsFileUrl(url));
        String content = readCacheFile(md5);
        if (TextUtils.isEmpty(content)) {
            return null;
        }

        FundWeexCacheEntity entity = GsonUtils.fromJson(content, FundWeexCacheEntity.class);
        return entity;
    }

    public static void saveEntity(String url, byte[] data, Map<String, List<String>> m) {
        // The entity stores the URL in full, query included; only the file-name key is stripped.
        String md5 = CryptoUtil.md5(getJsFileUrl(url));
        try {
            FundWeexCacheEntity entity = new FundWeexCacheEntity();
            entity.setUrl(url);
            entity.setData(data);
            entity.setHeaders(m);

            // Serialization errors are caught here, while file errors are already handled inside
            // writeCacheFile.
            writeCacheFile(md5, GsonUtils.toJson(entity));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String getJsFileUrl(String url) {
        String jsFile = "";
        if (!TextUtils.isEmpty(url)) {
            // The regex [?] matches a literal question mark; split[0] is everything before the
            // first ?, or the whole URL when there is none.
            String[] split = url.split("[?]");
            if (split.length > 0) {
                String jsUrl = split[0];
                if (!TextUtils.isEmpty(jsUrl)) {
                    // A path ending in .js is used as is. Otherwise a # fragment is cut and the
                    // rest must end in .js: "app/index.js#top?x" becomes "app/index.js#top", then
                    // "app/index.js". Anything else leaves the result empty.
                    if (jsUrl.endsWith(".js")) {
                        // 01. 过滤掉 ?参数
                        jsFile = jsUrl;
                    } else if (jsUrl.contains("#")) {
                        // 02. 过滤掉 ?参数 后仍然包含 #的情况，再过滤一次
                        String[] split1 = jsUrl.split("#");
                        if (split1.length > 0) {
                            String jsUrl1 = split1[0];
                            if (!TextUtils.isEmpty(jsUrl1) && jsUrl1.endsWith(".js")) {
                                jsFile = jsUrl1;
                            }
                        }
                    }
                }
            }
        }

        return jsFile;
    }

    private static void writeCacheFile(String fileName, String content) {
        // The directory is created on the first write; loading never creates it.
        File cacheDir = new File(getCacheDir());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }

        BufferedWriter writer = null;
        try {
            File imageFile = new File(getCacheDir(), fileName);
            // FileWriter truncates an existing file, so each save replaces the previous entry with
            // that key.
            if (!imageFile.exists()) {
                imageFile.createNewFile();
            }
            writer = new BufferedWriter(new FileWriter(imageFile), 1024);
            writer.write(content);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    // Closing in finally releases the file on both the success path and the error
                    // path.
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static String readCacheFile(String fileName) {
        File imageFile = new File(getCacheDir(), fileName);
        if (!imageFile.exists()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(imageFile));
            String temp;
            String content = "";
            // Lines are joined with their line breaks dropped.
            while ((temp = reader.readLine()) != null) {
                content += temp;
            }

            return content;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    private static String getCacheDir() {
        Context appContext = AppContextHolder.getContext();
        String storageDir = StorageDirs.getStorageDir(appContext);
        // The storage directory string is concatenated directly, so it must already end with a
        // separator for "weex" to become a subfolder; a directory ending in / gives "<dir>weex/".
        return storageDir + "weex" + File.separator;
    }
}
