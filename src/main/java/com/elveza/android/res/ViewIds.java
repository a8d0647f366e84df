package com.elveza.android.res;

import com.elveza.android.ecm.R;

/** View ids of the push screens, by their names in the layouts. */
public class ViewIds {
    public static final int titleBar = R.id.titleBar;
    public static final int loadingView = R.id.loadingView;
    public static final int textview_tips = R.id.textview_tips;
    public static final int slipbutton_pm = R.id.slipbutton_pm;
}
