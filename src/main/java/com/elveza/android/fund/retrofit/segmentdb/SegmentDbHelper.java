/*
 * Opens the database that stores download segment rows, creating the segment table from
 * SegmentContract names on first use and rebuilding it on a version change.
 */
package com.elveza.android.fund.retrofit.segmentdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SegmentDbHelper extends SQLiteOpenHelper {

    public static final String DATABASE_NAME = "fidu.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs the next time
     * the database is opened.
     */
    public static final int DATABASE_VERSION = 2;

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Every column except _ID is declared TEXT, so SQLite stores numbers given to it as text, and
     * the manager reads them back with getInt and getLong.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + SegmentContract.SegmentEntry.TABLE_NAME + " (" +
                    SegmentContract.SegmentEntry._ID + " INTEGER PRIMARY KEY," +
                    SegmentContract.SegmentEntry.FILE + TEXT_TYPE + COMMA_SEP +
                    SegmentContract.SegmentEntry.URL + TEXT_TYPE + COMMA_SEP +
                    SegmentContract.SegmentEntry.TOTAL_SEGMENTS + TEXT_TYPE + COMMA_SEP +
                    SegmentContract.SegmentEntry.TOTAL_BYTES + TEXT_TYPE + COMMA_SEP +
                    SegmentContract.SegmentEntry.SEGMENT_NUM + TEXT_TYPE + COMMA_SEP +
                    SegmentContract.SegmentEntry.START + TEXT_TYPE + COMMA_SEP +
                    SegmentContract.SegmentEntry.END + TEXT_TYPE + COMMA_SEP +
                    SegmentContract.SegmentEntry.COMPLETE + TEXT_TYPE +
                    " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + SegmentContract.SegmentEntry.TABLE_NAME;

    public SegmentDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops the table and recreates it empty, so all saved segment progress is lost
        // and no unfinished segments remain to resume.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }
}
