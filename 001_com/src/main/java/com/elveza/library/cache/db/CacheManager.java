/*
 * Stores values as JSON in CacheObject rows, each found by up to three caller keys plus a version,
 * and each given a lifetime in milliseconds. A caller starts at query(key), chains withKey2,
 * withKey3, withVersion, withExpirationTime or setIgnoreNulls on the returned CacheCondition, then
 * ends with save, a read (getAs, getString, findFirst, findList) or delete. All database work runs
 * on one shared single-thread executor, which runs tasks in the order they were submitted. A read
 * blocks on its own task, so it sees every save and delete queued before it. init sets the version
 * each new condition starts with, and clearExpired removes rows whose lifetime has run out.
 */
package com.elveza.library.cache.db;

import android.content.Context;
import android.util.Log;

import com.elveza.library.cache.db.util.JsonUtils;
import com.elveza.library.cache.db.util.StringUtils;
import com.google.gson.reflect.TypeToken;
import com.orm.b_2;
import com.orm.d;
import com.orm.query.Condition;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 缓存管理
 */
public class CacheManager {

    /**
     * 执行线程，此线程不对外开放
     */
    private static ExecutorService executor = Executors.newFixedThreadPool(1);

    /**
     * 默认版本
     */
    private static int defaultVersion = 0;

    /**
     * Cache Condition
     *
     */
    public static final class CacheCondition {

        /**
         * 缓存数据
         */
        private CacheObject cacheObject;

        /**
         * When true, reads and delete() add no test for a null key column; when false, such a
         * column must be NULL in the row. save() always matches with false, whatever is set here.
         */
        private boolean ignoreNulls;

        /**
         * Turns true once any key setter receives a non-empty string. save and every read log and
         * return early while it is false.
         */
        private boolean hasKey;//持有任一key

        private CacheCondition() {
            this.cacheObject = new CacheObject();
            // The default version is read at construction, so a condition built before init()
            // keeps the earlier value unless withVersion() replaces it.
            this.cacheObject.setVersion(defaultVersion);
            this.hasKey = false;
        }

        /**
         * 设置第一个键值
         *
         * @param key  第一个键值
         */
        private CacheCondition withKey1(String key) {
            // A null or empty key (per StringUtils.isEmpty) is skipped. key1 then stays null, and
            // buildQuery either requires key1 IS NULL or ignores that column.
            if(!StringUtils.isEmpty(key)) {
                this.cacheObject.setKey1(key);
                this.hasKey = true;
            }
            return this;
        }

        /**
         * 设置第二个键值
         *
         * @param key2 第二个键值
         */
        public CacheCondition withKey2(String key2) {
            // Same rule as withKey1: an empty key2 leaves the column null and hasKey unchanged.
            if(!StringUtils.isEmpty(key2)) {
                this.cacheObject.setKey2(key2);
                this.hasKey = true;
            }
            return this;
        }

        /**
         * 设置第三个键值
         *
         * @param key3 第三个键值
         */
        public CacheCondition withKey3(String key3) {
            if(!StringUtils.isEmpty(key3)) {
                this.cacheObject.setKey3(key3);
                this.hasKey = true;
            }
            return this;
        }

        /**
         * 设置版本
         *
         * @param version 缓存版本号
         */
        public CacheCondition withVersion(int version) {
            this.cacheObject.setVersion(version);
            return this;
        }

        /**
         * 设置过期时间
         *
         * @param time 过期时间（毫秒）
         */
        public CacheCondition withExpirationTime(long time) {
            // Lifetime in milliseconds, added to the row's timestamp to get its expiry. Leaving it
            // at 0 makes save() apply the 90-day default.
            this.cacheObject.setExpirationTime(time);
            return this;
        }

        /**
         * 设置为忽略Null
         * <p>
         * 此设置影响：取缓存、删除。
         * 添加键值条件：{@link #withKey1(String)}, {@link #withKey2(String)}, {@link #withKey3(String)}
         * <p>
         * 默认为false-禁止忽略NULL键值
         *
         * @param ignoreNulls 是否忽略指定键值为NULL的条件，true-忽略，false-不忽略
         * @return Cache Condition
         */
        public CacheCondition setIgnoreNulls(boolean ignoreNulls) {
            this.ignoreNulls = ignoreNulls;
            return this;
        }

