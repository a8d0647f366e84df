/*
 * Supplies a split table view with ranking rows: the left adapter shows each row's name and code,
 * and the right adapter shows the row's cell texts in a twelve-slot row layout. setData copies the
 * new rows, keeps the last positive right-part width and redraws both halves. The texts, colours,
 * name, code and background come from protected methods that cast each row to RankingStockInfo, so
 * a subclass can supply them for other row types. needRefresh is read only while a right row is
 * bound.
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
import com.elveza.stock.stocktable.bean.RankingStockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * A board's ranking table: names (with codes) on the left, the eleven columns of each
 * {@link RankingStockInfo} on the right (price, rate, change, lots, value, high, low, turnover,
 * PE, total and floating market value). Until the refresh flag is set, rows whose price changed
 * show their change background.
 */
public class RankingTableAdapter extends TableDataAdapter {

    /**
     * Twelve ids for the twelve text views of the right row layout. Slots past the number of texts
     * that cells() returns are hidden, so with eleven texts the twelfth stays gone.
     */
    static final int[] CELL_IDS = { R.id.rowtext1, R.id.rowtext2, R.id.rowtext3, R.id.rowtext4,
            R.id.rowtext5, R.id.rowtext6, R.id.rowtext7, R.id.rowtext8, R.id.rowtext9, R.id.rowtext10,
            R.id.rowtext11, R.id.rowtext12 };

    final LayoutInflater inflater;
    /**
     * Never null. The constructor keeps the caller's list itself, while setData stores a copy.
     */
    List<?> rows;
    /**
     * Stays -1 until a positive width is given, and while it is not positive the row views keep
     * their inflated width.
     */
    int rightPartWidth = -1;
    boolean needRefresh = false;

    public RankingTableAdapter(Context context, List<?> leftPartDatas, List<?> rows) {
        this.inflater = LayoutInflater.from(context);
        this.rows = rows == null ? new ArrayList<Object>() : rows;
        leftAdapter = new LeftAdapter();
        rightAdapter = new RightAdapter();
    }

    /** false: the rows just answered show their change marks; true: the marks are dropped. */
    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Override
    public void setData(int rightPartWidth, List<?> leftPartDatas, List<?> rightPartDatas) {
        // A width of 0 or less keeps the earlier width, so a caller can pass 0 to change only the
        // rows.
        if (rightPartWidth > 0) {
            this.rightPartWidth = rightPartWidth;
        }
        rows = rightPartDatas == null ? new ArrayList<Object>() : new ArrayList<Object>(rightPartDatas);
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    protected String name(Object row) {
        return ((RankingStockInfo) row).getName();
    }

    protected String code(Object row) {
        return ((RankingStockInfo) row).getCode();
    }

    /** The texts of the eleven right columns. */
    protected String[] cells(Object row) {
        RankingStockInfo info = (RankingStockInfo) row;
        return new String[] { info.getCurrentPrice(), info.getRate(), info.getDelta(), info.getmTotalHand(),
                info.getmAmount(), info.getmMaxPrice(), info.getmMinPrice(), info.getmChangeHand(), info.getPE(),
                info.getmTotalShiZhi(), info.getmLiuTongShiZhi() };
    }

    /**
     * Only columns 0, 1, 2, 5 and 6 take a colour from the row, each through its own getColor
     * argument; every other column is grey.
     */
    protected int color(Object row, int column) {
        RankingStockInfo info = (RankingStockInfo) row;
        switch (column) {
            case 0: return info.getColor(1);
            case 1: return info.getColor(3);
            case 2: return info.getColor(2);
            case 5: return info.getColor(6);
            case 6: return info.getColor(7);
            default: return Color.GRAY;
        }
    }

    /**
     * Used only while needRefresh is false.
     */
    protected int background(Object row) {
        return ((RankingStockInfo) row).getBackgroundColor();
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
            Object row = rows.get(position);
            ((TextView) view.findViewById(R.id.rowname)).setText(name(row));
            TextView code = (TextView) view.findViewById(R.id.rowcode);
            code.setText(code(row));
            // Made visible on every bind, whatever the layout's default.
            code.setVisibility(View.VISIBLE);
            return view;
        }
    }

    private class RightAdapter extends RowsAdapter {
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : inflater.inflate(R.layout.rightpartrow12lines, parent, false);
            // The stored width is written into the row's layout params on each bind, recycled rows
            // included.
            if (rightPartWidth > 0 && view.getLayoutParams() != null) {
                view.getLayoutParams().width = rightPartWidth;
            }
            Object row = rows.get(position);
            String[] texts = cells(row);
            for (int i = 0; i < CELL_IDS.length; i++) {
                TextView cell = (TextView) view.findViewById(CELL_IDS[i]);
                // Visibility is set for every slot on every bind, so a recycled row that showed
                // more cells loses the extra ones. Example: 11 texts show slots 0 to 10 and hide
                // slot 11.
                cell.setVisibility(i < texts.length ? View.VISIBLE : View.GONE);
                if (i < texts.length) {
                    // A null or empty text shows a dash.
                    cell.setText(texts[i] == null || texts[i].length() == 0 ? "—" : texts[i]);
                    int color = color(row, i);
                    // A colour of 0 or white is drawn grey, so uncoloured cells match the default
                    // columns.
                    cell.setTextColor(color == 0 || color == Color.WHITE ? Color.GRAY : color);
                }
            }
            view.setBackgroundColor(needRefresh ? Color.TRANSPARENT : background(row));
            return view;
        }
    }
}
