/*
 * Keeps a SQLite store of code click records, recently viewed groups, widget records and an
 * ordered list of app entries. The constructor prefers a database file under the external storage
 * directory and calls onCreate itself. It falls back to the helper-managed internal database when
 * external storage is not mounted or opening fails. Every public method works on the single
 * database field and returns early, or returns null, when no database was obtained. App entries
 * are inserted without an order and become visible to getAppInfos only after updateAppOrderByTag
 * gives them an order above zero.
 */
package com.elveza.history;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.elveza.android.network.bean.ShareImageInfo;
import com.elveza.android.util.helper.LogFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 历史记录类
 */
public class HistoryDbHelper extends SQLiteOpenHelper {
    /**
     * The same file name serves both the external file and the helper's internal database.
     */
    private static final String DB_NAME = "samplefin_histroy.db";
    private static final int DB_VERSION = 1;

    // 数据库对象
    private SQLiteDatabase database;

    private LogFactory.Logger2 logger = LogFactory.getLogger("DatabaseHelper");

    String infoContentCountTable = "info_content_count";

    String recentlyViewedTable = "guba_recently_viewed";

    String hotChannelTable = "guba_hot_channel";

    String widgetRecordTable = "widget_record";

    // 固定存在sd卡下的应用文件夹
    private final String storageDir = Environment.getExternalStorageDirectory() + "/samplefin/";

