/*
 * Builds the vote bar in code, with no layout file: two text views sit on either side of a
 * horizontal progress bar that fills the remaining width. Taps on either text go to one listener,
 * which setListener sets. setBullBearData copies a BullBearData holder into the views. It adds
 * each share text to that side's fixed label and sets the bar's progress from the percent.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The bullish/bearish vote bar of the money-flow page: the bullish button and share on the left,
 * the bar of the bullish percent in the middle, the bearish share and button on the right.
 */
public class BullBearBar extends LinearLayout {

    public interface OnBullBearClickListener {
        void onBullClick(View v);

        void onBearClick(View v);
    }

    /** What the bar shows: the two shares as texts and the bullish percent (0-100). */
    public static class BullBearData {
        private String bullText;
        private String bearText;
        /**
         * Starts at 50, so a holder whose percent is never set fills half the bar, matching the
         * bar's initial progress.
         */
        private int bullPercent = 50;

        public void setBullText(String bullText) {
            this.bullText = bullText;
        }

        public void setBearText(String bearText) {
            this.bearText = bearText;
        }

        public void setBullPercent(int bullPercent) {
            this.bullPercent = bullPercent;
        }
    }

    private final TextView bullView;
    private final TextView bearView;
    private final ProgressBar bar;
    /**
     * Read at tap time, so it can be set or replaced after construction; while it is null, taps on
     * either text do nothing.
     */
    private OnBullBearClickListener listener;

    public BullBearBar(Context context) {
        this(context, null);
    }

    public BullBearBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        bullView = new TextView(context);
        bullView.setTextColor(Color.rgb(0xE5, 0x39, 0x35));
        bullView.setText("看涨");
        bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // A maximum of 100 lets the bullish percent be used as the progress value directly: a
        // percent of 70 fills 70 percent of the bar.
        bar.setMax(100);
        bar.setProgress(50);
        bearView = new TextView(context);
        bearView.setTextColor(Color.rgb(0x2E, 0x9E, 0x4F));
        bearView.setText("看跌");
        addView(bullView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 gives the bar whatever width the two wrap-content texts leave.
        addView(bar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(bearView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        bullView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBullClick(v);
                }
            }
        });
        bearView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBearClick(v);
                }
            }
        });
    }

    public void setListener(OnBullBearClickListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the constructor's bare labels. The bull share follows its label after a space, and
     * the bear share comes before its label, so each share sits next to the bar. The nested
     * holder's private fields are read directly.
     */
    public void setBullBearData(BullBearData data) {
        bullView.setText("看涨 " + data.bullText);
        bearView.setText(data.bearText + " 看跌");
        bar.setProgress(data.bullPercent);
    }
}
