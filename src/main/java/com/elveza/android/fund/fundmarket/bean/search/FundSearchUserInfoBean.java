/*
 * Holds a user search result: a FundHomeMoreLinkItem link; the strings passportid, ualias,
 * uintroduce, fanscount and portrait; the boolean subscription_status; and the ints UserV and
 * ugender. Each is exposed through a plain getter and setter.
 */
package com.elveza.android.fund.fundmarket.bean.search;

import com.elveza.android.fund.bean.FundHomeMoreLinkItem;

import java.io.Serializable;

/**
 * 天天高手
 */

public class FundSearchUserInfoBean implements Serializable {

    /**
     * Returned by reference and null until setLink is called.
     */
    private FundHomeMoreLinkItem link;
    private String passportid;
    private String ualias;
    private String uintroduce;
    /**
     * fanscount is a string, so any numeric sorting or arithmetic on it requires the caller to
     * parse it.
     */
    private String fanscount;
    /**
     * A primitive boolean, so it reads false until set.
     */
    private boolean subscription_status;
    private String portrait;
    /**
     * UserV and ugender are primitive ints that read 0 when never set, so an unset value cannot be
     * told apart from an explicit zero.
     */
    private int UserV;
    private int ugender;

    public FundHomeMoreLinkItem getLink() {
        return link;
    }

    public void setLink(FundHomeMoreLinkItem link) {
        this.link = link;
    }

    public String getPassportid() {
        return passportid;
    }

    public void setPassportid(String passportid) {
        this.passportid = passportid;
    }

    public String getUalias() {
        return ualias;
    }

    public void setUalias(String ualias) {
        this.ualias = ualias;
    }

    public String getUintroduce() {
        return uintroduce;
    }

    public void setUintroduce(String uintroduce) {
        this.uintroduce = uintroduce;
    }

    public String getFanscount() {
        return fanscount;
    }

    public void setFanscount(String fanscount) {
        this.fanscount = fanscount;
    }

    public boolean getSubscription_status() {
        return subscription_status;
    }

    public void setSubscription_status(boolean subscription_status) {
        this.subscription_status = subscription_status;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    public int getUserV() {
        return UserV;
    }

    public void setUserV(int userV) {
        UserV = userV;
    }

    public int getUgender() {
        return ugender;
    }

    public void setUgender(int ugender) {
        this.ugender = ugender;
    }
}
