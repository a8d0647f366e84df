package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * Expandable list that takes the full height of all its rows, so it can sit inside a ScrollView
 * with the views around it (the server test page).
 */
public class AEListView extends ExpandableListView {

    public AEListView(Context context) {
        super(context);
    }

    public AEListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AEListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
