/*
 * Keeps a key-value cache in the guba_cache table of the SQLHelper database. Each value is
 * serialized into a blob and stored with a save time and a lifetime in milliseconds, and reads
 * check freshness and delete stale rows as they find them. Construction can sweep out expired
 * rows, but only when a marker row keyed TIME_STAMP_SAVE is absent or at least a day old. Every
 * public method is synchronized and first checks that mDatabase is non-null and open, so after
 * close or deleteDB each call does nothing or returns null.
 */
package com.elveza.android.gubainfo.db.imp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.elveza.android.gubainfo.db.IGubaDao;
import com.elveza.android.gubainfo.db.model.GubaCacher;
import com.elveza.android.gubainfo.db.service.SQLHelper;
import com.elveza.android.util.Logger;

public class GubaDao extends SQLHelper implements IGubaDao {

    private static final String TAG = "db_cache";

    /**
     * One day in milliseconds (24 × 60 × 60 × 1000), the minimum age of the marker row before the
     * constructor sweeps again.
     */
    private static final long mOneDay = 86400000L;

    /**
     * Static, so it is shared by all instances; clearDB sets it to the marker row's save time, or
     * to 0 when there is no marker.
     */
    private static long mTimeStamp = 0;

    public GubaDao(Context context, boolean keepData) {
        super(context);
        // The sweep is attempted only when data need not be kept and isDBExist reports a database.
        if (!keepData && isDBExist()) {
            clearDB();
        }
    }

    /**
     * 解析缓存的时间戳并判断是否应清理无效缓存
     */
    private synchronized void clearDB() {
        // With no marker row this is 0, so the difference below far exceeds a day and a sweep is
        // attempted.
        mTimeStamp = selectSaveTime("TIME_STAMP_SAVE");
        long currentTime = System.currentTimeMillis();

        if ((currentTime - mTimeStamp) >= mOneDay) {
            Logger.e(TAG, "发现缓存过期，开始扫描数据库");
            clean();
            // Rewriting the marker moves its SAVE_TIME to now, which starts the next one-day wait;
            // its 100-day lifetime keeps clean from removing it while it still marks a recent
            // sweep.
            insert("TIME_STAMP_SAVE", "TIME_STAMP_SAVE", 100);
        }
    }

