package com.elveza.android.news.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One column tab of AbSlidingTabView: shows the column's name and keeps its index, which is the
 * pager page the tab opens. The selected tab is drawn in the highlight colour.
 */
public class TabItemView extends TextView {

    private int index;

    public TabItemView(Context context) {
        super(context);
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        setPadding(padding, 0, padding, 0);
        setGravity(Gravity.CENTER);
        setTextSize(16);
        setTextColor(Color.DKGRAY);
    }

    public void setColumn(int index, String name) {
        this.index = index;
        setText(name);
    }

    public int getIndex() {
        return index;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        setTextColor(selected ? Color.rgb(0xEA, 0x55, 0x04) : Color.DKGRAY);
    }
}
