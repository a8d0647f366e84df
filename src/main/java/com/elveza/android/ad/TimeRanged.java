/*
 * Start and end time strings that DateRangeFilter reads as epoch seconds or formatted dates.
 */
package com.elveza.android.ad;

public interface TimeRanged {
    String getStartTime();

    String getEndTime();
}
