package com.elveza.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elveza.android.stock.R;
import com.elveza.android.ui.pullablelist.NewsPullToRefreshListView_circle;
import com.elveza.android.ui.trade.TradeDetails;
import com.elveza.stock.bean.Stock;

import java.util.List;

/** The tick-by-tick deals list of a stock: pulled down it refreshes, at its end it loads older deals. */
public class DealInfoList extends NewsPullToRefreshListView_circle {

    private Stock stock;

    public DealInfoList(Context context) {
        super(context);
    }

    public DealInfoList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /** Ends a running refresh and shows the tip at the bottom (none when it is empty). */
    public void onRefreshComplete(String tip, int mode) {
        showTip(tip, mode);
    }

    /** The bottom offers to load more again. */
    public void resumeBottom() {
        setAutoGetMoreEnabled(true);
    }

    /** Loading older deals failed: the bottom offers to try again. */
    public void showRetryBottom(String text) {
        showFailureBottom();
    }

    /** State 1: the bottom shows a message and offers to try again; else it offers to load more. */
    public void setBottomState(String tip, int state) {
        if (state == 1) {
            showFailureBottom();
        } else {
            resumeBottom();
        }
    }

    /** Loading older deals failed: the bottom shows the failure and offers to try again. */
    public void setBottomMessage(String text) {
        showFailureBottom();
    }

    /** Loading older deals has ended: the bottom offers to load more again. */
    public void onLoadMoreComplete() {
        resumeBottom();
    }

    /** The refresh has ended: the header closes. */
    public void resetHeader() {
        onRefreshComplete();
    }

    /**
     * The rows of the deals list, newest first: time, price (coloured against the reference
     * price), volume (coloured by the side that made the deal); with extra columns (options and
     * futures) the position change and the open/close kind too.
     */
    public class DealAdapter extends BaseAdapter {
        private final LayoutInflater inflater;
        private final List<TradeDetails.TradeRecord> deals;
        private final boolean extra;

        public DealAdapter(LayoutInflater inflater, List<TradeDetails.TradeRecord> deals) {
            this(inflater, deals, false);
        }

        public DealAdapter(LayoutInflater inflater, List<TradeDetails.TradeRecord> deals, boolean extra) {
            this.inflater = inflater;
            this.deals = deals;
            this.extra = extra;
        }

        @Override
        public int getCount() {
            return deals.size();
        }

        @Override
        public TradeDetails.TradeRecord getItem(int position) {
            return deals.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView != null ? convertView : inflater.inflate(R.layout.item_deal_record, parent, false);
            TradeDetails.TradeRecord deal = deals.get(position);
            ((TextView) row.findViewById(R.id.deal_time)).setText(deal.getTimeText());
            TextView price = (TextView) row.findViewById(R.id.deal_price);
            price.setText(deal.getPriceText());
            price.setTextColor(deal.getPriceColor());
            TextView volume = (TextView) row.findViewById(R.id.deal_volume);
            volume.setText(deal.getVolumeText());
            volume.setTextColor(deal.getCountColor());
            TextView change = (TextView) row.findViewById(R.id.deal_extra);
            TextView kind = (TextView) row.findViewById(R.id.deal_offset);
            change.setVisibility(extra ? View.VISIBLE : View.GONE);
            kind.setVisibility(extra ? View.VISIBLE : View.GONE);
            if (extra) {
                change.setText(deal.getExtraValue());
                change.setTextColor(deal.getTint());
                kind.setText(deal.getOffsetText());
            }
            return row;
        }
    }
}
