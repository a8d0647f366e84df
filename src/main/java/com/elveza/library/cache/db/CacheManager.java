/*
 * Provides a key-based local cache over a Sugar ORM table of CacheObject rows, with values stored
 * as JSON. forKey starts a CacheCondition, a fluent builder that fills a template CacheObject with
 * up to four keys, a version, a timestamp and a lifetime, and then saves, reads or deletes the
 * matching rows. All database work runs on one shared single-thread executor: writes are queued
 * and return at once, while reads queue a task and block until it finishes. init must run before
 * any other call, and close ends use of the database.
 */
package com.elveza.library.cache.db;

import android.content.Context;

import com.elveza.android.util.AppUtil;
import com.elveza.android.util.JsonUtils;
import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.DebugLog;
import com.google.gson.reflect.TypeToken;
import com.orm.SugarContext;
import com.orm.SugarRecord;
import com.orm.query.Condition;
import com.orm.query.Select;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Android 本地缓存
 */
public class CacheManager {

    private final static String TAG = "CommonCache";

    /**
     * The single worker runs tasks one at a time in submission order, so a blocking read after
     * save() or delete() sees their effect.
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);  // 数据库仅一个线程访问操作

    /**
     * 初始化本地缓存
     */
    public static void init(Context context){
        SugarContext.init(context);
    }

    /**
     * 关闭缓存数据库连接，不再继续使用本数据库
     */
    public static void close(){
        SugarContext.terminate();
    }

    /**
     * 键值对定位缓存，所有的操作从这开始
     * @param key 用户key，用于识别缓存
     */
    public static CacheCondition forKey(String key){
        return new CacheCondition().withKey1(key);
    }

