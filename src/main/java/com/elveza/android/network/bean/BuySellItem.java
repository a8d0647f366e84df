package com.elveza.android.network.bean;

/**
 * One level of the level-2 order book: side 1 is a sell level, side 2 a buy level, level counts
 * from 1 at the best price. MinuteController formats price and volume into the texts and colour
 * that the level-2 detail lists (MinDetailAdapterLevel2, MinDetailAdapterHKLevel2) show, and keys
 * cloned items by "sell,N" / "buy,N".
 */
public class BuySellItem implements Cloneable {

    private int side;
    private int level;
    private long price;
    private long volume;
    /** Number of orders at the level (HK queues show it after the volume). */
    private int orderCount;
    private String priceText;
    private String volumeText;
    private int color;

    public int getSide() {
        return side;
    }

    public void setSide(int side) {
        this.side = side;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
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

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getPriceText() {
        return priceText;
    }

    public void setPriceText(String priceText) {
        this.priceText = priceText;
    }

    public String getVolumeText() {
        return volumeText;
    }

    public void setVolumeText(String volumeText) {
        this.volumeText = volumeText;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public BuySellItem cloneItem() throws CloneNotSupportedException {
        return (BuySellItem) clone();
    }
}
