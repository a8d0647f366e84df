/*
 * A title bar with two text tabs, quote and decision, plus a search icon, inflated into this
 * LinearLayout by every constructor. A tap on a tab or a call to selectTab marks that tab as
 * selected, clears the other and reports index 0 or 1 to the tab listener. The search icon's click
 * handling is passed straight through setOnSearchClickListener.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.LogUtil;

/**
 * 行情、决策tab
 */
public class QuoteTitleBar extends LinearLayout implements View.OnClickListener {

    private TextView titleQuote;

    private TextView titleDecision;

    private ImageView queryIcon;

    private OnTabClickListener tabListener;

    public QuoteTitleBar(Context context) {
        super(context);
        initView(context);
    }

    public QuoteTitleBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public QuoteTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with this as the root attaches the layout's views directly to the bar, so
        // findViewById below finds them.
        LayoutInflater.from(context).inflate(R.layout.layout_quote_title_bar, this);
        queryIcon = (ImageView) findViewById(R.id.iv_title_query);
        titleQuote = (TextView) findViewById(R.id.tv_title_quote);
        titleDecision = (TextView) findViewById(R.id.tv_title_decision);

        // The search icon is not wired here; it gets its listener only through
        // setOnSearchClickListener.
        titleQuote.setOnClickListener(this);
        titleDecision.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity; taps on any other view are ignored.
        if (v == titleQuote) {
            titleDecision.setSelected(false);
            titleQuote.setSelected(true);
            if (tabListener != null) {
                // Index 0 is the quote tab and index 1 the decision tab, the same numbering
                // selectTab takes.
                tabListener.onTabSelected(0);
            }

        } else if (v == titleDecision) {
            titleQuote.setSelected(false);
            titleDecision.setSelected(true);
            if (tabListener != null) {
                tabListener.onTabSelected(1);
            }
        }
    }

    /**
     * 手动选中第几个tab
     * @param index
     */
    public void selectTab(int index) {
        // Only 0 and 1 are valid; anything else is logged and changes neither selection nor
        // listener.
        if (index >= 0 && index < 2) {
            if (index == 0) {
                titleDecision.setSelected(false);
                titleQuote.setSelected(true);

            } else if (index == 1) {
                titleQuote.setSelected(false);
                titleDecision.setSelected(true);
            }
            if (tabListener != null) {
                // The listener is told even when the index is already selected, as with a tap.
                tabListener.onTabSelected(index);
            }
        } else {
            LogUtil.Logger2.e("QuoteTitleBar", "invalid index:" + index);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        tabListener = listener;
    }

    public void setOnSearchClickListener(OnClickListener listener) {
        queryIcon.setOnClickListener(listener);
    }

    /**
     * tab点击事件
     */
    public interface OnTabClickListener {
        /**
         * 点击了第几个tab
         * @param index
         */
        void onTabSelected(int index);
    }
}
