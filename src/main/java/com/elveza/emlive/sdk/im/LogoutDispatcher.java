package com.elveza.emlive.sdk.im;

import com.elribex.android.util.haitunutil.Logger;

/**
 * Takes the IM server's logout notices among the private messages (content types 500-503): the
 * user's IM session ends.
 */
public final class LogoutDispatcher {

    private LogoutDispatcher() {
    }

    public static void handleLogout(int contentType, String content) {
        Logger.info("em_pm logout notice " + contentType + ": " + content);
        ImManager.release();
    }
}
