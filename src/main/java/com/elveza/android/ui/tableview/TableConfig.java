package com.elveza.android.ui.tableview;

import com.elveza.android.data.DataKey;
import com.elveza.android.data.DataMap;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a table: the loaded rows, which stand from row startIndex on, among totalCount rows
 * in all, and the field that identifies a row (to compare a row's value with the last one shown).
 * Rows are numbered in the whole table; a row not loaded reads as an empty DataMap.
 */
public class TableConfig implements Cloneable {
    private List<DataMap> rows = new ArrayList<DataMap>();
    private int startIndex;
    private int totalCount;
    private DataKey keyField;
    /** dp */
    private int rowHeight = 50;
    /** dp */
    private int columnWidth = 92;

    public TableConfig() {
    }

    public TableConfig(List<DataMap> rows) {
        if (rows != null) {
            this.rows = rows;
        }
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    /** The field id the rows are sorted by (the commodity list's). */
    private short sortIndex;

    public void setSortIndex(short sortIndex) {
        this.sortIndex = sortIndex;
    }

    public short getSortIndex() {
        return sortIndex;
    }

    public void setKeyField(DataKey keyField) {
        this.keyField = keyField;
    }

    public DataKey getKeyField() {
        return keyField;
    }

    /** The rows of the table: the total count, at least up to the last loaded row. */
    public int getCount() {
        return Math.max(totalCount, startIndex + rows.size());
    }

    public int getKeyCount() {
        return getCount();
    }

    /** Row rowIndex of the table, or an empty DataMap when it is not loaded. */
    public DataMap getRowData(int rowIndex) {
        int at = rowIndex - startIndex;
        return at >= 0 && at < rows.size() ? rows.get(at) : new DataMap();
    }

    public DataMap getItem(int rowIndex) {
        return getRowData(rowIndex);
    }

    public int getRowHeight() {
        return rowHeight;
    }

    public int getColumnWidth() {
        return columnWidth;
    }

    public void copyFrom(TableConfig other) {
        if (other == null) {
            return;
        }
        rows = other.rows;
        startIndex = other.startIndex;
        totalCount = other.totalCount;
        keyField = other.keyField;
        sortIndex = other.sortIndex;
        rowHeight = other.rowHeight;
        columnWidth = other.columnWidth;
    }

    @Override
    public Object clone() {
        TableConfig copy = new TableConfig();
        copy.copyFrom(this);
        return copy;
    }
}
