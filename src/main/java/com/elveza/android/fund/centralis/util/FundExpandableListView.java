package com.elveza.android.fund.centralis.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * The treasure box's category list: it stands inside a scroll view, so it measures to the full
 * height of all its rows instead of scrolling by itself.
 */
public class FundExpandableListView extends ExpandableListView {

    public FundExpandableListView(Context context) {
        super(context);
    }

    public FundExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
