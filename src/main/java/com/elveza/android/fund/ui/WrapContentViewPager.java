package com.elveza.android.fund.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * A ViewPager as tall as its content: as the page registered for the selected position
 * (setObjectForPosition) when there is one, else as its tallest page; plus the extra height, and
 * never below the minimum height. With exact measuring the registered page alone sets the height,
 * so a short page makes the pager short; without it the pager keeps the tallest height it has
 * shown. resetHeight(position) measures again for that position (the screens call it on a tab
 * switch).
 */
public class WrapContentViewPager extends ViewPager {

    private final SparseArray<View> pageViews = new SparseArray<View>();
    private boolean exactlyMeasure;
    private int extraHeight;
    private int minHeight;
    private int shownHeight;
    private int measurePosition = -1;

    public WrapContentViewPager(Context context) {
        super(context);
    }

    public WrapContentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(int position, View view) {
        pageViews.put(position, view);
    }

    public void setExactlyMeasure(boolean exactlyMeasure) {
        this.exactlyMeasure = exactlyMeasure;
    }

    public void setExtraHeight(int extraHeight) {
        this.extraHeight = extraHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        requestLayout();
    }

    public void resetHeight(int position) {
        measurePosition = position;
        shownHeight = 0;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int height = 0;
        int position = getCurrentItem();
        if (measurePosition >= 0 && measurePosition != position) {
            // the tab switched before the pager moved to it
            position = measurePosition;
        } else {
            measurePosition = -1;
        }
        View page = pageViews.get(position);
        if (page != null) {
            page.measure(widthMeasureSpec, unspecified);
            height = page.getMeasuredHeight();
        } else {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(widthMeasureSpec, unspecified);
                height = Math.max(height, child.getMeasuredHeight());
            }
        }
        if (!exactlyMeasure) {
            height = Math.max(height, shownHeight);
            shownHeight = height;
        }
        height = Math.max(height + extraHeight, minHeight);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }
}
