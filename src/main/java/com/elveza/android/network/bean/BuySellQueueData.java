package com.elveza.android.network.bean;

/**
 * The Hong Kong broker queue at the best ask and bid, as MinJJQueueHKLevel2 draws it: each queue
 * holds rows of broker entries, the first row's first entry is shown, and a second entry other
 * than "-" means more follow; the detail arrays hold the text drawn beside it. Until data arrives
 * every queue is one row of "-", so the view can draw it at once.
 */
public class BuySellQueueData implements Cloneable {
    private String[][] buyQueue = {{"-", "-"}};
    private String[][] sellQueue = {{"-", "-"}};
    private String[][] buyQueueDetail = {{"-"}};
    private String[][] sellQueueDetail = {{"-"}};

    public String[][] getBuyQueue() { return buyQueue; }
    public void setBuyQueue(String[][] buyQueue) { this.buyQueue = buyQueue; }
    public String[][] getSellQueue() { return sellQueue; }
    public void setSellQueue(String[][] sellQueue) { this.sellQueue = sellQueue; }
    public String[][] getBuyQueueDetail() { return buyQueueDetail; }
    public void setBuyQueueDetail(String[][] buyQueueDetail) { this.buyQueueDetail = buyQueueDetail; }
    public String[][] getSellQueueDetail() { return sellQueueDetail; }
    public void setSellQueueDetail(String[][] sellQueueDetail) { this.sellQueueDetail = sellQueueDetail; }

    /** The level-2 order queue at the best bid and ask: the prices (with decLen decimals), the orders' volumes, and their shown texts. */
    private long buyPrice, sellPrice;
    private int decLen;
    private long[] buyQueueVolumes, sellQueueVolumes;
    private String buyPriceText, sellPriceText;
    private int buyPriceColor, sellPriceColor;
    private String[] buyQueueText, sellQueueText;

    public long getBuyPrice() { return buyPrice; }
    public void setBuyPrice(long buyPrice) { this.buyPrice = buyPrice; }
    public long getSellPrice() { return sellPrice; }
    public void setSellPrice(long sellPrice) { this.sellPrice = sellPrice; }
    public int getDecLen() { return decLen; }
    public void setDecLen(int decLen) { this.decLen = decLen; }
    public long[] getBuyQueueVolumes() { return buyQueueVolumes; }
    public void setBuyQueueVolumes(long[] buyQueueVolumes) { this.buyQueueVolumes = buyQueueVolumes; }
    public long[] getSellQueueVolumes() { return sellQueueVolumes; }
    public void setSellQueueVolumes(long[] sellQueueVolumes) { this.sellQueueVolumes = sellQueueVolumes; }
    public String getBuyPriceText() { return buyPriceText; }
    public void setBuyPriceText(String buyPriceText) { this.buyPriceText = buyPriceText; }
    public String getSellPriceText() { return sellPriceText; }
    public void setSellPriceText(String sellPriceText) { this.sellPriceText = sellPriceText; }
    public int getBuyPriceColor() { return buyPriceColor; }
    public void setBuyPriceColor(int buyPriceColor) { this.buyPriceColor = buyPriceColor; }
    public int getSellPriceColor() { return sellPriceColor; }
    public void setSellPriceColor(int sellPriceColor) { this.sellPriceColor = sellPriceColor; }
    public String[] getBuyQueueText() { return buyQueueText; }
    public void setBuyQueueText(String[] buyQueueText) { this.buyQueueText = buyQueueText; }
    public String[] getSellQueueText() { return sellQueueText; }
    public void setSellQueueText(String[] sellQueueText) { this.sellQueueText = sellQueueText; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
