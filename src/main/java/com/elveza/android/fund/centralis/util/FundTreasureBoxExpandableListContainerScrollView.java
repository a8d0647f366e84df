package com.elveza.android.fund.centralis.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The treasure box's outer scroll view: while a grid cell is dragged (startDrag to endDrag) it
 * keeps its hands off the touches, so the drag moves the cell instead of scrolling the page.
 */
public class FundTreasureBoxExpandableListContainerScrollView extends ScrollView {

    private boolean dragging;

    public FundTreasureBoxExpandableListContainerScrollView(Context context) {
        super(context);
    }

    public FundTreasureBoxExpandableListContainerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundTreasureBoxExpandableListContainerScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void startDrag(int from) {
        dragging = true;
    }

    public void endDrag(int to) {
        dragging = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !dragging && super.onInterceptTouchEvent(ev);
    }
}
