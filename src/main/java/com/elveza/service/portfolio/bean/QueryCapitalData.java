/*
 * Plain holder for a capital account snapshot: ten String fields covering amounts, market value,
 * total assets, a locked amount and dates, with direct getters and setters. The amounts stay as
 * text, so any sum or comparison needs parsing by the caller. Nothing here computes zzc from the
 * other amounts or checks that the figures agree. Unset fields are null, and the setters accept
 * any text, empty included.
 */
package com.elveza.service.portfolio.bean;

public class QueryCapitalData {
    private String zjzh;//组合资金账号
    private String zhmc;//组合账户名称
    private String csje;//初始金额
    private String zjye;//总金额
    private String kyye;
    private String mktValue;//股票账户市值
    private String zzc;//我的组合总资产
    private String sdje;//锁定金额
    private String khrq;//开户日期
    private String qzh;//基金代码

    public String getZjzh() {
        return zjzh;
    }

    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getZhmc() {
        return zhmc;
    }

    public void setZhmc(String zhmc) {
        this.zhmc = zhmc;
    }

    public String getCsje() {
        return csje;
    }

    public void setCsje(String csje) {
        this.csje = csje;
    }

    public String getZjye() {
        return zjye;
    }

    public void setZjye(String zjye) {
        this.zjye = zjye;
    }

    public String getKyye() {
        return kyye;
    }

    public void setKyye(String kyye) {
        this.kyye = kyye;
    }

    public String getMktValue() {
        return mktValue;
    }

    public void setMktValue(String mktValue) {
        this.mktValue = mktValue;
    }

    public String getZzc() {
        return zzc;
    }

    public void setZzc(String zzc) {
        this.zzc = zzc;
    }

    public String getSdje() {
        return sdje;
    }

    public void setSdje(String sdje) {
        this.sdje = sdje;
    }

    public String getKhrq() {
        return khrq;
    }

    public void setKhrq(String khrq) {
        this.khrq = khrq;
    }

    public String getQzh() {
        return qzh;
    }

    public void setQzh(String qzh) {
        this.qzh = qzh;
    }

}
