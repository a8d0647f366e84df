package com.elveza.android.stockdetail.chart.index;

import android.graphics.Rect;

/** The index of type {@link IndexFactory#BUYYIELD}, see {@link MoneyFlowIndex}. */
public class BuyYieldIndex extends MoneyFlowIndex {

    public BuyYieldIndex(Rect rect) {
        super(rect, IndexFactory.BUYYIELD);
    }
}
