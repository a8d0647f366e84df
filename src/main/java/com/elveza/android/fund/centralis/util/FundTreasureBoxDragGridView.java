package com.elveza.android.fund.centralis.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The treasure box's grid of chosen entries, measured to its full height (it stands in a scroll
 * view). startDrag(position, count) picks up the cell at position; the cell is dropped where the
 * finger is lifted: an adapter that is an OnIndexChangeListener moves the entry there (a drop
 * outside the count's cells keeps the order), and the callback hears the drag start and end.
 */
public class FundTreasureBoxDragGridView extends GridView {

    private OnPageSelectListener dragCallback;
    private int dragPosition = AdapterView.INVALID_POSITION;
    private int dragCount;

    public FundTreasureBoxDragGridView(Context context) {
        super(context);
    }

    public FundTreasureBoxDragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FundTreasureBoxDragGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTreasureBoxDragCallback(OnPageSelectListener callback) {
        dragCallback = callback;
    }

    public void startDrag(int position, int count) {
        dragPosition = position;
        dragCount = count;
        if (dragCallback != null) {
            dragCallback.onPageSelected(position);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == AdapterView.INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            int to = pointToPosition((int) ev.getX(), (int) ev.getY());
            int from = dragPosition;
            dragPosition = AdapterView.INVALID_POSITION;
            if (action == MotionEvent.ACTION_UP && to != AdapterView.INVALID_POSITION && to < dragCount
                    && getAdapter() instanceof OnIndexChangeListener) {
                ((OnIndexChangeListener) getAdapter()).onIndexChanged(from, to);
            }
            if (dragCallback != null) {
                dragCallback.onPageDeselected(to);
            }
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
