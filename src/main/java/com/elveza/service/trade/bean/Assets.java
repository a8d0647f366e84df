/*
 * Holds one account's asset figures as text, exactly as received, with one getter and setter per
 * figure and no parsing or checks. Every field starts null and stays so until its setter runs, so
 * a reader must handle null and convert the string before doing any arithmetic.
 */
package com.elveza.service.trade.bean;

import java.io.Serializable;

/**
 * A trade account's assets (资产) as the asset query answers them: total assets (zzc), available
 * funds (kyzj), withdrawable funds (kqzj), market value (zxsz), floating profit (ljyk), today's
 * profit (drckyk), and the HK-connect market value, available funds and profits.
 */
public class Assets implements Serializable {
    /**
     * Kept as String rather than a number, so decimal places and signs are whatever the source
     * sent, and comparing two values as strings does not compare the amounts.
     */
    private String zzc;
    private String kyzj;
    private String kqzj;
    private String zxsz;
    private String ljyk;
    private String drckyk;
    private String hkzxsz;
    private String hkkyzj;
    private String hgtljyk;
    private String sgtljyk;
    /** 冻结资金 (frozen funds) */
    private String djzj;
    /** 资金余额 (fund balance) */
    private String zjye;

    /**
     * Returns null when frozen funds were never set, and every other getter here behaves the same
     * way.
     */
    public String getDjzj() {
        return djzj;
    }

    public void setDjzj(String djzj) {
        this.djzj = djzj;
    }

    public String getZjye() {
        return zjye;
    }

    public void setZjye(String zjye) {
        this.zjye = zjye;
    }

    public String getZzc() {
        return zzc;
    }

    public void setZzc(String zzc) {
        this.zzc = zzc;
    }

    public String getKyzj() {
        return kyzj;
    }

    public void setKyzj(String kyzj) {
        this.kyzj = kyzj;
    }

    public String getKqzj() {
        return kqzj;
    }

    public void setKqzj(String kqzj) {
        this.kqzj = kqzj;
    }

    public String getZxsz() {
        return zxsz;
    }

    public void setZxsz(String zxsz) {
        this.zxsz = zxsz;
    }

    public String getLjyk() {
        return ljyk;
    }

    public void setLjyk(String ljyk) {
        this.ljyk = ljyk;
    }

    public String getDrckyk() {
        return drckyk;
    }

    public void setDrckyk(String drckyk) {
        this.drckyk = drckyk;
    }

    public String getHkzxsz() {
        return hkzxsz;
    }

    public void setHkzxsz(String hkzxsz) {
        this.hkzxsz = hkzxsz;
    }

    public String getHkkyzj() {
        return hkkyzj;
    }

    public void setHkkyzj(String hkkyzj) {
        this.hkkyzj = hkkyzj;
    }

    public String getHgtljyk() {
        return hgtljyk;
    }

    public void setHgtljyk(String hgtljyk) {
        this.hgtljyk = hgtljyk;
    }

    public String getSgtljyk() {
        return sgtljyk;
    }

    public void setSgtljyk(String sgtljyk) {
        this.sgtljyk = sgtljyk;
    }

    @Override
    public String toString() {
        // Only total assets, available funds, market value and floating profit appear here, so
        // logs built from toString leave out withdrawable funds, today's profit, the HK-connect
        // figures, frozen funds and the fund balance.
        return "Assets{zzc=" + zzc + ", kyzj=" + kyzj + ", zxsz=" + zxsz + ", ljyk=" + ljyk + "}";
    }
}
