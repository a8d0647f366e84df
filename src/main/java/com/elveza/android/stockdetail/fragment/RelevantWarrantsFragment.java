/*
 * Asks the socket layer for a looping 5530 list of warrants whose underlying code is the stock's,
 * and redraws one text row per answer row. The stock comes from the fragment's own binding or,
 * failing that, from a parent StockItemBaseFragment. Each answer is handed to the main thread,
 * where the rows are rebuilt from scratch.
 */
package com.elveza.android.stockdetail.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.base.StockItemBaseFragment;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5530.P5530;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.bean.Stock;

import java.util.List;

/**
 * The Hong Kong money-flow page's section of the warrants and bull/bear certificates on the page's
 * stock (MoneyFlowHKFragment puts it under its last section): the first rows of the warrant list
 * (5530) whose underlying is the stock, each its name and code. The page binds its stock, activates
 * and refreshes it with its own.
 */
public class RelevantWarrantsFragment extends StockItemBaseFragment {

    /**
     * Built anew on every onCreateView; showRows writes into whichever instance is current.
     */
    private LinearLayout rowsView;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rowsView = new LinearLayout(inflater.getContext());
        rowsView.setOrientation(LinearLayout.VERTICAL);
        return rowsView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load comes here, once the activity exists and a parent fragment's stock can be
        // read.
        refresh();
    }

    @Override
    protected void onActivate() {
        // Every activation calls refresh again, and each call starts a new job.
        refresh();
    }

    @Override
    public void refresh() {
        // Takes the fragment's own stock first, else the parent's stock when the parent is a
        // StockItemBaseFragment; otherwise null.
        Stock stock = getStock() != null ? getStock() : getParentFragment() instanceof StockItemBaseFragment
                ? ((StockItemBaseFragment) getParentFragment()).getStock() : null;
        // With no stock, or while detached, nothing is asked.
        if (stock == null || !isAdded()) {
            return;
        }
        DataMap request = new DataMap();
        request.put(P5530.UNDERLYING_CODE, stock.getCode());
        request.put(P5530.START_INDEX, 0);
        // Asks for at most five rows, from index 0, with only code and name.
        request.put(P5530.COUNT, 5);
        request.put(P5530.FIELDS, new Packet2[]{P5530.CODE, P5530.NAME});
        // The job repeats by itself, is tied to this fragment's lifecycle and runs under the Hong
        // Kong market session.
        SocketJobBuilder.create(new P5530(), "P5530_relevant_warrants")
                .setRequestParam(request)
                .enableLooping()
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.hk)
                .setRunOnSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        final List<DataMap> rows = job.getResponse().get(P5530.ROWS);
                        // The rows are applied on the UI thread because showRows changes views.
                        ThreadUtil.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showRows(rows);
                            }
                        });
                    }
                }).build().start();
    }

    private void showRows(List<DataMap> rows) {
        // An answer after the view is gone, a null list or a detached fragment is dropped.
        if (rowsView == null || rows == null || getContext() == null) {
            return;
        }
        // Each answer replaces all rows, so a shorter list leaves no stale rows behind.
        rowsView.removeAllViews();
        for (DataMap row : rows) {
            TextView text = new TextView(getContext());
            text.setText(row.get(P5530.NAME) + " " + row.get(P5530.CODE));
            rowsView.addView(text);
        }
    }
}
