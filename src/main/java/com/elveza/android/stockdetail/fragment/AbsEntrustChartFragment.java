package com.elveza.android.stockdetail.fragment;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elveza.android.chart.ChartFragment;
import com.elveza.android.chart.ChartView;
import com.elveza.android.data.DataMap;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.net.socket.packet.Packet2;
import com.elveza.android.sdk.net.socket.SocketManager;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.lifecycle.MarketSessionLife;
import com.elveza.android.sdk.net.socket.protocol.p5025.dto.BuySellFlag;
import com.elveza.android.sdk.net.socket.protocol.p5063.Protocol5063Fields;
import com.elveza.android.sdk.net.socket.protocol.p5063.dto.DealDirect;
import com.elveza.android.stock.R;
import com.elveza.android.util.ColorUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The chart of EntrustDetailDialogFragment: the orders one by one of the queue on the entrust's
 * side (the bid queue for a buy entrust, the ask queue for a sell one), each order a bar as high
 * as its volume against the largest order. The queue is the level-2 order queue (5063), asked
 * when the chart activates and the account has level-2 quotes.
 */
public abstract class AbsEntrustChartFragment extends ChartFragment {

    protected long entrustPrice;
    protected BuySellFlag entrustFlag = BuySellFlag.BUY;
    /** The orders of the entrust's side, each a DataMap with Protocol5063Fields.ORDER_VOLUME. */
    protected List<DataMap> orders = new ArrayList<DataMap>();
    protected ChartView chartView;
    private boolean activated = false;

    public void setEntrust(long price, BuySellFlag flag) {
        this.entrustPrice = price;
        this.entrustFlag = flag;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        chartView = new ChartView(getContext());
        chartView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return chartView;
    }

    @Override
    protected boolean isReadyToDraw() {
        return chartView != null;
    }

    @Override
    protected void onActivate() {
        if (getStock() == null || activated) {
            return;
        }
        activated = true;
        if (getStock().supportLevel2() && SocketManager.isLevel2Permission()) {
            requestQueue();
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        activated = false;
    }

    private void requestQueue() {
        SocketJobBuilder.create(new Protocol5063Fields(), "EntrustChartFragment-P5063")
                .request(new DataMap()
                        .put(Protocol5063Fields.STOCK_CODE, getStock().getStockNum())
                        .put(Protocol5063Fields.REQUEST_FIELDS, new Packet2[]{Protocol5063Fields.ORDER_VOLUME}))
                .onSuccess(new JobCallback() {
                    @Override
                    public void run(Job job) {
                        onQueueData(job.getResponse());
                    }
                })
                .bindLifecycle(this)
                .bindSessionLife(MarketSessionLife.running)
                .build()
                .start();
    }

    /** Takes the queue of the entrust's side from a 5063 reply; a reply without it keeps the shown orders. */
    protected void onQueueData(DataMap data) {
        if (data == null || data.get(Protocol5063Fields.QUEUE_LIST) == null) {
            return;
        }
        DealDirect side = entrustFlag == BuySellFlag.SELL ? DealDirect.SELL : DealDirect.BUY;
        for (DataMap queue : data.get(Protocol5063Fields.QUEUE_LIST)) {
            if (queue.get(Protocol5063Fields.DEAL_DIRECT) == side && queue.get(Protocol5063Fields.ORDER_LIST) != null) {
                orders = queue.get(Protocol5063Fields.ORDER_LIST);
            }
        }
        if (chartView != null) {
            chartView.addLayersAt(0, new ChartView.ChartLayer[]{new OrderBars()});
        }
    }

    /** The orders left to right, bars of the skin's up colour for bids and down colour for asks. */
    private class OrderBars extends ChartView.ChartLayer {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = new Rect(0, 0, getLayerWidth(), getLayerHeight());
            if (orders.isEmpty() || bounds.width() <= 0) {
                return;
            }
            long max = 1;
            for (DataMap order : orders) {
                Long volume = order.get(Protocol5063Fields.ORDER_VOLUME);
                if (volume != null && volume > max) {
                    max = volume;
                }
            }
            paint.setColor(ColorUtil.getColor(entrustFlag == BuySellFlag.SELL ? R.color.em_skin_color_19 : R.color.em_skin_color_20));
            float barWidth = (float) bounds.width() / orders.size();
            for (int i = 0; i < orders.size(); i++) {
                Long volume = orders.get(i).get(Protocol5063Fields.ORDER_VOLUME);
                float top = bounds.bottom - bounds.height() * (volume == null ? 0 : volume) / (float) max;
                canvas.drawRect(bounds.left + i * barWidth + 1, top, bounds.left + (i + 1) * barWidth - 1, bounds.bottom, paint);
            }
        }
    }
}
