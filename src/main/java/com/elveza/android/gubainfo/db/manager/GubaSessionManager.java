/*
 * Wraps a GubaDao created for each manager, rejecting an empty key or a null value before each
 * call and giving the two-argument insert a default lifetime of seven days. select turns the
 * cached blob back into an object through SQLHelper.deserializeObject, while the other methods
 * pass straight through to the DAO. The constructor used decides whether the DAO sweeps expired
 * rows when it is created.
 */
package com.elveza.android.gubainfo.db.manager;

import android.content.Context;
import android.text.TextUtils;

import com.elveza.android.gubainfo.db.imp.GubaDao;
import com.elveza.android.gubainfo.db.model.GubaCacher;
import com.elveza.android.gubainfo.db.service.SQLHelper;
import com.elveza.android.util.Logger;

public class GubaSessionManager {

    private GubaDao dao;

    private static final String TAG = "db_cache";

    /**
     * Default lifetime in days, which the DAO turns into 604,800,000 ms.
     */
    private static final int SAVE_TIME = 7;

    public GubaSessionManager(Context context) {
        // Passes keepData as false, so the DAO sweeps expired rows if its last sweep is at least a
        // day old.
        dao = new GubaDao(context, false);
    }

    public GubaSessionManager(Context context, boolean isXYLShow) {
        // The flag becomes keepData: true skips the startup sweep.
        dao = new GubaDao(context, isXYLShow);
    }

    public GubaDao getGubaDao() {
        if (dao != null)
            return dao;
        else
            throw new RuntimeException("GubaDao对象错误");
    }

    public synchronized void insert(String key, Object value) {
        if (dao == null)
            Logger.e(TAG, "操作数据库对象为空");
        else if (TextUtils.isEmpty(key))
            Logger.e(TAG, "key不能为空");
        else if (value == null)
            Logger.e(TAG, "value不能为空");
        else {
            dao.insert(key, value, SAVE_TIME);
        }
    }

    public synchronized void insert(String key, Object value, int time) {
        if (dao == null)
            Logger.e(TAG, "操作数据库对象为空");
        else if (TextUtils.isEmpty(key))
            Logger.e(TAG, "key不能为空");
        else if (value == null)
            Logger.e(TAG, "value不能为空");
        else {
            // A time of 0 or less passes these checks, but the DAO then logs and stores nothing.
            dao.insert(key, value, time);
        }
    }

    /**
     * 根据Key取数据
     */
    public synchronized <T> T select(String key, Class<T> clazz) {
        if (dao == null)
            Logger.e(TAG, "操作数据库对象为空");
        else if (TextUtils.isEmpty(key))
            Logger.e(TAG, "key不能为空");
        else {
            try {
                // A null result (unusable database or query error) makes cache.value throw, and
                // the catch turns that into null. An unfilled holder for a missing or expired key
                // leaves t null when it carries no blob.
                GubaCacher cache = dao.selectByKey(key);
                Object t = null;
                if (cache.value != null) {
                    t = SQLHelper.deserializeObject(cache.value);
                }
                // The cast is unchecked, so a type mismatch surfaces as a ClassCastException in
                // the caller, not in this catch.
                return (T) t;
            } catch (Exception e) {
                Logger.e(TAG, "查询失败>>>>");
            }
        }
        return null;
    }

    /**
     * 获取保存时间
     */
    public synchronized long getSaveTime(String key) {
        if (dao == null)
            Logger.e(TAG, "操作数据库对象为空");
        else if (TextUtils.isEmpty(key))
            Logger.e(TAG, "key不能为空");
        else {
            // -1 marks rejected input or a null result. A missing or expired key still returns the
            // saveTime of the unfilled holder rather than -1.
            GubaCacher gubaCacher = dao.selectByKey(key);
            if (gubaCacher != null) {
                return gubaCacher.saveTime;
            }
        }
        return -1;
    }

    /**
     * 根据Key删除数据
     */
    public synchronized void deleteByKey(String key) {
        if (dao == null)
            Logger.e(TAG, "操作数据库对象为空");
        else if (TextUtils.isEmpty(key))
            Logger.e(TAG, "key不能为空");
        else {
            dao.deleteByKey(key);
        }
    }

    /**
     * 删除所有数据
     */
    public synchronized void deleteAll() {
        if (dao == null)
            Logger.e(TAG, "操作数据库对象为空");
        else {
            dao.deleteAll();
        }
    }

    /**
     * 删除数据库文件
     */
    public synchronized void deleteDB() {
        if (dao == null)
            Logger.e(TAG, "操作数据库对象为空");
        else {
            dao.deleteDB();
        }
    }

    /**
     * 关闭数据库
     */
    public synchronized void close(GubaDao dao) {
        // The parameter shadows the field, so this closes whatever DAO is passed in, which need
        // not be this manager's own.
        if (dao == null)
            Logger.e(TAG, "操作数据库对象为空");
        else {
            dao.close();
        }
    }

}
