package com.elveza.android.ui.tableview;

/**
 * What a TableView asks of its adapter: the header row (its template: one cell per column) and
 * the rows; notifyDataChanged redraws the table that shows it.
 */
public abstract class BaseTableAdapter {

    private TableView observer;

    /** The header row, one HeaderCell per column. */
    public abstract Row getTemplate();

    public abstract int getKeyCount();

    void observe(TableView view) {
        observer = view;
    }

    public void notifyDataChanged() {
        if (observer != null) {
            observer.notifyDataChanged();
        }
    }

    /** A row of dashes, one per column of the template, in this style. */
    protected Row fillDefaultRow(CellStyle style, Row row) {
        Row filled = row == null ? new Row() : row;
        filled.clear();
        TableView view = observer;
        int columns = view != null ? view.getColumnCount() : 0;
        for (int i = 0; i < columns; i++) {
            filled.addCell(new TextCell(com.elveza.android.data.NumberFormatUtil.DASH, style));
        }
        return filled;
    }
}
