/*
 * Plain 11-row quote panel with no header and no top or bottom price. Rows start one spacing above
 * baseY so sale 5 lands at baseY, and adjustLevel adds one to map the touched row to its valueAt
 * level.
 */
package com.elveza.android.trade.chart;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 用于交易界面的港股五档买卖view
 */
public class HKFiveBsView extends FiveBSView {

    public HKFiveBsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HKFiveBsView(Context context) {
        super(context);
    }

    @Override
    protected void initLevelCount() {
        levelCount = 11;
    }

    @Override
    protected void initHeaderHeight() {
        //pass
    }

    @Override
    public void paintHeadContent() {
        //pass
    }

    @Override
    protected float getInitLastY() {
        return baseY - rowSpacing;
    }

    @Override
    protected void drawTopPriceLabel(float y) {
    }

    @Override
    protected void drawBottomPriceLabel(float y) {
    }

    @Override
    protected int adjustLevel(int selectedIndex) {
        return selectedIndex + 1;
    }
}
