package com.elveza.android.network.bean;

/**
 * The level-2 buy/sell queue at the best prices, as the minute chart's queue views draw it: the
 * best ask and bid price and volume as text, their rise/fall trend (drawn through convertColor),
 * and the orders queued at each price. Until data arrives the texts are "-" and the queues are
 * empty, so the views can draw it at once.
 */
public class BuySellQueueData2 implements Cloneable {
    private String buyPrice = "-";
    private String sellPrice = "-";
    private String buyVolume = "-";
    private String sellVolume = "-";
    private int buyPriceTrend;
    private int sellPriceTrend;
    private String[] buyQueue = new String[0];
    private String[] sellQueue = new String[0];

    public String getBuyPrice() { return buyPrice; }
    public void setBuyPrice(String buyPrice) { this.buyPrice = buyPrice; }
    public String getSellPrice() { return sellPrice; }
    public void setSellPrice(String sellPrice) { this.sellPrice = sellPrice; }
    public String getBuyVolume() { return buyVolume; }
    public void setBuyVolume(String buyVolume) { this.buyVolume = buyVolume; }
    public String getSellVolume() { return sellVolume; }
    public void setSellVolume(String sellVolume) { this.sellVolume = sellVolume; }
    public int getBuyPriceTrend() { return buyPriceTrend; }
    public void setBuyPriceTrend(int buyPriceTrend) { this.buyPriceTrend = buyPriceTrend; }
    public int getSellPriceTrend() { return sellPriceTrend; }
    public void setSellPriceTrend(int sellPriceTrend) { this.sellPriceTrend = sellPriceTrend; }
    public String[] getBuyQueue() { return buyQueue; }
    public void setBuyQueue(String[] buyQueue) { this.buyQueue = buyQueue; }
    public String[] getSellQueue() { return sellQueue; }
    public void setSellQueue(String[] sellQueue) { this.sellQueue = sellQueue; }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
