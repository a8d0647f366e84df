// Stand-in for the AnyChat video SDK's core entry (its native library is not shipped here).
// No video service is reached: the core is only marked initialised once getInstance made it,
// and Release drops it again.
package com.bairuitech.anychat;

import android.content.Context;

public class AnyChatCoreSDK {

    private static AnyChatCoreSDK instance;

    private AnyChatCoreSDK() {
    }

    /** Whether the core was made and not yet released. */
    public static synchronized boolean hasInit() {
        return instance != null;
    }

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (instance == null) {
            instance = new AnyChatCoreSDK();
        }
        return instance;
    }

    /** Releases the core; the next getInstance makes a new one. */
    public void Release() {
        synchronized (AnyChatCoreSDK.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
