/*
 * Mutable holder for one segment row, filled and read by DatabaseManager.
 */
package database;

public class SegmentInfo {

    public String url;
    public String file;
    public int totalSegments;
    public int complete;
    public long totalBytes;
    public int segmentNum;

    public long start;
    public long end;

}
