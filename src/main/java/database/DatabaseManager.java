/*
 * Records per-URL download segment progress in the segment table and triggers the final merge.
 * saveSegments writes one header row, with segment_num -1 and the segment count, plus one row per
 * segment. completeSegment marks one segment as done and counts the completed rows for its URL.
 * When that count equals the total, it merges the part files with FileUtils.mergeSegments and
 * deletes every row for the URL. getIncompleteSegments rebuilds SegmentInfo objects from rows
 * where complete is 0. init must run first, because every method uses the static helper.
 */
package database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import download.FileUtils;
import download.Logger;
import database.DbContract.SegmentColumns;

public class DatabaseManager {

    private static final String TAG = "FiDuDbManager";
    /**
     * Set by init. Every method dereferences it, so a call before init throws
     * NullPointerException.
     */
    private static DatabaseHelper dbHelper;
    /**
     * Marks the header row so it cannot collide with real segments, which are numbered from 0.
     */
    private static final int NO_SEGMENT = -1; // 0 based, 0, 1, 2, ...

    public static void init(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    /**
     * All inserts run in one transaction, so either the header and every segment row are stored or
     * none are. The header leaves complete unset, and a SQL NULL equals neither 0 nor 1. As a
     * result the header is never counted as complete and never returned as incomplete.
     */
    public static void saveSegments(String url, String fileName, SegmentInfo[] segments) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(SegmentColumns.FILE, fileName);
            values.put(SegmentColumns.URL, url);
            values.put(SegmentColumns.TOTAL_SEGMENTS, segments.length);
            values.put(SegmentColumns.SEGMENT_NUM, NO_SEGMENT);
            db.insert(SegmentColumns.TABLE_NAME, null, values);

            for (SegmentInfo segment : segments) {
                values = new ContentValues();
                values.put(SegmentColumns.FILE, segment.file);
                values.put(SegmentColumns.URL, segment.url);
                values.put(SegmentColumns.TOTAL_SEGMENTS, segment.totalSegments);
                values.put(SegmentColumns.TOTAL_BYTES, segment.totalBytes);
                values.put(SegmentColumns.SEGMENT_NUM, segment.segmentNum);
                values.put(SegmentColumns.START, segment.start);
                values.put(SegmentColumns.END, segment.end);
                values.put(SegmentColumns.COMPLETE, segment.complete);
                db.insert(SegmentColumns.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Synchronized on the class, like getCompletedCount, so two calls cannot interleave their
     * update and count. Two threads finishing the last segments therefore cannot both see the full
     * count and merge twice.
     */
    public synchronized static boolean completeSegment(SegmentInfo segment) throws Exception {
        String url = segment.url;
        int segmentNum = segment.segmentNum;
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SegmentColumns.COMPLETE, 1);
        // Matches on both url and segment_num. Real segments are numbered from 0, so the header
        // row with -1 is never updated here.
        db.update(SegmentColumns.TABLE_NAME, values,
                SegmentColumns.URL + " =?" + " and " + SegmentColumns.SEGMENT_NUM + "=?",
                new String[]{url, String.valueOf(segmentNum)});
        segment.complete = 1;
        int total = segment.totalSegments;
        int done = getCompletedCount(url);

        // Example: with total 4, marking the fourth distinct segment makes the count 4. The parts
        // are merged into segment.file, the rows are deleted and the method returns true.
        if (total == done) {
            // all finished
            FileUtils.mergeSegments(segment.file, total);
            deleteSegments(url);
            return true;
        }
        return false;
    }

    /**
     * Deletes the header row and all segment rows for the URL.
     */
    public static void deleteSegments(String url) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(SegmentColumns.TABLE_NAME, SegmentColumns.URL + " =?", new String[]{url});
    }

    public static int getTotalSegments(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // " limit 1" is appended to the selection, so the WHERE clause ends "url =? limit 1" and
        // only one row's total_segments is read. The method returns 0 when no row exists for the
        // URL.
        Cursor cursor = db.query(SegmentColumns.TABLE_NAME, new String[]{SegmentColumns.TOTAL_SEGMENTS},
                SegmentColumns.URL + " =?"
                        + " limit 1", new String[]{url}, null, null, null);
        int total = 0;
        if (cursor.moveToFirst()) {
            total = cursor.getInt(cursor.getColumnIndexOrThrow(SegmentColumns.TOTAL_SEGMENTS));
        }
        cursor.close();
        Logger.log(TAG, "total segments: " + total);
        return total;
    }

    public synchronized static int getCompletedCount(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Only rows with complete equal to 1 are counted, so the header row, whose complete is
        // NULL, is never included.
        Cursor cursor = db.rawQuery("select count(*) from " + SegmentColumns.TABLE_NAME + " where "
                        + SegmentColumns.URL + " =?" + " and " + SegmentColumns.COMPLETE + "=1",
                new String[]{url});
        int complete = 0;
        if (cursor.moveToFirst()) {
            complete = cursor.getInt(0);
        }
        cursor.close();
        Logger.log(TAG, "completed: " + complete);
        return complete;
    }

    public static SegmentInfo[] getIncompleteSegments(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        SegmentInfo[] segments;
        try {
            Cursor c = db.query(
                    SegmentColumns.TABLE_NAME,
                    new String[]{
                            SegmentColumns.URL,
                            SegmentColumns.FILE,
                            SegmentColumns.TOTAL_SEGMENTS,
                            SegmentColumns.TOTAL_BYTES,
                            SegmentColumns.SEGMENT_NUM,
                            SegmentColumns.START,
                            SegmentColumns.END,
                            SegmentColumns.COMPLETE
                    },
                    SegmentColumns.URL + " =?" + " and " + SegmentColumns.COMPLETE + "=0",
                    new String[]{url},
                    null, null, null
            );
            // The array is sized from the cursor's row count and filled in cursor order. When no
            // row matches, an empty array is returned.
            segments = new SegmentInfo[c.getCount()];
            int i = 0;
            while (c.moveToNext()) {
                segments[i] = new SegmentInfo();
                segments[i].url = c.getString(c.getColumnIndexOrThrow(SegmentColumns.URL));
                segments[i].file = c.getString(c.getColumnIndexOrThrow(SegmentColumns.FILE));
                segments[i].totalSegments = c.getInt(c.getColumnIndexOrThrow(SegmentColumns.TOTAL_SEGMENTS));
                segments[i].totalBytes = c.getInt(c.getColumnIndexOrThrow(SegmentColumns.TOTAL_BYTES));
                segments[i].segmentNum = c.getInt(c.getColumnIndexOrThrow(SegmentColumns.SEGMENT_NUM));
                segments[i].start = c.getLong(c.getColumnIndexOrThrow(SegmentColumns.START));
                segments[i].end = c.getLong(c.getColumnIndexOrThrow(SegmentColumns.END));
                segments[i].complete = c.getInt(c.getColumnIndexOrThrow(SegmentColumns.COMPLETE));
                i++;
            }
            c.close();
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        return segments;
    }
}
