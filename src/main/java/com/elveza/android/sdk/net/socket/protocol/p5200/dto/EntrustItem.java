package com.elveza.android.sdk.net.socket.protocol.p5200.dto;

import java.util.Comparator;

/**
 * One order waiting at a price level (5200, and the 5063 snapshot as the full queue screen reads
 * it). Its flags word says what happened to it; the bits are this app's own: 0x01 part-dealt on
 * the sell side, 0x02 cancelled on the sell side, 0x04
 * newly added, 0x08 inserted, 0x10 part-dealt on the buy side, 0x20 cancelled on the buy side
 * (the full queue screen marks a cancelled snapshot order 0x02 on a sell level, 0x20 on a buy one).
 */
public class EntrustItem {

    /** Orders in their place in the queue. */
    public static final Comparator<EntrustItem> COMPARATOR = new Comparator<EntrustItem>() {
        @Override
        public int compare(EntrustItem a, EntrustItem b) {
            return a.index < b.index ? -1 : (a.index == b.index ? 0 : 1);
        }
    };

    private long orderId;
    private long volume;
    private short flags;
    private boolean highlighted;
    private boolean partDeal;
    private int index;
    private long cancelTime;

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public short getFlags() {
        return flags;
    }

    public void setFlags(short flags) {
        this.flags = flags;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public boolean isPartDeal() {
        return partDeal;
    }

    public void setPartDeal(boolean partDeal) {
        this.partDeal = partDeal;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getCancelTime() {
        return cancelTime;
    }

    public void setCancelTime(long cancelTime) {
        this.cancelTime = cancelTime;
    }

    public boolean isSellPartFlag() {
        return (flags & 0x01) != 0;
    }

    public boolean isCanceled() {
        return (flags & 0x02) != 0;
    }

    public boolean isAdded() {
        return (flags & 0x04) != 0;
    }

    public boolean isInserted() {
        return (flags & 0x08) != 0;
    }

    public boolean isBuyPartFlag() {
        return (flags & 0x10) != 0;
    }

    public boolean isWithdrawn() {
        return (flags & 0x20) != 0;
    }

    @Override
    public String toString() {
        return "EntrustItem{orderId=" + orderId + ", volume=" + volume + ", flags=" + flags + "}";
    }
}
