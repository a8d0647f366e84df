/*
 * Inflates the f_item_manager_pass layout into itself from each of the three constructors, so the
 * view works the same whether it is created in code or from XML. It has no state or behaviour
 * beyond that layout.
 */
package com.elveza.android.fund.fundbar.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.fund.fundbar.R;

public class FundbarManagerPassItemView extends LinearLayout {
    public FundbarManagerPassItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public FundbarManagerPassItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FundbarManagerPassItemView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.f_item_manager_pass,this);
    }
}
