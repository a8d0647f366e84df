/*
 * Reads one revoke-list entry into flat string fields with parse and exposes them through
 * read-only getters. Nothing else sets the fields, so a bean stays all null until parse runs. Bank
 * name and card number are joined into one display string.
 */
package com.elveza.android.fund.bean.fundtrade;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One revocable fixed-term order of the revoke list (an entry of Data.RevokeList), as the revoke
 * list shows it and hands it on to the revoke confirmation.
 */
public class FixedRevokeBean implements Serializable {
    /**
     * All twelve fields are null until parse is called. After it, a key missing from the JSON
     * reads as an empty string, not null.
     */
    private String sno, date, workday, type, fundCode, fundName, bankCard, amount, vol, confirmDate,
            largeRedemption, cutState;

    /**
     * item must be non-null. Calling parse again overwrites every field.
     */
    public void parse(JSONObject item) {
        sno = item.optString("SerialNo");
        date = item.optString("AppTime");
        workday = item.optString("Workday");
        type = item.optString("BusinType");
        fundCode = item.optString("FundCode");
        fundName = item.optString("FundName");
        // The name and number are joined with a space and then trimmed, so a missing half leaves
        // no stray blank. Name "A" with no card gives "A"; both missing give an empty string.
        bankCard = (item.optString("BankName") + " " + item.optString("BankCardNo")).trim();
        amount = item.optString("AppAmount");
        vol = item.optString("AppVol");
        confirmDate = item.optString("ConfirmDate");
        largeRedemption = item.optString("LargeRedemption");
        cutState = item.optString("CutState");
    }

    public String getSno() { return sno; }
    public String getDate() { return date; }
    public String getWorkday() { return workday; }
    public String getType() { return type; }
    public String getFundCode() { return fundCode; }
    public String getFundName() { return fundName; }
    public String getBankCard() { return bankCard; }
    public String getAmount() { return amount; }
    public String getVol() { return vol; }
    public String getConfirmDate() { return confirmDate; }
    public String getLargeRedemption() { return largeRedemption; }
    public String getCutState() { return cutState; }
}
