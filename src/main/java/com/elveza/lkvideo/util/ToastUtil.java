/*
 * Shows short toasts from any thread by posting each one to a handler bound to the main looper.
 * The toasts use the application context, so no activity has to be at hand.
 */
package com.elveza.lkvideo.util;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.StringRes;
import android.widget.Toast;

import com.elveza.android.util.AppContext;

public final class ToastUtil {

    /**
     * The resource id is captured and resolved only when the runnable runs on the main thread.
     */
    public static void showToast(@StringRes final int resId) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), resId, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showToast(final String text) {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(AppContext.getContext(), text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void showNetworkError() {
        MainThreadPoster.getInstance().post(new Runnable() {
            @Override
            public void run() {
                // Always shows the same fixed message text, whatever the caller's situation.
                Toast.makeText(AppContext.getContext(), "网络异常", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Eager singleton whose handler is bound to the main looper at class load, so posting works
     * from threads without a looper.
     */
    static class MainThreadPoster {
        private final Handler handler = new Handler(Looper.getMainLooper());

        private static MainThreadPoster instance = new MainThreadPoster();

        static MainThreadPoster getInstance() {
            return instance;
        }

        void post(Runnable runnable) {
            // Runs the runnable later on the main thread rather than immediately, even when the
            // caller is already on it.
            handler.post(runnable);
        }
    }

}
