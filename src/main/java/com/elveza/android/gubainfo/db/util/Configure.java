/*
 * Holds the cache storage settings: a directory on external storage, the database file name, the
 * two table names and the CREATE TABLE statements for them.
 */
package com.elveza.android.gubainfo.db.util;

import android.os.Environment;

/**
 * PATH is computed once, when this class is first loaded, so a later change of external storage is
 * not reflected in it.
 */
public final class Configure {

    /**
     * ## 1.应用程序在本地磁盘上创建的目录 ##　　/eastmoney_guba/
     */
    public static final String PATH = Environment.getExternalStorageDirectory() + "/eastmoney_guba/";

    /**
     * ## 2.数据库的名称 ##　　_eastmoney_guba.db
     */
    public static final String DATABASE_NAME = "_eastmoney_guba.db";

    /**
     * ## 3.数据库中表的名称 ##　　guba_cache, news_cache
     */
    public static final String TABLE_NAME_GUBA = "guba_cache";
    /**
     * The table names are placed in square brackets in the SQL below, which SQLite accepts as
     * identifier quoting.
     */
    public static final String TABLE_NAME_NEWS = "news_cache";

    /**
     * ## 4.创建一个缓存表的SQL ##
     */
    public static String CREATE_TABLE_GUBA_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME_GUBA + "](" + "[_id] INTEGER PRIMARY KEY autoincrement," + "[DIR_KEY] TEXT," + "[DIR_VALUES] BLOB," + "[EXPIRATION_TIME] LONG NOT NULL," + "[SAVE_TIME] LONG NOT NULL)";
    /**
     * The guba table keeps its values as BLOB and the news table as TEXT; both require
     * EXPIRATION_TIME and SAVE_TIME, and the declared type LONG gets NUMERIC affinity under
     * SQLite's type rules.
     */
    public static String CREATE_TABLE_NEWS_SQL = "CREATE TABLE IF NOT EXISTS [" + TABLE_NAME_NEWS + "](" + "[_id] INTEGER PRIMARY KEY autoincrement," + "[NEWS_TYPE] VARCHAR," + "[NEWS_ID] VARCHAR," + "[NEWS_VALUES] TEXT," + "[EXPIRATION_TIME] LONG NOT NULL," + "[SAVE_TIME] LONG NOT NULL)";
}
