package com.elveza.android.logevent.bean;

/**
 * One login as the log events record it: the account, the login type (1: account and password)
 * and the time spent (the start time until the login ends).
 */
public class EmAppLoginEventInfo {
    private String loginAccount;
    private int loginType;
    private long spendTime;
    private String uid;
    private java.util.List<QuoteServerInfo> quoteConnInfos;

    public EmAppLoginEventInfo() {
    }

    /** A login record started for the given uid ("" before anyone is signed in). */
    public EmAppLoginEventInfo(String uid) {
        this.uid = uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** The quote servers (inner and outer market lines) the app was connected to at login. */
    public void setQuoteConnInfos(java.util.List<QuoteServerInfo> quoteConnInfos) {
        this.quoteConnInfos = quoteConnInfos;
    }

    public java.util.List<QuoteServerInfo> getQuoteConnInfos() {
        return quoteConnInfos;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setSpendTime(long spendTime) {
        this.spendTime = spendTime;
    }

    public long getSpendTime() {
        return spendTime;
    }
}
