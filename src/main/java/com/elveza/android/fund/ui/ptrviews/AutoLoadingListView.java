package com.elveza.android.fund.ui.ptrviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** A list that may load its next page when scrolled to the end; the page turns it on or off. */
public class AutoLoadingListView extends ListView {
    private boolean loadEnable = true;

    public AutoLoadingListView(Context context) {
        super(context);
    }

    public AutoLoadingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLoadEnable(boolean enable) {
        loadEnable = enable;
    }

    public boolean isLoadEnable() {
        return loadEnable;
    }
}
