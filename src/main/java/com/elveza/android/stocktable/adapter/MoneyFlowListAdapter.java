/*
 * Provides four adapters over two lists: topRows feeds the fixed top part and rows the main part,
 * each drawn as a left part with name and code and a right part with value cells. All four are one
 * inner Rows class told apart by its top and right flags. setData swaps both lists and notifies
 * all four at once so the parts stay row-aligned. Row layout, self-stock mode and highlight expiry
 * are plain fields read while drawing, so a change shows at the next redraw.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.view.table.TableDataAdapter;
import com.elveza.stock.stocktable.bean.MoneyFlowInfoIntf;

import java.util.ArrayList;
import java.util.List;

/**
 * The money-flow tables' rows (MoneyFlowList, and MoneyFlowBKList with its board as a fixed top
 * row): name (and code on self-stock lists) on the left,
 * each row's column texts and colours ({@link MoneyFlowInfoIntf#getInfo}) on the right, a changed
 * cell highlighted until the highlight has expired.
 */
public class MoneyFlowListAdapter extends TableDataAdapter {

    /**
     * At most four cells are filled; ids missing from the chosen layout are skipped.
     */
    private static final int[] CELL_IDS = { R.id.rowtext1, R.id.rowtext2, R.id.rowtext3, R.id.rowtext4 };
    /**
     * Alpha 0x40 is 64 of 255, so the highlight is about a quarter opaque over the cell.
     */
    private static final int COLOR_CHANGED = Color.argb(0x40, 0xFF, 0xC0, 0x00);

    private final LayoutInflater inflater;
    private List<?> rows;
    private List<?> topRows;
    private int rowLayout = R.layout.rightpartrow3lines;
    private boolean selfStockMode;
    private boolean highlightExpired;

    public MoneyFlowListAdapter(Context context, List<?> leftPartDatas, List<? extends MoneyFlowInfoIntf> rows) {
        this.inflater = LayoutInflater.from(context);
        this.rows = rows == null ? new ArrayList<MoneyFlowInfoIntf>() : rows;
        // leftPartDatas supplies the top rows here, not the left column.
        this.topRows = leftPartDatas == null ? new ArrayList<MoneyFlowInfoIntf>() : leftPartDatas;
        leftAdapter = new Rows(false, false);
        rightAdapter = new Rows(false, true);
        topLeftAdapter = new Rows(true, false);
        topRightAdapter = new Rows(true, true);
    }

    /** The right part's row layout: cells rowtext1 to rowtext(columns). */
    public void setRowLayout(int layoutResId) {
        rowLayout = layoutResId;
    }

    /** Self-stock lists show each code under its name. */
    public void setSelfStockMode(boolean selfStockMode) {
        this.selfStockMode = selfStockMode;
    }

    public void setHighlightExpired(boolean expired) {
        highlightExpired = expired;
    }

    @Override
    public void setData(int rightPartWidth, List<?> leftPartDatas, List<?> rightPartDatas) {
        // Both lists are kept as given, not copied, and null becomes empty.
        rows = rightPartDatas == null ? new ArrayList<MoneyFlowInfoIntf>() : rightPartDatas;
        topRows = leftPartDatas == null ? new ArrayList<MoneyFlowInfoIntf>() : leftPartDatas;
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
        topLeftAdapter.notifyDataSetChanged();
        topRightAdapter.notifyDataSetChanged();
    }

    private final class Rows extends BaseAdapter {
        private final boolean top;
        private final boolean right;

        Rows(boolean top, boolean right) {
            this.top = top;
            this.right = right;
        }

        private List<?> list() {
            return top ? topRows : rows;
        }

        @Override
        public int getCount() {
            return list().size();
        }

        @Override
        public Object getItem(int position) {
            return list().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every element of either list must implement MoneyFlowInfoIntf or this cast fails.
            MoneyFlowInfoIntf info = (MoneyFlowInfoIntf) list().get(position);
            if (!right) {
                View view = convertView != null ? convertView : inflater.inflate(R.layout.leftpartrow, parent, false);
                ((TextView) view.findViewById(R.id.rowname)).setText(info.getName());
                TextView code = (TextView) view.findViewById(R.id.rowcode);
                code.setText(info.getCode());
                // The code's visibility is set on every bind so a recycled row follows the current
                // mode.
                code.setVisibility(selfStockMode ? View.VISIBLE : View.GONE);
                return view;
            }
            // A recycled view is reused only when its tag records the current layout id, so after
            // setRowLayout switches, say, from three to four cells, old three-cell views are not
            // reused and new ones are inflated.
            View view = convertView != null && Integer.valueOf(rowLayout).equals(convertView.getTag()) ? convertView
                    : inflater.inflate(rowLayout, parent, false);
            // The tag is written on every view, new or reused, so the check above has a value the
            // next time the view is recycled.
            view.setTag(Integer.valueOf(rowLayout));
            boolean[] changed = info.getHasChanged();
            for (int i = 0; i < CELL_IDS.length; i++) {
                TextView cell = (TextView) view.findViewById(CELL_IDS[i]);
                if (cell == null) {
                    continue;
                }
                cell.setText(info.getInfo(i));
                cell.setTextColor(info.getColor(i));
                // A cell is marked only while the highlight has not expired and its flag exists
                // and is set: with changed = {false, true} only cell 1 is marked, and cells 2 and
                // 3, beyond the array, are not.
                boolean mark = !highlightExpired && changed != null && i < changed.length && changed[i];
                // Transparent is set explicitly to clear a highlight left on a recycled cell.
                cell.setBackgroundColor(mark ? COLOR_CHANGED : Color.TRANSPARENT);
            }
            return view;
        }
    }
}
