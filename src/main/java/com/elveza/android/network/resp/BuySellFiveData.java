package com.elveza.android.network.resp;

/** The five best sell and buy levels of a stock (prices scaled by 10^decimals, amounts in lots). */
public class BuySellFiveData {

    public String code;
    public int decimals;
    public int preClose;

    public int sellPrice1, sellPrice2, sellPrice3, sellPrice4, sellPrice5;
    public int sellNum1, sellNum2, sellNum3, sellNum4, sellNum5;
    public int buyPrice1, buyPrice2, buyPrice3, buyPrice4, buyPrice5;
    public int buyNum1, buyNum2, buyNum3, buyNum4, buyNum5;

    /*
     * The minute controller's names (MinuteController parses its five-level packets into these and
     * colours and formats the board from them): the latest price, and per level its price and
     * volume.
     */
    public int currentPrice;
    public int sell1Price, sell2Price, sell3Price, sell4Price, sell5Price;
    public int sell1Volume, sell2Volume, sell3Volume, sell4Volume, sell5Volume;
    public int buy1Price, buy2Price, buy3Price, buy4Price, buy5Price;
    public int buy1Volume, buy2Volume, buy3Volume, buy4Volume, buy5Volume;
}