    public HistoryDbHelper(Context context) {
        // The superclass only records the name and version here; no database is opened until the
        // code below runs.
        super(context, DB_NAME, null, DB_VERSION);

        // Equality with MEDIA_MOUNTED means external storage is readable and writable; any other
        // state goes straight to the internal database.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            try {
                String tableName = storageDir + DB_NAME;
                File file = new File(storageDir);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // Opening by full path bypasses SQLiteOpenHelper, so its onCreate and version
                // handling never run for this file; hence the explicit onCreate call next.
                database = SQLiteDatabase.openOrCreateDatabase(tableName, null);
                // Safe to repeat on every start because each statement uses CREATE TABLE IF NOT
                // EXISTS.
                onCreate(database);
            } catch (Exception e) {
                logger.error(e, e);
                e.printStackTrace();
                try {
                    // Fallback when the external file cannot be made or opened; if this also
                    // throws, database stays null.
                    database = getWritableDatabase();
                } catch (Exception ex) {
                    logger.error(ex, ex);
                }
            }
        } else {
            try {
                // Exceptions are swallowed, so a failed open leaves database null and later calls
                // do nothing.
                database = getWritableDatabase();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + infoContentCountTable
                + " (" + codeColumn + " text not null,"
                + "clicktime text not null);";

        String sql3 = "CREATE TABLE IF NOT EXISTS " + recentlyViewedTable
                + " (gubaId text not null,"
                + "gubaName text not null,clicktime text not null);";

        String sql4 = "CREATE TABLE IF NOT EXISTS " + widgetRecordTable
                + " (id int not null,"
                + "code text not null,"
                + "name text not null,"
                + "curprice text not null,"
                + "zd text not null,"
                + "color int not null);";

        String sql5 = "CREATE TABLE IF NOT EXISTS " + moreAppInfoTable
                + " (part int,state int," +
                "ctime text," +
                "pic text," +
                "url1 text," +
                "url2 text," +
                "app_tag text," +
                "desc text," +
                "app_order int);";

        db.execSQL(sql);
        db.execSQL(sql3);
        db.execSQL(sql4);
        db.execSQL(sql5);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public synchronized void close() {
        if (database == null)
            return;

        if (database.isOpen()) {
            database.close();
        }

        super.close();
    }

    /**
     * Like every instance field initializer, this runs before the constructor body, so the
     * onCreate call from the constructor already sees these names.
     */
    String codeColumn = "code";

    String moreAppInfoTable = "more_app_info";

    /**
     * Setting every app_order to 0 hides all rows from getAppInfos, which requires app_order above
     * zero.
     */
    public void resetAppOrder() {
        updateAllAppOrder(0);
    }

    public void updateAllAppOrder(int order) {
        if (database == null)
            return;

        // The int order is concatenated into the SQL text, so only numbers reach the statement.
        String sql = "update " + moreAppInfoTable + " set app_order = " + order;

        database.execSQL(sql);
    }

    public void updateAppOrderByTag(int order, String tag) {
        if (database == null)
            return;

        // The tag is bound as a parameter, so any tag text is matched literally; all rows with
        // that tag get the order.
        String sql = "update " + moreAppInfoTable + " set app_order = " + order + " where app_tag=?";

        database.execSQL(sql, new Object[]{tag});
    }

    /**
     * wsList must not be null. app_order is not set, so new rows hold NULL; since NULL > 0 is not
     * true, they stay out of getAppInfos until given an order.
     */
    public void insertAppInfos(List<ShareImageInfo> wsList) {
        if (database == null)
            return;

        for (ShareImageInfo ws : wsList) {
            ContentValues values = new ContentValues();

            // Fields map to differently named columns: name to part, url to state, path to ctime,
            // text to pic, label to url1, description to url2, tag to app_tag, extra to desc. part
            // and state are int columns, so a numeric string such as "1" is stored as the integer
            // 1.
            values.put("part", ws.getName());
            values.put("state", ws.getUrl());
            values.put("ctime", ws.getPath());
            values.put("pic", ws.getText());
            values.put("url1", ws.getLabel());
            values.put("url2", ws.getDescription());
            values.put("app_tag", ws.getTag());
            values.put("desc", ws.getExtra());

            database.insert(moreAppInfoTable, null, values);
        }
    }

    public void deleteAllAppInfos() {
        if (database == null)
            return;

        String sql = "delete from " + moreAppInfoTable;

        database.execSQL(sql);
    }

    /**
     * Returns entries with app_order above 0 and state 1, sorted by ascending app_order. It
     * returns null when there is no database, no matching row or any exception, never an empty
     * list.
     */
    public List<ShareImageInfo> getAppInfos() {
        if (database == null)
            return null;

        List<ShareImageInfo> shareImageInfos;

        try {
            // state = 1 matches only rows whose url string was stored as the number 1.
            String sql = "app_order > 0 and state = 1";

            Cursor c = database.query(moreAppInfoTable, null, sql, null, null, null, "app_order");

            shareImageInfos = new ArrayList<ShareImageInfo>();

            if (!c.moveToFirst()) {
                c.deactivate();
                c.close();

                return null;
            }

            c.moveToFirst();

            while (!c.isAfterLast()) {
                ShareImageInfo shareImageInfo = new ShareImageInfo();
                // part and state are read back as ints and turned into strings, so a stored 3
                // comes back as "3"; a non-numeric text there reads as 0 and becomes "0".
                shareImageInfo.setName(String.valueOf(c.getInt(c.getColumnIndex("part"))));
                shareImageInfo.setUrl(String.valueOf(c.getInt(c.getColumnIndex("state"))));
                shareImageInfo.setPath(c.getString(c.getColumnIndex("ctime")));
                shareImageInfo.setLabel(c.getString(c.getColumnIndex("url1")));
                shareImageInfo.setDescription(c.getString(c.getColumnIndex("url2")));
                shareImageInfo.setTag(c.getString(c.getColumnIndex("app_tag")));
                shareImageInfo.setExtra(c.getString(c.getColumnIndex("desc")));
                shareImageInfo.setText(c.getString(c.getColumnIndex("pic")));

                shareImageInfos.add(shareImageInfo);

                c.moveToNext();
            }

            c.deactivate();
            c.close();

            return shareImageInfos;
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * The delete and inserts share one transaction: an exception skips setTransactionSuccessful,
     * and endTransaction then rolls back, keeping the previous rows.
     */
    public void replaceAppInfos(List<ShareImageInfo> wsList) {
        if (database == null)
            return;

        try {
            database.beginTransaction();
            deleteAllAppInfos();
            insertAppInfos(wsList);
            database.setTransactionSuccessful();
        } catch (Exception e) {
            logger.error(e, e);
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns every code in the click-record table in query order, or null when there is no
     * database or the table is empty.
     */
    public String[] getCodes() {
        if (database == null)
            return null;

        Cursor c = database.query(infoContentCountTable, new String[]{codeColumn}, null, null, null, null, null);

        // The array is sized from the row count before iterating, so it is filled exactly; for 2
        // rows, i runs 0 and 1.
        String[] ret = new String[c.getCount()];
        int i = 0;

        if (!c.moveToFirst()) {
            c.deactivate();
            c.close();

            return null;
        }

        c.moveToFirst();

        while (!c.isAfterLast()) {
            ret[i++] = c.getString(c.getColumnIndex(codeColumn));

            c.moveToNext();
        }

        c.deactivate();
        c.close();

        return ret;
    }
}
