/*
 * setStock must come before build(), because the MoneyFlowJob constructor reads the stock's
 * number. bind changes the builder that start builds from, so it belongs before start.
 * getContentView is null until the first successful reply.
 */
package com.elveza.android.moneyflow;

import android.app.Activity;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.protocol.nature.PushProtocol;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5521.P5521;
import com.elveza.android.sdk.net.socket.protocol.p5521.dto.MinuteCycleType;
import com.elveza.android.sdk.net.socket.request.RequestPriority;
import com.elveza.android.util.ThreadUtil;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * The stock's money flow (资金流向) for MoneyFlowFragment: a job asks the main money's net inflow of
 * the stock's recent days (5521, day cycle), builds the content view from the reply, one row a
 * day (newest first: the day MM-dd and the net inflow in 万元), and sends message 1 to the
 * fragment's handler, which shows it.
 */
public class MoneyFlowViewManager {

    private final Activity activity;
    private final Handler handler;
    private final LayoutInflater inflater;
    /**
     * Read only when a MoneyFlowJob is constructed, so a later change affects only jobs built
     * afterwards.
     */
    private Stock stock;
    /**
     * Replaced on the UI thread by each successful reply.
     */
    private View contentView;

    public MoneyFlowViewManager(Activity activity, Handler handler, LayoutInflater inflater) {
        this.activity = activity;
        this.handler = handler;
        this.inflater = inflater;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    public View getContentView() {
        return contentView;
    }

    public JobBuilder newJob(String tag) {
        return new JobBuilder(tag);
    }

    /** Builds the view of the days' rows (each a DataMap of P5521.TIME yyMMddHHmm and P5521.TURNOVER_SUM in yuan). */
    View buildView(List<DataMap> days) {
        // Rows keep the reply's order. For the day text, characters 2-4 and 4-6 of the yyMMddHHmm
        // time give MM-dd. A TURNOVER_SUM of 1234567 yuan shows as 123.46万. Locale.US keeps the
        // decimal separator a dot.
        LinearLayout rows = new LinearLayout(activity);
        rows.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText("主力净流入");
        rows.addView(title);
        for (DataMap day : days) {
            String time = String.valueOf(day.get(P5521.TIME));
            long sum = day.get(P5521.TURNOVER_SUM);
            TextView row = new TextView(activity);
            row.setText(time.substring(2, 4) + "-" + time.substring(4, 6) + "  "
                    + String.format(java.util.Locale.US, "%.2f万", sum / 10000.0));
            rows.addView(row);
        }
        return rows;
    }

    public class JobBuilder {
        private final String tag;
        private Fragment owner;
        /**
         * Stays DEFAULT unless withPriority is called, and is handed back only through
         * getPriority.
         */
        private RequestPriority priority = RequestPriority.DEFAULT;

        JobBuilder(String tag) {
            this.tag = tag;
        }

        public JobBuilder withOwner(Fragment owner) {
            this.owner = owner;
            return this;
        }

        public JobBuilder withPriority(RequestPriority priority) {
            this.priority = priority;
            return this;
        }

        public MoneyFlowJob build() {
            return new MoneyFlowJob(tag, owner, priority);
        }
    }

    /** One request of the money flow, started once; bind() ties it to its owner's life. */
    public class MoneyFlowJob {
        private final SocketJobBuilder builder;
        private final Fragment owner;
        private final RequestPriority priority;
        /**
         * Null until start.
         */
        private Job job;

        MoneyFlowJob(String tag, Fragment owner, RequestPriority priority) {
            this.owner = owner;
            this.priority = priority;
            DataMap request = new DataMap();
            request.put(PushProtocol.PUSH_TYPE, PushType.REQUEST);
            request.put(P5521.STOCK_CODE, stock.getStockNum());
            request.put(P5521.CYCLE_TYPE, MinuteCycleType.DAY);
            // The reply is limited to the two fields that buildView reads.
            request.put(P5521.FIELDS, new Packet2[]{P5521.TIME, P5521.TURNOVER_SUM});
            // Position 0 asks for the records from the first one on.
            request.put(P5521.START_POSITION, 0L);
            builder = SocketJobBuilder.create(new P5521(), tag)
                    .setRequestParam(request)
                    .setRunOnSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            List<DataMap> days = job.getResponse().get(P5521.DATA_LIST);
                            // A reply without DATA_LIST yields a view with only the title row.
                            final List<DataMap> rows = days == null ? new ArrayList<DataMap>() : days;
                            // The views are built on the UI thread, since this success callback
                            // may run elsewhere.
                            ThreadUtil.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    contentView = buildView(rows);
                                    // The message goes out after contentView is assigned, so the
                                    // handler's getContentView sees the new view.
                                    handler.sendEmptyMessage(1);
                                }
                            });
                        }
                    });
        }

        public RequestPriority getPriority() {
            return priority;
        }

        public MoneyFlowJob bind() {
            // Without an owner the job is tied to no lifecycle.
            if (owner != null) {
                builder.bindLifecycle(owner);
            }
            return this;
        }

        public void start() {
            // Each call builds a new job from the same builder and overwrites job.
            job = builder.build();
            job.start();
        }
    }
}
