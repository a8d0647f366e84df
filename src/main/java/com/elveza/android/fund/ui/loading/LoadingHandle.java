package com.elveza.android.fund.ui.loading;

import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

/**
 * The "..." animation of a loading text: while running, the dots at the end of the text count up
 * from one to three and start again; stop puts the text back as it was.
 */
public class LoadingHandle {

    private static final long DOT_INTERVAL_MILLIS = 400;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final TextView view;
    private final CharSequence original;
    private final String base;
    private int dots;
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            dots = dots % 3 + 1;
            StringBuilder text = new StringBuilder(base);
            for (int i = 0; i < dots; i++) {
                text.append('.');
            }
            view.setText(text);
            handler.postDelayed(this, DOT_INTERVAL_MILLIS);
        }
    };

    private LoadingHandle(TextView view) {
        this.view = view;
        this.original = view.getText();
        String text = original == null ? "" : original.toString();
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '.') {
            end--;
        }
        this.base = text.substring(0, end);
    }

    public static Builder of(TextView view) {
        return new Builder(view);
    }

    /** Stops the dots and shows the text as it was before. */
    public void stop() {
        running = false;
        handler.removeCallbacks(tick);
        view.setText(original);
    }

    public static class Builder {
        private final TextView view;
        private boolean appendDots;

        private Builder(TextView view) {
            this.view = view;
        }

        public Builder appendDots() {
            appendDots = true;
            return this;
        }

        /** The handle, already animating when dots were asked for. */
        public LoadingHandle build() {
            LoadingHandle handle = new LoadingHandle(view);
            if (appendDots) {
                handle.running = true;
                handle.tick.run();
            }
            return handle;
        }
    }
}
