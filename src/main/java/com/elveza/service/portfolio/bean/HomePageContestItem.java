package com.elveza.service.portfolio.bean;

/**
 * A row of a stock contest ranking on the home page: the player (user id, nickname), the contest
 * account (zjzh), the rank and the rate of return ("- - -" when there is none yet).
 */
public class HomePageContestItem {
    private String userid;
    private String uidNick;
    private String zjzh;
    private String ranking;
    private String rate;

    public String getUserid() {
        return userid;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getZjzh() {
        return zjzh;
    }

    public String getRanking() {
        return ranking;
    }

    public String getRate() {
        return rate;
    }
}
