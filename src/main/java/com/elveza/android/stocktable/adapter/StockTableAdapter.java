/*
 * Works in three modes chosen by the constructor. With (Context, boolean) it is itself the adapter
 * of a draggable manager list: StockItem rows are kept in items, picks are kept by code in
 * pickedCodes, and drag callbacks reorder items and set orderChanged. With a CommonStockDataGrid,
 * bindTableView builds a table adapter and a tappable header row for a SeparateTableView, and
 * header taps set the sort and reach the listener. With row lists it holds a stock-pick table
 * adapter over poolRows, which bindTableView installs when no grid is set.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveza.android.network.v2.CommonStockDataGrid;
import com.elveza.android.network.v2.CommonStockField;
import com.elveza.android.network.v2.CommonStockInfo;
import com.elveza.android.stock.R;
import com.elveza.android.stocktable.ui.view.table.SeparateTableView;
import com.elveza.android.stocktable.ui.view.table.TableDataAdapter;
import android.view.Gravity;
import android.widget.LinearLayout;
import com.elveza.android.ui.DragListView;
import com.elveza.android.util.ViewCacheUtil;
import com.elveza.stock.selfstock.bean.SelfStockPo;
import com.elveza.stock.stocktable.bean.StockPoolInfoIntf;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * Rows of the self-stock manager page: each stock can be picked for deletion, dragged into a new
 * order, marked held (default group only) and opened for its price warning.
 */
public class StockTableAdapter extends BaseAdapter implements DragListView.DragListener {

    /** One managed stock; checked and delta tell that a price warning is set for it. */
    public static class StockItem {
        public SelfStockPo stock;
        public boolean checked;
        public String delta;
        /** Dragged to another place since the list was loaded. */
        public boolean moved;
        /**
         * Flipped on each hold tap, so two taps leave it false again.
         */
        private boolean changed;

        public String getCode() {
            // Null when no stock is set.
            return stock != null ? stock.getCodeWithMarket() : null;
        }

        public String getName() {
            return stock != null ? stock.getName() : null;
        }

        /** The hold state was switched since the list was loaded. */
        public boolean isChanged() {
            return changed;
        }
    }

    public interface CheckListener {
        void onCheckChanged(boolean allChecked);
    }

    public interface OnItemClickListener {
        void onItemClick(StockItem item);
    }

    private final LayoutInflater inflater;
    private final ArrayList<StockItem> items = new ArrayList<StockItem>();
    /**
     * Picks are kept by code rather than by row, so they survive updateItems and reordering; rows
     * that share a code are picked together.
     */
    private final Set<String> pickedCodes = new HashSet<String>();
    /**
     * Only decides whether the hold button is shown.
     */
    private boolean defaultGroup;
    private CheckListener checkListener;
    private OnItemClickListener itemListener;
    /**
     * The row being dragged, set between canStartDrag and onDragEnd; null at other times.
     */
    private StockItem draggedItem;

    /**
     * Set by isAllChecked and toggleAllChecked and cleared by setItems and clearChecked; a
     * single-row pick doesn't update it.
     */
    public boolean allChecked;
    /**
     * Set by a hold tap or by a drag that moves a row; nothing in this adapter clears it.
     */
    public boolean orderChanged;

    public StockTableAdapter(Context context, boolean defaultGroup) {
        this.inflater = LayoutInflater.from(context);
        this.defaultGroup = defaultGroup;
    }

    /** Rows of a quote grid shown in a table: the name column at left, the grid's other fields at right. */
    private CommonStockDataGrid grid;
    private SeparateTableView tableView;
    private StockTableAdapterListener listener;
    private Context context;
    /** Rows asked for per page of a grid table. */
    private static final int GRID_PAGE_SIZE = 20;

    /**
     * Runs the manager constructor first, then tells the grid to ask for one page of rows at a
     * time. The grid must not be null.
     */
    public StockTableAdapter(Context context, CommonStockDataGrid grid) {
        this(context, false);
        this.context = context;
        this.grid = grid;
        grid.setRequestCount(GRID_PAGE_SIZE);
    }

