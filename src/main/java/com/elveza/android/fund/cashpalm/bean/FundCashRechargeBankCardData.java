/*
 * Payload returned by CashPalmApi.rechargeBankCards inside BaseTradeBean. It holds the recharge
 * card list, several display texts, and volume entries with their title. It also carries a profit
 * date, recharge instruction lines, and the smart-transfer minimum and maximum. Fields and
 * accessors are interleaved, but the order has no effect on how values are read. Every field
 * starts as null.
 */
package com.elveza.android.fund.cashpalm.bean;

import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.fundtrade.FundCashRechargeBankCard;

import java.io.Serializable;
import java.util.List;

/**
 * 充值银行卡接口返回bean
 */

public class FundCashRechargeBankCardData implements Serializable {
    /**
     * Null when the reply has no cards, so check before listing them.
     */
    private List<FundCashRechargeBankCard> CashBagBankCardList;


    private String HqbPayNotUsedText;
    private String HqbPayText;
    private String HqbProfitTip;
    private String HqbThirdAndZhVolTitle;
    private List<FundCashpalmBalanceUnavaliBean> HqbThirdAndZhVols;

    public String getProfitDate() {
        return ProfitDate;
    }

    public void setProfitDate(String profitDate) {
        ProfitDate = profitDate;
    }

    /**
     * Declared after its accessors, which Java allows. It is a raw string, with none of the
     * reformatting done by FundCashBalanceDetailBean.
     */
    private String ProfitDate;

    public String getHqbPayText() {
        return HqbPayText;
    }

    public void setHqbPayText(String hqbPayText) {
        HqbPayText = hqbPayText;
    }

    public String getHqbPayNotUsedText() {
        return HqbPayNotUsedText;
    }

    public void setHqbPayNotUsedText(String hqbPayNotUsedText) {
        HqbPayNotUsedText = hqbPayNotUsedText;
    }

    public String getHqbProfitTip() {
        return HqbProfitTip;
    }

    public void setHqbProfitTip(String hqbProfitTip) {
        HqbProfitTip = hqbProfitTip;
    }

    public String getHqbThirdAndZhVolTitle() {
        return HqbThirdAndZhVolTitle;
    }

    public void setHqbThirdAndZhVolTitle(String hqbThirdAndZhVolTitle) {
        HqbThirdAndZhVolTitle = hqbThirdAndZhVolTitle;
    }

    public List<FundCashRechargeBankCard> getCashBagBankCardList() {
        return CashBagBankCardList;
    }

    public void setCashBagBankCardList(List<FundCashRechargeBankCard> cashBagBankCardList) {
        CashBagBankCardList = cashBagBankCardList;
    }

    public List<FundCashpalmBalanceUnavaliBean> getHqbThirdAndZhVols() {
        return HqbThirdAndZhVols;
    }

    public void setHqbThirdAndZhVols(List<FundCashpalmBalanceUnavaliBean> hqbThirdAndZhVols) {
        HqbThirdAndZhVols = hqbThirdAndZhVols;
    }

    /**
     * Like every unannotated field here, its exact spelling is the key it is read from, so
     * renaming it changes that key.
     */
    private List<String> RechargeInstrucations;

    public List<String> getRechargeInstrucations() {
        return RechargeInstrucations;
    }

    public void setRechargeInstrucations(List<String> rechargeInstrucations) {
        RechargeInstrucations = rechargeInstrucations;
    }

    /**
     * Kept as a string, so callers must parse it before comparing amounts.
     */
    private String IntellMinVol;//智能转最小限额

    public String getIntellMinVol() {
        return IntellMinVol;
    }

    public void setIntellMinVol(String intellMinVol) {
        IntellMinVol = intellMinVol;
    }

    public String getIntellMaxVol() {
        return IntellMaxVol;
    }

    public void setIntellMaxVol(String intellMaxVol) {
        IntellMaxVol = intellMaxVol;
    }

    /**
     * Nothing here checks this maximum against IntellMinVol, so any ordering check is up to the
     * caller.
     */
    private String IntellMaxVol;//智能转最大限额

}