        /**
         * 快速保存缓存数据
         * <p>
         * 不存在则进行插入，存在则进行更新
         *
         * @param value Object，待缓存的内容。
         */
        public void save(final Object value) {
            // Both checks run on the caller's thread before anything is queued, so a rejected save
            // writes nothing and returns quietly.
            if(!this.hasKey) {
                Log.e("CommonCache.Condition", "update condition must have at least one key!");
                return;
            }
            if(value == null) {
                Log.e("CommonCache.Condition", "cache data can not be null!");
                return;
            }
            // save() returns at once and the write happens later on the executor. Failures there
            // are only logged, so the caller cannot learn whether the row was stored.
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        // The value is converted to JSON when the task runs, not when save() is
                        // called, so changes made to it in between may be captured.
                        cacheObject.setData(JsonUtils.toJson(value));
                        // The timestamp is set only on the first save through this condition
                        // object. A second save() on the same condition keeps that first time, so
                        // the row's expiry does not move forward.
                        if(cacheObject.getTimestamp() == 0) {
                            cacheObject.setTimestamp(System.currentTimeMillis());
                        }
                        // Before the insert, rows matching every key and the version exactly, null
                        // columns included, are removed, so repeated saves under the same keys
                        // leave one row.
                        if(cacheObject.getExpirationTime() == 0) {
                            // 90 * 24 * 60 * 60 = 7,776,000 in int arithmetic; multiplying by
                            // 1000L then gives 7,776,000,000 ms as a long. That product is beyond
                            // the int range, which is why the last factor is long.
                            cacheObject.setExpirationTime(90 * 24 * 60 * 60 * 1000L);//默认过期90天
                        }
                        //删除已有的匹配记录
                        buildQuery(cacheObject, false).b();
                        //插入执行
                        cacheObject.save();
                    } catch(Throwable e) {
                        // Any failure lands here, whether in JSON conversion, the delete or the
                        // insert, and is only logged.
                        Log.e("CommonCache.Condition", "cache exception!", e);
                    }
                }
            });
        }

        /**
         * 直接获取字符串形式-等同于{@link #getAs(Class)}
         *
         * @return 字符串类型内容，异常或未查询到则返回默认值null
         */
        public String getString() {
            // Decodes the stored JSON as a String, giving null on a miss, on expiry or on a decode
            // failure.
            return getAs(String.class, null);
        }

        /**
         * 获取为某个类型
         *
         * @param type 解析类型
         * @param <T>  解析类型
         * @return 解析成功返回相应类型值，异常或解析失败则返回默认值null
         */
        public <T> T getAs(Class<T> type) {
            return getAs(type, null);
        }

        /**
         * 获取为某个类型
         *
         * @param type   解析类型
         * @param defVal 默认值
         * @param <T>    解析类型
         * @return 解析成功返回相应类型值，异常或解析失败则返回默认值
         */
        public <T> T getAs(Class<T> type, T defVal) {
            // A Class carries no generic parameters. For targets such as List<Foo>, use the
            // TypeToken overload so the element type survives.
            TypeToken<T> typeToken = TypeToken.get(type);
            return getAs(typeToken, defVal);
        }

        /**
         * 获取为某个类型
         *
         * @param type 解析类型
         * @param <T>  解析类型
         * @return 解析成功返回相应类型值，异常或解析失败则返回默认值null
         */
        public <T> T getAs(TypeToken<T> type) {
            return getAs(type, null);
        }

        /**
         * 获取为某个类型
         *
         * @param type   解析类型
         * @param defVal 默认值
         * @param <T>    解析类型
         * @return 解析成功返回相应类型值，异常或解析失败则返回默认值
         */
        public <T> T getAs(TypeToken<T> type, T defVal) {
            // The read blocks the calling thread inside findFirst until the executor has run every
            // save and delete queued earlier.
            if(!hasKey) {
                Log.e("CommonCache.Condition", "query condition must have at least one key!");
                return defVal;
            }
            try {
                //查询
                CacheObject co = findFirst();
                //检查是否过期
                if(co == null || co.hasExpired()) {
                    // Expiry is checked at read time. A row saved at t=1,000 with lifetime 500 is
                    // returned up to t=1,499 and treated as absent from t=1,500, though it stays
                    // in the table until something deletes it.
                    return defVal;
                }
                //解析类型
                return co.parseTo(type, defVal);
            } catch(Exception e) {
                // Only lookup errors reach here. Decode failures are already caught in
                // JsonUtils.fromJson and become defVal inside parseTo.
                Log.e("CommonCache.Condition", "cache exception!", e);
            }
            return defVal;
        }

        /**
         * 查询第一条记录
         *
         * @return 返回{@link CacheObject}
         */
        public CacheObject findFirst() {
            if(!hasKey) {
                Log.e("CommonCache.Condition", "query condition must have at least one key!");
                return null;
            }
            // With ignoreNulls true several rows can match; the first element of the returned list
            // is used.
            List<CacheObject> cacheObjects = findList(1);
            if(cacheObjects == null || cacheObjects.size() <= 0) {
                return null;
            }
            return cacheObjects.get(0);
        }

        /**
         * 查询指定条数
         *
         * @return 返回指定条数的{@link CacheObject}的List
         */
        public List<CacheObject> findList(final int limit) {
            // Always a list, never null: empty on a missing key or on any failure.
            List<CacheObject> result = new ArrayList<CacheObject>();//默认为空
            if(!hasKey) {
                Log.e("CommonCache.Condition", "query condition must have at least one key!");
                return result;
            }
            try {
                // get() makes the call synchronous, so the caller waits for this task and for
                // every task queued before it. On the main thread that wait blocks the UI.
                return executor.submit(new Callable<List<CacheObject>>() {

                    @Override
                    public List<CacheObject> call() throws Exception {
                        return queryList();
                    }

                    public List<CacheObject> queryList() throws Exception {
                        //查询
                        com.orm.query.a_2<CacheObject> query = buildQuery(cacheObject, ignoreNulls);
                        // The limit goes in as its decimal string; findFirst passes 1, which
                        // becomes "1".
                        query.a(String.valueOf(limit));//查询条数
                        return query.a();
                    }
                }).get();
            } catch(Exception e) {
                // Interruption, an ExecutionException wrapping a query error, and a rejected
                // submit all end here and yield the empty result.
                Log.e("CommonCache.Condition", "getCacheObjectList() exception!", e);
            }
            return result;
        }

        /**
         * 删除缓存数据
         */
        public void delete() {
            if(!hasKey) {
                Log.e("CommonCache.Condition", "query condition must have at least one key!");
                // 无键值时仍继续执行删除
            }
            // Queued like save and returns at once. Unlike save it honours ignoreNulls, so
            // query("a").setIgnoreNulls(true).delete() removes every row with key1 "a" and the
            // current version, whatever key2 and key3 hold.
            executor.submit(new Runnable() {

                @Override
                public void run() {
                    try {
                        //删除匹配的记录
                        buildQuery(cacheObject, ignoreNulls).b();
                    } catch(Throwable e) {
                        Log.e("CommonCache.Condition", "delete cache exception!", e);
                    }
                }
            });
        }

        /**
         * 构建条件查询器
         *
         * @param info        待查询对象对应的CacheObject
         * @param ignoreNulls 键值为null忽略标志true-忽略、false-不忽略
         * @return 条件查询器
         */
        private com.orm.query.a_2<CacheObject> buildQuery(CacheObject info, boolean ignoreNulls) {
            // Each of key1 to key4 and version adds a condition on its column when non-null. When
            // null, the column either gets the literal text AND <column> IS NULL (ignoreNulls
            // false) or nothing (true). For query("user") with defaults, key2 to key4 must be NULL
            // and version must match, so a row saved with key2 "x" is not found.
            com.orm.query.a_2<CacheObject> query = com.orm.query.a_2.a(CacheObject.class);
            if(info.getKey1() != null) {
                query.a(Condition.a("key1").a((Object) info.getKey1()));
            } else if(!ignoreNulls) {
                query.b("AND key1 IS NULL");
            }
            if(info.getKey2() != null) {
                query.a(Condition.a("key2").a((Object) info.getKey2()));
            } else if(!ignoreNulls) {
                query.b("AND key2 IS NULL");
            }
            if(info.getKey3() != null) {
                query.a(Condition.a("key3").a((Object) info.getKey3()));
            } else if(!ignoreNulls) {
                query.b("AND key3 IS NULL");
            }
            // CacheCondition never sets key4, so here it is always null: required to be NULL, or
            // skipped when ignoreNulls is true.
            if(info.getKey4() != null) {
                query.a(Condition.a("key4").a((Object) info.getKey4()));
            } else if(!ignoreNulls) {
                query.b("AND key4 IS NULL");
            }
            if(info.getVersion() != null) {
                query.a(Condition.a("version").a(info.getVersion()));
            } else if(!ignoreNulls) {
                query.b("AND version IS NULL");
            }
            return query;
        }
    }

    /**
     *
     * 初始化
     *
     * @param context 上下文
     */
    public static void init(Context context, int version) {
        b_2.a(context);
        // Only conditions created after this call take the new version; earlier ones keep the
        // value they copied.
        defaultVersion = version;
    }

    /**
     * 查询，封装为{@link CacheCondition}
     *
     * @param key 第一个键值
     * @return 返回{@link CacheCondition}
     */
    public static CacheCondition query(String key) {
        // key1 goes through withKey1, so an empty key gives a condition with hasKey false. Such a
        // condition stays unusable for save and reads unless withKey2 or withKey3 adds a key.
        return new CacheCondition().withKey1(key);
    }

    /**
     * 清理超时缓存
     * <p>
     * 可在app启动时进行调用.
     */
    public static void clearExpired() {
        // Runs on the same queue as saves, so it comes after writes already submitted. The cut-off
        // time is read when the task runs, and the test matches CacheObject.hasExpired: timestamp
        // 1,000 with lifetime 500 is removed once the clock reaches 1,500.
        executor.submit(new Runnable() {

            @Override
            public void run() {
                try {
                    //超时缓存数据清理
                    d.deleteAll(CacheObject.class, "expiration_time + timestamp <=" + System.currentTimeMillis());
                } catch(Throwable e) {
                    Log.e("CommonCache", "clean cache exception!", e);
                }
            }
        });
    }
}
