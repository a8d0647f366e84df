package com.elveza.android.sdk.net.socket.protocol.p6124.dto;

/**
 * One day of a stock's holdings through the stock connect (protocol 6124), as KLineDataUtil keeps
 * it per stock and date. The holding charts read it: TrendChartView draws the price and share
 * lines and the change bars, HolderPopupView the selected day's rows.
 */
public class HoldingRecord {

    /** A holder of the day's top-holders list: its name and its share in 0.01 % (100 = 1 %). */
    public static class Holder {
        private String name;
        private long ratio;

        public Holder(String name, long ratio) {
            this.name = name;
            this.ratio = ratio;
        }

        public String getName() {
            return name;
        }

        public long getRatio() {
            return ratio;
        }
    }

    /** The day as yyyyMMdd, or packed as NumberFormatUtil.decodePacked reads it. */
    private int date;
    /** Close price, scaled by the stock's precision. */
    private long price;
    /** Share of the holding line, in 0.01 %. */
    private long rate;
    /** The day's change of the holding, drawn as a bar. */
    private long change;
    /** Share of the holding in 0.01 %, as the popup shows it. */
    private long ratio;
    private long volume;
    private long volumeChange;
    private long participantCount;
    /** Colour of the close price and change rate in the popup. */
    private int color;
    private long closePrice;
    private String changeRateText;
    private Holder[] topHolders = new Holder[0];

    private long amount;
    private long count;

    /** The amount of the shares held (the money-flow page's 6124 rows). */
    public long getAmount() {
        return amount;
    }

    public void setAmount(long amount) {
        this.amount = amount;
    }

    /** The A shares in issue, the base of the holding ratio. */
    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    /** The holding change as a text ratio of the shares in issue; kept as the change-rate text. */
    public void setRatio(String ratioText) {
        this.changeRateText = ratioText;
    }

    public int getDate() {
        return date;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public long getPrice() {
        return price;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public long getChange() {
        return change;
    }

    public void setChange(long change) {
        this.change = change;
    }

    public long getRatio() {
        return ratio;
    }

    public void setRatio(long ratio) {
        this.ratio = ratio;
    }

    public long getVolume() {
        return volume;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public long getVolumeChange() {
        return volumeChange;
    }

    public void setVolumeChange(long volumeChange) {
        this.volumeChange = volumeChange;
    }

    public long getParticipantCount() {
        return participantCount;
    }

    public void setParticipantCount(long participantCount) {
        this.participantCount = participantCount;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public long getClosePrice() {
        return closePrice;
    }

    public void setClosePrice(long closePrice) {
        this.closePrice = closePrice;
    }

    public String getChangeRateText() {
        return changeRateText;
    }

    public void setChangeRateText(String changeRateText) {
        this.changeRateText = changeRateText;
    }

    public Holder[] getTopHolders() {
        return topHolders;
    }

    public void setTopHolders(Holder[] topHolders) {
        this.topHolders = topHolders;
    }

    /** The Hong Kong money-flow page's holding (the shares held, or the shorted day's turnover). */
    public long getValue() {
        return volume;
    }

    public void setValue(long value) {
        this.volume = value;
    }

    /** The short-selling rows keep the shorted shares in the change field. */
    public long getShortVolume() {
        return change;
    }

    /** The broker rows' holding ratio, in 0.01 %. */
    public long getHoldingRatio() {
        return ratio;
    }
}
