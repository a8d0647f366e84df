package com.elveza.android.stocktable.ui.view.table;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * The four list adapters of a SeparateTableView (optional fixed top rows, then the name column and
 * the scrolling value columns) fed from one data set.
 */
public abstract class TableDataAdapter {
    public BaseAdapter topLeftAdapter;
    public BaseAdapter topRightAdapter;
    public BaseAdapter leftAdapter;
    public BaseAdapter rightAdapter;

    /** Rows the lists will show for these data. */
    public int getRowCount(List<?> rightPartDatas) {
        return rightPartDatas == null ? 0 : rightPartDatas.size();
    }

    /** Takes new rows; rightPartWidth is the width of the value columns (-1: as laid out). */
    public abstract void setData(int rightPartWidth, List<?> leftPartDatas, List<?> rightPartDatas);
}
