package com.elveza.android.sdk.net.socket.protocol.p5515.dto;

/**
 * The broker queue of a Hong Kong stock (P5515): the brokers on the ask (sell) side and on the
 * bid (buy) side, best price first. An item whose level is not 0 opens a price level (1 = best);
 * the items after it, with level 0, stand at the same level. returnCount is the number of rows
 * the reply holds (the longer side, at most the count asked for).
 */
public class BrokerQueueData {

    /** One broker seat in the queue. */
    public static class BrokerItem {
        public int level;
        public int code;

        public BrokerItem(int level, int code) {
            this.level = level;
            this.code = code;
        }
    }

    private short bidCount;
    private short askCount;
    private short returnCount;
    private BrokerItem[] askQueue = new BrokerItem[0];
    private BrokerItem[] bidQueue = new BrokerItem[0];

    public void setBidCount(short bidCount) {
        this.bidCount = bidCount;
    }

    public void setAskCount(short askCount) {
        this.askCount = askCount;
    }

    public void setReturnCount(short returnCount) {
        this.returnCount = returnCount;
    }

    public void setAskQueue(BrokerItem[] askQueue) {
        this.askQueue = askQueue == null ? new BrokerItem[0] : askQueue;
    }

    public void setBidQueue(BrokerItem[] bidQueue) {
        this.bidQueue = bidQueue == null ? new BrokerItem[0] : bidQueue;
    }

    /** Rows to show: one per ask/bid pair. */
    public int getTotalCount() {
        return returnCount;
    }

    public int getSellCount() {
        return Math.min(askCount, askQueue.length);
    }

    public int getBuyCount() {
        return Math.min(bidCount, bidQueue.length);
    }

    public BrokerItem[] getSellItems() {
        return askQueue;
    }

    public BrokerItem[] getBuyItems() {
        return bidQueue;
    }
}
