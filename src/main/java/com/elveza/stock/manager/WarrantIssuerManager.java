/*
 * Keeps one static WarrantIssuerCache, an md5 plus an issuer list, loaded from CacheManager at
 * class init. getWarrantIssuerList refreshes it through a socket job for protocol 5532 with
 * looping enabled. The request carries the stored md5 in a 33-byte field. When the reply flags an
 * update, the returned issuer array and md5 are wrapped into a new cache object. It replaces the
 * static one and is saved only if it has an md5 and a non-empty list. getCache returns null until
 * a load or fetch succeeds.
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5532.SocketProtocol5532;
import com.elveza.android.sdk.net.socket.protocol.p5532.dto.WarrantIssuer;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.library.cache.db.CacheManager;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 窝轮发行商manager
 */

public class WarrantIssuerManager implements Serializable {

    private static final String KEY_CACHE_WIM_MD5_AND_CONTENT = "WarrantIssuerManager";

    /**
     * Null until the database load or a fetch succeeds. Callers of getCache must handle null.
     */
    private static WarrantIssuerCache cached;

    static {
        // Database errors are printed and swallowed, so class loading continues with a null cache.
        try {
            WarrantIssuerCache warrantIssuerCache = getFromDB();
            if (warrantIssuerCache != null) {
                cached = warrantIssuerCache;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static WarrantIssuerCache getCache() {
        return cached;
    }

    /**
     * Returns "" when there is no cache or the cache has no md5, and then the request sends the
     * zero-filled byte array.
     */
    public static String getMd5() {
        String md5 = null;
        if (cached != null) {
            md5 = cached.getMd5();
        }
        if (md5 == null) {
            md5 = "";
        }
        return md5;
    }

    /**
     * Null objects, a null md5 and an empty or null list are all rejected, so a reply without
     * issuers keeps the previous cache in memory and on disk.
     */
    private static void saveToCache(WarrantIssuerCache newData) {
        if (newData != null && newData.getMd5() != null && newData.getWarrantIssuerList() != null && newData.getWarrantIssuerList().size() != 0) {
            cached = newData;
            CacheManager.forKey(KEY_CACHE_WIM_MD5_AND_CONTENT).save(newData);
        }
    }

    private static WarrantIssuerCache getFromDB() {
        return CacheManager.forKey(KEY_CACHE_WIM_MD5_AND_CONTENT).get(WarrantIssuerCache.class);

    }

    /**
     * 查询warrantIssuer列表
     * 通过查数据库里的md5来决定是否需要更新warrantIssuer列表
     */
    public static void getWarrantIssuerList() {
        byte md5Bytes[] = new byte[33];
        String md5 = getMd5();
        if (!TextUtils.isEmpty(md5)) {
            try {
                // ISO-8859-1 maps each char to one byte. copyOf zero-pads or truncates to 33, so a
                // 32-char md5 becomes 32 bytes plus one zero byte.
                md5Bytes = Arrays.copyOf(md5.getBytes("ISO-8859-1"), 33);
            } catch (UnsupportedEncodingException e) {
            }
        }
        DataMap data = new DataMap();
        data.put(SocketProtocol5532.REQUEST_CODE, 123456);
        data.put(SocketProtocol5532.MD5, md5Bytes);
        SocketJobBuilder.create(new SocketProtocol5532(), "WarrantIssuerList5532")
                .setRequestParam(data)
                .enableLooping()
                .setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap map = job.getResponse();
                        // Only an update flag of 1 replaces the data. Any other value just logs.
                        if (map.get(SocketProtocol5532.NEED_UPDATE) == 1) {// 需要更新的
                            String strmd5 = "";
                            byte[] md5 = map.get(SocketProtocol5532.MD5);

                            // trim() removes the zero padding bytes, because it strips chars at or
                            // below U+0020.
                            strmd5 = new String(md5).trim();
                            int filesize = map.get(SocketProtocol5532.FILE_SIZE);
                            Logger2.debug("WarrantIssuerList5532", "5532 returned fileSize=" + filesize);
                            WarrantIssuer[] ucont = map.get(SocketProtocol5532.CONTENT);
                            // A null content array becomes an empty list, which saveToCache then
                            // refuses.
                            WarrantIssuerCache tmp = createWarrantIssuerCacheFromResult(strmd5, ucont);
                            Logger2.debug("WarrantIssuerList5532", "5532 total warrantIssuer number: " + (tmp.getWarrantIssuerList().size()));
                            saveToCache(tmp);
                            Logger2.debug("WarrantIssuerList5532", "5532 returned, md5=" + strmd5 + ", warrantIssuerMap size=" + tmp.getWarrantIssuerList().size());
                        } else {
                            Logger2.debug("WarrantIssuerList5532", "5532 returned, no need to update!");
                        }
                    }
                })
                .build()
                .start();
        Logger2.debug("WarrantIssuerList5532", "5532 warrantIssuer request sent, md5=" + new String(md5Bytes));
    }

    /**
     * The array is copied into a new ArrayList, so later changes to the list do not touch the
     * reply array.
     */
    private static WarrantIssuerCache createWarrantIssuerCacheFromResult(String strmd5, WarrantIssuer[] warrantIssuers) {
        WarrantIssuerCache warrantIssuerCache = new WarrantIssuerCache();
        warrantIssuerCache.md5 = strmd5;
        List<WarrantIssuer> warrantIssuerList = new ArrayList<>();
        if (warrantIssuers != null) {
            Collections.addAll(warrantIssuerList, warrantIssuers);
        }
        warrantIssuerCache.setWarrantIssuerList(warrantIssuerList);
        return warrantIssuerCache;
    }

    /**
     * The SerializedName keys pin the JSON field names to md5 and warrantIssuerList.
     */
    public static class WarrantIssuerCache implements Serializable {
        @SerializedName(value = "md5")
        private String md5;
        @SerializedName(value = "warrantIssuerList")
        private List<WarrantIssuer> warrantIssuerList;

        public String getMd5() {
            return md5;
        }

        /**
         * Package-private, so only code in this package can replace the list after construction.
         */
        void setWarrantIssuerList(List<WarrantIssuer> warrantIssuerList) {
            this.warrantIssuerList = warrantIssuerList;
        }

        public List<WarrantIssuer> getWarrantIssuerList() {
            return warrantIssuerList;
        }

        /**
         * A linear scan that returns the first issuer whose issuerCode equals code. It returns
         * null when the list is null or has no match.
         */
        public WarrantIssuer findWarrantIssuerByCode(long code) {
            if (warrantIssuerList != null) {
                for (WarrantIssuer warrantIssuer : warrantIssuerList) {
                    if (warrantIssuer.issuerCode == code) {
                        return warrantIssuer;
                    }
                }
            }
            return null;
        }

    }
}
