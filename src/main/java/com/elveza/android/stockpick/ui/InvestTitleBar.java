/*
 * Title bar with two text tabs plus back and search icons, inflated from a layout and filled with
 * the skin's title background colour. Each tab carries its index as a tag. onClick moves the
 * selected state to the tapped tab and reports the index to the listener only when it differs from
 * the current selection. setSelectedTab goes through performClick, so selecting a tab from code
 * takes the same path and also notifies the listener.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;

import skin.lib.SkinManager;

public class InvestTitleBar extends RelativeLayout implements View.OnClickListener {

    private TextView[] tabItems = new TextView[2];
    /**
     * -1 means nothing is selected yet, so the first tab click always selects a tab and notifies
     * the listener.
     */
    private int selectedIndex = -1;
    private OnTabSelectedListener tabSelectedListener;
    private ImageView backButton;
    private ImageView searchButton;

    public InvestTitleBar(Context context) {
        this(context, null);
    }

    public InvestTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InvestTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View.inflate(context, R.layout.invest_layout_title_bar, this);
        setBackgroundColor(SkinManager.getSkinTheme().getColor(R.color.title_bar_bg));
        tabItems[0] = (TextView) findViewById(R.id.tab_item1);
        tabItems[1] = (TextView) findViewById(R.id.tab_item2);
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchButton = (ImageView) findViewById(R.id.iv_search);
        for (int i = 0, n = tabItems.length; i < n; i++) {
            tabItems[i].setOnClickListener(this);
            tabItems[i].setTag(i);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            // Only the two tab items use this listener, and their tags hold the Integer index set
            // in the constructor.
            int index = (Integer) v.getTag();
            // Tapping the already-selected tab does nothing. The listener runs before
            // selectedIndex is updated, so during the callback the field still holds the previous
            // index.
            if (selectedIndex != index) {
                if (selectedIndex != -1) {
                    tabItems[selectedIndex].setSelected(false);
                }
                tabItems[index].setSelected(true);
                if (tabSelectedListener != null) {
                    tabSelectedListener.onTabSelected(index);
                }
                selectedIndex = index;
            }
        } catch (Exception e) {
        }
    }

    public void setTabTitles(String title1, String title2) {
        tabItems[0].setText(title1);
        tabItems[1].setText(title2);
    }

    public void setSelectedTab(int index) {
        // Indices outside 0..1 are ignored; a valid one goes through the same onClick path as a
        // real tap.
        if (index >= 0 && index <= 1) {
            tabItems[index].performClick();
        }
    }

    public void setOnTabItemSelectedListener(OnTabSelectedListener listener) {
        this.tabSelectedListener = listener;
    }

    public void setOnSearchButtonClickListener(OnClickListener onClickListener) {
        searchButton.setOnClickListener(onClickListener);
    }

    public void setBackClickListener(OnClickListener onClickListener) {
        backButton.setOnClickListener(onClickListener);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int position);
    }
}
