package com.elveza.android.analyse;

import android.app.Activity;
import android.os.SystemClock;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Page-duration log of the fund screens: a visit lasts from onPageStart (onResume) to onPageEnd
 * (onPause) and is written to the usage log's page events (NSLogFile.logPage) as
 * [page name, "page", start in Unix seconds, seconds shown]; the page name is the activity's
 * simple name. An end without a start writes nothing.
 */
public class PageDurationManager {

    private static final Map<String, long[]> starts = new HashMap<String, long[]>();

    public static synchronized void onPageStart(Activity activity) {
        starts.put(key(activity), new long[]{System.currentTimeMillis(), SystemClock.elapsedRealtime()});
    }

    public static synchronized void onPageEnd(Activity activity) {
        long[] start = starts.remove(key(activity));
        if (start == null) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - start[1]) / 1000;
        JSONArray visit = new JSONArray();
        visit.put(activity.getClass().getSimpleName());
        visit.put("page");
        visit.put(start[0] / 1000);
        visit.put(seconds);
        NSLogFile.logPage(activity, visit.toString());
    }

    private static String key(Activity activity) {
        return activity.getClass().getName() + "@" + System.identityHashCode(activity);
    }
}
