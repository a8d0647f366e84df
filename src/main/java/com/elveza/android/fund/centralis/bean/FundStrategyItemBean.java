/*
 * Describes one fund inside a strategy group: a short name, a fund code, two sets of rate fields
 * each with a name and a period label, two display strings and a count. All text values pass
 * through unchanged, so formatting and parsing are left to callers.
 */
package com.elveza.android.fund.centralis.bean;

import java.io.Serializable;

/**
 * 理财策略-策略推荐-基金 基金 bean
 */
@SuppressWarnings("serial")
public class FundStrategyItemBean implements Serializable {

    /**
     * The serial warning is suppressed instead of declaring a serialVersionUID, so Java derives
     * the id from the class shape, and changing these fields breaks reading objects serialized
     * earlier.
     */
    private String SHORTNAME;
    private String FCODE;
    /**
     * SYL1, SYLNAME1 and PERIODNAME1 share the suffix 1, and the same three names with suffix 2
     * form a second set, so they should be filled together.
     */
    private String SYL1;
    private String SYLNAME1;
    private String PERIODNAME1;
    private String SYL2;
    private String SYLNAME2;
    private String PERIODNAME2;
    private String DISPLAY2;
    private String DISPLAY3;

    /**
     * A primitive int, so it reads 0 when it is never set.
     */
    private int COUNT;

    public String getDISPLAY2() {
        return DISPLAY2;
    }

    public void setDISPLAY2(String dISPLAY2) {
        DISPLAY2 = dISPLAY2;
    }

    public String getDISPLAY3() {
        return DISPLAY3;
    }

    public void setDISPLAY3(String dISPLAY3) {
        DISPLAY3 = dISPLAY3;
    }

    public String getFCODE() {
        return FCODE;
    }

    public void setFCODE(String fCODE) {
        FCODE = fCODE;
    }

    public String getSHORTNAME() {
        return SHORTNAME;
    }

    public void setSHORTNAME(String sHORTNAME) {
        SHORTNAME = sHORTNAME;
    }

    public String getSYL1() {
        return SYL1;
    }

    public void setSYL1(String sYL1) {
        SYL1 = sYL1;
    }

    public String getSYLNAME1() {
        return SYLNAME1;
    }

    public void setSYLNAME1(String sYLNAME1) {
        SYLNAME1 = sYLNAME1;
    }

    public String getPERIODNAME1() {
        return PERIODNAME1;
    }

    public void setPERIODNAME1(String pERIODNAME1) {
        PERIODNAME1 = pERIODNAME1;
    }

    public String getSYL2() {
        return SYL2;
    }

    public void setSYL2(String sYL2) {
        SYL2 = sYL2;
    }

    public String getSYLNAME2() {
        return SYLNAME2;
    }

    public void setSYLNAME2(String sYLNAME2) {
        SYLNAME2 = sYLNAME2;
    }

    public String getPERIODNAME2() {
        return PERIODNAME2;
    }

    public void setPERIODNAME2(String pERIODNAME2) {
        PERIODNAME2 = pERIODNAME2;
    }

    public int getCOUNT() {
        return COUNT;
    }

    public void setCOUNT(int cOUNT) {
        COUNT = cOUNT;
    }

}
