package com.elveza.android.fund.ui.stickyheader.calculation;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Works out the space around a sticky header for the drawer.
 */
public class HeaderRectCalculator {

    /** Puts the header's layout margins into margins (all zero when it has none). */
    public void initMargins(Rect margins, View header) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) params;
            margins.set(m.leftMargin, m.topMargin, m.rightMargin, m.bottomMargin);
        } else {
            margins.set(0, 0, 0, 0);
        }
    }
}
