package com.elveza.android.hk.trade.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of tabs of equal width, each a title over an indicator line (view_tab_bottom_line); the
 * selected tab shows its selected indicator. Selecting a tab (by tap or setCurrentIndex) tells
 * the listener which tab was left and which was selected.
 */
public class TabLayoutView extends LinearLayout {

    public interface OnTabSelectListener {
        void onTabSelected(TabItem tabItem);

        void onTabUnselected(TabItem tabItem);
    }

    /** The same listener, by the name some pages use. */
    public interface TabSelectListener extends OnTabSelectListener {
    }

    /** One tab: its place in the row, title, indicator backgrounds and title size. */
    public static class TabItem {
        public int index;
        private final int layoutRes;
        private final String title;
        private final int selectedBg;
        private final int unselectedBg;
        private final int textSizeSp;
        private View view;

        TabItem(int layoutRes, String title, int selectedBg, int unselectedBg, int textSizeSp) {
            this.layoutRes = layoutRes;
            this.title = title;
            this.selectedBg = selectedBg;
            this.unselectedBg = unselectedBg;
            this.textSizeSp = textSizeSp;
        }

        private void select(boolean selected) {
            view.findViewById(R.id.tab_indicator).setBackgroundResource(selected ? selectedBg : unselectedBg);
            view.setSelected(selected);
        }
    }

    public static class TabItemFactory {
        public static TabItem create(int layoutRes, String title, int selectedBg, int unselectedBg, int textSizeSp) {
            return new TabItem(layoutRes, title, selectedBg, unselectedBg, textSizeSp);
        }
    }

    private final List<TabItem> tabs = new ArrayList<>();
    private OnTabSelectListener listener;
    private int currentIndex = -1;

    public TabLayoutView(Context context) {
        this(context, null);
    }

    public TabLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void addTab(final TabItem tab) {
        tab.index = tabs.size();
        tab.view = LayoutInflater.from(getContext()).inflate(tab.layoutRes, this, false);
        TextView text = (TextView) tab.view.findViewById(R.id.tab_text);
        text.setText(tab.title);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, tab.textSizeSp);
        tab.select(false);
        tab.view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setCurrentIndex(tab.index);
            }
        });
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void clearAllTabView() {
        tabs.clear();
        removeAllViews();
        currentIndex = -1;
    }

    public void setTabListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    /** Selects the tab at index; the same index again, or one out of range, changes nothing. */
    public void setCurrentIndex(int index) {
        if (index < 0 || index >= tabs.size() || index == currentIndex) {
            return;
        }
        if (currentIndex >= 0) {
            TabItem old = tabs.get(currentIndex);
            old.select(false);
            if (listener != null) {
                listener.onTabUnselected(old);
            }
        }
        currentIndex = index;
        TabItem tab = tabs.get(index);
        tab.select(true);
        if (listener != null) {
            listener.onTabSelected(tab);
        }
    }
}
