package com.elveza.android.network.bean;

/** A market's trading hours as the outer-market time reply gives them: start and end as HHmm. */
public class TimeRange {

    private final int start;
    private final int end;

    public TimeRange(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() { return start; }
    public int getEnd() { return end; }
    public int getStartTime() { return start; }
    public int getEndTime() { return end; }
}
