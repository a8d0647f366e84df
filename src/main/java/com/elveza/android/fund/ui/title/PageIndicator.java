/*
 * Draws a centred horizontal row of small oval dots, one per page, with the current page's dot
 * dark grey and the rest light grey. setPageCount and setCurrentPage update the two counters, and
 * each change rebuilds every dot through refresh. A count of zero or less hides the whole row.
 */
package com.elveza.android.fund.ui.title;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of dots, one a page, the current page's dot drawn dark.
 */
public class PageIndicator extends LinearLayout {

    private int pageCount = 0;
    private int currentPage = 0;

    public PageIndicator(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setPageCount(int count) {
        pageCount = Math.max(0, count);
        // If the count shrinks, the selection resets to the first dot; e.g. current page 3 with a
        // new count of 2 becomes 0.
        if (currentPage >= pageCount) {
            currentPage = 0;
        }
        setVisibility(pageCount > 0 ? View.VISIBLE : View.GONE);
        refresh();
    }

    public void setCurrentPage(int page) {
        // Pages outside 0 to pageCount−1 are ignored with no redraw.
        if (page >= 0 && page < pageCount) {
            currentPage = page;
            refresh();
        }
    }

    private void refresh() {
        removeAllViews();
        // 5 dp in pixels, e.g. 10 px at density 2, giving 5 px margins on each side.
        int size = (int) (5 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pageCount; i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i == currentPage ? Color.DKGRAY : Color.LTGRAY);
            dot.setBackgroundDrawable(shape);
            LayoutParams lp = new LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            addView(dot, lp);
        }
    }
}
