package com.elveza.android.stockdetail.fragment;

import com.elveza.android.data.DataMap;

import de.greenrobot.event.EventBus;

/**
 * The entrust chart of a Shanghai stock. Besides its own queue request (see
 * AbsEntrustChartFragment) it takes, while active, what the full order-queue screen
 * (BuySellFullQueueFragment) posts on the event bus: each 5063 queue snapshot it receives
 * (QueueDataEvent). The screen posts the best bid's and ask's totals of each quote as a
 * TotalEvent too; the chart draws no totals.
 */
public class SHEntrustChartFragment extends AbsEntrustChartFragment {

    /** The total volumes at the best bid (BUY_VOLUME_1) and ask (SELL_VOLUME_1) of a quote. */
    public static class TotalEvent {
        private long buyTotal;
        private long sellTotal;

        public long getBuyTotal() {
            return buyTotal;
        }

        public void setBuyTotal(long buyTotal) {
            this.buyTotal = buyTotal;
        }

        public long getSellTotal() {
            return sellTotal;
        }

        public void setSellTotal(long sellTotal) {
            this.sellTotal = sellTotal;
        }
    }

    /** A 5063 reply (Protocol5063Fields) of the order queues. */
    public static class QueueDataEvent {
        private DataMap data;

        public DataMap getData() {
            return data;
        }

        public void setData(DataMap data) {
            this.data = data;
        }
    }

    @Override
    protected void onActivate() {
        super.onActivate();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onInactivate() {
        super.onInactivate();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(QueueDataEvent event) {
        onQueueData(event.getData());
    }
}
