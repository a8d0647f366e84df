package com.elveza.android.tradefp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The 3x3 gesture-lock grid. Only its cells are here yet: a pattern is the list of cells drawn.
 */
public class LockPatternView extends View {

    public LockPatternView(Context context) {
        super(context);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * One cell of the grid. There are nine, one per row and column from 0 to 2, shared by all
     * patterns, so cells compare by identity.
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int row = 0; row < 3; row++) {
                for (int column = 0; column < 3; column++) {
                    CELLS[row][column] = new Cell(row, column);
                }
            }
        }

        private final int row;
        private final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        /** The cell at row and column; either outside 0..2 throws IllegalArgumentException. */
        public static Cell of(int row, int column) {
            if (row < 0 || row > 2 || column < 0 || column > 2) {
                throw new IllegalArgumentException("row and column must be 0..2: " + row + "," + column);
            }
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(row=" + row + ",clmn=" + column + ")";
        }
    }
}
