package com.elveza.android.pm.util;

import org.json.JSONObject;

/** Answers of the push server's switch requests. */
public class PmUtil {
    /** Logs a refused answer with the server's message; text that is no JSON is logged as it is. */
    public static void handleResponse(String content) {
        try {
            JSONObject json = new JSONObject(content);
            if (!json.optBoolean("Succeed", false)) {
                PushLog.logInfo("push switch refused: " + json.optString("Message"));
            }
        } catch (Exception e) {
            PushLog.logInfo("push switch answer unreadable: " + content);
        }
    }
}
