package com.elveza.android.logevent;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.elveza.android.analyse.NSLogFile;
import com.elveza.android.util.AppContext;

import org.json.JSONArray;

/**
 * The app's usage-event log. Every call records one event in the local usage log (NSLogFile) as
 * the JSON array [event name, kind, Unix seconds, content], where content joins the extra values
 * of the call with "|" (empty when there are none). The context comes from the given view or
 * context, and from the application when that is null. Events without a name are dropped.
 */
public class EMLogEvent {
    public static final String KIND_CLICK = "click";
    public static final String KIND_VIEW = "view";

    /**
     * An event that an H5 page logs, as JSON {"eventName": ..., "content": ...}; bad JSON throws
     * JSONException (the page's bridge ignores it).
     */
    public static void logH5Event(Context context, String json) throws org.json.JSONException {
        org.json.JSONObject event = new org.json.JSONObject(json);
        record(context, event.optString("eventName"), KIND_CLICK, event.optString("content"));
    }

    public static void w(View view, String eventName) {
        record(contextOf(view), eventName, KIND_CLICK);
    }

    public static void w(Context context, String eventName) {
        record(context, eventName, KIND_CLICK);
    }

    /** An event on a page named by its page id (e.g. "page.shouye"), recorded as the content. */
    public static void w(String pageId, String eventName) {
        record(null, eventName, KIND_CLICK, pageId);
    }

    public static void w(View view, String eventName, String content) {
        record(contextOf(view), eventName, KIND_CLICK, content);
    }

    public static void w(Context context, String eventName, String content) {
        record(context, eventName, KIND_CLICK, content);
    }

    /** type is the kind of object the event is about (e.g. "14" a user), id that object's id. */
    public static void w(View view, String eventName, String type, String id) {
        record(contextOf(view), eventName, KIND_CLICK, type, id);
    }

    public static void w(View view, String eventName, String type, String id, String data) {
        record(contextOf(view), eventName, KIND_CLICK, type, id, data);
    }

    /** An event carrying a chosen value, e.g. a switch turned "on". */
    public static void wC(View view, String eventName, String choice) {
        record(contextOf(view), eventName, KIND_CLICK, choice);
    }

    /** An event about a stock, by its code. */
    public static void wT(View view, String eventName, String stockCode) {
        record(contextOf(view), eventName, KIND_CLICK, stockCode);
    }

    public static void wT(Context context, String eventName, String stockCode) {
        record(context, eventName, KIND_CLICK, stockCode);
    }

    public static void wTUseTouch(View view, String eventName, String stockCode) {
        record(contextOf(view), eventName, KIND_CLICK, stockCode);
    }

    /** An event about a portfolio, by its account id. */
    public static void wPortfolio(View view, String eventName, String portfolioId) {
        record(contextOf(view), eventName, KIND_CLICK, portfolioId);
    }

    /** An event with a JSON content string. */
    public static void wEventContent(View view, String eventName, String content) {
        record(contextOf(view), eventName, KIND_CLICK, content);
    }

    public static void logEvent(Context context, String eventName) {
        record(context, eventName, KIND_CLICK);
    }

    public static void logEvent(View view, String eventName) {
        record(contextOf(view), eventName, KIND_CLICK);
    }

    public static void logClick(Context context, String eventName) {
        record(context, eventName, KIND_CLICK);
    }

    public static void logClick(View view, String eventName) {
        record(contextOf(view), eventName, KIND_CLICK);
    }

    public static void logClick(View view, String eventName, String type, String id) {
        record(contextOf(view), eventName, KIND_CLICK, type, id);
    }

    public static void log(Context context, String eventName) {
        record(context, eventName, KIND_CLICK);
    }

    public static void log(View view, String eventName) {
        record(contextOf(view), eventName, KIND_CLICK);
    }

    public static void log(View view, String eventName, String content) {
        record(contextOf(view), eventName, KIND_CLICK, content);
    }

    public static void onEvent(Context context, String eventName) {
        record(context, eventName, KIND_CLICK);
    }

    /** A view shown (exposure), not clicked. */
    public static void logViewEvent(View view, String eventName) {
        record(contextOf(view), eventName, KIND_VIEW);
    }

    public static void logViewClick(View view, String eventName) {
        record(contextOf(view), eventName, KIND_CLICK);
    }

    /**
     * A live-part event (AppLogEventInfo): its page key, then its content when it has one, as the
     * content of a click.
     */
    public static void write(com.elveza.android.logevent.bean.AppLogEventInfo info, Context context) {
        if (info.getEventContent() == null) {
            record(context, info.getEventName(), KIND_CLICK, info.getSourPageKey());
        } else {
            record(context, info.getEventName(), KIND_CLICK, info.getSourPageKey(), info.getEventContent());
        }
    }

    private static Context contextOf(View view) {
        return view == null ? null : view.getContext();
    }

    static void record(Context context, String eventName, String kind, String... values) {
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        if (context == null) {
            context = AppContext.getContext();
            if (context == null) {
                return;
            }
        }
        StringBuilder content = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                content.append('|');
            }
            content.append(values[i] == null ? "" : values[i]);
        }
        JSONArray event = new JSONArray();
        event.put(eventName);
        event.put(kind);
        event.put(String.valueOf(System.currentTimeMillis() / 1000));
        event.put(content.toString());
        NSLogFile.log(context.getApplicationContext() != null ? context.getApplicationContext() : context,
                event.toString());
    }
}
