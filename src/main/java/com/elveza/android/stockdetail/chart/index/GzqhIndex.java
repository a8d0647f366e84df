package com.elveza.android.stockdetail.chart.index;

import android.graphics.Rect;

/**
 * The volume index of a stock-index future, whose K-line prices come 100 decimals apart from the
 * stocks' (IndexView passes the K-line decimals plus 100 to it).
 */
public class GzqhIndex extends KLineIndex {

    public GzqhIndex(Rect rect) {
        super(rect, IndexFactory.VOLUME);
    }
}
