/*
 * Sets up the order-book panel with no header, 11 rows starting at contentTop and empty label
 * hooks, and shifts touch indices by one before value lookup.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 专业买卖五档图
 */
public class HKFiveBsView extends FiveBSView {

    public HKFiveBsView(Context context) {
        super(context);
    }

    public HKFiveBsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initLayout() {
    }

    @Override
    protected void initLevelCount() {
        levelCount = 11;
    }

    @Override
    public void drawHeader() {
    }

    @Override
    protected float getInitLastY() {
        return this.contentTop - rowHeight;
    }

    @Override
    protected void onLabelsStart(float y) {
    }

    @Override
    protected void onLabelsEnd(float y) {
    }

    @Override
    protected int adjustIndex(int selectedIndex) {
        // E.g. touch band 5 reports index 6, the latest price.
        return selectedIndex + 1;
    }

}
