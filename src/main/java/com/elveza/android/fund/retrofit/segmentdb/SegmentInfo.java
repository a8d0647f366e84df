/*
 * Mutable holder for one segment row, and markSegmentComplete sets complete to 1.
 */
package com.elveza.android.fund.retrofit.segmentdb;

public class SegmentInfo {
    public String url;

    public String file;

    public int totalSegments;

    public long totalBytes;

    public int segmentNum;

    public long start;

    public long end;

    public int complete;
}
