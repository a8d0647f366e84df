package com.elveza.android.fund.util;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * A text watcher that, while started, reports the text once typing pauses for
 * {@link #DELAY_MILLIS}; changes while stopped are not reported.
 */
public abstract class SimpleTextWatcher implements TextWatcher {

    public static final long DELAY_MILLIS = 300;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean started = false;
    private String pending;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (started) {
                onTextChange(pending);
            }
        }
    };

    /**
     * Typed text for a LIKE pattern that uses '/' as its escape character: '/', '%' and '_'
     * match themselves. Null gives "".
     */
    public static String escapeSearchText(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("/", "//").replace("%", "/%").replace("_", "/_");
    }

    public abstract void onTextChange(String s);

    public void start() {
        started = true;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!started) {
            return;
        }
        pending = s == null ? "" : s.toString();
        handler.removeCallbacks(report);
        handler.postDelayed(report, DELAY_MILLIS);
    }
}
