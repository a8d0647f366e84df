// Stand-in for the push SDK's logger (com.elveza.android.push.sdk.PushLogger): lines go to the callback set, if any.
package com.elveza.android.push.sdk;

public class PushLogger {

    public interface SdkLogCallback {
        void onDebug(String s);

        void onError(String s);
    }

    private static SdkLogCallback callback;

    public static void setLogCallback(SdkLogCallback logCallback) {
        callback = logCallback;
    }

    public static void log(String s) {
        if (callback != null) {
            callback.onDebug(s);
        }
    }
}
