package com.elveza.service.portfolio.bean;

/**
 * A portfolio server item, filled from the reply by Gson: one entrust of the day of an adjustment
 * (direction, entrust state and time, deal price and time, the position after it).
 */
public class CPfHold {
    private String mmbz;
    private String wtzt;
    private String wtsj;
    private String cjjg;
    private String cjsj;
    private String cw;

    public String getMmbz() {
        return mmbz;
    }

    public String getWtzt() {
        return wtzt;
    }

    public String getWtsj() {
        return wtsj;
    }

    public String getCjjg() {
        return cjjg;
    }

    public String getCjsj() {
        return cjsj;
    }

    public String getCw() {
        return cw;
    }
}