    @Override
    public synchronized void insert(final String key, final Object value, final int saveTime) {

        if (!checkDataBase())
            return;

        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "key为空了 key>>>>" + key);
        } else if (value == null) {
            Logger.e(TAG, "保存的数据为空");
        } else if (saveTime <= 0) {
            Logger.e(TAG, "保存的天数为空");
        } else {
            // Deleting first means insert replaces any earlier row for the same key.
            deleteByKey(key);
            try {
                ContentValues values = new ContentValues();
                values.put("DIR_KEY", key);
                values.put("DIR_VALUES", serializeObject(value));
                // Converts days to milliseconds: a saveTime of 7 gives 7 × 24 × 60 × 1000 × 60 =
                // 604,800,000.
                values.put("EXPIRATION_TIME", saveTime * 24 * 60 * 1000 * 60l);
                // Freshness is measured from this moment, so inserting a key again restarts its
                // lifetime.
                values.put("SAVE_TIME", System.currentTimeMillis());
                mDatabase.insert("guba_cache", null, values);
            } catch (Exception e) {
                Logger.e(TAG, "保存数据出现异常 key>>>>" + key + " >>>>" + e.getMessage());
            }
        }

    }

    /**
     * Returns a holder filled from the key's row when that row is still fresh. When there is no
     * row, or it has expired, the holder comes back unfilled, not null. Null is returned only for
     * an unusable database, an empty key or a query error.
     */
    @Override
    public synchronized GubaCacher selectByKey(final String key) {
        if (!checkDataBase())
            return null;
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "key为空了 key>>>>" + key);
        } else {
            Cursor cursor = null;
            try {
                cursor = mDatabase.rawQuery("select * from guba_cache where DIR_KEY = ?", new String[] {
                    key
                });
                if (cursor != null) {
                    GubaCacher cache = new GubaCacher();
                    while (cursor.moveToNext()) {
                        long saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));
                        long expirationTime = cursor.getLong(cursor.getColumnIndex("EXPIRATION_TIME"));
                        // A row is fresh while its age is ≤ its lifetime. A row saved at 1,000
                        // with lifetime 500 is still returned at exactly 1,500, though clean would
                        // already delete it then. An expired row is deleted here while the cursor
                        // is still open, which the reentrant lock allows.
                        if ((System.currentTimeMillis() - saveTime) <= expirationTime) {// 未超时
                            byte[] value = cursor.getBlob(cursor.getColumnIndex("DIR_VALUES"));
                            cache.saveTime = saveTime;
                            cache.expirationTime = expirationTime;
                            cache.value = value;
                            cache.key = key;
                        } else
                            deleteByKey(key);// 删除缓存
                    }
                    return cache;
                }
            } catch (Exception e) {
                Logger.e(TAG, "查询数据出现异常 key>>>>" + key + " >>>>" + e.getMessage());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return null;
    }

    /**
     * Walks every row and deletes expired ones as it goes. The one holder is overwritten for each
     * fresh row, so it ends with the fields of the last fresh row the cursor visits, or stays
     * unfilled when none is fresh.
     */
    @Override
    public synchronized GubaCacher selectAll() {
        if (!checkDataBase())
            return null;
        Cursor cursor = null;
        try {
            GubaCacher cache = new GubaCacher();
            cursor = mDatabase.rawQuery("select * from guba_cache", null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    long saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));
                    long expirationTime = cursor.getLong(cursor.getColumnIndex("EXPIRATION_TIME"));
                    String key = cursor.getString(cursor.getColumnIndex("DIR_KEY"));
                    if ((System.currentTimeMillis() - saveTime) <= expirationTime) {// 未过期
                        byte[] value = cursor.getBlob(cursor.getColumnIndex("DIR_VALUES"));
                        cache.saveTime = saveTime;
                        cache.expirationTime = expirationTime;
                        cache.value = value;
                        cache.key = key;
                    } else
                        deleteByKey(key);
                }
            }
            return cache;
        } catch (Exception e) {
            Logger.e(TAG, "查询全部数据的时候出现异常" + e.getMessage());
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    @Override
    public synchronized void deleteByKey(final String key) {
        if (!checkDataBase())
            return;
        if (TextUtils.isEmpty(key)) {
            Logger.e(TAG, "KEY为空了");
        } else {
            try {
                mDatabase.delete("guba_cache", "DIR_KEY = ?", new String[] {
                    key
                });
            } catch (Exception e) {
                Logger.e(TAG, "删除数据出现异常 key>>>>" + key + " >>>>" + e.getMessage());
            }
        }
    }

    @Override
    public synchronized void deleteAll() {
        if (!checkDataBase())
            return;
        try {
            mDatabase.delete("guba_cache", null, null);
        } catch (Exception e) {
            Logger.e(TAG, "删除全部数据的时候出现异常" + e.getMessage());
        }
    }

    private synchronized void clean() {
        if (!checkDataBase())
            return;
        Logger.e(TAG, "开始清理过期多余的数据");
        try {
            // Removes every row whose end time SAVE_TIME + EXPIRATION_TIME has been reached. A row
            // saved at 1,000 with lifetime 500 goes once the current time is 1,500 or more.
            String sql = "delete from guba_cache where  (SAVE_TIME+EXPIRATION_TIME) <= " + System.currentTimeMillis();
            mDatabase.execSQL(sql);
        } catch (Exception e1) {
            Logger.e(TAG, "执行清理缓存数据功能时出现异常" + e1.getMessage());
        }
    }

    /**
     * Returns the SAVE_TIME of the last matching row. It returns 0 when the key is empty, no row
     * matches, the database is unusable or the query fails.
     */
    private synchronized long selectSaveTime(String keyString) {
        long saveTime = 0;
        if (!checkDataBase())
            return saveTime;
        if (TextUtils.isEmpty(keyString)) {
            Logger.e(TAG, "key为空了");
        } else {
            Cursor cursor = null;
            try {
                cursor = mDatabase.rawQuery("select SAVE_TIME from guba_cache where DIR_KEY = ?", new String[] {
                    keyString
                });
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        saveTime = cursor.getLong(cursor.getColumnIndex("SAVE_TIME"));
                    }
                    return saveTime;
                }
            } catch (Exception e) {
                if (cursor != null)
                    cursor.close();
                Logger.e(TAG, "查询数据出现异常 key>>>>" + keyString + " >>>>" + e.getMessage());
            } finally {
                if (cursor != null)
                    cursor.close();
            }
        }
        return saveTime;
    }

    @Override
    public synchronized void deleteDB() {
        try {
            // Closing and nulling mDatabase first makes every later call on this instance fail
            // checkDataBase. The file is then removed through the inherited deleteDatabase when
            // DB_PATH is set.
            if (checkDataBase()) {
                mDatabase.close();
                mDatabase = null;
            }
            if (!TextUtils.isEmpty(DB_PATH))
                deleteDatabase();
        } catch (Exception e) {
            Logger.e(TAG, "删除数据库出现异常" + e.getMessage());
        }
    }

    public synchronized void close() {
        if (!checkDataBase())
            return;
        try {
            // After the field is nulled, every method of this class returns early.
            if (mDatabase != null) {
                mDatabase.close();
                mDatabase = null;
            }
        } catch (Exception e) {
            Logger.e(TAG, "关闭数据库失败");
        }
    }

    /**
     * @Description: 判断数据库是否还未打开
     */
    private synchronized boolean checkDataBase() {
        // Every operation passes through this check. It fails when mDatabase was never set or was
        // nulled by close or deleteDB, and also when the object exists but is closed.
        if (null == mDatabase) {
            Logger.e(TAG, "mDatabase为空");
            return false;
        } else if (!mDatabase.isOpen()) {
            Logger.e(TAG, "mDatabase还未打开");
            return false;
        }
        return true;
    }

}
