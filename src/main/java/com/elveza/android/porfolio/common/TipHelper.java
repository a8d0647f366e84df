package com.elveza.android.porfolio.common;

import android.graphics.Color;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Short tips shown over the top of a screen for a moment, e.g. why a refresh failed while the old
 * rows stay.
 */
public class TipHelper {

    /** How long a tip stays (ms). */
    static final long SHOW_MILLIS = 2000;

    public static void showTip(final RelativeLayout root, String tip) {
        if (root == null || tip == null || tip.length() == 0) {
            return;
        }
        final TextView tipView = new TextView(root.getContext());
        tipView.setText(tip);
        tipView.setGravity(Gravity.CENTER);
        tipView.setTextColor(Color.WHITE);
        tipView.setBackgroundColor(0xCC333333);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        root.addView(tipView, params);
        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                root.removeView(tipView);
            }
        }, SHOW_MILLIS);
    }
}
