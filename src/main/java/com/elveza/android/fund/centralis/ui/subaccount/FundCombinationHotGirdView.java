/*
 * Fixes the shared grid section at two columns and supplies its adapter. The base class calls
 * getNumColumns and getGridAdapter while it builds the grid inside setData, so dateBean is already
 * parsed when they run.
 */
package com.elveza.android.fund.centralis.ui.subaccount;

import android.content.Context;
import android.util.AttributeSet;

import com.elveza.android.fund.centralis.adapter.CombinationHotAdapter;

/**
 * 基金组合-推荐组合
 *
 * @see FundHomeBaseGridItemView
 */
public class FundCombinationHotGirdView extends FundHomeBaseGridItemView {
    private int columnCount = 2;

    public FundCombinationHotGirdView(Context context) {
        super(context);
    }

    public FundCombinationHotGirdView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public FundCombinationHotGirdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

    @Override
    public int getNumColumns() {
        return columnCount;
    }

    @Override
    public CombinationHotAdapter getGridAdapter() {
        // Builds a fresh adapter on every call from the parsed items, using the same column count
        // as the grid itself.
        return new CombinationHotAdapter(viewContext, dateBean.getItems(), columnCount);
    }
}
