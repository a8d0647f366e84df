/*
 * Builds one equal-width TextView per entry of TITLES in the constructor. Each tab's click handler
 * first marks the tab through setSelectedTab and then hands its index to the listener. The
 * selected index is the only state shared by the click path and the public setter, and it starts
 * at -1, so no tab is marked until a tap or a setSelectedTab call.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.porfolio.R;

/**
 * The row of tabs of a portfolio's detail (its details, its profit trend, its discussion); the
 * selected one is marked, a tap selects it and tells the listener.
 */
public class PortfolioDetailTabView extends LinearLayout {

    /**
     * Called on every tap after the tab has been marked, including a tap on the tab that was
     * already selected; v is the tapped TextView.
     */
    public interface TabChangeLinstener {
        void onTabChanged(int tabIndex, View v);
    }

    private static final int[] TITLES = {R.string.pf_detail_tab_detail, R.string.pf_detail_tab_trend,
            R.string.pf_detail_tab_discuss};
    private TabChangeLinstener listener;
    private int selected = -1;

    public PortfolioDetailTabView(Context context) {
        this(context, null);
    }

    public PortfolioDetailTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < TITLES.length; i++) {
            // A final copy of i, because the anonymous listener cannot capture the changing loop
            // variable.
            final int index = i;
            TextView tab = new TextView(context);
            tab.setGravity(Gravity.CENTER);
            tab.setText(TITLES[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedTab(index);
                    if (listener != null) {
                        listener.onTabChanged(index, v);
                    }
                }
            });
            // Width 0 with weight 1 gives each tab the same share of the row's width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnTabChangeLinstener(TabChangeLinstener listener) {
        this.listener = listener;
    }

    public int getSelectedTab() {
        return selected;
    }

    /**
     * The index is not range-checked: an index outside 0..2 is stored and leaves every tab
     * unmarked, since no child matches it. The marked tab gets the selected state and the
     * pf_price_up colour, and the others get pf_text_main. The listener is not called from here.
     */
    public void setSelectedTab(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            ((TextView) getChildAt(i)).setTextColor(getResources().getColor(
                    i == index ? R.color.pf_price_up : R.color.pf_text_main));
        }
    }
}
