/*
 * Draws a table straight onto a canvas from a TableViewAdapter and scrolls it by two pixel
 * offsets, offsetX for columns and offsetY for rows. Both offsets stay between 0 and maxOffsetX()
 * or maxOffsetY(). Drags from the GestureDetector go through scrollTableBy, and flings run on the
 * OverScroller and are stepped in computeScroll. Each scroll recomputes the shown range and tells
 * the TableListener. onDraw binds only the visible rows into reused Row objects, draws them one
 * row below the top, then paints the header over them. setTableAdapter must be called before
 * anything is drawn or tapped.
 */
package com.elveza.android.ui.tableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A table drawn cell by cell: the header row (the adapter's template) stays on top, the rows
 * scroll under it, and all rows and the header scroll sideways together; with
 * setFirstColumnPositionFixed the first column stays in place while the others scroll. Column
 * widths come from the header cells (dp), the row height from the adapter (dp). A tap on a header
 * cell sorts by it (the other headers lose their sort), a tap on a row goes to the item listener.
 */
public class TableView extends View {

    public interface OnTableItemClickListener {
        void onClick(int position);
    }

    private TableViewAdapter adapter;
    private Row header;
    private final List<Row> rowCache = new ArrayList<Row>();
    private boolean firstColumnFixed;
    private OnTableItemClickListener itemClickListener;
    private TableListener tableListener;
    private HorizontalScrollListener horizontalScrollListener;
    private final float density;
    private int offsetX;
    private int offsetY;
    /**
     * Both -1 means no range has been recorded yet; checkShownRange uses this to skip reporting
     * the very first range.
     */
    private int shownTop = -1;
    private int shownBottom = -1;
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private final Paint linePaint = new Paint();
    private final Rect rect = new Rect();

    public TableView(Context context) {
        this(context, null);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        scroller = new OverScroller(context);
        linePaint.setColor(0x22888888);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling so the table holds still under the finger;
                // returning true lets the detector deliver the later scroll, fling and tap events.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollTableBy((int) dx, (int) dy);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Velocities are negated because a finger moving up (negative vy) must raise
                // offsetY; the bounds keep the fling inside the scrollable range.
                scroller.fling(offsetX, offsetY, (int) -vx, (int) -vy, 0, maxOffsetX(), 0, maxOffsetY());
                postInvalidateOnAnimation();
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }
        });
    }

    public void setTableAdapter(TableViewAdapter adapter) {
        this.adapter = adapter;
        // The adapter must not be null; the header is taken from its template before
        // notifyDataChanged clamps the offsets to the new size.
        adapter.setTableView(this);
        adapter.observe(this);
        header = adapter.getTemplate();
        notifyDataChanged();
    }

    public void setFirstColumnPositionFixed() {
        firstColumnFixed = true;
    }

    public void setOnTableItemClickListener(OnTableItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setTableListener(TableListener listener) {
        tableListener = listener;
    }

    public void setHorizontalScrollListener(HorizontalScrollListener listener) {
        horizontalScrollListener = listener;
    }

    /** Takes the header cells back to no sort. */
    public void resetSortState() {
        if (header != null) {
            for (Cell cell : header.getCells()) {
                if (cell instanceof HeaderCell) {
                    ((HeaderCell) cell).resetSort();
                }
            }
        }
        invalidate();
    }

    public void notifyDataChanged() {
        // Only the upper bound is applied, since offsets are never negative: if offsetY is 2000
        // and fewer rows leave a maximum of 500, it drops to 500.
        offsetY = Math.min(offsetY, maxOffsetY());
        offsetX = Math.min(offsetX, maxOffsetX());
        invalidate();
    }

    int getColumnCount() {
        return header == null ? 0 : header.getCells().size();
    }

    public int getRowCount() {
        return adapter == null ? 0 : adapter.getKeyCount();
    }

    /** How many rows are visible, wholly or in part, under the header. */
    public int getRowCountInDisplay() {
        int rowHeight = rowHeight();
        // With rowHeight 100, height 450 and offsetY 30: (450 - 100 + 30 - 1) / 100 + 1 = 4, since
        // rows 0 to 3 each show at least partly in the 350 px under the header.
        return rowHeight <= 0 ? 0 : Math.max(0, (getHeight() - rowHeight + offsetY % rowHeight - 1) / rowHeight + 1);
    }

    public boolean isReachTop() {
        return offsetY <= 0;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return direction < 0 ? offsetX > 0 : offsetX < maxOffsetX();
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return direction < 0 ? offsetY > 0 : offsetY < maxOffsetY();
    }

    /** The first and the last row shown (the last -1 when there is none). */
    public int getFirstShownRow() {
        // Math.max(1, ...) avoids dividing by zero when the row height rounds to 0 px.
        return offsetY / Math.max(1, rowHeight());
    }

    public int getLastShownRow() {
        // The last row is capped at the row count, so this gives -1 when there are no rows.
        return Math.min(getRowCount(), getFirstShownRow() + getRowCountInDisplay()) - 1;
    }

    private int rowHeight() {
        // The height is converted from dp to pixels, with 50 dp when no adapter is set.
        return (int) ((adapter == null ? 50 : adapter.getRowHeight()) * density);
    }

    private int columnWidth(int column) {
        Cell cell = header.getCells().get(column);
        // A HeaderCell gives its own width in dp; any other header cell falls back to the
        // adapter's column width.
        int dp = cell instanceof HeaderCell ? ((HeaderCell) cell).getWidth() : adapter.getColumnWidth();
        return (int) (dp * density);
    }

    private int contentWidth() {
        int width = 0;
        for (int i = 0; i < getColumnCount(); i++) {
            width += columnWidth(i);
        }
        return width;
    }

    private int maxOffsetX() {
        return header == null ? 0 : Math.max(0, contentWidth() - getWidth());
    }

    private int maxOffsetY() {
        // The +1 counts the header, which takes one row height: 20 rows of 100 px in an 800 px
        // view give 2100 - 800 = 1300.
        return Math.max(0, (getRowCount() + 1) * rowHeight() - getHeight());
    }

    void scrollTableBy(int dx, int dy) {
        int oldX = offsetX;
        offsetX = Math.max(0, Math.min(maxOffsetX(), offsetX + dx));
        offsetY = Math.max(0, Math.min(maxOffsetY(), offsetY + dy));
        // The horizontal listener is told only when the clamped X offset really changed, not when
        // a drag hits an edge.
        if (oldX != offsetX && horizontalScrollListener != null) {
            horizontalScrollListener.onHorizontalScroll();
        }
        checkShownRange();
        invalidate();
    }

    private void checkShownRange() {
        int top = getFirstShownRow();
        int bottom = getLastShownRow();
        if (top != shownTop || bottom != shownBottom) {
            // The first range after start is stored but not reported.
            boolean first = shownTop == -1 && shownBottom == -1;
            shownTop = top;
            shownBottom = bottom;
            if (!first && tableListener != null) {
                tableListener.onDisplayRangeChanged(this, top, bottom);
            }
        }
    }

    @Override
    public void computeScroll() {
        // Each animation frame moves to the scroller's position through scrollTableBy, so clamping
        // and the listeners apply to flings too; idle is reported once the scroller says it has
        // finished.
        if (scroller.computeScrollOffset()) {
            scrollTableBy(scroller.getCurrX() - offsetX, scroller.getCurrY() - offsetY);
            if (scroller.isFinished() && tableListener != null) {
                tableListener.onScrollIdle(this);
            }
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        // onFling runs inside the detector call above, so a finished scroller here means the
        // finger lifted without a fling; after a fling, computeScroll reports idle instead.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished() && tableListener != null) {
            tableListener.onScrollIdle(this);
        }
        return handled || super.onTouchEvent(event);
    }

    /** The column at x on screen, or -1. */
    private int columnAt(float x) {
        int left = 0;
        for (int i = 0; i < getColumnCount(); i++) {
            int width = columnWidth(i);
            // A fixed first column is always shown at x 0, and any x inside its width hits column
            // 0 even when a scrolled column lies under it.
            int shownLeft = i == 0 && firstColumnFixed ? 0 : left - offsetX;
            if (i > 0 && firstColumnFixed && x < columnWidth(0)) {
                return 0;
            }
            if (x >= shownLeft && x < shownLeft + width) {
                return i;
            }
            left += width;
        }
        return -1;
    }

    void onTap(float x, float y) {
        if (adapter == null || header == null) {
            return;
        }
        int rowHeight = rowHeight();
        // The top strip, one row height tall, is the header.
        if (y < rowHeight) {
            int column = columnAt(x);
            if (column >= 0) {
                Cell cell = header.getCells().get(column);
                // Every other header cell loses its sort before the tapped one gets the click,
                // with -1 as its row.
                for (Cell other : header.getCells()) {
                    if (other != cell && other instanceof HeaderCell) {
                        ((HeaderCell) other).resetSort();
                    }
                }
                cell.dispatchClick(-1, column);
                cell.setPressed(false);
                invalidate();
            }
            return;
        }
        // The header height is taken off and the offset added: with rowHeight 100, y 250 and
        // offsetY 30, (250 - 100 + 30) / 100 = row 1.
        int row = (int) ((y - rowHeight + offsetY) / rowHeight);
        if (row >= 0 && row < getRowCount() && itemClickListener != null) {
            itemClickListener.onClick(row);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || header == null) {
            return;
        }
        int rowHeight = rowHeight();
        int first = getFirstShownRow();
        int last = getLastShownRow();
        for (int row = first; row <= last; row++) {
            int slot = row - first;
            // The cache grows to the number of visible slots, and each slot's Row is handed back
            // to bindRow on every frame instead of being made anew.
            while (rowCache.size() <= slot) {
                rowCache.add(new Row());
            }
            Row bound = adapter.bindRow(row, rowCache.get(slot));
            // Row r starts at (r + 1) row heights, one row lower to leave room for the header.
            int top = (row + 1) * rowHeight - offsetY;
            drawRow(canvas, bound, top, rowHeight);
        }
        // The header is drawn last so it covers rows scrolled up under it.
        drawRow(canvas, header, 0, rowHeight);
    }

    private void drawRow(Canvas canvas, Row row, int top, int rowHeight) {
        if (row.background != null) {
            row.background.setBounds(0, top, getWidth(), top + rowHeight);
            row.background.draw(canvas);
        }
        List<Cell> cells = row.getCells();
        int left = 0;
        // Scrolled cells are clipped to the right of fixedWidth, so they never paint over the
        // fixed first column.
        int fixedWidth = firstColumnFixed && getColumnCount() > 0 ? columnWidth(0) : 0;
        for (int i = 0; i < cells.size() && i < getColumnCount(); i++) {
            int width = columnWidth(i);
            // Column 0 is skipped here, but left still advances so the other columns keep their
            // places; it is drawn after them, on top.
            if (i == 0 && firstColumnFixed) {
                left += width;
                continue;
            }
            int shownLeft = left - offsetX;
            left += width;
            // Cells wholly behind the fixed column or past the right edge are not drawn.
            if (shownLeft + width <= fixedWidth || shownLeft >= getWidth()) {
                continue;
            }
            canvas.save();
            // Save and restore keep each cell's clip from leaking into the next cell or the
            // separator line.
            canvas.clipRect(fixedWidth, top, getWidth(), top + rowHeight);
            rect.set(shownLeft, top, shownLeft + width, top + rowHeight);
            cells.get(i).draw(canvas, rect);
            canvas.restore();
        }
        if (firstColumnFixed && !cells.isEmpty()) {
            rect.set(0, top, fixedWidth, top + rowHeight);
            cells.get(0).draw(canvas, rect);
        }
        // A separator line is drawn on the last pixel row of each row.
        canvas.drawLine(0, top + rowHeight - 1, getWidth(), top + rowHeight - 1, linePaint);
    }
}
