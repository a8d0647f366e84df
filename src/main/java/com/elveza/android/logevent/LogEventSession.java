package com.elveza.android.logevent;

import android.content.Context;

import com.elveza.android.analyse.NSLogFile;
import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.util.AppContext;
import com.google.gson.Gson;

import org.json.JSONArray;

/**
 * Session records of the usage log: report writes one entry to the local usage log (NSLogFile)
 * as the JSON array ["session", uid, Unix seconds, the session info as JSON]; a null uid is
 * written as "". Nothing is written without an application context or a session info.
 */
public class LogEventSession {
    public static final String KIND_SESSION = "session";

    public static void report(String uid, AppLogSessionInfo info) {
        Context context = AppContext.getContext();
        if (context == null || info == null) {
            return;
        }
        JSONArray entry = new JSONArray();
        entry.put(KIND_SESSION);
        entry.put(uid == null ? "" : uid);
        entry.put(String.valueOf(System.currentTimeMillis() / 1000));
        entry.put(new Gson().toJson(info));
        NSLogFile.log(context, entry.toString());
    }
}
