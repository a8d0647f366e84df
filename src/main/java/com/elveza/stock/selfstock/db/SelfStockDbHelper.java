/*
 * Creates, upgrades and hands out the SQLite database that holds watchlist stocks, groups, index
 * ordering and display key configuration. Each of the four Po classes supplies its own SQL.
 * onCreate runs every non-empty create statement, and onUpgrade replays each Po's per-version
 * change statement for every version after the installed one. getDatabase opens the writable
 * database once and caches it in a field until closeDatabase ends any open transaction, closes the
 * connection and clears the field, so the next getDatabase opens it again.
 */
package com.elveza.stock.selfstock.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.util.StringUtil;
import com.elveza.android.util.helper.Logger2;
import com.elveza.stock.selfstock.bean.SelfDisplayKeyConfigPo;
import com.elveza.stock.selfstock.bean.SelfStockGroupPo;
import com.elveza.stock.selfstock.bean.SelfStockIndexPo;
import com.elveza.stock.selfstock.bean.SelfStockPo;

/**
 * @description: 数据库管理类
 */
public class SelfStockDbHelper extends SQLiteOpenHelper {

    //数据库名
    private static final String DB_NAME = "self_stock.db";
    //database version
    public static final int DB_VERSION = 7;
    /**
     * Connection shared by getDatabase and closeDatabase. It is null until first opened and again
     * after closing.
     */
    private SQLiteDatabase database;


    public SelfStockDbHelper(Context context) {
        // Passing DB_VERSION makes SQLiteOpenHelper call onCreate on a fresh install, or onUpgrade
        // when the stored version is lower. Raising DB_VERSION therefore needs each Po's
        // updateTableSql to handle the new number.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created in a fixed order, and a Po that returns an empty string gets no table
        // here.
        String sql = SelfStockPo.createTableSql();
        if (StringUtil.isNotEmpty(sql)) {
            db.execSQL(sql);
        }

        sql = SelfStockGroupPo.createTableSql();
        if (StringUtil.isNotEmpty(sql)) {
            db.execSQL(sql);
        }

        sql = SelfStockIndexPo.createTableSql();
        if (StringUtil.isNotEmpty(sql)) {
            db.execSQL(sql);
        }

        sql = SelfDisplayKeyConfigPo.createTableSql();
        if (StringUtil.isNotEmpty(sql)) {
            db.execSQL(sql);
        }
    }

    /**
     * 针对旧版本之后直到新版本的所有版本执行创建或变更表语句
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int db_oldversion, int db_newversion) {
        //upgrade版本控制，针对旧版本之后所有版本执行创建或变更表语句
        db_oldversion++;
        // db_oldversion was incremented first so the installed version's own changes are not
        // replayed. For example, upgrading from 5 to 7 runs steps 6 and 7, and within each step
        // the four tables are altered in the same order as in onCreate.
        while (db_oldversion <= db_newversion) {
            String sql = SelfStockPo.updateTableSql(db_oldversion);
            if (StringUtil.isNotEmpty(sql)) {
                db.execSQL(sql);
            }

            sql = SelfStockGroupPo.updateTableSql(db_oldversion);
            if (StringUtil.isNotEmpty(sql)) {
                db.execSQL(sql);
            }

            sql = SelfStockIndexPo.updateTableSql(db_oldversion);
            if (StringUtil.isNotEmpty(sql)) {
                db.execSQL(sql);
            }

            sql = SelfDisplayKeyConfigPo.updateTableSql(db_oldversion);
            if (StringUtil.isNotEmpty(sql)) {
                db.execSQL(sql);
            }
            // Advancing here ends the loop once db_newversion has been applied.
            db_oldversion++;
        }
    }


    public SQLiteDatabase getDatabase() {
        try {
            // Opening only when the field is null makes later calls reuse the same connection.
            if (database == null) {
                database = getWritableDatabase();
            }
        } catch (Exception e) {
            // On failure the error is only logged and the field stays null, so callers can receive
            // null and must check for it.
            Logger2.error("self stock getDB >>>ex:" + e);
        }
        return database;
    }

    public void closeDatabase() {
        // Locks on this helper so that two concurrent close calls cannot both close and clear the
        // same connection.
        synchronized (this) {
            try {
                if (database != null) {
                    // An open transaction is ended before closing. If it was not marked
                    // successful, its changes are rolled back.
                    if (database.inTransaction()) {
                        database.endTransaction();
                    }
                    database.close();
                    // Clearing the field lets the next getDatabase open a new connection instead
                    // of returning a closed one.
                    database = null;
                }
            } catch (Exception e) {
                Logger2.error("self stock closeDb >>>ex:" + e);
            }
        }
    }

    private boolean hasColumn(SQLiteDatabase db, String tableName, String columnName) {
        if (StringUtil.isEmpty(tableName) || StringUtil.isEmpty(columnName)) {
            return true;
        }
        String sql = "SELECT * FROM sqlite_master WHERE name = ? AND sql LIKE ?";
        Cursor cursor = null;
        boolean had = false;
        try {
            cursor = db.rawQuery(sql, new String[]{tableName, "%" + columnName + "%"});
            if ((cursor != null) && cursor.moveToFirst()) {
                had = true;
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger2.log("self stock add db column>>>tableName:" + tableName + " columnName:" + columnName + " isHave:" + had);
        return had;
    }

}
