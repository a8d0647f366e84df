/*
 * Builds a horizontal row of rounded tabs from a titles array and tracks one selected position.
 * setViewTitle creates one tab per title through notifyDataSetChanged. By default each tab is
 * styled with left, centre or right drawables; when useNewStyle is set, flat colours are used
 * instead. A click changes currentPosition, notifies the TabClickListener and restyles every tab.
 * useNewStyle must be set before setViewTitle because addTab reads it to choose the layout, while
 * colours from setTabStyleColor apply on the next restyle.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 风格均为切圆角的tab
 */
public class FundRundConnerTab extends LinearLayout {
    private Context context;
    private LayoutInflater inflater;
    private String[] titles;
    private TabClickListener listener;
    private int currentPosition = 0;

    /**
     * Colours for the new style only. The defaults are read from resources at construction, and
     * setTabStyleColor replaces them.
     */
    private int normalTextColor = getResources().getColor(R.color.f_c8);
    private int selectedTextColor = getResources().getColor(R.color.f_c13);

    private int normalBackground = getResources().getColor(R.color.grey_f8f8f8);
    private int selectedBackground = getResources().getColor(R.color.f_c0);

    private List<TabHolder> tabs;
    /**
     * Chooses the inflated layout in addTab and the styling path in updateTabStyle.
     */
    private boolean useNewStyle = false;

