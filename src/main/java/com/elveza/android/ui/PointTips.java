/*
 * Keeps one ImageView child per dot in a centred horizontal row. setPointSize rebuilds every child
 * from the current size and margin, which is why changing either one re-calls it with the existing
 * child count. refresh then paints each child from the selected index and the two resource ids.
 * Every setter ends by repainting, so the order of calls does not matter.
 */
package com.elveza.android.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots under a pager, one per page, the current one marked.
 */
public class PointTips extends LinearLayout {

    private int normalRes;
    private int selectedRes;
    private int pointSizePx;
    private int marginPx;
    private int current;

    public PointTips(Context context) {
        this(context, null);
    }

    public PointTips(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        float density = getResources().getDisplayMetrics().density;
        pointSizePx = (int) (6 * density);
        marginPx = (int) (3 * density);
    }

    public void setResPointNormal(int resId) {
        normalRes = resId;
        refresh();
    }

    public void setResPointSelected(int resId) {
        selectedRes = resId;
        refresh();
    }

    /** The dot's size in pixels. */
    public void setPointHeight(int px) {
        pointSizePx = px;
        setPointSize(getChildCount());
    }

    /** The space on each side of a dot, in pixels. */
    public void setPointMargin(int px) {
        marginPx = px;
        setPointSize(getChildCount());
    }

    /** Shows this many dots. */
    public void setPointSize(int count) {
        removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(pointSizePx, pointSizePx);
            lp.setMargins(marginPx, 0, marginPx, 0);
            addView(dot, lp);
        }
        // A kept index past the new count is reset to the first dot, so current 4 with 3 dots
        // becomes 0; a negative index is kept and marks no dot.
        if (current >= count) {
            current = 0;
        }
        refresh();
    }

    /** Marks the dot of this page. */
    public void setCurrent(int index) {
        current = index;
        refresh();
    }

    public int getCurrent() {
        return current;
    }

    private void refresh() {
        for (int i = 0; i < getChildCount(); i++) {
            ImageView dot = (ImageView) getChildAt(i);
            boolean selected = i == current;
            int res = selected ? selectedRes : normalRes;
            // A resource id of 0 means none was set, so a drawn oval is used instead: solid white
            // for the selected dot and translucent white for the others.
            if (res != 0) {
                dot.setImageResource(res);
            } else {
                GradientDrawable circle = new GradientDrawable();
                circle.setShape(GradientDrawable.OVAL);
                circle.setColor(selected ? Color.WHITE : 0x80FFFFFF);
                dot.setImageDrawable(circle);
            }
            // The selected state is also set, so a state-list drawable given as a resource can
            // show the mark.
            dot.setSelected(selected);
        }
    }
}
