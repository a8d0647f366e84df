/*
 * Builds a horizontal row of column titles from SortTabItem descriptions and keeps items and views
 * in two parallel lists. setItems rebuilds both lists and the children; a click on a title calls
 * selectTab, which recolors the titles, and then the SortTabListener, but only when tabs are
 * clickable and the item is sortable. setTitles and selectTab work on the lists by index, so they
 * act only after setItems has run.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The column titles of a rank list. A sortable title, when tabs are clickable, becomes the selected
 * one on a click and is handed to the listener.
 */
public class PfSortTabView extends LinearLayout {

    public interface SortTabListener {
        void onTabClick(SortTabItem item);
    }

    /**
     * One column title: its text, whether it sits at the end of its cell, whether it sorts, its
     * share of the width (weight) and its lines.
     */
    public static class SortTabItem {
        /**
         * Not final because setTitles rewrites it.
         */
        private String title;
        private final boolean alignEnd;
        private boolean sortable;
        private final int weight;
        private final int lines;
        /**
         * Zero on every side until setPadding is called; setItems reads it, so padding must be set
         * before the item is passed in.
         */
        private int[] padding = new int[4];

        /**
         * Items built this way are sortable.
         */
        public SortTabItem(String title, boolean alignEnd, int weight, int lines) {
            this(title, alignEnd, true, weight, lines);
        }

        public SortTabItem(String title, boolean alignEnd, boolean sortable, int weight, int lines) {
            this.title = title;
            this.alignEnd = alignEnd;
            this.sortable = sortable;
            this.weight = weight;
            this.lines = lines;
        }

        public SortTabItem setSortable(boolean sortable) {
            this.sortable = sortable;
            return this;
        }

        public SortTabItem setPadding(int left, int top, int right, int bottom) {
            padding = new int[]{left, top, right, bottom};
            return this;
        }

        public String getTitle() {
            return title;
        }
    }

    /**
     * items and views keep the same order and size, so index i in one matches index i in the
     * other.
     */
    private final List<SortTabItem> items = new ArrayList<>();
    private final List<TextView> views = new ArrayList<>();
    private SortTabListener listener;
    private boolean tabClickable = true;
    /**
     * -1 until a title is selected; setItems does not reset it.
     */
    private int selected = -1;

    public PfSortTabView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public PfSortTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public PfSortTabView setItems(SortTabItem... tabItems) {
        removeAllViews();
        items.clear();
        views.clear();
        // Each title gets zero width plus its weight, so widths split by weight, e.g. weights 2,
        // 1, 1 give half, a quarter and a quarter.
        for (int i = 0; i < tabItems.length; i++) {
            final SortTabItem item = tabItems[i];
            final int index = i;
            TextView tv = new TextView(getContext());
            tv.setText(item.title);
            tv.setMaxLines(item.lines);
            tv.setGravity(Gravity.CENTER_VERTICAL | (item.alignEnd ? Gravity.END : Gravity.START));
            tv.setPadding(item.padding[0], item.padding[1], item.padding[2], item.padding[3]);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both flags are read at click time, so setTabClickable and setSortable also
                    // take effect on titles already built.
                    if (!tabClickable || !item.sortable) {
                        return;
                    }
                    selectTab(index);
                    if (listener != null) {
                        listener.onTabClick(item);
                    }
                }
            });
            addView(tv, new LayoutParams(0, LayoutParams.WRAP_CONTENT, item.weight));
            items.add(item);
            views.add(tv);
        }
        return this;
    }

    public PfSortTabView setOnItemClickListener(SortTabListener listener) {
        this.listener = listener;
        return this;
    }

    public void setTabClickable(boolean clickable) {
        tabClickable = clickable;
    }

    /** New texts for the titles, in order; a missing text keeps the title. */
    public void setTitles(String[] titles) {
        // Stops at the shorter of titles and items, so extra texts are ignored and null entries
        // leave their titles as they are.
        for (int i = 0; i < items.size() && i < titles.length; i++) {
            if (titles[i] != null) {
                items.get(i).title = titles[i];
                views.get(i).setText(titles[i]);
            }
        }
    }

    /** Marks the title at index as the one the list is sorted by. */
    public void selectTab(int index) {
        selected = index;
        // Every title is recolored; an index outside the range leaves all of them gray.
        for (int i = 0; i < views.size(); i++) {
            views.get(i).setTextColor(i == selected ? Color.rgb(0xE5, 0x39, 0x35) : Color.GRAY);
        }
    }
}
