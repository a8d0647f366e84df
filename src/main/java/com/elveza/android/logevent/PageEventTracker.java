package com.elveza.android.logevent;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.elveza.android.analyse.NSLogFile;

import org.json.JSONArray;

/**
 * Page-view log of one activity or fragment: a visit lasts from onResume/onPageResume (or being
 * unhidden) to onPause/onPagePause (or being hidden) and is written to the usage log's page events
 * (NSLogFile.logPage) as [page name, "page", start in Unix seconds, seconds shown]. The page name
 * is the activity's simple name, or "HostActivity_Fragment" for a fragment. After each visit the
 * listener, if any, is told, so the host can report its session.
 */
public class PageEventTracker {

    public interface OnSendListener {
        void onSend();
    }

    public interface TrackerListener {
        void onReport();
    }

    private final Activity activity;
    private final Fragment fragment;
    private final OnSendListener sendListener;
    private final TrackerListener trackerListener;
    /** Set by the fund screens when the app exits through their exit path. */
    public boolean isExit = false;
    private long startWallTime;
    private long startClock;

    public PageEventTracker(Activity activity, OnSendListener listener) {
        this(activity, null, listener, null);
    }

    public PageEventTracker(Activity activity, TrackerListener listener) {
        this(activity, null, null, listener);
    }

    public PageEventTracker(Fragment fragment, OnSendListener listener) {
        this(null, fragment, listener, null);
    }

    private PageEventTracker(Activity activity, Fragment fragment, OnSendListener sendListener,
                             TrackerListener trackerListener) {
        this.activity = activity;
        this.fragment = fragment;
        this.sendListener = sendListener;
        this.trackerListener = trackerListener;
    }

    public void onResume() {
        if (fragment == null || !fragment.isHidden()) {
            start();
        }
    }

    public void onPause() {
        end();
    }

    public void onHiddenChanged(boolean hidden) {
        if (hidden) {
            end();
        } else if (fragment == null || fragment.isResumed()) {
            start();
        }
    }

    public void onPageResume() {
        onResume();
    }

    public void onPagePause() {
        onPause();
    }

    public void onPageHiddenChanged(boolean hidden) {
        onHiddenChanged(hidden);
    }

    private void start() {
        if (startWallTime == 0) {
            startWallTime = System.currentTimeMillis();
            startClock = SystemClock.elapsedRealtime();
        }
    }

    private void end() {
        if (startWallTime == 0) {
            return;
        }
        long seconds = (SystemClock.elapsedRealtime() - startClock) / 1000;
        long start = startWallTime / 1000;
        startWallTime = 0;
        Activity host = fragment != null ? fragment.getActivity() : activity;
        Context context = host != null ? host.getApplicationContext() : null;
        if (context == null) {
            return;
        }
        String page = host.getClass().getSimpleName();
        if (fragment != null) {
            page += "_" + fragment.getClass().getSimpleName();
        }
        JSONArray visit = new JSONArray();
        visit.put(page);
        visit.put("page");
        visit.put(String.valueOf(start));
        visit.put(String.valueOf(seconds));
        NSLogFile.logPage(context, visit.toString());
        if (sendListener != null) {
            sendListener.onSend();
        }
        if (trackerListener != null) {
            trackerListener.onReport();
        }
    }
}
