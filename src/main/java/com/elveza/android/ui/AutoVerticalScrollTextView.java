/*
 * Drives a TextSwitcher from a main-thread Handler. A single Runnable advances index through a
 * private copy of the lines, swaps the text with slide animations, and reposts itself while the
 * scrolling flag is set. Both the flag and the pending post must be cleared to stop it, which
 * stopScroll does.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A one-line ticker: shows the lines of its data list one after another, each sliding up into
 * place, SCROLL_MILLIS apart, from startScroll until stopScroll.
 */
public class AutoVerticalScrollTextView extends TextSwitcher implements TextSwitcher.ViewFactory {

    /** How long each line stays before the next slides in. */
    static final long SCROLL_MILLIS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<String> dataList = new ArrayList<String>();
    private int index;
    private boolean scrolling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            // Checked on every run, so a run that is already due ends the loop once scrolling is
            // off or the list is empty.
            if (!scrolling || dataList.isEmpty()) {
                return;
            }
            // Wraps around: with three lines, index goes 0, 1, 2, 0; with one line, the same text
            // slides in again.
            index = (index + 1) % dataList.size();
            setText(dataList.get(index));
            handler.postDelayed(this, SCROLL_MILLIS);
        }
    };

    public AutoVerticalScrollTextView(Context context) {
        this(context, null);
    }

    public AutoVerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFactory(this);
        // The new line enters from one own height below while the old one leaves one height
        // upward, both over 300 ms.
        TranslateAnimation in = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1,
                TranslateAnimation.RELATIVE_TO_SELF, 0);
        in.setDuration(300);
        TranslateAnimation out = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, -1);
        out.setDuration(300);
        setInAnimation(in);
        setOutAnimation(out);
    }

    @Override
    public View makeView() {
        TextView text = new TextView(getContext());
        text.setSingleLine(true);
        text.setGravity(Gravity.CENTER_VERTICAL);
        text.setTextColor(ColorUtil.getColor(R.color.em_skin_color_12));
        return text;
    }

    /** The lines to show; the first is shown at once. */
    public void setDataList(List<String> list) {
        // Stores a copy, so later changes to the caller's list do not reach the ticker; null means
        // no lines.
        dataList = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
        index = 0;
        // setCurrentText skips the animation. The index restarts at 0 even while scrolling, so the
        // next tick shows the second line.
        setCurrentText(dataList.isEmpty() ? "" : dataList.get(0));
    }

    public void startScroll() {
        // Removing any pending run first keeps a repeated start from running two loops at once.
        handler.removeCallbacks(next);
        scrolling = true;
        handler.postDelayed(next, SCROLL_MILLIS);
    }

    public void stopScroll() {
        scrolling = false;
        handler.removeCallbacks(next);
    }
}
