/*
 * The sort state has two parts: currentPosition, the tab being sorted by, and ascending, one
 * direction flag per tab. Taps on tabs 1 and 2 go through onTab, which updates the state, rewrites
 * the titles through showTitles and then tells the listener. reset clears the state without
 * telling anyone. Tab 0 has no click handler, so position 0 only occurs at start and after reset.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The header of a portfolio list: name (position 0), day's yield (1) and net value (2). Tapping
 * 1 or 2 sorts by it, highest first; tapping the sorted one again turns the order round. The
 * listener hears the position and whether it is ascending; reset goes back to the list's own
 * order (position 0).
 */
public class PortfolioListTabView extends LinearLayout {

    /** Told when a sortable tab is tapped. */
    public interface PortfolioListTabListener {
        void onTabClick(int position, boolean ascending);
    }

    /**
     * The order matters: an index here is the position given to the listener and the index into
     * tabs and ascending.
     */
    private static final String[] TITLES = {"组合名称", "日收益", "净值"};

    private final TextView[] tabs = new TextView[TITLES.length];
    /**
     * A flag only shows while its tab is currentPosition. Moving to another tab sets that tab's
     * flag to false.
     */
    private final boolean[] ascending = new boolean[TITLES.length];
    private int currentPosition;
    private PortfolioListTabListener listener;

    public PortfolioListTabView(Context context) {
        this(context, null);
    }

    public PortfolioListTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            final int position = i;
            TextView tab = new TextView(context);
            // The name column is aligned to the start and the two number columns to the end.
            tab.setGravity(i == 0 ? Gravity.CENTER_VERTICAL | Gravity.START : Gravity.CENTER_VERTICAL | Gravity.END);
            tab.setPadding(20, 20, 20, 20);
            tab.setText(TITLES[i]);
            if (i > 0) {
                tab.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTab(position);
                    }
                });
            }
            tabs[i] = tab;
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * Worked example from the start state (position 0): tapping 1 sends (1, false), which is
     * descending; tapping 1 again sends (1, true); tapping 2 then sends (2, false). ascending[1]
     * stays true but is no longer shown.
     */
    private void onTab(int position) {
        if (position == currentPosition) {
            ascending[position] = !ascending[position];
        } else {
            currentPosition = position;
            ascending[position] = false;
        }
        showTitles();
        if (listener != null) {
            listener.onTabClick(position, ascending[position]);
        }
    }

    private void showTitles() {
        for (int i = 0; i < tabs.length; i++) {
            // Only the current sortable tab gets an arrow, ↑ for ascending and ↓ for descending,
            // as in "日收益↓". Tab 0 never shows one.
            tabs[i].setText(i > 0 && i == currentPosition ? TITLES[i] + (ascending[i] ? "↑" : "↓") : TITLES[i]);
        }
    }

    public void setPortfolioListTabLinstener(PortfolioListTabListener listener) {
        this.listener = listener;
    }

    public int getCurrentClickPosition() {
        return currentPosition;
    }

    /**
     * Returns the stored flag even when position is not the current tab. A position outside 0..2
     * throws ArrayIndexOutOfBoundsException.
     */
    public boolean isAscending(int position) {
        return ascending[position];
    }

    /**
     * The listener is not told, so the caller has to restore the list's order itself.
     */
    public void reset() {
        currentPosition = 0;
        for (int i = 0; i < ascending.length; i++) {
            ascending[i] = false;
        }
        showTitles();
    }
}
