package com.elveza.service.portfolio.bean;

import com.elveza.account.AccountManager;

/**
 * A portfolio server item, filled from the reply by Gson.
 */
public class RPfDetailInfo {
    private String zjzh;
    private String zuheName;
    private String ykRate;
    /** the net value */
    private String JZ;
    /** the day's profit rate */
    private String ykRateDay;
    /** the owner's user id and nick name */
    private String uid;
    private String uidNick;
    private String zhuheName;
    /** the name as its owner gave it */
    private String zhuheNameOrg;
    /** 1: a real portfolio, 0: a simulated one */
    private int zuheflag;
    /** "1" while the user takes its pushes */
    private String acceptPush;

    public String getZjzh() {
        return zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public String getYkRate() {
        return ykRate;
    }

    public String getJZ() {
        return JZ;
    }

    public String getYkRateDay() {
        return ykRateDay;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getZhuheNameOrg() {
        return zhuheNameOrg;
    }

    public boolean isReal() {
        return zuheflag == 1;
    }

    /** The logged-in user's own portfolio. */
    public boolean isOwned() {
        return AccountManager.isLoggedIn() && uid != null && uid.equals(AccountManager.user.getUID());
    }

    public boolean acceptPush() {
        return "1".equals(acceptPush);
    }
}
