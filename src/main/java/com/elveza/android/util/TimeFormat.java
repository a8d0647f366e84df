package com.elveza.android.util;

/**
 * Play-time text for a position in seconds: "mm:ss", or "h:mm:ss" from one hour on.
 */
public class TimeFormat {
    public static String formatTime(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        int secs = seconds % 60;
        if (hours > 0) {
            return String.format(java.util.Locale.US, "%d:%02d:%02d", hours, minutes, secs);
        }
        return String.format(java.util.Locale.US, "%02d:%02d", minutes, secs);
    }
}
