package com.elveza.android.stockdetail.chart.index;

import android.graphics.Rect;

/** The index of type {@link IndexFactory#DDY}, see {@link MoneyFlowIndex}. */
public class DdyIndex extends MoneyFlowIndex {

    public DdyIndex(Rect rect) {
        super(rect, IndexFactory.DDY);
    }
}
