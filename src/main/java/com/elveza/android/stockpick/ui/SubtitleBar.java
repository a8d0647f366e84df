/*
 * A horizontal bar that inflates invest_layout_subtitle_bar into itself. The bar holds a title
 * TextView and an optional right-side TextView, with fixed top and bottom padding and a skin
 * background color. setTitleAndRightBtn shows or hides the right button based on its text; the
 * other setters change one property each.
 */
package com.elveza.android.stockpick.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.util.DensityUtil2;

import skin.lib.SkinManager;

public final class SubtitleBar extends LinearLayout{
    private TextView titleView;
    private TextView moreView;

    public SubtitleBar(Context context) {
        this(context, null);
    }

    public SubtitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Passing this as root attaches the inflated children to the bar, so the findViewById
        // calls below find them.
        inflate(getContext(), R.layout.invest_layout_subtitle_bar, this);
        setOrientation(HORIZONTAL);
        setPadding(0, DensityUtil2.dpToPx(13.0F), 0, DensityUtil2.dpToPx(10.0F));
        setBackgroundColor(SkinManager.getInstance().getColor(R.color.invest_segment_divider));
        titleView = (TextView) findViewById(R.id.tv_title);
        moreView = (TextView) findViewById(R.id.tv_more);
    }

    public void setTitle(String title) {
        // Null right text hides the right button and clears its listener.
        setTitleAndRightBtn(title, null, null);
    }

    public void setTitleAndRightBtn(String title, String rightText, OnClickListener listener) {
        titleView.setText(title);
        if (TextUtils.isEmpty(rightText)) {
            moreView.setVisibility(View.GONE);
            moreView.setOnClickListener(null);
        } else {
            moreView.setVisibility(View.VISIBLE);
            moreView.setText(rightText);
            moreView.setOnClickListener(listener);
        }
    }

    public void setSubtitle(String subtitle) {
        // Writes the same view as setTitle but leaves the right button untouched.
        titleView.setText(subtitle);
    }

    public void setRightBtnListener(OnClickListener listener) {
        moreView.setOnClickListener(listener);
    }

    public void setRightBtnVisibility(int visibility) {
        moreView.setVisibility(visibility);
    }

    public void setRightBtnText(String text) {
        moreView.setText(text);
    }
}
