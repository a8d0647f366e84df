/*
 * A ListView that asks for the height of all of its rows rather than its parent's height, so it
 * grows with its content instead of scrolling within a fixed height.
 */
package com.elveza.android.news.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WrapContentListView extends ListView {

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WrapContentListView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public WrapContentListView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measure with an effectively unbounded height so every item is laid out
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // A MeasureSpec keeps its mode in the two high bits, so shifting MAX_VALUE right by two
        // keeps the size in range. With AT_MOST, ListView measures its rows and takes their summed
        // height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
