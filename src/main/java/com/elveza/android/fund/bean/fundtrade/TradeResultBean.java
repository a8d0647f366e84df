/*
 * Fills every field from the trade answer's Data object in one parse call and only reads them back
 * afterwards; no method here sets a field otherwise, so each getter returns null until parse has
 * run.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An accepted trade request (the Data of the trade answer), as the result screens show it.
 */
public class TradeResultBean implements Serializable {
    protected String confirmDate, confirmWorkday, confirmType, confirmCode, confirmName, bankCard, charge, money,
            targetFund, cutState;

    /**
     * optString gives an empty string for a missing key, so after parsing the fields hold text
     * rather than null; a null data argument throws NullPointerException.
     */
    public void parse(JSONObject data) {
        confirmDate = data.optString("AppTime");
        confirmWorkday = data.optString("Workday");
        confirmType = data.optString("BusinType");
        confirmCode = data.optString("FundCode");
        confirmName = data.optString("FundName");
        // Joins bank name and card number with a space, and trim drops that space when a part is
        // empty: a name alone gives just the name, and both missing gives an empty string.
        bankCard = (data.optString("BankName") + " " + data.optString("BankCardNo")).trim();
        charge = data.optString("Charge");
        money = data.optString("AppVol");
        targetFund = data.optString("TargetFundName");
        cutState = data.optString("CutState");
    }

    public String getConfirmDate() { return confirmDate; }
    public String getConfirmWorkday() { return confirmWorkday; }
    public String getConfirmType() { return confirmType; }
    public String getConfirmCode() { return confirmCode; }
    public String getConfirmName() { return confirmName; }
    public String getBankCard() { return bankCard; }
    public String getCharge() { return charge; }
    public String getMoney() { return money; }
    public String getTargetFund() { return targetFund; }
    public String getCutState() { return cutState; }
}
