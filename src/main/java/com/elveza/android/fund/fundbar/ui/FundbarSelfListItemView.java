/*
 * Inflates the f_item_profile_self layout into itself from each of the three constructors, so the
 * same item works whether it is created in code or inflated from XML. It adds no state, listeners
 * or logic beyond the layout's own views.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.fund.fundbar.R;

/**
 * 个人中心列表复用item
 */

public class FundbarSelfListItemView extends LinearLayout {
    public FundbarSelfListItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FundbarSelfListItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FundbarSelfListItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_profile_self,this);
    }
}
