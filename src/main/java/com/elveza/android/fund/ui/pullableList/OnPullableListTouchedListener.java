package com.elveza.android.fund.ui.pullableList;

import android.view.MotionEvent;

/** Told of every touch on a {@link PullableList} (a screen hides its keyboard on it). */
public interface OnPullableListTouchedListener {

    void onListTouched(MotionEvent event);
}
