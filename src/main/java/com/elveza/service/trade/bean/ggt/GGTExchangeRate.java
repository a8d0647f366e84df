package com.elveza.service.trade.bean.ggt;

/**
 * A reference exchange rate of the southbound connect for one Market: the buy (mrhl) and sell
 * (mchl) reference rates of today (Dr), and the previous and the day-before trading days (Zr, Qr)
 * with their dates (Zrrq, Qrrq).
 */
public class GGTExchangeRate {
    public String Market;
    public String Drmrhl;
    public String Drmchl;
    public String Zrrq;
    public String Zrmrhl;
    public String Zrmchl;
    public String Qrrq;
    public String Qrmrhl;
    public String Qrmchl;
}