    public FundRundConnerTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        setOrientation(HORIZONTAL);
        setBackgroundResource(R.drawable.bg_bottom_layout_round_grey);
    }

    public void setUseNewStyle(boolean useNewStyle) {
        this.useNewStyle = useNewStyle;
    }

    public FundRundConnerTab(Context context) {
        this(context, null);
    }

    public FundRundConnerTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setViewTitle(String[] titles) {
        this.titles = titles;
        notifyDataSetChanged();
    }

    /**
     * Edits the height in each existing tab's layout params in place, for the label and any line
     * view. Only tabs already built are affected, so call this after setViewTitle.
     */
    public void setTabHeight(int height) {
        if (tabs != null && tabs.size() > 0) {
            for (int i = 0; i < tabs.size(); i++) {
                TabHolder tab = tabs.get(i);
                tab.label.getLayoutParams().height = height;
                if (tab.lineView != null) {
                    tab.lineView.getLayoutParams().height = height;
                }
            }
        }
    }

    public void setCurrentPosition(int currentPosition) {
        setCurrentPosition(currentPosition, true);
    }

    /**
     * 设置选中
     *
     * @param currentPosition 选中位置
     * @param notify          是否回调监听
     */
    public void setCurrentPosition(int currentPosition, boolean notify) {
        // The listener fires even when the position is unchanged. Restyling is posted and runs
        // after this call returns. An out-of-range position is stored, but refreshTabStates then
        // restyles nothing.
        this.currentPosition = currentPosition;
        if (listener != null && notify) {
            listener.onTabSelected(currentPosition);
        }
        post(new Runnable() {
            @Override
            public void run() {
                refreshTabStates();
            }
        });
    }

    public void notifyDataSetChanged() {
        // Null or empty titles leave the current tabs as they are.
        if (titles != null && titles.length != 0) {

            if (tabs == null) {
                tabs = new ArrayList<>();
            }
            tabs.clear();
            for (int i = 0; i < titles.length; i++) {
                addTab(i, titles[i]);
            }
            refreshTabStates();
        }
    }

    private void refreshTabStates() {
        // A currentPosition beyond the last tab skips restyling entirely.
        if (tabs != null && tabs.size() > 0 && currentPosition < tabs.size()) {
            for (int i = 0; i < tabs.size(); i++) {
                updateTabStyle(i, tabs.get(i));
            }
        }
    }

    private void addTab(final int position, String title) {
        TextView tvTab;
        View lineView = null;
        View view = null;
        if (useNewStyle) {
            view = inflater.inflate(R.layout.f_tab_item, this, false);
            tvTab = view.findViewById(R.id.tab_item);
            lineView = view.findViewById(R.id.f_line_view);
        } else {
            tvTab = (TextView) inflater.inflate(R.layout.f_bottom_conner_item, this, false);
        }
        TabHolder tab = new TabHolder();
        tab.label = tvTab;
        tab.lineView = lineView;

        // Position 0 is the left end and the last position is the right end. With three titles, 0
        // is left, 2 is right and 1 is centre. A single title matches the first branch and becomes
        // a left end only.
        if (position == 0) {
            tab.leftEnd = true;
            tab.rightEnd = false;
        } else if (position == titles.length - 1) {
            tab.rightEnd = true;
            tab.leftEnd = false;
        } else {
            tab.leftEnd = false;
            tab.rightEnd = false;
        }

        tab.label.setText(title);
        tab.label.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click on the selected tab reports a reselect instead. Unlike
                // setCurrentPosition, the restyle here is immediate.
                if (currentPosition != position) {
                    currentPosition = position;
                    if (listener != null) {
                        listener.onTabSelected(position);
                    }
                    refreshTabStates();
                } else if (listener != null) {
                    listener.onTabReselected(position);
                }

            }
        });
        // Styled against the current currentPosition before being stored and added.
        updateTabStyle(position, tab);
        tabs.add(tab);

        if (useNewStyle && view != null) {
            // New style adds the whole item view, which holds both the label and the line view.
            addView(view, position);
        } else {
            addView(tvTab, position);
        }

    }

    private void updateTabStyle(int position, TabHolder tab) {
        if (tab == null) return;
        if (useNewStyle) {
            applyNewStyle(position, tab);
            return;
        }
        // The end flags pick the drawable family and currentPosition picks clicked or default.
        // Text colours here are fixed resources, so setTabStyleColor does not affect this style.
        if (tab.leftEnd) {
            if (position == currentPosition) {
                tab.label.setBackgroundResource(R.drawable.bg_bottom_btn_left_clicked);
                tab.label.setTextColor(getResources().getColor(R.color.f_c0));
            } else {
                tab.label.setBackgroundResource(R.drawable.bg_bottom_btn_left_default);
                tab.label.setTextColor(getResources().getColor(R.color.f_c8));
            }
        } else if (tab.rightEnd) {
            if (position == currentPosition) {
                tab.label.setBackgroundResource(R.drawable.bg_bottom_btn_right_clicked);
                tab.label.setTextColor(getResources().getColor(R.color.f_c0));
            } else {
                tab.label.setBackgroundResource(R.drawable.bg_bottom_btn_right_default);
                tab.label.setTextColor(getResources().getColor(R.color.f_c8));
            }
        } else {
            if (position == currentPosition) {
                tab.label.setBackgroundResource(R.drawable.bg_bottom_btn_center_clicked);
                tab.label.setTextColor(getResources().getColor(R.color.f_c0));
            } else {
                tab.label.setBackgroundResource(R.drawable.bg_bottom_btn_center_default);
                tab.label.setTextColor(getResources().getColor(R.color.f_c8));
            }
        }
    }

    /**
     * Only the label is recoloured; the line view keeps its layout appearance.
     */
    private void applyNewStyle(int position, TabHolder tab) {
        if (position == currentPosition) {
            tab.label.setBackgroundColor(selectedBackground);
            tab.label.setTextColor(selectedTextColor);
        } else {
            tab.label.setBackgroundColor(normalBackground);
            tab.label.setTextColor(normalTextColor);
        }
    }

    public void setTabStyleColor(int normalTextColor, int selectedTextColor, int normalBackground, int selectedBackground) {
        this.normalTextColor = normalTextColor;
        this.selectedTextColor = selectedTextColor;
        this.normalBackground = normalBackground;
        this.selectedBackground = selectedBackground;
    }


    public void setOnTabClick(TabClickListener listener) {
        this.listener = listener;
    }

    /**
     * lineView is null in the old style. Middle tabs have both end flags false.
     */
    public class TabHolder {
        TextView label;
        View lineView;
        boolean leftEnd;
        boolean rightEnd;
    }

    /**
     * onTabReselected comes only from a click on the already selected tab. onTabSelected also
     * comes from setCurrentPosition when notify is true.
     */
    public interface TabClickListener {
        void onTabSelected(int position);

        void onTabReselected(int position);
    }
}
