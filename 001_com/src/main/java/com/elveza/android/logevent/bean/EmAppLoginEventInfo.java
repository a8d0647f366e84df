package com.elveza.android.logevent.bean;

/**
 * One login as the log events record it: the account, the login type (1: account and password)
 * and the time spent (the start time until the login ends).
 */
public class EmAppLoginEventInfo {
    private String loginAccount;
    private int loginType;
    private long spendTime;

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
