/*
 * Holds values set once in the constructor and read back through getters, matching what
 * Protocol5064Fields.decode puts under BUY_VOLUME, SELL_VOLUME, BUY_COUNT, SELL_COUNT, BID_ITEMS
 * and OFFER_ITEMS.
 */
package com.elveza.android.sdk.net.socket.protocol.p5064.dto;

import com.elveza.android.data.DataMap;

/** One 5064 reply: the queue's total volumes and level counts, and the page of bid and offer levels. */
public class Level2Snapshot {

    private final long buyVolume;
    private final long sellVolume;
    /**
     * Level counts of the whole queue per side, which may be larger than the page's array lengths.
     */
    private final int buyCount;
    private final int sellCount;
    /**
     * Each level maps only the fields the request asked for.
     */
    private final DataMap[] bidItems;
    private final DataMap[] offerItems;

    /**
     * The arrays are stored as given, not copied, so later changes to them show through the
     * getters.
     */
    public Level2Snapshot(long buyVolume, long sellVolume, int buyCount, int sellCount, DataMap[] bidItems,
            DataMap[] offerItems) {
        this.buyVolume = buyVolume;
        this.sellVolume = sellVolume;
        this.buyCount = buyCount;
        this.sellCount = sellCount;
        this.bidItems = bidItems;
        this.offerItems = offerItems;
    }

    public long getBuyVolume() {
        return buyVolume;
    }

    public long getSellVolume() {
        return sellVolume;
    }

    public int getBuyCount() {
        return buyCount;
    }

    public int getSellCount() {
        return sellCount;
    }

    public DataMap[] getBidItems() {
        return bidItems;
    }

    public DataMap[] getOfferItems() {
        return offerItems;
    }
}
