/*
 * Feeds a split table with four list adapters: left and right ones for the scrolling rows, and
 * left and right ones for the fixed top rows. Each pair reads the same MoneyDDEInfo list, so a
 * row's name and its figures line up by position. setData replaces both lists and the right part's
 * width, then refreshes all four adapters. Most setters only store values that are read when rows
 * are next bound; setIgnoreChanges also refreshes.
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
import com.elveza.stock.stocktable.bean.MoneyDDEInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The DDE table's rows (and fixed top rows, e.g. a board's own row above its stocks): the name
 * column on the left, and on the right the DDX, DDY (and DDZ)
 * columns, or the red-day counts, then price and change rate, coloured by sign (red up, green
 * down). A value that changed since the last answer is marked by its background until changes
 * are ignored.
 */
public class StockTableAdapter2 extends TableDataAdapter {

    /**
     * Cell ids in column order; the right-row loop indexes this array, so it also caps the column
     * count at five.
     */
    private static final int[] CELL_IDS = { R.id.rowtext1, R.id.rowtext2, R.id.rowtext3, R.id.rowtext4, R.id.rowtext5 };
    private static final int COLOR_UP = Color.rgb(0xE8, 0x30, 0x30);
    private static final int COLOR_DOWN = Color.rgb(0x1E, 0xA0, 0x3C);
    private static final int COLOR_FLAT = Color.GRAY;
    private static final int COLOR_CHANGED = Color.argb(0x40, 0xFF, 0xC0, 0x00);

    private final LayoutInflater inflater;
    private List<MoneyDDEInfo> rows;
    /**
     * Starts empty and non-null, because the top adapters read it before any setData call.
     */
    private List<MoneyDDEInfo> topRows = new ArrayList<MoneyDDEInfo>();
    private boolean selfStockMode;
    /**
     * Five shows DDX, DDY, DDZ, price and rate; any other value takes the four-column DDE branch,
     * which drops DDZ.
     */
    private int rightColumnCount = 5;
    private int rowLayout = R.layout.rightpartrow5lines;
    private int headerCount = 5;
    /**
     * Stays -1 until setData gives a positive width; until then the cells keep the widths from
     * their layout.
     */
    private int rightPartWidth = -1;
    /**
     * When true, no cell gets the changed background, whatever the item's change flags say.
     */
    private boolean ignoreChanges;

    public StockTableAdapter2(Context context, List<?> leftPartDatas, List<MoneyDDEInfo> rows) {
        this.inflater = LayoutInflater.from(context);
        this.rows = rows == null ? new ArrayList<MoneyDDEInfo>() : rows;
        // The left and right adapters of each pair differ only in the top flag, which chooses
        // topRows or rows.
        leftAdapter = new LeftAdapter(false);
        rightAdapter = new RightAdapter(false);
        topLeftAdapter = new LeftAdapter(true);
        topRightAdapter = new RightAdapter(true);
    }

    /** Self-stock lists show each code under its name. */
    public void setSelfStockMode(boolean selfStockMode) {
        this.selfStockMode = selfStockMode;
    }

    public void setRightColumnCount(int count) {
        // Capped at the five cell ids, so 7 becomes 5. Zero or a negative count makes the
        // right-row loop fill no cell.
        rightColumnCount = Math.min(count, CELL_IDS.length);
    }

    /** The row layout of the right part; it holds the cells rowtext1 to rowtext(count). */
    public void setRowLayout(int layoutResId) {
        rowLayout = layoutResId;
    }

    /** Header columns sharing the right part's width. */
    public void setHeaderCount(int count) {
        // Kept at least 1 because getView divides the right part's width by it.
        headerCount = Math.max(count, 1);
    }

    public void setIgnoreChanges(boolean ignore) {
        ignoreChanges = ignore;
        // Refreshes at once so the highlighted backgrounds are redrawn without waiting for new
        // data.
        notifyAdapters();
    }

    @SuppressWarnings("unchecked")
    @Override
    public void setData(int rightPartWidth, List<?> leftPartDatas, List<?> rightPartDatas) {
        this.rightPartWidth = rightPartWidth;
        // The lists are cast, not copied, so the caller's lists back the table until the next
        // setData. A null list becomes an empty one.
        rows = rightPartDatas == null ? new ArrayList<MoneyDDEInfo>() : (List<MoneyDDEInfo>) rightPartDatas;
        topRows = leftPartDatas == null ? new ArrayList<MoneyDDEInfo>() : (List<MoneyDDEInfo>) leftPartDatas;
        notifyAdapters();
    }

