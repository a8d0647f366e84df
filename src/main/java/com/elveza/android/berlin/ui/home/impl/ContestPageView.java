package com.elveza.android.berlin.ui.home.impl;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * One page of the home contest pager (HomeContestPageAdapter): a container the contest module
 * fills with its rows.
 */
public class ContestPageView extends FrameLayout {
    public ContestPageView(Context context) {
        super(context);
    }
}
