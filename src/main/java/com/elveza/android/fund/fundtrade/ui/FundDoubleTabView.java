/*
 * Builds a two-tab switch from an inflated layout. Taps on either tab go through one shared click
 * listener to changeTab, which swaps the text colors and backgrounds of both tabs and then reports
 * the chosen index to the registered OnTabChangeListener. changeTab can also be called directly to
 * select a tab from code. A listener must be registered through setOnClickListener before any tab
 * is selected, because changeTab calls it without a null check.
 */
package com.elveza.android.fund.fundtrade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.fund.fundtrade.R;

/**
 * 双Tab控件
 */

public class FundDoubleTabView extends LinearLayout {

    private TextView tab1, tab2;
    private Context context;

    public FundDoubleTabView(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    public FundDoubleTabView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    /**
     * Inflating with this as root adds the layout's views as children of this LinearLayout, so
     * findViewById then finds tab1 and tab2 inside it; the layout must contain both ids or setting
     * their listeners throws.
     */
    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.f_layout_double_tab, this);
        tab1 = (TextView) findViewById(R.id.tab1);
        tab2 = (TextView) findViewById(R.id.tab2);

        tab1.setOnClickListener(clickListener);
        tab2.setOnClickListener(clickListener);
    }

    /**
     * Created as a field initializer, which runs right after super() and before the rest of the
     * constructor body, so it already exists when the constructors call initViews.
     */
    View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (context == null) {
                return;
            }

            if (v.getId() == R.id.tab1) {
                changeTab(0);
            } else if (v.getId() == R.id.tab2) {
                changeTab(1);
            }
        }
    };

    /**
     * Index 0 selects tab1 and 1 selects tab2; any other value changes nothing and notifies
     * nobody. Each call repaints both tabs and notifies the listener even when that tab was
     * already selected.
     */
    public void changeTab(int index) {
        if (index == 0) {
            tab1.setTextColor(context.getResources().getColor(R.color.f_c6));
            tab1.setBackgroundResource(R.drawable.bg_button_left_side_round_white_2);
            tab2.setTextColor(context.getResources().getColor(R.color.white));
            tab2.setBackgroundResource(R.drawable.bg_button_right_side_round_black);

            listener.onTabSelected(0);
        } else if (index == 1) {
            tab1.setTextColor(context.getResources().getColor(R.color.white));
            tab1.setBackgroundResource(R.drawable.bg_button_left_side_round_black);
            tab2.setTextColor(context.getResources().getColor(R.color.f_c6));
            tab2.setBackgroundResource(R.drawable.bg_button_right_side_round_white_2);

            listener.onTabSelected(1);
        }
    }


    public interface OnTabChangeListener {
        public void onTabSelected(int tabPosition);
    }

    private OnTabChangeListener listener;

    /**
     * Overloads View.setOnClickListener with a different parameter type: an OnTabChangeListener is
     * stored here, while a View.OnClickListener passed by a caller goes to the inherited method
     * instead.
     */
    public void setOnClickListener(OnTabChangeListener listener) {
        this.listener = listener;
    }
}
