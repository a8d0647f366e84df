package com.elveza.android.stocktable.activity;

import com.elveza.stock.stocktable.bean.ChooseStockInfo;

import java.util.Comparator;

/**
 * Orders stock-picking rows by a column of the table: 0 the price, 1 the change rate, 2 the
 * list's fourth column (the net inflow for type 2, the count for type 6, else its date text).
 * Order 0 puts the largest first, any other the smallest.
 */
public class ChooseStockComparator implements Comparator<ChooseStockInfo> {

    private final int order;
    private final int column;

    /** host: the screen that sorts (not read). */
    public ChooseStockComparator(Object host, int order, int column) {
        this.order = order;
        this.column = column;
    }

    @Override
    public int compare(ChooseStockInfo a, ChooseStockInfo b) {
        int c;
        if (column == 0) {
            c = Integer.compare(a.getIntPrice(), b.getIntPrice());
        } else if (column == 1) {
            c = Integer.compare(a.getIntRate(), b.getIntRate());
        } else if (a.getType() == 2) {
            c = Integer.compare(a.getIntNetInflow(), b.getIntNetInflow());
        } else if (a.getType() == 6) {
            c = Integer.compare(a.getIntCount(), b.getIntCount());
        } else {
            c = String.valueOf(a.getForthData()).compareTo(String.valueOf(b.getForthData()));
        }
        return order == 0 ? -c : c;
    }
}
