/*
 * Static view helpers: one disables a view and re-enables it through a delayed post on that view,
 * and the other applies one visibility to several views.
 */
package com.elveza.android.fund.news.util;

import android.view.View;

public class ViewHelper {
    /**
     * 临时将 view 设置为”不可用”
     *
     * @param v
     * @param delay
     */
    public static void disableTemporarily(final View v, int delay) {
        v.setClickable(false);
        v.setEnabled(false);
        // The delay is in milliseconds, and the re-enable runs on the UI thread even if the view
        // changed meanwhile, so with overlapping calls the earliest timer re-enables the view.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                v.setClickable(true);
                v.setEnabled(true);
            }
        }, delay);
    }

    /**
     * 设置view的可见性
     *
     * @param visibility
     * @param views
     */
    public static void setViewsVisibility(int visibility, View... views) {
        // A null array or a null element throws; visibility takes View.VISIBLE, View.INVISIBLE or
        // View.GONE.
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

}