    /**
     * 清除过期缓存
     */
    public static void cleanExpired(){
        // Runs asynchronously with the same rule as CacheObject.hasExpired: a row stored at 1000
        // with a 500 ms lifetime is removed once the clock reaches 1500.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try{
                    long current = System.currentTimeMillis();
                    SugarRecord.deleteAll(CacheObject.class, "expiration_time + timestamp <="+current);
                }catch (Throwable e){
                    DebugLog.e(TAG, "clean cache exception!", e);
                }
            }
        });
    }

    /**
     * 清除所有缓存
     */
    public static void clearAll(){
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try{
                    SugarRecord.deleteAll(CacheObject.class);
                }catch (Throwable e){
                    DebugLog.e(TAG, "clean cache exception!", e);
                }
            }
        });
    }

    /**
     * 查询条件
     */
    public final static class CacheCondition{

        private final static String TAG = CacheManager.TAG + ".Condition";

        /**
         * Template row shared by every operation of this condition: the with* methods fill it,
         * buildQuery reads its keys and version, and save() inserts this same object.
         */
        private CacheObject cacheObject = new CacheObject();
        /**
         * Set only when a key setter gets a non-empty value; every operation refuses to run
         * without it, so a condition never matches by version alone.
         */
        private boolean hasKey;
        private boolean ignoreNullKeys;

        private CacheCondition(){
            // The version defaults to the current build number, so unless withVersion overrides
            // it, reads and deletes see only rows written by the same build.
            cacheObject.setVersion(AppUtil.getBuildNumber());
            hasKey = false;
        }


        private CacheCondition withKey1(String key1){
            if(StringUtil.isEmpty(key1)){
                return this;
            }
            cacheObject.setKey1(key1);
            hasKey = true;
            return this;
        }

        public CacheCondition withKey2(String key2){
            if(StringUtil.isEmpty(key2)){
                return this;
            }
            cacheObject.setKey2(key2);
            hasKey = true;
            return this;
        }

        public CacheCondition withKey3(String key3){
            if(StringUtil.isEmpty(key3)){
                return this;
            }
            cacheObject.setKey3(key3);
            hasKey = true;
            return this;
        }

        public CacheCondition withKey4(String key4){
            if(StringUtil.isEmpty(key4)){
                return this;
            }
            cacheObject.setKey4(key4);
            hasKey = true;
            return this;
        }

        public CacheCondition withVersion(int version){
            cacheObject.setVersion(version);
            return this;
        }

        /**
         * 请慎重调用
         */
        public CacheCondition withTimestamp(long timestamp){
            // save() fills the timestamp only when it is 0, so a value set here becomes the start
            // of the lifetime; an old timestamp can make the row expired as soon as it is read.
            cacheObject.setTimestamp(timestamp);
            return this;
        }

        public CacheCondition withExpirationTime(long expirationTime){
            cacheObject.setExpirationTime(expirationTime);
            return this;
        }


        /**
         * 设置在筛选中忽略为空的键，例如key1=xxx, key2为空，
         * 当开关打开时，仅筛选key1=xxx的缓存。当开关关闭时，会查找出key1=xxx and key2 IS NULL 的缓存
         * <p> 默认关闭
         */
        public CacheCondition withIgnoreNullKeys(boolean ignoreNullKeys){
            this.ignoreNullKeys = ignoreNullKeys;
            return this;
        }

        /**
         * 根据CacheCondition上的键值对,保存的缓存数据
         * @param value  缓存的数据（将以json字符串的形式存入数据库）
         *               缓存有效时间：默认是3个月
         */
        public void save(final Object value){
            // The checks run on the calling thread; the write is queued, so the method returns
            // before the row exists and errors reach only the log.
            if(!hasKey){
                DebugLog.e(TAG, "update condition must have at least one key!");
                return;
            }
            if (value == null) {
                DebugLog.e(TAG, "cache data can not be null!");
                return;
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try{
                        // The task reads cacheObject when it runs, so the condition should not be
                        // changed after save() is called.
                        cacheObject.setData(JsonUtils.toJson(value));
                        if(cacheObject.getTimestamp() == 0){
                            cacheObject.setTimestamp(System.currentTimeMillis());
                        }
                        if(cacheObject.getExpirationTime() == 0){
                            // 90 * 24 * 3600 = 7,776,000 fits in an int; multiplying by 1000L
                            // gives 7,776,000,000 ms as a long, which all-int factors would
                            // overflow.
                            cacheObject.setExpirationTime(90* 24 * 3600 * 1000L); // 默认存活时间3个月
                        }
                        // Strict matching that ignores ignoreNullKeys removes rows with exactly
                        // this key combination and version, so after the insert each combination
                        // holds one row.
                        for (CacheObject old : buildQuery(cacheObject, false).list()) old.delete();
                        cacheObject.save();
                    }catch (Throwable e){
                        DebugLog.e(TAG, "cache exception!", e);
                    }
                }
            });
        }

        /**
         * 获得String缓存
         */
        public String getString(){
           return get(String.class, null);
        }

        /**
         * 对复杂的泛型容器（ArrayList<Object>）不能正常神经解析，会将子对象解析为LinkedTreeMap，
         * 如有遇到，请使用{@link #get(TypeToken)}方法进行解析
         * @param defaultValue 解析失败返回的默认值
         */
        public <T> T get(Class<T> clazz, T defaultValue){
           return get(TypeToken.get(clazz), defaultValue);
        }

        public <T> T get(Class<T> clazz){
            return get(clazz, null);
        }

        public <T> T get(TypeToken<T> typeToken){
            return get(typeToken, null);
        }

        /**
         * @param typeToken
         * @param defaultValue 解析失败返回的默认值
         */
        public <T> T get(TypeToken<T> typeToken, T defaultValue){
            // Returns defaultValue when there is no key, no matching row, the row has expired,
            // parsing yields null, or the query throws; expired rows stay in the table until
            // cleanExpired.
            if(!hasKey){
                DebugLog.e(TAG, "query condition must have at least one key!");
                return defaultValue;
            }
            try{
                CacheObject cache= fetchFirst();
                if(cache != null && !cache.hasExpired()){
                    T obj = cache.parseTo(typeToken, defaultValue);
                    return obj;
                }
            }catch(Exception e) {
                DebugLog.e(TAG, "cache exception!", e);
            }
            return defaultValue;
        }

        /**
         * 返回第一个匹配的缓存
         * <p> 注意：fetchFirst跟queryList()方法并不保证先后次序
         */
        public CacheObject fetchFirst(){
            if(!hasKey){
                DebugLog.e(TAG, "query condition must have at least one key!");
                return null;
            }
            List<CacheObject> list = queryList(1);
            if(list != null && list.size() > 0){
                return list.get(0);
            }
            return null;
        }

        public List<CacheObject> queryList(final int count){
            final ArrayList<CacheObject> cacheList = new ArrayList<>();
            if(!hasKey){
                DebugLog.e(TAG, "query condition must have at least one key!");
                return cacheList;
            }
            try {
                // Submits to the same executor and blocks on get(), so the caller waits behind
                // every queued write; calling this from the executor thread itself would wait
                // forever.
                List<CacheObject> list = (List<CacheObject>) executor.submit(new Callable() {
                    @Override
                    public Object call() throws Exception {
                        return queryCacheObjects();
                    }

                    public List<CacheObject> queryCacheObjects() throws Exception {
                        Select<CacheObject> query= buildQuery(cacheObject, ignoreNullKeys);
                        query.limit(String.valueOf(count));
                        return query.list();
                    }
                }).get();
                return list;
            }catch (Exception e){
                DebugLog.e(TAG, "getCacheObjectList() exception!", e);
            }
            return cacheList;
        }

        /**
         * 根据 此CacheConditon 删除所有缓存数据
         */
        public void delete(){
            if(!hasKey){
                DebugLog.e(TAG, "query condition must have at least one key!");
                return;
            }
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try{
                        // Uses ignoreNullKeys, so forKey("a").withIgnoreNullKeys(true).delete()
                        // removes every row with key1 "a" and the current version, whatever key2
                        // to key4 hold.
                        for (CacheObject old : buildQuery(cacheObject, ignoreNullKeys).list()) old.delete();
                    }catch (Throwable e){
                        DebugLog.e(TAG, "delete cache exception!", e);
                    }
                }
            });
        }

        /**
         * 根据cacheObject构造sql语句，在生成query中，如果
         * keyx为null且不忽略空键，则要求该列为NULL
         */
        private Select<CacheObject> buildQuery(CacheObject cacheObject, boolean ignoreEmpty){
            // Each where call adds a condition that must also hold. Example with key1 "user", key2
            // "a" and version 12: strict gives key1 = 'user' AND key2 = 'a' AND key3 IS NULL AND
            // key4 IS NULL AND version = 12; with ignoreEmpty only the key1, key2 and version
            // conditions remain.
            Select<CacheObject> builder = Select.from(CacheObject.class);
            if(cacheObject.getKey1() != null){
                builder.where(Condition.prop("key1").eq((Object) cacheObject.getKey1()));
            }else if(!ignoreEmpty) {
                // Strict matching with no key1 requires key1 to be NULL, like the other keys.
                builder.where(Condition.prop("key1").isNull());
            }
            if(cacheObject.getKey2() != null){
                builder.where(Condition.prop("key2").eq((Object) cacheObject.getKey2()));
            }else if(!ignoreEmpty) {
                builder.where(Condition.prop("key2").isNull());
            }
            if(cacheObject.getKey3() != null){
                builder.where(Condition.prop("key3").eq((Object) cacheObject.getKey3()));
            }else if(!ignoreEmpty) {
                builder.where(Condition.prop("key3").isNull());
            }
            if(cacheObject.getKey4() != null){
                builder.where(Condition.prop("key4").eq((Object) cacheObject.getKey4()));
            }else if(!ignoreEmpty) {
                builder.where(Condition.prop("key4").isNull());
            }
            if(cacheObject.getVersion() != null){
                builder.where(Condition.prop("version").eq(cacheObject.getVersion()));
            }
            else if(!ignoreEmpty) {
                builder.where(Condition.prop("version").isNull());
            }
            return builder;
        }
    }
}
