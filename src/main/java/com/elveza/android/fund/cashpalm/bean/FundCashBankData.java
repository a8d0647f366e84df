/*
 * Data payload of FundCashBanksResult. It holds tip texts, the total unavailable volume, the
 * smart-transfer minimum and maximum as strings, the BankInfo cards, and per-item unavailable
 * volumes. Nothing here validates or parses the values.
 */
package com.elveza.android.fund.cashpalm.bean;

import com.elveza.android.fund.bean.FundCashpalmBalanceUnavaliBean;
import com.elveza.android.fund.bean.fundtrade.BankInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 银行实体
 *
 */

public class FundCashBankData implements Serializable {
    private String TransferTip;
    private String TotalUnavailableVol;
    private String OrdinaryWithdrawTip;
    /**
     * The limits are strings, so callers must parse them. Nothing here checks that the minimum is
     * below the maximum.
     */
    private String IntellMinVol;
    private String IntellMaxVol;

    public String getOrdinaryWithdrawTip() {
        return OrdinaryWithdrawTip;
    }

    public void setOrdinaryWithdrawTip(String ordinaryWithdrawTip) {
        OrdinaryWithdrawTip = ordinaryWithdrawTip;
    }

    public String getTransferTip() {
        return TransferTip;
    }

    public void setTransferTip(String transferTip) {
        TransferTip = transferTip;
    }

    /**
     * These fields are declared in the middle of the class, but field order has no effect on how
     * they are read.
     */
    private ArrayList<BankInfo> HqbBankCards;
    private ArrayList<FundCashpalmBalanceUnavaliBean> HqbUnavailableVols;

    public ArrayList<BankInfo> getHqbBankCards() {
        return HqbBankCards;
    }

    public void setHqbBankCards(ArrayList<BankInfo> hqbBankCards) {
        HqbBankCards = hqbBankCards;
    }

    /**
     * Returns the List view of the stored ArrayList, while the setter still requires an ArrayList.
     */
    public List<FundCashpalmBalanceUnavaliBean> getHqbUnavailableVols() {
        return HqbUnavailableVols;
    }

    public void setHqbUnavailableVols(ArrayList<FundCashpalmBalanceUnavaliBean> hqbUnavailableVols) {
        HqbUnavailableVols = hqbUnavailableVols;
    }

    public String getTotalUnavailableVol() {
        return TotalUnavailableVol;
    }

    public void setTotalUnavailableVol(String totalUnavailableVol) {
        TotalUnavailableVol = totalUnavailableVol;
    }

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
}
