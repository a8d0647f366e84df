package com.elveza.android.fund.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.elveza.android.fund.fundbar.R;

/** The page changer under a topic's list: first, previous, page number, next and last. */
public class PagerView extends LinearLayout {
    public PagerView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.f_fundbar_pager, this, true);
    }
}
