package com.elveza.android.res;

import com.elveza.android.ecm.R;

/** Layout ids of the push screens, by their layout names. */
public class LayoutIds {
    public static final int f_activity_fundpm_setting = R.layout.f_activity_fundpm_setting;
}
