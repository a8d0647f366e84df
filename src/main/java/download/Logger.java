package download;

import android.util.Log;

/**
 * Debug log of the download and database helpers.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
