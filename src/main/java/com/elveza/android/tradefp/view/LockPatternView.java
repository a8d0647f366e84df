package com.elveza.android.tradefp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The 3x3 gesture-lock grid: a pattern is the list of cells drawn, each cell at most once, in the
 * order the finger passed them. The listener hears the start, each cell added, the end of a drawing
 * (onPatternDetected) and a clearing.
 */
public class LockPatternView extends View {

    /** How the drawn pattern is shown: as drawn, replayed, or marked wrong. */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface PatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    private final List<Cell> pattern = new ArrayList<Cell>();
    private PatternListener listener;
    private DisplayMode displayMode = DisplayMode.Correct;
    private boolean tactileFeedbackEnabled = true;
    private boolean patternInProgress = false;
    private boolean inputEnabled = true;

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

    public void setOnPatternListener(PatternListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public DisplayMode getDisplayMode() {
        return displayMode;
    }

    public List<Cell> getPattern() {
        return Collections.unmodifiableList(pattern);
    }

    /** True from the finger going down until it is lifted. */
    public boolean isPatternInProgress() {
        return patternInProgress;
    }

    /** While input is disabled (e.g. a wrong pattern is shown) touches draw nothing. */
    public boolean isInputEnabled() {
        return inputEnabled;
    }

    public void enableInput() {
        inputEnabled = true;
    }

    public void disableInput() {
        inputEnabled = false;
    }

    public void clearPattern() {
        pattern.clear();
        displayMode = DisplayMode.Correct;
        invalidate();
        if (listener != null) {
            listener.onPatternCleared();
        }
    }

    /** Adds the cell under the point (view coordinates), if any and not drawn yet. */
    private void addCellAt(float x, float y) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return;
        }
        int column = (int) (x * 3 / getWidth());
        int row = (int) (y * 3 / getHeight());
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return;
        }
        Cell cell = Cell.of(row, column);
        if (!pattern.contains(cell)) {
            pattern.add(cell);
            if (tactileFeedbackEnabled) {
                performHapticFeedback(android.view.HapticFeedbackConstants.VIRTUAL_KEY);
            }
            if (listener != null) {
                listener.onPatternCellAdded(getPattern());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || !inputEnabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                patternInProgress = true;
                pattern.clear();
                displayMode = DisplayMode.Correct;
                if (listener != null) {
                    listener.onPatternStart();
                }
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
                patternInProgress = false;
                addCellAt(event.getX(), event.getY());
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(getPattern());
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
