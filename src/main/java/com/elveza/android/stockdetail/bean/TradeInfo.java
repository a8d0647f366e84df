/*
 * Turns one raw trade tick into display-ready text and colors: time as HH:mm:ss, price formatted
 * to a given number of decimals, volume and serial number as plain strings, a buy, sell or neutral
 * label, and skin colors for price and volume. All formatting happens in the seven-argument
 * constructor, and the getters only return the stored results. Colors are read from SkinManager
 * resources, so even the no-argument constructor's field initializers need SkinManager to supply
 * resources.
 */
package com.elveza.android.stockdetail.bean;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.stock.R;
import skin.lib.SkinManager;

public class TradeInfo {

    long time;
    long price;
    long tradeNo;
    /**
     * Stays -1 when the no-argument constructor is used.
     */
    long position = -1;
    String timeText;
    String priceText;
    String volumeText;
    String direction;
    String tradeNoText;
    int flag;
    int priceColor = colorForFlag(0);
    int volumeColor = colorForFlag(0);

    public TradeInfo() {
    }

    public TradeInfo(long time, long serialNumber, long price, long volume, int flag, int basePrice, int decimalPlaces) {
        this.time = time;
        this.price = price;
        this.tradeNo = serialNumber;
        // Packs time and serial number into one long key. For example, time 93005 with serial 12
        // gives 930050012. The two parts stay separate only while serialNumber is below 10000.
        this.position = time * 10000 + serialNumber;
        this.flag = flag;
        this.timeText = time + "";

        // 时间补足6位后格式化为 HH:mm:ss
        for (int i = this.timeText.length(); i < 6; i++) {
            this.timeText = "0" + this.timeText;
        }

        this.timeText = this.timeText.substring(0, 2) + ":" + this.timeText.substring(2, 4) + ":" + this.timeText.substring(4);
        this.tradeNoText = String.valueOf(serialNumber);
        this.priceText = NumberFormatUtil.formatLongOrDash(price, decimalPlaces);
        this.volumeText = String.valueOf(volume);
        // The sign result from NumberFormatUtil picks the price color through colorForFlag: 1
        // gives em_skin_color_20, 2 gives em_skin_color_19, and anything else gives
        // em_skin_color_12.
        int flag2 = NumberFormatUtil.signOfLongDiff(price, basePrice);
        this.priceColor = colorForFlag(flag2);

        // The trade's own flag picks the label and volume color independently of the price
        // comparison. Flag 1 pairs with em_skin_color_19, flag 0 with em_skin_color_20, and any
        // other value falls to the neutral label and em_skin_color_12.
        if (flag == 1) {
            this.direction = "卖";
            this.volumeColor = SkinManager.getResources().getColor(R.color.em_skin_color_19);
        } else if (flag == 0) {
            this.direction = "买";
            this.volumeColor = SkinManager.getResources().getColor(R.color.em_skin_color_20);
        } else {
            this.direction = "平";
            this.volumeColor = SkinManager.getResources().getColor(R.color.em_skin_color_12);
        }
    }

    public long getPosition() {
        return this.position;
    }

    public long getTime() {
        return this.time;
    }

    public long getTradeNo() {
        return this.tradeNo;
    }

    public String getTimeText() {
        return this.timeText;
    }

    public String getPriceText() {
        return this.priceText;
    }

    public String getVolumeText() {
        return this.volumeText;
    }

    public String getDirection() {
        return this.direction;
    }

    public int getPriceColor() {
        return this.priceColor;
    }

    public int getVolumeColor() {
        return this.volumeColor;
    }

    @Override
    public String toString() {
        return "TradeInfoData{" + "iPosition=" + this.position + ", iTime=" + this.time + ", iTradeNo=" + this.tradeNo + ", iPrice=" + this.price + ", flag=" + this.flag + ", time='" + this.timeText + '\'' + ", tradeNo='" + this.tradeNoText + '\'' + ", price='" + this.priceText + '\'' + ", volume='" + this.volumeText + '\'' + ", priceColor=" + this.priceColor + ", volumeColor=" + this.volumeColor + '}';
    }

    /**
     * Case 0 shares the default branch, so every value other than 1 or 2 maps to em_skin_color_12.
     */
    private int colorForFlag(int flag) {
        switch (flag) {
            case 0:
            default:
                return SkinManager.getResources().getColor(R.color.em_skin_color_12);
            case 1:
                return SkinManager.getResources().getColor(R.color.em_skin_color_20);
            case 2:
                return SkinManager.getResources().getColor(R.color.em_skin_color_19);
        }
    }
}
