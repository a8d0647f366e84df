/*
 * Keeps the segment table name and its column names in one place, so that DatabaseHelper's schema
 * and DatabaseManager's queries use the same strings. _ID is inherited from BaseColumns.
 */
package database;

import android.provider.BaseColumns;

public final class DbContract {

    public DbContract() {}

    public static abstract class SegmentColumns implements BaseColumns {
        public static final String TABLE_NAME = "segment";
        public static final String URL = "url";
        public static final String FILE = "file";
        public static final String TOTAL_SEGMENTS = "total_segments";
        public static final String TOTAL_BYTES = "total_bytes";

        public static final String SEGMENT_NUM = "segment_num";
        public static final String START = "start";
        public static final String END = "end";
        /**
         * completeSegment writes 1 here; the queries test for 0 or 1.
         */
        public static final String COMPLETE = "complete"; // boolean
    }
}
