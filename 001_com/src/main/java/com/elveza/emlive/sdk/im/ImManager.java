package com.elveza.emlive.sdk.im;

import com.elribex.android.util.haitunutil.Logger;

/**
 * The live rooms' IM (chat) connection state.
 */
public class ImManager {

    private static volatile boolean imStarted;

    public static boolean isImStarted() {
        return imStarted;
    }

    /** Ends the IM session, as on logout or a reset of the stored data. */
    public static void release() {
        Logger.debug("em_im release");
        imStarted = false;
    }

    public static boolean isConnected() {
        return imStarted;
    }

    /** Drops the IM connection. */
    public static void disconnect() {
        Logger.debug("em_im disconnect");
        imStarted = false;
    }
}
