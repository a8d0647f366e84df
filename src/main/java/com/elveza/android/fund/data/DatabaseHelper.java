package com.elveza.android.fund.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.elveza.android.fund.network.bean.PackageMoreApps;

import java.util.ArrayList;
import java.util.List;

/**
 * The fund app's own database. It keeps the "more apps" list of the app config: one row an app, with
 * its place in the list (app_order; apps are listed from the highest order down, an app the order
 * list leaves out has 0).
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String DATABASE_NAME = "fund_app.db";
    private static final int DATABASE_VERSION = 1;
    static final String TABLE_APP_INFO = "more_app_info";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_APP_INFO + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " part TEXT, state TEXT, ctime TEXT, pic TEXT, url1 TEXT, url2 TEXT, app_tg TEXT, app_desc TEXT,"
                + " app_order INTEGER DEFAULT 0)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_APP_INFO);
        onCreate(db);
    }

    /** The stored apps, from the highest order down; an empty list when none is stored. */
    public synchronized List<PackageMoreApps> queryAppInfos() {
        List<PackageMoreApps> result = new ArrayList<PackageMoreApps>();
        Cursor cursor = getReadableDatabase().query(TABLE_APP_INFO, null, null, null, null, null,
                "app_order DESC, _id ASC");
        try {
            while (cursor.moveToNext()) {
                PackageMoreApps app = new PackageMoreApps();
                app.setPart(cursor.getString(cursor.getColumnIndex("part")));
                app.setState(cursor.getString(cursor.getColumnIndex("state")));
                app.setCtime(cursor.getString(cursor.getColumnIndex("ctime")));
                app.setPic(cursor.getString(cursor.getColumnIndex("pic")));
                app.setUrl1(cursor.getString(cursor.getColumnIndex("url1")));
                app.setUrl2(cursor.getString(cursor.getColumnIndex("url2")));
                app.setApp_tg(cursor.getString(cursor.getColumnIndex("app_tg")));
                app.setDesc(cursor.getString(cursor.getColumnIndex("app_desc")));
                app.setOrder(cursor.getInt(cursor.getColumnIndex("app_order")));
                result.add(app);
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /** The list of the app config in place of the stored one; every app starts at order 0. */
    public synchronized void updateAppInfos(List<PackageMoreApps> apps) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(TABLE_APP_INFO, null, null);
            for (PackageMoreApps app : apps) {
                ContentValues values = new ContentValues();
                values.put("part", app.getPart());
                values.put("state", app.getState());
                values.put("ctime", app.getCtime());
                values.put("pic", app.getPic());
                values.put("url1", app.getUrl1());
                values.put("url2", app.getUrl2());
                values.put("app_tg", app.getApp_tg());
                values.put("app_desc", app.getDesc());
                values.put("app_order", 0);
                db.insert(TABLE_APP_INFO, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public synchronized void makeAllAppInfoOrderZero() {
        ContentValues values = new ContentValues();
        values.put("app_order", 0);
        getWritableDatabase().update(TABLE_APP_INFO, values, null, null);
    }

    /** Gives the app with the tag appTag its order. */
    public synchronized void updateAppInfoOrder(int order, String appTag) {
        ContentValues values = new ContentValues();
        values.put("app_order", order);
        getWritableDatabase().update(TABLE_APP_INFO, values, "app_tg = ?", new String[] {appTag});
    }

    static final String TABLE_GUBA_RECENT = "guba_recently_viewed";

    /** Records a bar as just viewed: one row per bar id, its name and the time, newest kept. */
    public synchronized void insertGubaRecentlyViewed(String stockId, String stockName) {
        SQLiteDatabase db = getWritableDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_GUBA_RECENT
                + " (stock_id TEXT PRIMARY KEY, stock_name TEXT, view_time INTEGER)");
        android.content.ContentValues values = new android.content.ContentValues();
        values.put("stock_id", stockId);
        values.put("stock_name", stockName);
        values.put("view_time", System.currentTimeMillis());
        db.insertWithOnConflict(TABLE_GUBA_RECENT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
