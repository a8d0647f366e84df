/*
 * Records the segments of each resumable download in SQLite and decides when a download is
 * finished. saveSegments writes one summary row per url plus one row per segment. Callers then
 * invoke markSegmentComplete as each segment ends, and once the completed count reaches the total
 * it merges the segment files and deletes every row for that url. getUnfinishedSegments returns
 * only segments still marked 0. All methods use the static dbHelper, so init must run first or
 * they throw NullPointerException.
 */
package com.elveza.android.fund.retrofit.segmentdb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elveza.android.fund.retrofit.download.FileUtils;
import com.elveza.android.fund.util.log.FundLogger;

public class SegmentDbManager {

    private static final String TAG = "FiDuDbManager";

    /**
     * Segment number stored on the per-url summary row written by saveSegments.
     */
    private static final int UNSET_SEGMENT_NUM = -1;

    /**
     * Shared by every method and set only by init, and calling init again replaces the helper.
     */
    private static SegmentDbHelper dbHelper = null;

    public static void init(Context context) {
        dbHelper = new SegmentDbHelper(context);
    }

    /**
     * Writes everything in one transaction. If anything in the block throws, endTransaction runs
     * without setTransactionSuccessful and no rows are kept. The summary row has no COMPLETE
     * value, and since NULL matches neither complete=1 nor complete=0, it is left out of counts
     * and unfinished lists. For example, three segments yield four rows, and an empty array yields
     * only the summary row with total 0.
     */
    public static void saveSegments(String url, String file, SegmentInfo[] segments) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            values.put(SegmentContract.SegmentEntry.FILE, file);
            values.put(SegmentContract.SegmentEntry.URL, url);
            // Taken from the array length, so the summary total equals the number of segments
            // passed in.
            values.put(SegmentContract.SegmentEntry.TOTAL_SEGMENTS, segments.length);
            values.put(SegmentContract.SegmentEntry.SEGMENT_NUM, UNSET_SEGMENT_NUM);
            db.insert(SegmentContract.SegmentEntry.TABLE_NAME, null, values);
            for (SegmentInfo segment : segments) {
                values = new ContentValues();
                values.put(SegmentContract.SegmentEntry.FILE, segment.file);
                values.put(SegmentContract.SegmentEntry.URL, segment.url);
                values.put(SegmentContract.SegmentEntry.TOTAL_SEGMENTS, segment.totalSegments);
                values.put(SegmentContract.SegmentEntry.TOTAL_BYTES, segment.totalBytes);
                values.put(SegmentContract.SegmentEntry.SEGMENT_NUM, segment.segmentNum);
                values.put(SegmentContract.SegmentEntry.START, segment.start);
                values.put(SegmentContract.SegmentEntry.END, segment.end);
                values.put(SegmentContract.SegmentEntry.COMPLETE, segment.complete);
                db.insert(SegmentContract.SegmentEntry.TABLE_NAME, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    //尝试合并
    //返回true，说明分片全下载完毕了、合并成功了
    public synchronized static boolean markSegmentComplete(SegmentInfo segment) throws Exception {
        String url = segment.url;
        int seg_num = segment.segmentNum;
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(SegmentContract.SegmentEntry.COMPLETE, 1);
        // Matches the row by url and segment number, so a segment with no saved row updates
        // nothing and is never counted.
        db.update(SegmentContract.SegmentEntry.TABLE_NAME,
                values,
                SegmentContract.SegmentEntry.URL + " =? and " + SegmentContract.SegmentEntry.SEGMENT_NUM + "=?",
                new String[]{url, String.valueOf(seg_num)});
        segment.complete = 1;
        // The total comes from the caller's SegmentInfo, not from the summary row, so it must
        // equal the number of segments that were saved.
        int totalSegments = segment.totalSegments;
        int completedCount = getCompletedCount(url);
        // If mergeSegments throws, the exception leaves before deleteSegments, so every row stays
        // marked complete and the method can be called again.
        if (totalSegments == completedCount) {//说明：分片全下载完毕了
            //合并分片
            FileUtils.mergeSegments(segment.file, totalSegments);
            //清理分片记录
            deleteSegments(url);
            return true;
        }
        return false;
    }

    public static void deleteSegments(String url) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(SegmentContract.SegmentEntry.TABLE_NAME,
                SegmentContract.SegmentEntry.URL + " =?",
                new String[]{url});
    }

    public static int getTotalSegments(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String[] projection = {
                SegmentContract.SegmentEntry.TOTAL_SEGMENTS,
        };
        // The LIMIT is appended to the WHERE text, so SQLite returns at most one matching row, and
        // which row that is is not fixed because no order is given. With no row, the result stays
        // 0.
        String selection = SegmentContract.SegmentEntry.URL + " =? limit 1";
        String[] selectionArgs = {url};
        Cursor cursor = db.query(
                SegmentContract.SegmentEntry.TABLE_NAME, // The table to query
                projection, // The array of columns to return (pass null to get all)
                selection, // The columns for the WHERE clause
                selectionArgs, // The values for the WHERE clause
                null, // don't group the rows
                null, // don't filter by row groups
                null // The sort order
        );
        int totalSegments = 0;
        if (cursor.moveToFirst()) {
            totalSegments =
                    cursor.getInt(cursor.getColumnIndexOrThrow(SegmentContract.SegmentEntry.TOTAL_SEGMENTS));
        }
        cursor.close();
        FundLogger.debug(TAG, "total segments: " + totalSegments);
        return totalSegments;
    }

    public synchronized static int getCompletedCount(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Counts only rows whose complete is 1, which leaves out the summary row whose complete is
        // empty.
        Cursor cursor = db.rawQuery("select count(*) from segment where url =? and complete=1", new String[]{url});
        int count = 0;
        if (cursor.moveToFirst()) {
            // count(*) without grouping always yields one row, so this branch always runs, and 0
            // means no segment of the url is complete.
            count = cursor.getInt(0);
        }
        cursor.close();
        FundLogger.debug(TAG, "completed: " + count);
        return count;
    }

    /**
     * Returns only rows with complete 0, so the summary row and finished rows are left out. An
     * unknown url, or one already merged and deleted, gives a zero-length array, never null.
     */
    public static SegmentInfo[] getUnfinishedSegments(String url) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        db.beginTransaction();
        try {
            String[] projection = {
                    SegmentContract.SegmentEntry.URL,
                    SegmentContract.SegmentEntry.FILE,
                    SegmentContract.SegmentEntry.TOTAL_SEGMENTS,
                    SegmentContract.SegmentEntry.TOTAL_BYTES,
                    SegmentContract.SegmentEntry.SEGMENT_NUM,
                    SegmentContract.SegmentEntry.START,
                    SegmentContract.SegmentEntry.END,
                    SegmentContract.SegmentEntry.COMPLETE,
            };
            String selection = SegmentContract.SegmentEntry.URL + " =? and " + SegmentContract.SegmentEntry.COMPLETE + "=0";
            String[] selectionArgs = {url};
            Cursor cursor = db.query(
                    SegmentContract.SegmentEntry.TABLE_NAME, // The table to query
                    projection, // The array of columns to return (pass null to get all)
                    selection, // The columns for the WHERE clause
                    selectionArgs, // The values for the WHERE clause
                    null, // don't group the rows
                    null, // don't filter by row groups
                    null // The sort order
            );
            SegmentInfo[] ret = new SegmentInfo[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                ret[index] = new SegmentInfo();
                ret[index].url = cursor.getString(cursor.getColumnIndexOrThrow(SegmentContract.SegmentEntry.URL));
                ret[index].file = cursor.getString(cursor.getColumnIndexOrThrow(SegmentContract.SegmentEntry.FILE));
                ret[index].totalSegments =
                        cursor.getInt(cursor.getColumnIndexOrThrow(SegmentContract.SegmentEntry.TOTAL_SEGMENTS));
                ret[index].totalBytes =
                        cursor.getInt(cursor.getColumnIndexOrThrow(SegmentContract.SegmentEntry.TOTAL_BYTES));
                ret[index].segmentNum =
                        cursor.getInt(cursor.getColumnIndexOrThrow(SegmentContract.SegmentEntry.SEGMENT_NUM));
                ret[index].start = cursor.getLong(cursor.getColumnIndexOrThrow(SegmentContract.SegmentEntry.START));
                ret[index].end = cursor.getLong(cursor.getColumnIndexOrThrow(SegmentContract.SegmentEntry.END));
                ret[index].complete =
                        cursor.getInt(cursor.getColumnIndexOrThrow(SegmentContract.SegmentEntry.COMPLETE));
                index++;
            }
            cursor.close();
            db.setTransactionSuccessful();
            return ret;
        } finally {
            db.endTransaction();
        }
    }
}
