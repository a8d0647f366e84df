package com.elveza.android.sdk.net.socket.protocol.p5200.dto;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * One price level of the full order queue (5200): its side, price, volume, order count and the
 * orders waiting at it. An update (updateType 0) replaces or adds the level, first deleting the
 * same side's level at deletePrice when that is positive; updateType 1 changes orders of the level
 * at targetPrice.
 */
public class BuySellQueue {

    /** The ask levels before the bid levels, each side from the highest price down (卖10 … 卖1, 买1 … 买10). */
    public static final Comparator<BuySellQueue> COMPARATOR = new Comparator<BuySellQueue>() {
        @Override
        public int compare(BuySellQueue a, BuySellQueue b) {
            if (a.tradeFlag != b.tradeFlag) {
                return a.tradeFlag == TradeFlagType.SELL ? -1 : 1;
            }
            return a.price > b.price ? -1 : (a.price == b.price ? 0 : 1);
        }
    };

    public ArrayList<EntrustItem> items = new ArrayList<EntrustItem>();
    private TradeFlagType tradeFlag;
    private int updateType;
    private long price;
    private long volume;
    private int status;
    private long totalCount;
    private int itemCount;
    private long deletePrice;
    private long targetPrice;

    public TradeFlagType getTradeFlag() {
        return tradeFlag;
    }

    public void setTradeFlag(TradeFlagType tradeFlag) {
        this.tradeFlag = tradeFlag;
    }

    public int getUpdateType() {
        return updateType;
    }

    public void setUpdateType(int updateType) {
        this.updateType = updateType;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(long totalCount) {
        this.totalCount = totalCount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public long getDeletePrice() {
        return deletePrice;
    }

    public void setDeletePrice(long deletePrice) {
        this.deletePrice = deletePrice;
    }

    public long getTargetPrice() {
        return targetPrice;
    }

    public void setTargetPrice(long targetPrice) {
        this.targetPrice = targetPrice;
    }
}
