package org.webrtc;

import android.util.Log;

/** Stand-in for WebRTC's logger (a network media library): writes to the Android log. */
public class Logging {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
