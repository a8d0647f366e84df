package com.elveza.android.ui.tableview;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of a table: its cells left to right, the column whose value is compared with the
 * last one shown (to flash rises and falls), and the row's background.
 */
public class Row {

    private final List<Cell> cells = new ArrayList<>();
    public int compareColumn;
    public Drawable background;

    public void addCell(Cell cell) {
        cells.add(cell);
    }

    /** Empties the row for reuse. */
    public void clear() {
        cells.clear();
        compareColumn = 0;
        background = null;
    }

    public List<Cell> getCells() {
        return cells;
    }
}
