/*
 * Lists the day's latest deals grouped into rows by a key, with their volumes summed. Activating
 * sends one 5058 request for the last DEAL_COUNT deals with price and volume. The success callback
 * folds them into a fresh TreeMap keyed by rowKey, and the UI thread then swaps that map into
 * volumes and rebuilds the rows in refresh. rowKey and rowLabel decide the grouping and its text,
 * so a subclass overrides only those two to group by size band instead of price.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataMap;
import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.p5058.Protocol5058Fields;
import com.elveza.android.sdk.net.socket.protocol.p5058.dto.RequestType;
import com.elveza.android.util.ThreadUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * 分价图, the price tab of the super level-2 deals-by-size page (TradeInfoFragment): the day's
 * deals (5058, up to DEAL_COUNT of the latest) summed by price, one row a price from the highest
 * down: the price and its volume in lots. Prices of the deals list carry two decimals.
 */
public class DealDistributionPriceFragment extends StockItemBaseFragment {

    /**
     * Sent as START_VALUE together with RequestType.COUNT, so it is a number of deals, not a
     * position in the list.
     */
    static final int DEAL_COUNT = 500;

    private LinearLayout rowsView;
    /** key (as rowKey gives it) to the summed volume, shown from the highest key down. */
    TreeMap<Long, Long> volumes = new TreeMap<Long, Long>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Rows go straight into this vertical layout with no list adapter, so each refresh creates
        // one TextView per row.
        rowsView = new LinearLayout(inflater.getContext());
        rowsView.setOrientation(LinearLayout.VERTICAL);
        return rowsView;
    }

    @Override
    protected void onActivate() {
        // Without a bound stock nothing is requested and the rows already shown stay.
        if (getStock() == null) {
            return;
        }
        DataMap param = new DataMap();
        param.put(Protocol5058Fields.CODE, getStock().getStockNum());
        param.put(Protocol5058Fields.REQUEST_FIELDS, new Packet2[]{Protocol5058Fields.PRICE, Protocol5058Fields.VOLUME});
        param.put(Protocol5058Fields.REQUEST_TYPE, RequestType.COUNT);
        param.put(Protocol5058Fields.START_VALUE, DEAL_COUNT);
        SocketJobBuilder.create(new Protocol5058Fields(), getClass().getSimpleName() + "_P5058")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        DataMap[] deals = job.getResponse() == null ? null
                                : job.getResponse().get(Protocol5058Fields.DEAL_LIST);
                        if (deals == null) {
                            return;
                        }
                        // Sums go into a new map off the UI thread, and that map is assigned whole
                        // on the UI thread, so refresh never reads a map that is still being
                        // filled. Deals with the same key add up: deals of 3 and 7 lots that both
                        // have key 1050 give one row 1050 with 10.
                        final TreeMap<Long, Long> sums = new TreeMap<Long, Long>();
                        for (DataMap deal : deals) {
                            long key = rowKey(deal.get(Protocol5058Fields.PRICE), deal.get(Protocol5058Fields.VOLUME));
                            Long sum = sums.get(key);
                            sums.put(key, (sum == null ? 0 : sum) + deal.get(Protocol5058Fields.VOLUME));
                        }
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                volumes = sums;
                                refresh();
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build()
                .start();
    }

    /** The row a deal is summed into: here its price. */
    protected long rowKey(long price, long volume) {
        // Here each price is its own row; DealDistributionVolumeFragment returns a size band
        // instead, so a 250-lot deal falls into the 100 row.
        return price;
    }

    /** The label of a row's key. */
    protected String rowLabel(long key) {
        // The key is cut to int before it is formatted with two decimals, matching the prices.
        return NumberFormatUtil.formatIntOrDash((int) key, 2);
    }

    @Override
    public void refresh() {
        if (rowsView == null) {
            return;
        }
        // Old rows are removed first, so after each refresh the rows match the current map
        // exactly.
        rowsView.removeAllViews();
        for (Map.Entry<Long, Long> row : volumes.descendingMap().entrySet()) {
            TextView text = new TextView(rowsView.getContext());
            text.setText(rowLabel(row.getKey()) + "  " + row.getValue() + "手");
            rowsView.addView(text);
        }
    }
}
