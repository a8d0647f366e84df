package com.elveza.android.stocktable.outer.adapter;

import android.content.Context;

import com.elveza.android.stocktable.adapter.RankingTableAdapter;
import com.elveza.stock.stocktable.bean.outer.OuterRankingInfo;

import java.util.List;

/**
 * A Hong Kong board's ranking table: the rows are {@link OuterRankingInfo}, their eleven columns
 * the row's data after the name (price, rate, change, volume, value, high, low, exchange rate, PE,
 * total and floating market value), coloured by the row's text colours.
 */
public class OuterRankingTableAdapter extends RankingTableAdapter {

    /** Whether the code column shows the code without its market prefix. */
    private final boolean shortCode;

    public OuterRankingTableAdapter(Context context, List<?> leftPartDatas, List<?> rows, boolean shortCode) {
        super(context, leftPartDatas, rows);
        this.shortCode = shortCode;
    }

    @Override
    protected String name(Object row) {
        return ((OuterRankingInfo) row).getName();
    }

    @Override
    protected String code(Object row) {
        String code = ((OuterRankingInfo) row).getCode();
        return shortCode && code != null && code.indexOf('|') >= 0 ? code.substring(code.indexOf('|') + 1) : code;
    }

    @Override
    protected String[] cells(Object row) {
        String[] data = ((OuterRankingInfo) row).data;
        String[] cells = new String[11];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = data != null && i + 1 < data.length ? data[i + 1] : null;
        }
        return cells;
    }

    @Override
    protected int color(Object row, int column) {
        return ((OuterRankingInfo) row).getColor(column + 1);
    }

    @Override
    protected int background(Object row) {
        return ((OuterRankingInfo) row).getBackgroundColor();
    }
}
