package com.elveza.android.logevent;

import com.elveza.android.logevent.bean.AppLogSessionInfo;
import com.elveza.android.logevent.helper.LogFilePaths;
import com.elveza.android.logevent.helper.UploadHelper;
import com.google.gson.Gson;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash reports of the usage log: reportCrash writes the crash as one file of the crash kind
 * (LogFilePaths.CRASH_FILE), the JSON array ["crash", uid, Unix seconds, the session info as
 * JSON, the stack trace], and sends it at once to the crash address (LogEventConfig.crashUrl)
 * on the calling thread; a null uid is written as "".
 */
public class LogEventManager {
    public static final String KIND_CRASH = "crash";

    public static void reportCrash(String uid, Throwable ex, AppLogSessionInfo info) {
        if (ex == null) {
            return;
        }
        StringWriter trace = new StringWriter();
        ex.printStackTrace(new PrintWriter(trace));
        JSONArray entry = new JSONArray();
        entry.put(KIND_CRASH);
        entry.put(uid == null ? "" : uid);
        entry.put(String.valueOf(System.currentTimeMillis() / 1000));
        entry.put(info == null ? "" : new Gson().toJson(info));
        entry.put(trace.toString());

        File file = new File(LogFilePaths.CRASH_FILE + "_" + System.currentTimeMillis() + ".log");
        FileOutputStream out = null;
        try {
            file.getParentFile().mkdirs();
            out = new FileOutputStream(file);
            out.write(entry.toString().getBytes("utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        if (LogEventConfig.crashUrl != null) {
            UploadHelper.sendFile(LogEventConfig.crashUrl, file.getAbsolutePath());
        }
    }
}
