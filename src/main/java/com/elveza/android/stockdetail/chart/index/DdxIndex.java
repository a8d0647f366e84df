package com.elveza.android.stockdetail.chart.index;

import android.graphics.Rect;

/** The index of type {@link IndexFactory#DDX}, see {@link MoneyFlowIndex}. */
public class DdxIndex extends MoneyFlowIndex {

    public DdxIndex(Rect rect) {
        super(rect, IndexFactory.DDX);
    }
}
