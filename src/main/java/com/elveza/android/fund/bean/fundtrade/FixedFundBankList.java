package com.elveza.android.fund.bean.fundtrade;

import java.util.ArrayList;

/**
 * The payout cards of a fixed-term (定期宝) sale as the trade server lists them for one fund
 * (FundCode, FundName, MinSh: the least amount a sale takes, MinHold: the least amount left held,
 * Banks).
 */
public class FixedFundBankList {
    private String fundCode;
    private String fundName;
    private String minSh;
    private String minHold;
    private ArrayList<FixedFundBankInfo> bankList = new ArrayList<FixedFundBankInfo>();

    public void setFundCode(String fundCode) {
        this.fundCode = fundCode;
    }

    public void setFundName(String fundName) {
        this.fundName = fundName;
    }

    public String getMinSh() {
        return minSh;
    }

    public void setMinSh(String minSh) {
        this.minSh = minSh;
    }

    public String getMinHold() {
        return minHold;
    }

    public void setMinHold(String minHold) {
        this.minHold = minHold;
    }

    /** MinHold as a number; 0 when it is missing or no number. */
    public double getMinHoldDouble() {
        try {
            return Double.parseDouble(minHold);
        } catch (Exception e) {
            return 0;
        }
    }

    public ArrayList<FixedFundBankInfo> getBankList() {
        return bankList;
    }

    public void setBankList(ArrayList<FixedFundBankInfo> bankList) {
        this.bankList = bankList;
    }
}
