/*
 * Maps integer codes to names in one static map, which also stores the md5 of that content under
 * the reserved key -9999. At class load the map comes from the CacheManager entry, and from the
 * bundled asset file when the cache returns null. getBrokerNameList sends the stored md5 through a
 * socket job for protocol 5518 with looping enabled. When the reply flags an update, the parsed
 * names and the new md5 replace the map and are saved back to the cache. Codes with no entry
 * resolve to "--".
 */
package com.elveza.stock.manager;

import android.text.TextUtils;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5518.SocketProtocol5518;
import com.elveza.android.util.AppContext;
import com.elveza.android.util.LogUtil.LogFactory;
import com.elveza.android.util.LogUtil.Logger2;
import com.elveza.library.cache.db.CacheManager;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class JingJiDuiLieNameManager implements Serializable {

    private static final String TAG = "JingJiDuiLieNameManager";
    private static final String KEY_CACHE_JJDL_MD5_AND_CONTENT = TAG;
    /**
     * The map is swapped as a whole rather than edited. It starts empty, so lookups before any
     * successful load return "--".
     */
    private static Map<Integer, String> cached = new HashMap<Integer, String>();
    private static LogFactory.Logger log4j = LogFactory.getLogger(TAG);
    /**
     * The md5 shares the map with the names, so getNameByCode(-9999) returns the md5 string.
     */
    private static final int KEY_JJDL_MD5 = -9999;

    static {
        // The database comes first and the asset file only when that returns null. If both fail,
        // the map stays empty. Exceptions are printed and swallowed so class loading continues. A
        // map read from the asset has no md5 entry, so getMd5 returns "".
        try {
            Map<Integer, String> tmp = getFromDB();
            if (tmp == null) {
                tmp = getFromLocalFile();
            }
            if (tmp != null) {
                cached = tmp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getNameByCode(int code) {
        if (cached.containsKey(code)) {
            return cached.get(code);
        } else {
            return "--";
        }
    }

    public static String getMd5() {
        String md5 = cached.get(KEY_JJDL_MD5);
        if (md5 == null) {
            md5 = "";
        }
        return md5;
    }

    /**
     * Null md5, null map and empty map are all ignored, so the current data stays. The caller's
     * map itself receives the md5 entry and becomes the live map.
     */
    public static void saveToCacheWithMd5(String md5, Map<Integer, String> newData) {
        if (md5 == null || newData == null || newData.size() == 0) {
            return;
        }
        newData.put(KEY_JJDL_MD5, md5);
        cached = newData;
        CacheManager.query(KEY_CACHE_JJDL_MD5_AND_CONTENT).save(newData);
    }

    /**
     * The TypeToken restores the generic Map<Integer, String>. A null result sends the static
     * block to the asset file.
     */
    private static Map<Integer, String> getFromDB() {
        return CacheManager.query(KEY_CACHE_JJDL_MD5_AND_CONTENT).getAsType(new TypeToken<Map<Integer, String>>() {
        });
    }

    /**
     * Returns null if the asset cannot be opened. If reading fails partway, it returns the entries
     * parsed so far.
     */
    private static Map<Integer, String> getFromLocalFile() {
        Map<Integer, String> retMap = null;
        InputStream in = null;
        try {
            in = AppContext.getContext().getAssets().open("BrokerCode&CompanysName");
            BufferedReader br = new BufferedReader(new InputStreamReader(in, "utf-8"));
            retMap = new HashMap<Integer, String>(4000);
            String line = "";
            int index = 1;
            while ((line = br.readLine()) != null) {
                String[] array = line.split(",");
                // split drops trailing empty fields, so a line such as "5," has length 1 and is
                // skipped, as is a line with no comma.
                if (array.length > 1) {
                    try {
                        // The name is everything after the first comma, trimmed, so commas inside
                        // a name survive: "12,Foo, Ltd" maps 12 to "Foo, Ltd". A non-numeric first
                        // field is skipped silently.
                        retMap.put(Integer.parseInt(array[0]), line.substring(array[0].length() + 1).trim());
                    } catch (Exception e) {
                    }
                }
                index++;
            }
        } catch (Exception e) {
            log4j.error("error in getFromLocalFile()", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        return retMap;
    }

    /**
     * 查询券商列表
     * 通过查数据库里的md5来决定是否需要更新券商列表
     */
    public static void getBrokerNameList() {
        // The md5 field is 33 bytes. ISO-8859-1 gives one byte per char, and copyOf pads with
        // zeros or truncates to 33, so a 32-char md5 becomes 32 bytes plus one zero byte. With no
        // md5, the zero-filled array is sent.
        byte md5Bytes[] = new byte[33];
        String md5 = getMd5();
        if (!TextUtils.isEmpty(md5)) {
            try {
                md5Bytes = Arrays.copyOf(md5.getBytes("ISO-8859-1"), 33);
            } catch (UnsupportedEncodingException e) {
            }
        }

        DataMap data = new DataMap();
        data.put(SocketProtocol5518.REQUEST_CODE, 123456);
        data.put(SocketProtocol5518.MD5, md5Bytes);
        SocketJobBuilder.create(new SocketProtocol5518(), "BrokerNameList5518")
                .setRequestParam(data)
                .enableLooping()
                .setTimeoutMillis(LoopJob.DEFAULT_TIMEOUT)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap map = job.getResponseData();
                        if (map.get(SocketProtocol5518.NEED_UPDATE) == 1) {// 需要更新的
                            String strmd5 = "";
                            byte[] md5 = map.get(SocketProtocol5518.MD5);
                            // trim() strips every leading and trailing char at or below U+0020,
                            // which includes the zero padding bytes.
                            strmd5 = new String(md5).trim();
                            int filesize = map.get(SocketProtocol5518.FILE_SIZE);
                            Logger2.debug("BrokerNameList5518", "5518 returned fileSize=" + filesize);
                            Map<Integer, String> tmp = SocketProtocol5518.parseBrokerNames(map.get(SocketProtocol5518.CONTENT));
                            Logger2.debug("BrokerNameList5518", "5518 total broker number: " + (tmp.size()));
                            // If the parsed map is empty, saveToCacheWithMd5 ignores it, so the
                            // old names and md5 stay.
                            saveToCacheWithMd5(strmd5, tmp);
                            Logger2.debug("BrokerNameList5518", "5518 returned, md5=" + strmd5 + ", broker-name.length=" + tmp.size());
                        } else {
                            Logger2.debug("BrokerNameList5518", "5518 returned, no need to update!");
                        }
                    }
                })
                .build()
                .start();
        Logger2.debug("BrokerNameList5518", "5518 broker name request sent, md5=" + new String(md5Bytes));
    }

}