    /**
     * Rows of a stock-pick table (StockPoolInfoIntf rows: the name column at left, three value
     * columns at right, coloured by sign, a changed value marked until the table refreshes).
     */
    public StockTableAdapter(Context context, List<?> leftPartDatas, List<?> rows) {
        this(context, false);
        this.context = context;
        // Keeps the caller's list itself, not a copy.
        this.poolRows = rows == null ? new ArrayList<Object>() : rows;
        // Installed by bindTableView only when no grid is set. Its setData takes the right-part
        // list and ignores the width and the left list.
        poolTable = new TableDataAdapter() {
            { leftAdapter = new PoolColumns(true); rightAdapter = new PoolColumns(false); }

            @Override
            public void setData(int rightPartWidth, List<?> leftPartDatas, List<?> rightPartDatas) {
                poolRows = rightPartDatas == null ? new ArrayList<Object>() : rightPartDatas;
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }
        };
    }

    private List<?> poolRows;
    private TableDataAdapter poolTable;
    /** While refreshing, the changed values are no longer marked. */
    private boolean refreshing;

    /**
     * Read only when pool rows are bound; no redraw is started here.
     */
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setListener(StockTableAdapterListener listener) {
        this.listener = listener;
    }

    /** Shows the grid in the table: a header cell per field (a tap sorts by it) and its rows. */
    public void bindTableView(SeparateTableView tableView) {
        this.tableView = tableView;
        // With no grid, the stock-pick table is installed and no header is built.
        if (grid == null) {
            tableView.setTableAdapter(poolTable);
            return;
        }
        // The table caches as many rows as the grid asks for per page.
        tableView.setCacheDataCount(GRID_PAGE_SIZE);
        // This setData ignores its arguments: both columns read the grid directly, so it only
        // redraws.
        tableView.setTableAdapter(new TableDataAdapter() {
            { leftAdapter = new GridColumns(true); rightAdapter = new GridColumns(false); }

            @Override
            public void setData(int rightPartWidth, List<?> leftPartDatas, List<?> rightPartDatas) {
                leftAdapter.notifyDataSetChanged();
                rightAdapter.notifyDataSetChanged();
            }
        });
        LinearLayout header = new LinearLayout(context);
        for (int i = 0; i < grid.getFieldCount(); i++) {
            final CommonStockField<?> field = grid.getField(i);
            // Code and name get no header cell, matching GridColumns, where the name sits in the
            // left column and the code in no column.
            if (field == CommonStockField.F_1_CODE || field == CommonStockField.F_2_NAME) {
                continue;
            }
            // index is the field's place among all grid fields, code and name included, not its
            // place among the header cells.
            final int index = i;
            TextView cell = cell(field.getName());
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHeaderClick(field, index);
                }
            });
            header.addView(cell);
        }
        ((ViewGroup) tableView.findViewById(com.elveza.android.stocktable.R.id.headerright)).addView(header);
        // Pushes the grid's current rows into the table right away.
        notifyDataChanged();
    }

    /**
     * A tap on a column head sorts by it: the same column again turns the order round, another
     * column sorts descending. The listener then asks again.
     */
    private void onHeaderClick(CommonStockField<?> field, int index) {
        // Example: with the grid sorted by price at type 1, a tap on price sets type 0, and a
        // second tap sets 1 again. A tap on any other field sets that field with type 1.
        boolean same = field.equals(grid.getSortField());
        grid.setSortFieldAndSortType(field, same && grid.getSortType() == 1 ? 0 : 1);
        // The grid only records the new sort; asking for rows again is left to the listener.
        if (listener != null) {
            listener.onCellClicked(field, index);
        }
    }

    public void notifyDataChanged() {
        if (tableView != null) {
            // Passes false and a null left list, with the grid's rows as the right-part data,
            // though both grid columns read the grid themselves.
            tableView.setData(false, null, grid.getAllRows());
        }
    }

    private TextView cell(CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // Every header and grid cell is 80 dp wide, turned into pixels by the screen density; for
        // example, density 2 gives 160 px.
        view.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (80 * context.getResources().getDisplayMetrics().density), ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /** One side of a stock-pick table: the name column, or the three value columns. */
    private class PoolColumns extends BaseAdapter {
        private final int[] cellIds = { com.elveza.android.stocktable.R.id.rowtext1,
                com.elveza.android.stocktable.R.id.rowtext2, com.elveza.android.stocktable.R.id.rowtext3 };
        private final boolean left;

        PoolColumns(boolean left) {
            this.left = left;
        }

        @Override
        public int getCount() {
            return poolRows.size();
        }

        @Override
        public Object getItem(int position) {
            return poolRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each pool row must be a StockPoolInfoIntf, or the cast fails here.
            StockPoolInfoIntf row = (StockPoolInfoIntf) poolRows.get(position);
            if (left) {
                View view = convertView != null ? convertView
                        : inflater.inflate(com.elveza.android.stocktable.R.layout.leftpartrow, parent, false);
                ((TextView) view.findViewById(com.elveza.android.stocktable.R.id.rowname)).setText(row.getName());
                TextView code = (TextView) view.findViewById(com.elveza.android.stocktable.R.id.rowcode);
                // The code view's visibility is left as the layout sets it.
                code.setText(row.getCode());
                return view;
            }
            View view = convertView != null ? convertView
                    : inflater.inflate(com.elveza.android.stocktable.R.layout.rightpartrow3lines, parent, false);
            // At most three cells are filled, and fewer when the row's getLength is smaller.
            for (int i = 0; i < cellIds.length && i < row.getLength(); i++) {
                TextView cell = (TextView) view.findViewById(cellIds[i]);
                cell.setText(row.getInfo(i));
                int sign = row.getColor(i);
                // Sign 1 draws red, sign 2 draws green, and any other value draws grey.
                cell.setTextColor(sign == 1 ? Color.rgb(0xE8, 0x30, 0x30) : sign == 2 ? Color.rgb(0x1E, 0xA0, 0x3C) : Color.GRAY);
                // While refreshing, the backgrounds are cleared. Otherwise each cell takes the
                // row's own background for that column.
                cell.setBackgroundColor(refreshing ? Color.TRANSPARENT : row.getBackColor(i));
            }
            return view;
        }
    }

    /** One side of the grid table: the name column, or the other fields' columns. */
    private class GridColumns extends BaseAdapter {
        private final boolean left;

        GridColumns(boolean left) {
            this.left = left;
        }

        @Override
        public int getCount() {
            // A null row list from the grid counts as 0 rows.
            return grid.getAllRows() == null ? 0 : grid.getAllRows().size();
        }

        @Override
        public Object getItem(int position) {
            return grid.getRow(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final CommonStockInfo row = grid.getRow(position);
            // A new row of cells is built on each call; convertView is not reused.
            LinearLayout line = new LinearLayout(context);
            for (int i = 0; i < grid.getFieldCount(); i++) {
                final CommonStockField<?> field = grid.getField(i);
                boolean nameColumn = field == CommonStockField.F_2_NAME;
                // The left side keeps only the name field, and the right side keeps every field
                // but code and name, in grid order, so each right row lines up with the header
                // cells.
                if (field == CommonStockField.F_1_CODE || nameColumn != left) {
                    continue;
                }
                TextView view = cell("");
                // The field's style fills the cell's text and look from the row.
                field.getStyle().renderTextView(view, row, field);
                line.addView(view);
            }
            return line;
        }
    }

    public void setDefaultGroup(boolean defaultGroup) {
        this.defaultGroup = defaultGroup;
    }

    public void setCheckListener(CheckListener checkListener) {
        this.checkListener = checkListener;
    }

    public void setItemListener(OnItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    public int getTouchDragResourceId() {
        return R.id.drag_iv;
    }

    /**
     * A full reload: the picks and the all-picked mark are cleared, and the caller's list is
     * copied in. A null list leaves the adapter empty.
     */
    public void setItems(List<StockItem> list) {
        items.clear();
        pickedCodes.clear();
        allChecked = false;
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** Takes the same items again after their warning state changed; picks are kept. */
    public void updateItems(List<StockItem> list) {
        // Picked codes that no longer have a row stay in pickedCodes but don't show, since
        // getCheckedItems reports only the codes of current rows.
        items.clear();
        if (list != null) {
            items.addAll(list);
        }
        notifyDataSetChanged();
    }

    /** The rows in their shown order, as a new list. */
    public ArrayList<StockItem> getItems() {
        return new ArrayList<StockItem>(items);
    }

    public Vector<String> getCheckedItems() {
        // Codes come out in row order, one for each picked row, and a picked code with no row is
        // left out.
        Vector<String> codes = new Vector<String>();
        for (StockItem item : items) {
            if (pickedCodes.contains(item.getCode())) {
                codes.add(item.getCode());
            }
        }
        return codes;
    }

    public void removeItems(Vector<String> codes) {
        if (codes == null) {
            return;
        }
        // Rows are matched by code and every match is removed; those codes are also dropped from
        // the picks. A null vector does nothing.
        List<StockItem> removed = new ArrayList<StockItem>();
        for (StockItem item : items) {
            if (codes.contains(item.getCode())) {
                removed.add(item);
            }
        }
        items.removeAll(removed);
        pickedCodes.removeAll(codes);
        notifyDataSetChanged();
    }

    /** True when every row is picked; the answer is kept in allChecked. */
    public boolean isAllChecked() {
        // An empty list never counts as all picked, so with no rows allChecked becomes false.
        boolean all = !items.isEmpty();
        for (StockItem item : items) {
            if (!pickedCodes.contains(item.getCode())) {
                all = false;
                break;
            }
        }
        allChecked = all;
        return all;
    }

    /** Clears the all-picked mark; the rows keep their own picks. */
    public void clearChecked() {
        allChecked = false;
    }

    /** Picks every row, or none when all were picked. */
    public void toggleAllChecked() {
        allChecked = !allChecked;
        // The picks are replaced, not added to: turning on picks exactly the current rows' codes,
        // and turning off picks none.
        pickedCodes.clear();
        if (allChecked) {
            for (StockItem item : items) {
                pickedCodes.add(item.getCode());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = inflater.inflate(R.layout.item_group_stock_manager, parent, false);
        }
        final StockItem item = items.get(position);
        // The dragged row stays blank while the drag runs, leaving a gap where it will land.
        view.setVisibility(item == draggedItem ? View.INVISIBLE : View.VISIBLE);

        ImageView checkIv = (ImageView) ViewCacheUtil.findCachedView(view, R.id.check_iv);
        checkIv.setImageResource(pickedCodes.contains(item.getCode()) ? R.drawable.checked : R.drawable.unchecked);
        checkIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pick is read at tap time, not at bind time, so the toggle is right even for
                // a view bound long before. The check listener is then told whether this row is
                // now picked.
                boolean picked = !pickedCodes.contains(item.getCode());
                if (picked) {
                    pickedCodes.add(item.getCode());
                } else {
                    pickedCodes.remove(item.getCode());
                }
                // Redraws so that the icon of every row with this code updates.
                notifyDataSetChanged();
                if (checkListener != null) {
                    checkListener.onCheckChanged(picked);
                }
            }
        });

        ((TextView) ViewCacheUtil.findCachedView(view, R.id.name_tv)).setText(item.getName());
        ((TextView) ViewCacheUtil.findCachedView(view, R.id.code_tv)).setText(item.getCode());

        TextView holdTv = (TextView) ViewCacheUtil.findCachedView(view, R.id.hold_tv);
        holdTv.setVisibility(defaultGroup ? View.VISIBLE : View.GONE);
        // The selected state follows the hold flag even when the button is hidden.
        holdTv.setSelected(item.stock.isHold());
        holdTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A hold tap flips the stock's hold state and the changed flag, and also sets
                // orderChanged, so a hold change is reported the same way as a move.
                item.stock.setHoldState(!item.stock.isHold());
                item.changed = !item.changed;
                orderChanged = true;
                notifyDataSetChanged();
            }
        });

        ImageView warnIv = (ImageView) ViewCacheUtil.findCachedView(view, R.id.warn_iv);
        // Shown as selected when a price warning is set; a tap hands the item to the item
        // listener.
        warnIv.setSelected(item.checked);
        warnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener != null) {
                    itemListener.onItemClick(item);
                }
            }
        });
        return view;
    }

    @Override
    public boolean canStartDrag(int downPosition) {
        // A down position outside the list refuses the drag. Otherwise the redraw hides the
        // dragged row at once.
        if (downPosition >= 0 && downPosition < items.size()) {
            draggedItem = items.get(downPosition);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    @Override
    public void onDragPositionChanged(int dragPosition) {
        if (draggedItem != null && dragPosition >= 0 && dragPosition < items.size()) {
            // Example: dragging row 1 onto position 3 removes it at 1, so rows 2 and 3 shift up,
            // then inserts it at 3. Since dragPosition is below the old size, it is still a valid
            // insert index after the removal.
            int from = items.indexOf(draggedItem);
            if (from != dragPosition) {
                items.remove(from);
                items.add(dragPosition, draggedItem);
                draggedItem.moved = true;
                orderChanged = true;
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onDragEnd() {
        // Clearing the dragged row makes it visible again on the redraw.
        draggedItem = null;
        notifyDataSetChanged();
    }
}
