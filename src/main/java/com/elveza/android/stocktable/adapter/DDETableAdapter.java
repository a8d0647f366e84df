/*
 * Feeds a two-part table in which leftAdapter and rightAdapter, fields of TableDataAdapter, read
 * the same rows list, so row i on both sides describes the same DDEInfo. setData and clearData
 * replace that list and notify both sides together. setRefreshFlag only stores the flag, so its
 * effect shows at the next notify or rebind. The right part's row width is remembered from the
 * last positive width passed to setData and forced onto each right row.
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
import com.elveza.stock.stocktable.bean.DDEInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The self-stock DDE table: names (with codes) on the left, the twelve DDE columns of each
 * {@link DDEInfo} on the right in its own colours. Until the refresh flag is set, rows whose price
 * changed show their change background.
 */
public class DDETableAdapter extends TableDataAdapter {

    /**
     * Cell i is filled from getDataAt(i) and coloured from getTextColorAt(i), for i from 0 to 11.
     */
    private static final int[] CELL_IDS = { R.id.rowtext1, R.id.rowtext2, R.id.rowtext3, R.id.rowtext4,
            R.id.rowtext5, R.id.rowtext6, R.id.rowtext7, R.id.rowtext8, R.id.rowtext9, R.id.rowtext10,
            R.id.rowtext11, R.id.rowtext12 };

    private final LayoutInflater inflater;
    private List<DDEInfo> rows;
    /**
     * -1 means no width has been given yet, and right rows keep their layout's own width.
     */
    private int rightPartWidth = -1;
    /** True once the change marks of the last answer are to be dropped. */
    private boolean refreshed = false;

    public DDETableAdapter(Context context, List<?> leftPartDatas, List<DDEInfo> rows) {
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one so getCount never meets null; a non-null list is kept
        // as passed.
        this.rows = rows == null ? new ArrayList<DDEInfo>() : rows;
        leftAdapter = new LeftAdapter();
        rightAdapter = new RightAdapter();
    }

    /** Empties the table. */
    public void clearData() {
        // A new empty list rather than clear(), so a list the caller handed in is left untouched.
        rows = new ArrayList<DDEInfo>();
        notifyAdapters();
    }

    /** false: the rows just answered show their change marks; true: the marks are dropped. */
    public void setRefreshFlag(boolean refreshed) {
        this.refreshed = refreshed;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(int rightPartWidth, List<?> leftPartDatas, List<?> rightPartDatas) {
        // A zero or negative width keeps the previous one: setData(0, …) after setData(720, …)
        // still draws rows 720 px wide.
        if (rightPartWidth > 0) {
            this.rightPartWidth = rightPartWidth;
        }
        // The rows are copied, so later changes to the caller's list do not reach the table until
        // the next setData; every element must be a DDEInfo or the cast fails when a row is drawn.
        rows = rightPartDatas == null ? new ArrayList<DDEInfo>() : new ArrayList<DDEInfo>((List<DDEInfo>) rightPartDatas);
        notifyAdapters();
    }

    /**
     * Both sides are notified together so their row counts never differ.
     */
    private void notifyAdapters() {
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    private abstract class RowsAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    private class LeftAdapter extends RowsAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.leftpartrow, parent, false);
            DDEInfo info = rows.get(position);
            ((TextView) view.findViewById(R.id.rowname)).setText(info.getName());
            TextView code = (TextView) view.findViewById(R.id.rowcode);
            code.setText(info.getCode());
            code.setVisibility(View.VISIBLE);
            return view;
        }
    }

    private class RightAdapter extends RowsAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.rightpartrow12lines, parent, false);
            // The width is forced only once it is known and the row has layout params, which
            // inflating with the parent gives it.
            if (rightPartWidth > 0 && view.getLayoutParams() != null) {
                view.getLayoutParams().width = rightPartWidth;
            }
            DDEInfo info = rows.get(position);
            for (int i = 0; i < CELL_IDS.length; i++) {
                TextView cell = (TextView) view.findViewById(CELL_IDS[i]);
                String text = info.getDataAt(i);
                // A null or empty value shows as a dash.
                cell.setText(text == null || text.length() == 0 ? "—" : text);
                cell.setTextColor(textColor(info.getTextColorAt(i)));
            }
            // Once refreshed is set every row is transparent; until then each row takes its own
            // changed-background colour.
            view.setBackgroundColor(refreshed ? Color.TRANSPARENT : info.getChangedBackgroundColor());
            return view;
        }
    }

    /** The rows' white (no sign) is shown grey on the light table. */
    private static int textColor(int color) {
        // Every colour but white passes through unchanged.
        return color == Color.WHITE ? Color.GRAY : color;
    }
}
