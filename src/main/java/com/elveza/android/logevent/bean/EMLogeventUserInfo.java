package com.elveza.android.logevent.bean;

/**
 * Who the usage log's session belongs to: user id, how the user logged in (LOGIN_*), the trade
 * account id and its kind (TRADE_*), and the number of self-chosen stocks.
 */
public class EMLogeventUserInfo {
    public static final int TRADE_NORMAL = 0;
    public static final int TRADE_STOCK = 1;
    public static final int TRADE_FUND = 2;

    public static final int LOGIN_VISITOR = 0;
    public static final int LOGIN_LOGIN_NORMAL = 1;
    public static final int LOGIN_LOGIN_QQ = 2;
    public static final int LOGIN_LOGIN_WEIBO = 3;
    public static final int LOGIN_LOGIN_WEIXIN = 4;

    private String userid;
    private int logintype = LOGIN_VISITOR;
    private String tradeID;
    private int tradeType = TRADE_NORMAL;
    private int num;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public int getLogintype() {
        return logintype;
    }

    public void setLogintype(int logintype) {
        this.logintype = logintype;
    }

    public String getTradeID() {
        return tradeID;
    }

    public void setTradeID(String tradeID) {
        this.tradeID = tradeID;
    }

    public int getTradeType() {
        return tradeType;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
