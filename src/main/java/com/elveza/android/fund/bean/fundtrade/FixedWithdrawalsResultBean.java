/*
 * Fills ten string fields from one revoke answer's Data object with parse and exposes them through
 * getters only. Until parse runs, each getter returns null, and parse needs a non-null data.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * The accepted revoke of a fixed-term order (the Data of the revoke answer), as the revoke
 * confirmation parses it and the accept page shows it.
 */
public class FixedWithdrawalsResultBean implements Serializable {
    /**
     * charge holds Charge, appVol holds AppVol and goalFund holds TargetFundName. Search by key,
     * not by field name, when tracing a value from the server.
     */
    private String date, workday, type, fundCode, fundName, bankCard, charge, appVol, goalFund, cutState;

    public void parse(JSONObject data) {
        date = data.optString("AppTime");
        workday = data.optString("Workday");
        type = data.optString("BusinType");
        fundCode = data.optString("FundCode");
        fundName = data.optString("FundName");
        // This is the same join as the revoke list: name and card number separated by a space,
        // then trimmed. Both keys missing gives an empty string.
        bankCard = (data.optString("BankName") + " " + data.optString("BankCardNo")).trim();
        charge = data.optString("Charge");
        appVol = data.optString("AppVol");
        goalFund = data.optString("TargetFundName");
        cutState = data.optString("CutState");
    }

    public String getDate() { return date; }
    public String getWorkday() { return workday; }
    public String getType() { return type; }
    public String getFundCode() { return fundCode; }
    public String getFundName() { return fundName; }
    public String getBankCard() { return bankCard; }
    public String getCharge() { return charge; }
    public String getAppVol() { return appVol; }
    public String getGoalFund() { return goalFund; }
    public String getCutState() { return cutState; }
}
