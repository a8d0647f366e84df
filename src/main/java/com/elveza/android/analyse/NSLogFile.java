package com.elveza.android.analyse;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Local store of the usage log. log() appends one event (a JSON array) as a line of the event
 * file, logPage() one page visit to the page file; read() and readPageEvent() return the stored
 * events and page visits as one JSON array and empty their file; logs() hands a finished report
 * body to FileHelper, which keeps it until it is sent.
 */
public class NSLogFile {
    private static final String EVENT_FILE = "ns_event_log";
    private static final String PAGE_FILE = "ns_page_log";

    public static synchronized void log(Context ctx, String event) {
        append(ctx, EVENT_FILE, event);
    }

    public static synchronized void logPage(Context ctx, String pageEvent) {
        append(ctx, PAGE_FILE, pageEvent);
    }

    public static synchronized JSONArray read(Context ctx) {
        return readAndClear(ctx, EVENT_FILE);
    }

    public static synchronized JSONArray readPageEvent(Context ctx) {
        return readAndClear(ctx, PAGE_FILE);
    }

    public static synchronized void logs(Context ctx, String body) {
        FileHelper.write(ctx, body + "\n");
    }

    private static void append(Context ctx, String name, String line) {
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(ctx.getFileStreamPath(name), true);
            output.write((line + "\n").getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /** Lines that are no JSON array are skipped. */
    private static JSONArray readAndClear(Context ctx, String name) {
        JSONArray events = new JSONArray();
        File file = ctx.getFileStreamPath(name);
        if (!file.exists()) {
            return events;
        }
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.length() == 0) {
                    continue;
                }
                try {
                    events.put(new JSONArray(line));
                } catch (JSONException e) {
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        file.delete();
        return events;
    }
}
