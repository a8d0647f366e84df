package com.elveza.android.trade.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of title/value cells laid out a given number to a row; each cell and each row carries
 * its own style (gravity, size, paddings, colours, text sizes in px; row background and borders).
 * Callers set the columns, cells and row styles, then apply.
 */
public class MultiRowsTabLayout extends LinearLayout {

    /** One title/value pair and how it is drawn. */
    public static class Cell {
        public String title;
        public String value;
        /** Title and value side by side (true) or stacked (false). */
        public boolean horizontal = true;
        public int gravity = -1;
        /** Space between title and value, px. */
        public int spacing;
        public int width = LayoutParams.WRAP_CONTENT;
        public int height = LayoutParams.WRAP_CONTENT;
        public int paddingLeft;
        public int paddingRight;
        public int titleColor = Color.BLACK;
        public int valueColor = Color.BLACK;
        /** Text sizes in px; 0 keeps the default. */
        public int titleTextSize;
        public int valueTextSize;
    }

    /** How one row of cells is drawn. */
    public static class RowStyle {
        /** Whether the row's side paddings apply. */
        public boolean hasEdgeSpacing;
        public int backgroundColor = Color.TRANSPARENT;
        public int paddingLeft;
        public int paddingRight;
        public int topBorderWidth;
        /** Gap above the row's top border, px. */
        public int topBorderLength;
        public int topBorderColor;
        public int bottomBorderWidth;
        public int bottomBorderColor;
    }

    /** Pairs titles with values by index. */
    public static class CellFactory {
        /** The cells, or null when the arrays are missing or differ in length. */
        public static List<Cell> create(String[] titles, String[] values) {
            if (titles == null || values == null || titles.length != values.length) {
                return null;
            }
            List<Cell> cells = new ArrayList<Cell>();
            for (int i = 0; i < titles.length; i++) {
                Cell cell = new Cell();
                cell.title = titles[i];
                cell.value = values[i];
                cells.add(cell);
            }
            return cells;
        }
    }

    private int columnCount = 1;
    private List<Cell> cells = new ArrayList<Cell>();
    private List<RowStyle> rowStyles = new ArrayList<RowStyle>();

    public MultiRowsTabLayout(Context context) {
        this(context, null);
    }

    public MultiRowsTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public MultiRowsTabLayout setColumnCount(int columnCount) {
        this.columnCount = Math.max(1, columnCount);
        return this;
    }

    public MultiRowsTabLayout setCells(List<Cell> cells) {
        this.cells = cells == null ? new ArrayList<Cell>() : cells;
        return this;
    }

    public MultiRowsTabLayout setRowStyles(List<RowStyle> rowStyles) {
        this.rowStyles = rowStyles == null ? new ArrayList<RowStyle>() : rowStyles;
        return this;
    }

    /** Lays the cells out again, row by row. */
    public void apply() {
        removeAllViews();
        for (int start = 0, row = 0; start < cells.size(); start += columnCount, row++) {
            RowStyle style = row < rowStyles.size() ? rowStyles.get(row) : new RowStyle();
            if (style.topBorderLength > 0) {
                addView(new View(getContext()), new LayoutParams(LayoutParams.MATCH_PARENT, style.topBorderLength));
            }
            addLine(style.topBorderWidth, style.topBorderColor);
            LinearLayout line = new LinearLayout(getContext());
            line.setOrientation(HORIZONTAL);
            line.setBackgroundColor(style.backgroundColor);
            if (style.hasEdgeSpacing) {
                line.setPadding(style.paddingLeft, 0, style.paddingRight, 0);
            }
            for (int i = start; i < start + columnCount; i++) {
                if (i < cells.size()) {
                    Cell cell = cells.get(i);
                    line.addView(cellView(cell), cell.width >= 0
                            ? new LayoutParams(cell.width, cell.height)
                            : new LayoutParams(0, cell.height, 1));
                } else {
                    line.addView(new View(getContext()), new LayoutParams(0, 1, 1));
                }
            }
            addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            addLine(style.bottomBorderWidth, style.bottomBorderColor);
        }
    }

    private void addLine(int width, int color) {
        if (width > 0) {
            View border = new View(getContext());
            border.setBackgroundColor(color);
            addView(border, new LayoutParams(LayoutParams.MATCH_PARENT, width));
        }
    }

    private View cellView(Cell cell) {
        LinearLayout view = new LinearLayout(getContext());
        view.setOrientation(cell.horizontal ? HORIZONTAL : VERTICAL);
        view.setPadding(cell.paddingLeft, 0, cell.paddingRight, 0);
        if (cell.gravity != -1) {
            view.setGravity(cell.gravity);
        }
        TextView title = text(cell.title, cell.titleColor, cell.titleTextSize);
        TextView value = text(cell.value, cell.valueColor, cell.valueTextSize);
        view.addView(title);
        if (cell.horizontal) {
            // title left, value right
            view.addView(new View(getContext()), new LayoutParams(cell.spacing, 1, 1));
        } else {
            view.addView(new View(getContext()), new LayoutParams(1, cell.spacing));
        }
        view.addView(value);
        return view;
    }

    private TextView text(String text, int color, int size) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setTextColor(color);
        if (size > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
        return view;
    }
}
