/*
 * Opens or creates a SQLite cache database and creates its two cache tables, then offers helpers
 * to check for or delete the database file and to turn objects into bytes and back with Java
 * serialization. The constructor checks whether external storage is mounted and whether the
 * configured directory is usable, but every branch ends up opening the file in the app's private
 * files directory. If opening fails, the exception is logged and mDatabase and DB_PATH stay null,
 * so callers must check mDatabase before use.
 */
package com.elveza.android.gubainfo.db.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.elveza.android.gubainfo.db.util.Configure;
import com.elveza.android.util.LogUtil.Logger;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SQLHelper {
    private static final String TAG = "db_cache";
    // 数据库路径
    protected String DB_PATH;
    protected SQLiteDatabase mDatabase;

    public SQLHelper(Context context) {

        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        String dbPath = "";

        try {
            File path = new File(Configure.PATH);
            // Because of the short-circuit, mkdir() runs only when the directory is missing, so
            // this test can create the directory as a side effect; it also requires the path to be
            // a readable and writable directory.
            if ((sdCardExist != false) && (path.exists() || path.mkdir()) && path.canRead() && path.canWrite() && path.isDirectory()) {
                if (!path.exists()) {
                    if (path.mkdir()) {

                    } else {
                        dbPath = context.getFileStreamPath(Configure.DATABASE_NAME).getAbsolutePath();
                    }
                }
                // 缓存库放在应用私有目录，共享存储上其他应用可读写
                dbPath = context.getFileStreamPath(Configure.DATABASE_NAME).getAbsolutePath();

            } else {
                dbPath = context.getFileStreamPath(Configure.DATABASE_NAME).getAbsolutePath();
            }

            // A null cursor factory means the default cursor is used; the file is created if it
            // does not exist yet.
            mDatabase = SQLiteDatabase.openOrCreateDatabase(dbPath, null);

            // DB_PATH is set only after the open succeeds, so after a failure new File(null)
            // throws in the helpers below and they fall into their catch blocks and return false.
            DB_PATH = dbPath;
            // This runs on every construction; the CREATE TABLE IF NOT EXISTS statements leave
            // existing tables and their rows as they are.
            onCreate(mDatabase);

        } catch (Exception e) {

            Logger.e(TAG, "创建数据库出现异常");
        }
    }

    /**
     * 创建数据库表
     */
    public void onCreate(SQLiteDatabase db) {
        if (db == null) {
            Logger.e(TAG, "创建数据库的时候SQLiteDatabase为空了");
        } else {
            db.execSQL(Configure.CREATE_TABLE_GUBA_SQL);
            db.execSQL(Configure.CREATE_TABLE_NEWS_SQL);
        }
    }

    /**
     * 删除数据库
     */
    protected boolean deleteDatabase() {
        try {
            // Returns false both when the file is absent and when DB_PATH is null (caught below).
            File file = new File(DB_PATH);
            if (file.exists()) {
                return file.delete();
            } else {
                return false;
            }
        } catch (Exception e) {
            Logger.e(TAG, "删除数据库失败");
            return false;
        }
    }

    /**
     * 查询数据库是否存在
     */
    protected boolean isDBExist() {
        boolean result = false;
        try {
            Logger.e(TAG, "数据库路径>>>" + DB_PATH);
            File file = new File(DB_PATH);
            result = file.exists();
        } catch (Exception e) {
            Logger.e(TAG, "查询数据库是否存在出现异常");
        }
        return result;
    }

    /**
     * The object graph must implement Serializable or writeObject throws NotSerializableException;
     * flush() pushes buffered block data into baos before the bytes are copied out.
     */
    public static byte[] serializeObject(Object object) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream sOut = new ObjectOutputStream(baos);
        sOut.writeObject(object);
        sOut.flush();
        return baos.toByteArray();
    }

    /**
     * Reads exactly one object; bytes not written by ObjectOutputStream fail with
     * StreamCorruptedException, and a class absent at runtime gives ClassNotFoundException.
     */
    public static Object deserializeObject(byte[] bytes) throws IOException, ClassNotFoundException {
        ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
        ObjectInputStream sIn = new ObjectInputStream(bais);
        return sIn.readObject();
    }

}
