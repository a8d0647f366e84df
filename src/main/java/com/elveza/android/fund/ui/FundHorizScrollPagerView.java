package com.elveza.android.fund.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

/**
 * A horizontal row of pages, each as wide as this view, turned one page at a time by the code
 * (the coupon dialog goes from its explanation through one page a question to the claim page).
 * Its one child is the row; its children are the pages.
 */
public class FundHorizScrollPagerView extends HorizontalScrollView {

    private int page;

    public FundHorizScrollPagerView(Context context) {
        super(context);
    }

    public FundHorizScrollPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Turns to the next page; on the last page it stays. */
    public void nextPage() {
        if (getChildCount() == 0) {
            return;
        }
        ViewGroup row = (ViewGroup) getChildAt(0);
        if (page < row.getChildCount() - 1) {
            page++;
        }
        smoothScrollTo(page * getWidth(), 0);
    }

    public int getCurrentPage() {
        return page;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (getChildCount() > 0 && width > 0) {
            ViewGroup row = (ViewGroup) getChildAt(0);
            for (int i = 0; i < row.getChildCount(); i++) {
                View pageView = row.getChildAt(i);
                ViewGroup.LayoutParams params = pageView.getLayoutParams();
                if (params != null && params.width != width) {
                    params.width = width;
                    pageView.setLayoutParams(params);
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
