/*
 * Shows option quotes in a two-part table: the left adapter lists names and codes, and the right
 * adapter fills eleven cells per row. Both read the same private copy of the rows. setData
 * replaces that copy and refreshes both adapters. Each cell takes its text and colour from the
 * item by the field id at the same index in FIELDS.
 */
package com.elveza.android.stocktable.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.network.bean.OptionItem;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.view.table.TableDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The option list table: names (with codes) on the left, the eleven quote columns of each
 * {@link OptionItem} on the right (latest, rate, change, speed, buy, sell, volume, amount, open
 * interest, premium rate, intrinsic value). While loading, the figures show grey.
 */
public class StockTableAdapter3 extends TableDataAdapter {

    /**
     * Field ids passed to OptionItem.getText and getColor, in cell order; entry i goes with
     * CELL_IDS[i], so both arrays must keep the same length and order.
     */
    static final int[] FIELDS = { 3, 215, 5, 216, 6, 7, 9, 11, 178, 193, 194 };
    private static final int[] CELL_IDS = { R.id.rowtext1, R.id.rowtext2, R.id.rowtext3, R.id.rowtext4,
            R.id.rowtext5, R.id.rowtext6, R.id.rowtext7, R.id.rowtext8, R.id.rowtext9, R.id.rowtext10,
            R.id.rowtext11 };

    private final LayoutInflater inflater;
    private List<OptionItem> rows;
    private int rightPartWidth = -1;
    private boolean loading;

    public StockTableAdapter3(Context context, List<?> leftPartDatas, List<?> rows) {
        this.inflater = LayoutInflater.from(context);
        // Builds the copy before the adapters exist, so getCount never meets a null list.
        setRows(rows);
        leftAdapter = new LeftAdapter();
        rightAdapter = new RightAdapter();
    }

    /**
     * Only stored; it is read as each right row is bound.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    @SuppressWarnings("unchecked")
    private void setRows(List<?> rows) {
        // Copies the list, so later changes to the caller's list do not show until the next
        // setData. A null list gives no rows.
        this.rows = rows == null ? new ArrayList<OptionItem>() : new ArrayList<OptionItem>((List<OptionItem>) rows);
    }

    @Override
    public void setData(int rightPartWidth, List<?> leftPartDatas, List<?> rightPartDatas) {
        // A zero or negative width keeps the last known one; left data is ignored because both
        // sides read the same rows.
        if (rightPartWidth > 0) {
            this.rightPartWidth = rightPartWidth;
        }
        setRows(rightPartDatas);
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
            OptionItem item = rows.get(position);
            ((TextView) view.findViewById(R.id.rowname)).setText(item.getName());
            TextView code = (TextView) view.findViewById(R.id.rowcode);
            code.setText(item.getCode());
            code.setVisibility(View.VISIBLE);
            return view;
        }
    }

    private class RightAdapter extends RowsAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The twelve-cell layout holds one cell more than the eleven fields, so rowtext12 is
            // hidden on each bind.
            View view = convertView != null ? convertView : inflater.inflate(R.layout.rightpartrow12lines, parent, false);
            if (rightPartWidth > 0 && view.getLayoutParams() != null) {
                view.getLayoutParams().width = rightPartWidth;
            }
            view.findViewById(R.id.rowtext12).setVisibility(View.GONE);
            OptionItem item = rows.get(position);
            for (int i = 0; i < CELL_IDS.length; i++) {
                TextView cell = (TextView) view.findViewById(CELL_IDS[i]);
                cell.setText(item.getText(FIELDS[i]));
                int color = item.getColor(FIELDS[i]);
                // Grey while loading or when the item gives colour 0; otherwise the item's own
                // colour.
                cell.setTextColor(loading || color == 0 ? Color.GRAY : color);
            }
            return view;
        }
    }
}
