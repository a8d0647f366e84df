/*
 * Horizontal strip of tabs built from a title array, with one inflated item per title. The
 * selected tab shows orange text and a visible divider; the others are grey with the divider
 * hidden. setViewTitle stores the titles and calls notifyDataSetChanged, which creates a TabHolder
 * per title and recolours the tabs. Selection lives in currentPosition and changes through tab
 * clicks or setCurrentPosition; both report it to the listener set by setOnTabClick, but
 * setCurrentPosition does so only when fromClick is true.
 */
package com.elveza.android.fund.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.fund.base.R;

import java.util.ArrayList;
import java.util.List;

public class FundTopSelectTab extends LinearLayout {

    private String[] titles;
    /**
     * Index of the selected tab; updateTabColors ignores values at or past the tab count, and the
     * value is not reset when titles change.
     */
    private int currentPosition = 0;
    private OnTabSelectedListener tabClickListener;
    private Context context;
    private LayoutInflater inflater;
    private List<TabHolder> tabHolders;

    public FundTopSelectTab(Context context) {
        this(context, null);
    }

    public FundTopSelectTab(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FundTopSelectTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public void setViewTitle(String[] newtitles) {
        titles = newtitles;
        notifyDataSetChanged();
    }

    public void setCurrentPosition(int position) {
        // Defaults fromClick to true, so the listener is notified as if the user tapped the tab.
        setCurrentPosition(position, true);
    }

    public void setCurrentPosition(int position, boolean fromClick) {

        currentPosition = position;
        if (tabClickListener != null && fromClick)
            tabClickListener.onTabSelected(currentPosition);

        // Recolouring is posted and runs on the UI thread later, while the listener above is
        // called synchronously, before the colours change.
        post(new Runnable() {
            @Override
            public void run() {
                updateTabColors();
            }
        });
    }

    public void notifyDataSetChanged() {
        // Null or empty titles return without touching the existing tabs or holders.
        if (titles == null || titles.length == 0) {
            return;
        }
        if (tabHolders == null) {
            tabHolders = new ArrayList<FundTopSelectTab.TabHolder>();
        }
        tabHolders.clear();
        for (int i = 0; i < titles.length; i++) {
            // Only the first tab hides its hot badge; every later tab shows it.
            if (i == 0) {
                addTab(i, titles[i], false);
            } else {
                addTab(i, titles[i], true);
            }
        }
        updateTabColors();
    }

    private void updateTabColors() {
        // Returns without changes when there are no holders or the position is out of range, for
        // example position 3 with three tabs.
        if (tabHolders == null || tabHolders.size() <= 0 || currentPosition >= tabHolders.size())
            return;
        for (int i = 0; i < tabHolders.size(); i++) {
            TabHolder tabHolder = tabHolders.get(i);
            if (i == currentPosition) {
                tabHolder.titleView.setTextColor(Color.parseColor("#ff4400"));
                tabHolder.divider.setVisibility(View.VISIBLE);
            } else {
                tabHolder.titleView.setTextColor(Color.parseColor("#666666"));
                tabHolder.divider.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void addTab(final int index, String title, boolean isAddHot) {
        // Inflated with attachToRoot false so the item gets this layout's params, then attached by
        // addView at its index below.
        ViewGroup parent = (ViewGroup) inflater.inflate(R.layout.f_top_select_tab_item, this, false);
        TabHolder tabHolder = new TabHolder();
        tabHolder.container = (RelativeLayout) parent.findViewById(R.id.tab_layout);
        tabHolder.titleView = (TextView) parent.findViewById(R.id.category_text);
        tabHolder.hotView = (TextView) parent.findViewById(R.id.other_title_hot);
        tabHolder.divider = parent.findViewById(R.id.divider);

        tabHolder.titleView.setText(title);
        tabHolder.container.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The click path recolours at once instead of posting, and always notifies the
                // listener when one is set.
                currentPosition = index;
                if (tabClickListener != null)
                    tabClickListener.onTabSelected(currentPosition);
                updateTabColors();
            }
        });
        // The initial divider follows the current position, but the text colour is left for
        // updateTabColors to set.
        if (index == currentPosition) {
            tabHolder.divider.setVisibility(View.VISIBLE);
        } else {
            tabHolder.divider.setVisibility(View.INVISIBLE);
        }

        if (isAddHot)
            tabHolder.hotView.setVisibility(View.VISIBLE);
        else
            tabHolder.hotView.setVisibility(View.INVISIBLE);

        tabHolders.add(tabHolder);
        addView(parent, index);
    }

    public class TabHolder {
        RelativeLayout container;
        TextView titleView;
        TextView hotView;
        View divider;
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }

    public void setOnTabClick(OnTabSelectedListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

}
