package com.elveza.android.fund.util.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Map;

/**
 * Opens the app's local database. Tables are created by their DAO (NewsChannelDao.initSchema) and
 * recorded in createdTables, table name to CREATE statement; a new or upgraded database gets every
 * recorded table again (CREATE ... IF NOT EXISTS).
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    private final Map<String, String> createdTables;

    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version,
                          Map<String, String> createdTables) {
        super(context, name, factory, version);
        this.createdTables = createdTables;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : createdTables.values()) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