    private void notifyAdapters() {
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
        topLeftAdapter.notifyDataSetChanged();
        topRightAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the server's sign code to a text colour: 1 for up, 2 for down, and any other value,
     * including 0, for flat.
     */
    private static int colorOf(int sign) {
        return sign == 1 ? COLOR_UP : sign == 2 ? COLOR_DOWN : COLOR_FLAT;
    }

    private class LeftAdapter extends BaseAdapter {
        private final boolean top;

        LeftAdapter(boolean top) {
            this.top = top;
        }

        /**
         * Read on every call, so both adapters of a pair see the list that setData set last.
         */
        private List<MoneyDDEInfo> list() {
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
            View view = convertView != null ? convertView : inflater.inflate(R.layout.leftpartrow, parent, false);
            MoneyDDEInfo info = list().get(position);
            ((TextView) view.findViewById(R.id.rowname)).setText(info.getName());
            TextView code = (TextView) view.findViewById(R.id.rowcode);
            code.setText(info.getCode());
            // Set on every bind because a recycled row may come from the other mode.
            code.setVisibility(selfStockMode ? View.VISIBLE : View.GONE);
            return view;
        }
    }

    private class RightAdapter extends BaseAdapter {
        private final boolean top;

        RightAdapter(boolean top) {
            this.top = top;
        }

        private List<MoneyDDEInfo> list() {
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
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // All rows of one adapter share a type, and it changes only when setRightColumnCount
            // moves between five and another count.
            return rightColumnCount == 5 ? 0 : 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
            MoneyDDEInfo info = list().get(position);
            String[] texts;
            int[] colors;
            boolean[] changed;
            // A request type above 10 shows the three red-day counts instead of the DDE values.
            // Only price and rate can be marked changed there. With four columns only the first
            // four texts are shown, so rate is left out.
            if (info.getReqType() > 10) {
                texts = new String[] { String.valueOf(info.getContinuDaysRed()), String.valueOf(info.getFiveDaysRed()),
                        String.valueOf(info.getTenDaysRed()), info.getPrice(), info.getDeltaRate() };
                colors = new int[] { colorOf(info.getContinueRedDaysColor()), colorOf(info.getFiveDaysRedColor()),
                        colorOf(info.getTenDaysRedColor()), colorOf(info.getPriceColor()), colorOf(info.getDeltaRateColor()) };
                changed = new boolean[] { false, false, false, info.isPriceChanged(), info.isRateChanged() };
            } else if (rightColumnCount == 5) {
                texts = new String[] { info.getDdx(), info.getDdy(), info.getDdz(), info.getPrice(), info.getDeltaRate() };
                colors = new int[] { colorOf(info.getDdxColor()), colorOf(info.getDdyColor()), colorOf(info.getDdzColor()),
                        colorOf(info.getPriceColor()), colorOf(info.getDeltaRateColor()) };
                changed = new boolean[] { info.isDdxChanged(), info.isDdyChanged(), info.isDdzChanged(),
                        info.isPriceChanged(), info.isRateChanged() };
            } else {
                texts = new String[] { info.getDdx(), info.getDdy(), info.getPrice(), info.getDeltaRate() };
                colors = new int[] { colorOf(info.getDdxColor()), colorOf(info.getDdyColor()),
                        colorOf(info.getPriceColor()), colorOf(info.getDeltaRateColor()) };
                changed = new boolean[] { info.isDdxChanged(), info.isDdyChanged(), info.isPriceChanged(), info.isRateChanged() };
            }
            // Spreads the right part evenly over the header columns. For example, a width of 600
            // with headerCount 5 gives 120 per cell; with no width yet (-1) the width is left
            // alone.
            int cellWidth = rightPartWidth > 0 ? rightPartWidth / headerCount : -1;
            // Bounded by both the column count and the texts, so a four-text row never reads past
            // its arrays.
            for (int i = 0; i < rightColumnCount && i < texts.length; i++) {
                TextView cell = (TextView) view.findViewById(CELL_IDS[i]);
                // Skips cell ids that the chosen row layout does not hold.
                if (cell == null) {
                    continue;
                }
                cell.setText(texts[i]);
                cell.setTextColor(colors[i]);
                // Always written, even as transparent, so a recycled cell does not keep an earlier
                // row's highlight.
                cell.setBackgroundColor(!ignoreChanges && changed[i] ? COLOR_CHANGED : Color.TRANSPARENT);
                if (cellWidth > 0) {
                    cell.getLayoutParams().width = cellWidth;
                }
            }
            return view;
        }
    }
}
