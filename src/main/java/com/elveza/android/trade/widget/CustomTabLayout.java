/*
 * Lays out label/value items as a grid. The vertical root holds one horizontal row for every
 * columns items, and each item is inflated from getItemLayout at 50dp high with equal weight. The
 * builder-style setters only store options, so they must be called before setItems, which rebuilds
 * every row from scratch. With showDivider on, a 1px line follows each row.
 */
package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.trade.R;
import com.elveza.android.util.display.DensityUtil;

public class CustomTabLayout extends LinearLayout {
    private boolean showDivider;
    private int dividerColor = 0;
    private int columns;
    private int leftMargin;
    private int rightMargin;
    private int innerLeftMargin;

    public CustomTabLayout(Context context) {
        super(context);
        init();
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Must be positive before setItems is called, since i / columns throws when it is 0.
     */
    public CustomTabLayout setColumns(int columns) {
        this.columns = columns;
        return this;
    }

    public CustomTabLayout setShowDivider(boolean show) {
        showDivider = show;
        return this;
    }

    public CustomTabLayout setDividerColor(@ColorInt int color) {
        dividerColor = color;
        return this;
    }

    public CustomTabLayout setLeftMargin(int leftMargin) {
        this.leftMargin = leftMargin;
        return this;
    }

    public CustomTabLayout setRightMargin(int rightMargin) {
        this.rightMargin = rightMargin;
        return this;
    }

    public CustomTabLayout setInnerLeftMargin(int margin) {
        innerLeftMargin = margin;
        return this;
    }

    public void setItems(TabItem[] items) {
        // Null or empty input returns early and leaves the previous rows in place.
        if (items == null || items.length == 0) {
            return;
        }

        removeAllViews();

        LayoutParams lp;
        for (int i = 0; i < items.length; i++) {
            int idx;
            // With dividers on, the children alternate row then divider, so row r sits at child
            // 2r. For example, with columns 3, item 4 belongs to row 1, which is child 2; child 1
            // is row 0's divider.
            if (showDivider) idx = (i / columns) * 2;
            else idx = i / columns;

            LinearLayout ll;
            // A row is created when the first item for it arrives. This works because
            // removeAllViews emptied the layout and the items are visited in order.
            if (getChildAt(idx) == null) {
                ll = new LinearLayout(getContext());
                // ll view的布局(每一行)
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.leftMargin = leftMargin;
                lp.rightMargin = rightMargin;

                addView(ll, lp);
                if (showDivider) {
                    View divider = new View(getContext());
                    divider.setBackgroundColor(dividerColor);
                    addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
                }
            } else {
                ll = (LinearLayout) getChildAt(idx);
            }

            View view = inflate(getContext(), getItemLayout(), null);

            TextView tvTitle = (TextView) view.findViewById(R.id.title);
            TextView tvValue = (TextView) view.findViewById(R.id.value);

            tvTitle.setText(items[i].title);
            tvValue.setText(valueOrDash(items[i].value));

            // Icons go to the right of the text at their intrinsic size. A value of 0 means no
            // icon.
            if (items[i].titleIcon != 0) {
                Drawable icon = getResources().getDrawable(items[i].titleIcon);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                tvTitle.setCompoundDrawables(null, null, icon, null);
                tvTitle.setCompoundDrawablePadding(items[i].titlePadding);
            }

            if (items[i].valueIcon != 0) {
                Drawable icon = getResources().getDrawable(items[i].valueIcon);
                icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                tvValue.setCompoundDrawables(null, null, icon, null);
                tvValue.setCompoundDrawablePadding(items[i].valuePadding);
            }

            if (items[i].clickListener != null) view.setOnClickListener(items[i].clickListener);

            // -1 marks "no colour", so the value keeps the colour set by the item layout.
            if (items[i].valueColor != -1) tvValue.setTextColor(items[i].valueColor);

            // 为单个View设置参数 均分
            lp = new LayoutParams(0, DensityUtil.dpToPx(50f));
            lp.weight = 1;
            if (i % columns != 0) lp.leftMargin = innerLeftMargin;

            ll.addView(view, lp);
        }
    }

    /**
     * 每一个Item的布局布局,可由应用自定义.
     * 默认 {@link R.layout#view_tab_left_right_layout}
     */
    protected int getItemLayout() {
        // An override must provide TextViews with ids title and value, because setItems looks both
        // up.
        return R.layout.view_tab_left_right_layout;
    }

    private String valueOrDash(String value) {
        return TextUtils.isEmpty(value) ? "-" : value;
    }

    public static class TabItem {
        public String title;
        public String value;
        @DrawableRes public int titleIcon = 0;
        @DrawableRes public int valueIcon = 0;
        public int titlePadding;
        public int valuePadding;
        public int valueColor = -1;
        public OnClickListener clickListener;
    }
}
