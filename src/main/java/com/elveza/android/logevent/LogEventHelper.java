package com.elveza.android.logevent;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.support.v4.app.Fragment;

import com.elveza.android.analyse.NSLogFile;

import org.json.JSONArray;

/**
 * Page-view log of one fragment. A page is "shown" from onPageResume (or from being unhidden)
 * until onPagePause (or being hidden); each such visit is written to the usage log's page events
 * (NSLogFile.logPage) as [page name, "page", start in Unix seconds, seconds shown], where the page
 * name is "HostActivity_Fragment". The listener, if any, is told after each visit is written.
 */
public class LogEventHelper {

    public interface OnSendListener {
        void onSend();
    }

    private final Fragment fragment;
    private final OnSendListener listener;
    /** Start of the visit, or 0 while the page is not shown. */
    private long startWallTime;
    private long startClock;

    public LogEventHelper(Fragment fragment, OnSendListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }

    public void onPageResume() {
        if (!fragment.isHidden()) {
            start();
        }
    }

    public void onPagePause() {
        end();
    }

    public void onPageHiddenChanged(boolean hidden) {
        if (hidden) {
            end();
        } else if (fragment.isResumed()) {
            start();
        }
    }

    public void onResume() {
        onPageResume();
    }

    public void onPause() {
        onPagePause();
    }

    public void onHiddenChanged(boolean hidden) {
        onPageHiddenChanged(hidden);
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
        Activity activity = fragment.getActivity();
        Context context = activity != null ? activity.getApplicationContext() : null;
        if (context == null) {
            return;
        }
        JSONArray page = new JSONArray();
        page.put(pageName(activity, fragment));
        page.put("page");
        page.put(String.valueOf(start));
        page.put(String.valueOf(seconds));
        NSLogFile.logPage(context, page.toString());
        if (listener != null) {
            listener.onSend();
        }
    }

    static String pageName(Activity activity, Fragment fragment) {
        return activity.getClass().getSimpleName() + "_" + fragment.getClass().getSimpleName();
    }
}
