package com.elveza.android.sdk.net.socket.protocol.p5201.dto;

/**
 * One deal of the order restoration list (5201, OrderRestoreFragment): the deal with the buy and
 * the sell order it matched. A "group" is a run of rows of one order next to each other in the
 * list; started tells that the row is the order's first deal, finished that its deals are all in
 * (the order's deal count reached), highlighted that the order was the deal's active side.
 */
public class OrderEntry {

    private long position;
    private long offset;
    private int time;
    private long price;
    private long volume;
    private long sellCount;
    private long buyCount;
    private long sellOrderId;
    private long buyOrderId;
    private TradeFlagType tradeFlag = TradeFlagType.NONE;
    private boolean sellStarted;
    private boolean sellFinished;
    private boolean sellGroupContinued;
    private boolean buyStarted;
    private boolean buyFinished;
    private boolean buyGroupContinued;

    /** Orders the rows: the deal's number in the day, then its place among the deals of its second. */
    public long getSequence() {
        return position * 10000 + offset;
    }

    /** HH:mm:ss of the deal's HHmmss time. */
    public String getTimeText() {
        String text = String.valueOf(time);
        while (text.length() < 6) {
            text = "0" + text;
        }
        return text.substring(0, 2) + ":" + text.substring(2, 4) + ":" + text.substring(4);
    }

    public boolean isSellHighlighted() {
        return tradeFlag == TradeFlagType.SELL;
    }

    public boolean isBuyHighlighted() {
        return tradeFlag == TradeFlagType.BUY;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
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

    public long getSellCount() {
        return sellCount;
    }

    public void setSellCount(long sellCount) {
        this.sellCount = sellCount;
    }

    public long getBuyCount() {
        return buyCount;
    }

    public void setBuyCount(long buyCount) {
        this.buyCount = buyCount;
    }

    public long getSellOrderId() {
        return sellOrderId;
    }

    public void setSellOrderId(long sellOrderId) {
        this.sellOrderId = sellOrderId;
    }

    public long getBuyOrderId() {
        return buyOrderId;
    }

    public void setBuyOrderId(long buyOrderId) {
        this.buyOrderId = buyOrderId;
    }

    public TradeFlagType getTradeFlag() {
        return tradeFlag;
    }

    public void setTradeFlag(TradeFlagType tradeFlag) {
        this.tradeFlag = tradeFlag;
    }

    public boolean isSellStarted() {
        return sellStarted;
    }

    public void setSellStarted(boolean sellStarted) {
        this.sellStarted = sellStarted;
    }

    public boolean isSellFinished() {
        return sellFinished;
    }

    public void setSellFinished(boolean sellFinished) {
        this.sellFinished = sellFinished;
    }

    public boolean isSellGroupContinued() {
        return sellGroupContinued;
    }

    public void setSellGroupContinued(boolean sellGroupContinued) {
        this.sellGroupContinued = sellGroupContinued;
    }

    public boolean isBuyStarted() {
        return buyStarted;
    }

    public void setBuyStarted(boolean buyStarted) {
        this.buyStarted = buyStarted;
    }

    public boolean isBuyFinished() {
        return buyFinished;
    }

    public void setBuyFinished(boolean buyFinished) {
        this.buyFinished = buyFinished;
    }

    public boolean isBuyGroupContinued() {
        return buyGroupContinued;
    }

    public void setBuyGroupContinued(boolean buyGroupContinued) {
        this.buyGroupContinued = buyGroupContinued;
    }
}
