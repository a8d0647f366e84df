/*
 * Tabs are only built by setArray, so the row stays empty until it is called, and each call
 * replaces every tab. Clicks and setSelectedTab share the selected index. A click on the selected
 * tab returns early; any other click marks that tab through setSelectedTab and then tells the
 * listener. The colours are fixed RGB constants, not resources.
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
 * A row of equal tabs named by setArray. A tap on a tab that is not selected selects it and tells
 * the listener its 0-based index; setSelectedTab only marks a tab (the listener is not told).
 */
public class PortfolioTabView extends LinearLayout {

    private static final int COLOR_SELECTED = Color.rgb(0x00, 0x7A, 0xFF);
    private static final int COLOR_NORMAL = Color.rgb(0x66, 0x66, 0x66);

    private OnTabChangeListener listener;
    /**
     * -1 after construction and after every setArray, and means no tab is marked.
     */
    private int selected = -1;

    public PortfolioTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PortfolioTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * titles must not be null, and an empty array leaves the row empty. Any earlier selection is
     * dropped, so a caller that wants a marked tab must call setSelectedTab again afterwards.
     */
    public void setArray(String[] titles) {
        removeAllViews();
        selected = -1;
        for (int i = 0; i < titles.length; i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setTextColor(COLOR_NORMAL);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repeated taps on the marked tab are ignored, so the listener hears only real
                    // changes.
                    if (index == selected) {
                        return;
                    }
                    setSelectedTab(index);
                    if (listener != null) {
                        listener.onTabChange(index);
                    }
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setOnTabChangeLinstener(OnTabChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The index is not range-checked: -1 or an index past the end unmarks every tab. Every child
     * gets the selected state, but only TextView children are recoloured.
     */
    public void setSelectedTab(int index) {
        selected = index;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setSelected(i == index);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == index ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    public int getSelectedTab() {
        return selected;
    }
}
