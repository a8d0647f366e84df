/*
 * Shows, in one text view, the volumes at the first LEVELS levels of each side of the order queue
 * for the bound stock, with the offer side on the first line and the bid side on the second.
 * Activation, or a new stock while active, starts requestQueue. Each successful reply is written
 * to the view and schedules the next request REPEAT_MILLIS later, so one request loop runs while
 * the panel is active. The round counter and the stock check let a stale reply or repeat see that
 * it no longer belongs to the current loop and stop.
 */
package com.elveza.android.stockdetail.fragment.chart;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5064.Protocol5064Fields;
import com.elveza.stock.bean.Stock;

/**
 * The buy/sell queue panel of the one-day chart group (OneDayChartGroupFragment shows it under the
 * minute chart in portrait for a stock of level-2 quotes, see StockDetailUtil.isShowBuySellQueue):
 * the volumes of the first LEVELS levels of each side of the level-2 order queue (5064), asked
 * again while the panel is active.
 */
public class BuySellQueueChartFragment extends ChartFragment {

    /** The levels of each side the panel shows. */
    static final int LEVELS = 5;
    /**
     * The delay counts from a reply's arrival, not from the previous request, and only a
     * successful reply schedules the next request.
     */
    private static final long REPEAT_MILLIS = 5000L;

    private TextView queueView;
    private Job job;
    /**
     * Counts inactivations. A repeat compares the value it captured with this one, so a repeat
     * scheduled before an inactivation does nothing even if the panel is active again.
     */
    private int round;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        queueView = new TextView(getContext());
        queueView.setGravity(Gravity.CENTER_VERTICAL);
        return queueView;
    }

    @Override
    protected void onActivate() {
        requestQueue();
    }

    @Override
    protected void onInactivate() {
        // Bumped before cancelling, so a repeat already posted to the handler sees a different
        // round and drops out.
        round++;
        if (job != null) {
            job.cancel();
        }
    }

    @Override
    protected void onBindStock(Stock stock) {
        if (queueView != null) {
            // Cleared so the previous stock's volumes do not show under the new stock until its
            // reply arrives.
            queueView.setText("");
        }
        if (isActive()) {
            requestQueue();
        }
    }

    private void requestQueue() {
        final Stock asked = getStock();
        final int askedRound = round;
        if (asked == null) {
            return;
        }
        DataMap param = new DataMap();
        param.put(Protocol5064Fields.CODE, asked.getStockNum());
        param.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
        param.put(Protocol5064Fields.REQUEST_FIELDS, new Packet2[]{Protocol5064Fields.ITEM_POSITION,
                Protocol5064Fields.ITEM_PRICE, Protocol5064Fields.ITEM_VOLUME});
        // Each side is read from position 0 for LEVELS entries.
        param.put(Protocol5064Fields.REQ_BID_POSITION, 0);
        param.put(Protocol5064Fields.REQ_BID_COUNT, LEVELS);
        param.put(Protocol5064Fields.REQ_OFFER_POSITION, 0);
        param.put(Protocol5064Fields.REQ_OFFER_COUNT, LEVELS);
        job = SocketJobBuilder.create(new Protocol5064Fields(), "BuySellQueueChartFragment-P5064")
                .setRequestParam(param)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job done) {
                        final DataMap reply = done.getResponse();
                        fragmentHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A reply for a stock that has since been replaced, or one that
                                // arrives after the view is gone, is dropped and schedules no
                                // repeat.
                                if (asked != getStock() || queueView == null) {
                                    return;
                                }
                                queueView.setText(describe(reply.get(Protocol5064Fields.OFFER_ITEMS), "卖")
                                        + "\n" + describe(reply.get(Protocol5064Fields.BID_ITEMS), "买"));
                                fragmentHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // All four conditions are checked when the repeat runs.
                                        // For example, inactivating and reactivating within the
                                        // delay leaves the same stock active, but round has moved
                                        // on, so only the new activation's request keeps looping.
                                        if (isAdded() && isActive() && asked == getStock()
                                                && askedRound == round) {
                                            requestQueue();
                                        }
                                    }
                                }, REPEAT_MILLIS);
                            }
                        });
                    }
                })
                .bindLifecycle(this)
                .build();
        job.start();
    }

    /** One side's levels: its name, then each level's volume in order ("--" for none). */
    static String describe(DataMap[] items, String side) {
        StringBuilder text = new StringBuilder(side);
        // For example, volumes 300 and a missing one give the side label followed by " 300 --";
        // null or no items give the label followed by " --".
        if (items == null || items.length == 0) {
            return text.append(" --").toString();
        }
        for (DataMap item : items) {
            Long volume = item.get(Protocol5064Fields.ITEM_VOLUME);
            text.append(' ').append(volume == null ? "--" : String.valueOf(volume));
        }
        return text.toString();
    }
}
