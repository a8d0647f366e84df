/*
 * Creates and versions the SQLite file that holds download segment rows: one table whose column
 * names come from DbContract.SegmentColumns. On a version change, onUpgrade drops the table and
 * creates it again, so every stored segment row is lost.
 */
package database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import database.DbContract.SegmentColumns;

public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on databases that already exist.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "fidu.db";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    private static final String TEXT_TYPE = " TEXT";
    private static final String COMMA_SEP = ",";
    /**
     * Every column except _ID is declared TEXT. Numbers written into them are stored as text under
     * that affinity and converted back when read with getInt or getLong.
     */
    private static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + SegmentColumns.TABLE_NAME + " ("
                    + SegmentColumns._ID + " INTEGER PRIMARY KEY,"
                    + SegmentColumns.FILE + TEXT_TYPE + COMMA_SEP
                    + SegmentColumns.URL + TEXT_TYPE + COMMA_SEP
                    + SegmentColumns.TOTAL_SEGMENTS + TEXT_TYPE + COMMA_SEP
                    + SegmentColumns.TOTAL_BYTES + TEXT_TYPE + COMMA_SEP
                    + SegmentColumns.SEGMENT_NUM + TEXT_TYPE + COMMA_SEP
                    + SegmentColumns.START + TEXT_TYPE + COMMA_SEP
                    + SegmentColumns.END + TEXT_TYPE + COMMA_SEP
                    + SegmentColumns.COMPLETE + TEXT_TYPE
                    + " )";

    private static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + SegmentColumns.TABLE_NAME;

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL(SQL_DELETE_ENTRIES);
        // The table is recreated right after the drop, so it exists again when the upgrade
        // finishes.
        onCreate(db);
    }
}
