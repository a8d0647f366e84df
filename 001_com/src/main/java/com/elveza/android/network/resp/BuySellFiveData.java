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
}
