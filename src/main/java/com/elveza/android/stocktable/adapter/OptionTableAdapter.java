/*
 * Feeds a split table view with option rows: the left adapter hands out blank views and the right
 * adapter builds each row from a private copy of the OptionRow list. setData replaces that copy
 * and tells both adapters to redraw, so the two halves always report the same count. Each row view
 * fills its call and put sides through side(), takes the strike from the call or, failing that,
 * the put, and wires both halves to the listener. The loading flag is read only while views are
 * bound, so a change to it shows at the next redraw.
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
import com.elveza.android.network.bean.OptionRow;
import com.elveza.android.stocktable.R;
import com.elveza.android.stocktable.ui.view.table.TableDataAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The T-type option quote: each row the call (latest, rate) on the left, the strike in the middle,
 * the put (latest, rate) on the right; a tap on a side goes to the listener with the row's place.
 * The table has no left part. While loading, the figures show grey.
 */
public class OptionTableAdapter extends TableDataAdapter {

    private final LayoutInflater inflater;
    /**
     * Owned by this adapter and never null, so a null input gives a count of 0.
     */
    private List<OptionRow> rows;
    private boolean loading;
    private OptionAdapterListener listener;

    /**
     * leftPartDatas is not read; the rows come only from the third argument.
     */
    public OptionTableAdapter(Context context, List<?> leftPartDatas, List<?> rows) {
        this.inflater = LayoutInflater.from(context);
        setRows(rows);
        leftAdapter = new RowsAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The left part has no content, but it still needs one view per row so that both
                // halves line up. A recycled view is returned as it is.
                return convertView != null ? convertView : new View(parent.getContext());
            }
        };
        rightAdapter = new RowsAdapter() {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return row(position, convertView, parent);
            }
        };
    }

    public void setOnActionListener(OptionAdapterListener listener) {
        this.listener = listener;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * A null list becomes empty. Otherwise the elements are copied into a new list, so later
     * changes to the caller's list don't show until setData. The cast is unchecked: an element
     * that is not an OptionRow fails only when row() reads it.
     */
    @SuppressWarnings("unchecked")
    private void setRows(List<?> rows) {
        this.rows = rows == null ? new ArrayList<OptionRow>() : new ArrayList<OptionRow>((List<OptionRow>) rows);
    }

    @Override
    public void setData(int rightPartWidth, List<?> leftPartDatas, List<?> rightPartDatas) {
        setRows(rightPartDatas);
        leftAdapter.notifyDataSetChanged();
        rightAdapter.notifyDataSetChanged();
    }

    private View row(final int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_option_t_row, parent, false);
        OptionRow row = rows.get(position);
        OptionItem call = row.getCall();
        OptionItem put = row.getPut();
        side(view, R.id.option_call_price, R.id.option_call_rate, call);
        side(view, R.id.option_put_price, R.id.option_put_rate, put);
        // Example: a row with only a put still shows a strike, read from the put. With neither
        // side present, it shows a dash.
        OptionItem strike = call != null ? call : put;
        ((TextView) view.findViewById(R.id.option_strike)).setText(strike == null ? "—" : strike.getText(196));
        // A new listener is set on each bind, so a recycled view reports the position it now
        // shows, not the one it was inflated for.
        view.findViewById(R.id.option_call_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap is ignored when no listener is set.
                if (listener != null) {
                    listener.onCallClick(position);
                }
            }
        });
        view.findViewById(R.id.option_put_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPutClick(position);
                }
            }
        });
        return view;
    }

    /**
     * A missing side shows dashes and grey text in both cells. While loading, present sides are
     * grey too. Otherwise price and rate both take the item's price colour.
     */
    private void side(View view, int priceId, int rateId, OptionItem item) {
        TextView price = (TextView) view.findViewById(priceId);
        TextView rate = (TextView) view.findViewById(rateId);
        price.setText(item == null ? "—" : item.getCurrentPrice());
        rate.setText(item == null ? "—" : item.getText(215));
        int color = loading || item == null ? Color.GRAY : item.getPriceColor();
        price.setTextColor(color);
        rate.setTextColor(color);
    }

    /**
     * Both halves count and index the same rows list, so they stay in step after each setData.
     */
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
}
