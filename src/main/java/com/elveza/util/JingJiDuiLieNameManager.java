/*
 * Keeps an in-memory map from broker code to broker name, loaded once when the class initializes.
 * The persisted cache is tried first, then the bundled asset file, and if both fail the map stays
 * empty. The server MD5 is kept in the same map under a reserved negative key, so getMd5 and
 * getNameByCode read one structure. saveToCacheWithMd5 replaces the map and persists it under one
 * cache key, which the next class load reads back first.
 */
package com.elveza.util;

import com.elveza.android.util.AppContext;
import com.elveza.android.util.helper.LogFactory;
import com.elveza.library.cache.db.CacheManager;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 用于保存证券经纪商代码 VS 经纪商中文名 映射
 */
public class JingJiDuiLieNameManager implements Serializable {

    private static final String TAG = "JingJiDuiLieNameManager";

    /**
     * 用于关联缓存的 MD5值 雨 id -> name 映射
     */
    private static final String KEY_CACHE_JJDL_MD5_AND_CONTENT = "JingJiDuiLieNameManager";

    /**
     * 用于保存 5518 请求返回的 BrokerNameList5518 的 MD5 值 (客户端用发送给服务端，以判断服务端是否有更新)
     */
    private static final int KEY_JJDL_MD5 = -9999;

    private static Map<Integer, String> cached = new HashMap<>();

    private static LogFactory.Logger2 log4j = LogFactory.getLogger(TAG);

    static {
        // Any exception while loading is only printed, leaving cached as the empty HashMap from
        // its declaration.
        try {
            // 先尝试从缓存中读取
            Map<Integer, String> mapFromDB = getFromDB();

            // 从本地文件读取
            if (mapFromDB == null) {
                mapFromDB = getFromLocalFile();
            }

            if (mapFromDB != null) {
                cached = mapFromDB;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据经纪商代码获取经纪商中文名
     */
    public static String getNameByCode(int code) {
        if (cached.containsKey(code)) {
            return cached.get(code);
        }
        // Unknown codes give the placeholder "--" rather than null.
        return "--";
    }

    /**
     * 获取缓存的 MD5
     */
    public static String getMd5() {
        String md5 = cached.get(KEY_JJDL_MD5);
        // A map loaded from the asset file has no MD5 entry, so this returns "" until a server
        // reply is saved.
        return md5 == null ? "" : md5;
    }

    /**
     * 保存 经纪商代码 VS 经纪商中文名 映射 并缓存起来
     */
    public static void saveToCacheWithMd5(String md5, Map<Integer, String> brokerNames) {
        if (md5 == null || brokerNames == null || brokerNames.size() == 0) {
            return;
        }

        // Adds the MD5 to the caller's own map, which then becomes the live cache, so later
        // changes the caller makes to it show up in lookups.
        brokerNames.put(KEY_JJDL_MD5, md5);
        cached = brokerNames;
        CacheManager.forKey(KEY_CACHE_JJDL_MD5_AND_CONTENT).save(brokerNames);
    }

    /**
     * 尝试从已有缓存(数据库)中读取 经纪商代码 VS 经纪商中文名 映射
     *
     * @return 有缓存, 经纪商代码(Key) VS 经纪商中文名(Value) <br/>
     * 无缓存, null
     */
    private static Map<Integer, String> getFromDB() {
        return CacheManager.forKey(KEY_CACHE_JJDL_MD5_AND_CONTENT)
                .get(new TypeToken<Map<Integer, String>>() {
                });
    }

    /**
     * 尝试从本地文件读取 经纪商代码 VS 经纪商中文名 映射
     *
     * @return <br/>
     * 读取成功, 经纪商代码(Key) VS 经纪商中文名(Value) <br/>
     * 读取失败, null
     */
    private static Map<Integer, String> getFromLocalFile() {
        InputStream fis = null;
        Map<Integer, String> map = null;
        try {
            fis = AppContext.getContext().getAssets().open("BrokerCode&CompanysName");
            BufferedReader r;
            r = new BufferedReader(new InputStreamReader(fis, "utf-8"));
            // The capacity of 4000 only presizes the table; files with more lines still load
            // fully.
            map = new HashMap<Integer, String>(4000);
            String line = "";
            while ((line = r.readLine()) != null) {
                String[] tmps = line.split(",");
                if (tmps.length > 1) {
                    try {
                        // The name is everything after the first comma, trimmed, so "1234, Foo,
                        // Ltd" maps 1234 to "Foo, Ltd"; a line whose first field is not an integer
                        // is skipped.
                        map.put(Integer.parseInt(tmps[0]), line.substring(tmps[0].length() + 1).trim());
                    } catch (Exception e) { // ignore
                    }
                }
            }
        } catch (Exception e) {
            // If reading fails midway, the partly filled map is still returned; null comes back
            // only when the asset cannot be opened or decoded.
            log4j.e("error in getFromLocalFile()", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (Exception e) {
                }
            }
        }

        return map;
    }
}
