package com.elveza.android.stockdetail.chart.index;

import android.graphics.Rect;

/** The index of type {@link IndexFactory#DDZ}, see {@link MoneyFlowIndex}. */
public class DdzIndex extends MoneyFlowIndex {

    public DdzIndex(Rect rect) {
        super(rect, IndexFactory.DDZ);
    }
}
