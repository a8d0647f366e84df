/*
 * Builds a horizontal row of equal-weight text tabs and keeps the index of the selected one.
 * setTabs rebuilds the children and clears the selection; each tab's click goes through
 * setSelectedItem, which recolors all tabs and notifies the listener.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of text tabs of equal width, one of them selected (used by
 * VPfTradeBottomFragment): selecting a tab, by tap or by setSelectedItem, marks it and tells the
 * listener its position.
 */
public class PfSelectTabView extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(View view, int position);
    }

    private OnTabSelectedListener listener;
    /**
     * -1 means no tab is selected, as after setTabs.
     */
    private int selected = -1;

    public PfSelectTabView(Context context) {
        super(context);
    }

    public PfSelectTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTabs(String[] names) {
        removeAllViews();
        // Selection is reset without telling the listener, so callers pick a tab again after
        // setting new names.
        selected = -1;
        for (int i = 0; i < names.length; i++) {
            // Copied into a final local so each click listener keeps its own index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(names[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setSelectedItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItem(int position) {
        // Out-of-range positions, e.g. -1 or any index when there are no tabs, are ignored without
        // notifying the listener.
        if (position < 0 || position >= getChildCount()) {
            return;
        }
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == position ? Color.parseColor("#ea5504") : Color.parseColor("#333333"));
        }
        // The listener hears every valid call, including a re-select of the tab already selected.
        if (listener != null) {
            listener.onTabSelected(getChildAt(position), position);
        }
    }

    public int getSelectedItem() {
        return selected;
    }
}
