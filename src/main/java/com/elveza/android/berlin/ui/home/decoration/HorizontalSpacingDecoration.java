/*
 * Spaces items in a horizontal row. Each item gets half of spacing on its right, and every item
 * except adapter position 0 gets half on its left, so neighbours end up spacing apart and the
 * first item starts flush.
 */
package com.elveza.android.berlin.ui.home.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 水平方向上的item间距
 */
public class HorizontalSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing; // 总间距
    private int columnCount; //按多少列

    public HorizontalSpacingDecoration(int columnCount, int spacing) {
        this.spacing = spacing;
        this.columnCount = columnCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0) { //不为首项
            // The halves use integer division: spacing 15 gives 7 on each side, so the gap between
            // items is 14.
            outRect.left = spacing / 2;
        }
        outRect.right = spacing / 2;
    }
}
