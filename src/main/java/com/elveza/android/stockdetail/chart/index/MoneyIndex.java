package com.elveza.android.stockdetail.chart.index;

import android.graphics.Rect;

/** The index of type {@link IndexFactory#MONEY}, see {@link MoneyFlowIndex}. */
public class MoneyIndex extends MoneyFlowIndex {

    public MoneyIndex(Rect rect) {
        super(rect, IndexFactory.MONEY);
    }
}
