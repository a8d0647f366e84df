/*
 * Builds a horizontal row of tabs from an array of names, one inflated item view per name, and
 * reports selection to a listener by index. A click on an item marks that item selected; selectTab
 * then clears the previous selection, records the new one and calls the listener. Styling read
 * from XML attributes in init is applied to the items built by setTabs, so it only shows on items
 * built after init. setSelectedIndex goes through performClick, so a selection made in code takes
 * the same path as a tap and fires the listener too.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jiajixin.nuwa.Hack;

import com.elveza.android.porfolio.R;

import java.util.ArrayList;
import java.util.List;

public class PfTabSwitchView extends LinearLayout {

    /**
     * When true, each tab's line is kept INVISIBLE and shown only on the selected tab; when false
     * the line view is GONE on every tab.
     */
    private boolean lineVisible;
    private int textColorRes = R.color.pf_rank_tab_text;
    /**
     * Stays 0 unless set in XML; it is passed to setBackgroundResource, where 0 gives no
     * background.
     */
    private int bgColorRes;
    private OnTabSelectedListener tabListener;

    private List<TabItem> tabs = new ArrayList<>();
    /**
     * Null before the first selection and again after each setTabs call.
     */
    private TabItem selectedTab;

    public PfTabSwitchView(Context context) {
        super(context);
        init(context, null);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PfTabSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public PfTabSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.pf_tab_switch);
            lineVisible = array.getBoolean(R.styleable.pf_tab_switch_tab_line_visible, false);
            textColorRes = array.getResourceId(R.styleable.pf_tab_switch_tab_text_color, R.color.pf_rank_tab_text);
            bgColorRes = array.getResourceId(R.styleable.pf_tab_switch_tab_bg_color, 0);
            array.recycle();
        }
    }

    public void setTabs(String[] tabNames, OnTabSelectedListener listener) {
        // Clearing the list, the child views and the selection together keeps each item's index
        // equal to its child position, with indices restarting at 0.
        tabs.clear();
        removeAllViews();
        selectedTab = null;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        TabItem tabItem;
        for (int i = 0; i < tabNames.length; i++) {
            tabItem = new TabItem(inflater, this, i);
            tabItem.setName(tabNames[i]);
            tabItem.applyStyle(lineVisible, textColorRes, bgColorRes);
            addView(tabItem.getView());
            tabs.add(tabItem);
        }
        this.tabListener = listener;
    }

    public void setSelectedIndex(int index) {
        // Any index at or past the tab count falls back to tab 0; this needs at least one tab and
        // a non-negative index, otherwise get throws.
        if (tabs.size() > index) {
            tabs.get(index).getView().performClick();
        } else {
            tabs.get(0).getView().performClick();
        }
    }

    private void selectTab(int newTab) {
        if (selectedTab != null) {
            // Reselecting the current tab returns here, so the listener is not called again and
            // the item stays selected.
            if (selectedTab.getIndex() == newTab) {
                return;
            }
            selectedTab.setSelected(false);
        }
        selectedTab = tabs.get(newTab);
        if (tabListener != null) {
            tabListener.onTabSelected(newTab);
        }
    }

    private class TabItem implements View.OnClickListener {

        private TextView nameView;
        private View lineView;
        private boolean lineVisible;
        private View view;
        private int index;

        public TabItem(LayoutInflater inflater, ViewGroup container, int index) {
            this.view = inflater.inflate(R.layout.pf_layout_switch_tab_item, container, false);
            nameView = (TextView) view.findViewById(R.id.name);
            lineView = view.findViewById(R.id.line);
            this.index = index;
            view.setOnClickListener(this);
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }

        public void applyStyle(boolean lineVisible, int textRes, int bgRes) {
            this.lineVisible = lineVisible;
            // INVISIBLE keeps the line's layout space reserved, while GONE drops it when lines are
            // turned off.
            lineView.setVisibility(lineVisible ? INVISIBLE : GONE);
            nameView.setTextColor(getResources().getColorStateList(textRes));
            view.setBackgroundResource(bgRes);
        }


        public void setName(String name) {
            this.nameView.setText(name);
        }

        /**
         * The line is toggled only when lines are enabled, but the view's selected state is always
         * updated.
         */
        public void setSelected(boolean selected) {
            if (lineVisible) {
                lineView.setVisibility(selected ? VISIBLE : INVISIBLE);
            }
            view.setSelected(selected);
        }

        public View getView() {
            return view;
        }

        public int getIndex() {
            return index;
        }

        @Override
        public void onClick(View v) {
            // The new item is marked before selectTab unmarks the old one; an already selected
            // view skips this, and selectTab then returns early.
            if (!v.isSelected()) {
                setSelected(true);
            }
            selectTab(index);
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int newSelectedIndex);
    }
}
