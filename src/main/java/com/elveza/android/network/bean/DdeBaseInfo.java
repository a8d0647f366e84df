package com.elveza.android.network.bean;

/**
 * One row of a DDE list as the quote server sends it: DDX, DDY and DDZ in thousandths, price and
 * change rate as scaled integers (all kept as text until formatted), or, for the red-day lists
 * (request types above 10), the counts of days with net inflow.
 */
public class DdeBaseInfo {
    private String code = "";
    private String name = "";
    private String ddx = "—";
    private String ddy = "—";
    private String ddz = "—";
    private String price = "—";
    private String deltaRate = "—";
    private int reqType;
    private int decimalNum = 2;
    private int totcalCnt;
    private int continuDaysRed;
    private int fiveDaysRed;
    private int tenDaysRed;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDdx() { return ddx; }
    public void setDdx(String ddx) { this.ddx = ddx; }
    public String getDdy() { return ddy; }
    public void setDdy(String ddy) { this.ddy = ddy; }
    public String getDdz() { return ddz; }
    public void setDdz(String ddz) { this.ddz = ddz; }
    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }
    public String getDeltaRate() { return deltaRate; }
    public void setDeltaRate(String deltaRate) { this.deltaRate = deltaRate; }
    public int getReqType() { return reqType; }
    public void setReqType(int reqType) { this.reqType = reqType; }
    /** Decimals of the price (and of the rate) integers. */
    public int getDecimalNum() { return decimalNum; }
    public void setDecimalNum(int decimalNum) { this.decimalNum = decimalNum; }
    /** Rows of the whole list on the server (sent with each row). */
    public int getTotcalCnt() { return totcalCnt; }
    public void setTotcalCnt(int totcalCnt) { this.totcalCnt = totcalCnt; }
    public int getContinuDaysRed() { return continuDaysRed; }
    public void setContinueDaysRed(int continuDaysRed) { this.continuDaysRed = continuDaysRed; }
    public int getFiveDaysRed() { return fiveDaysRed; }
    public void setFiveDaysRed(int fiveDaysRed) { this.fiveDaysRed = fiveDaysRed; }
    public int getTenDaysRed() { return tenDaysRed; }
    public void setTenDaysRed(int tenDaysRed) { this.tenDaysRed = tenDaysRed; }
}
