package com.elveza.stock.manager;

/** A table row that can be ordered by one of its numeric columns. */
public interface SortableInfo {
    /** The column's value as a whole number (decimals scaled up), for comparing. */
    long anyToInt(int index, boolean isAccurate);

    /** Whether this row's column value is greater than the other's. */
    boolean gt(SortableInfo other, int index, boolean isAccurate);
}
