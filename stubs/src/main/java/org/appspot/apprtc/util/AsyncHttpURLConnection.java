package org.appspot.apprtc.util;

/** Stand-in for the AppRTC HTTP helper (a WebRTC room signaling library): keeps the room server. */
public class AsyncHttpURLConnection {
    private static String serverIP;

    public static void setServerIP(String ip) {
        serverIP = ip;
    }
}
