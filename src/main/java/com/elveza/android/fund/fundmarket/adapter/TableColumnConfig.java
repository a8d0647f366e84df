package com.elveza.android.fund.fundmarket.adapter;

/** The columns of a fund table, which build its rows. */
public interface TableColumnConfig extends TableRowBinder {
}
