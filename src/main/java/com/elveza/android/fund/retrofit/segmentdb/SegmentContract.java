/*
 * Table and column names for the SQLite table of resumable download segments, shared by
 * SegmentDbHelper and SegmentDbManager, with _ID inherited from BaseColumns.
 */
package com.elveza.android.fund.retrofit.segmentdb;

import android.provider.BaseColumns;

/**
 * 断点续传
 */
public final class SegmentContract {

    /* Inner class that defines the table contents */
    public static abstract class SegmentEntry implements BaseColumns {
        public static final String TABLE_NAME = "segment";
        //url 唯一id
        public static final String URL = "url";
        public static final String FILE = "file";
        public static final String TOTAL_SEGMENTS = "total_segments";
        public static final String TOTAL_BYTES = "total_bytes";
        public static final String SEGMENT_NUM = "segment_num";
        public static final String START = "start";
        public static final String END = "end";
        /**
         * Set to 1 by markSegmentComplete, and left empty by saveSegments on the summary row.
         */
        public static final String COMPLETE = "complete";
    }
}
