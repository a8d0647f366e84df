/*
 * Lays out a vertical stack of horizontal rows of equal-width cells, each holding three text views
 * that the listener fills. initGrid sets the count and columns, and fillItems must follow it to
 * rebuild the cells; the listener should be set first, since it is only called during fillItems.
 */
package com.elveza.android.porfolio.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A grid of count cells in rows of columns; fillItems makes each cell (a title, a content and a
 * tip text) and lets the listener fill it.
 */
public class PortfolioDetailGirdView extends LinearLayout {

    public interface PortfoliDetailGridViewItemListener {
        void onFillTextViews(View layout, int position, TextView tvTitle, TextView tvContent, TextView tvTips);
    }

    private int count;
    private int columns = 1;
    private PortfoliDetailGridViewItemListener listener;

    public PortfolioDetailGirdView(Context context) {
        this(context, null);
    }

    public PortfolioDetailGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void initGrid(int count, int columns) {
        this.count = count;
        // Columns below 1 become 1, which keeps the modulo in fillItems from dividing by zero.
        this.columns = Math.max(1, columns);
    }

    public void setPortfoliDetailGridViewItemListener(PortfoliDetailGridViewItemListener listener) {
        this.listener = listener;
    }

    public void fillItems() {
        removeAllViews();
        LinearLayout row = null;
        for (int i = 0; i < count; i++) {
            // A new row starts at every multiple of columns, e.g. count 5 with 3 columns gives
            // rows of 3 and 2; the first index is 0, so row is set before it is used.
            if (i % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            LinearLayout cell = new LinearLayout(getContext());
            cell.setOrientation(VERTICAL);
            cell.setGravity(Gravity.CENTER_HORIZONTAL);
            TextView title = new TextView(getContext());
            TextView content = new TextView(getContext());
            TextView tips = new TextView(getContext());
            cell.addView(title);
            cell.addView(content);
            cell.addView(tips);
            // Equal weights give equal cells, so a short last row leaves its cells wider than
            // those above.
            row.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            if (listener != null) {
                listener.onFillTextViews(cell, i, title, content, tips);
            }
        }
    }
}
