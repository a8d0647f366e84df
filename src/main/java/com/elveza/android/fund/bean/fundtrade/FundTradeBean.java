package com.elveza.android.fund.bean.fundtrade;

import org.json.JSONObject;

import java.io.Serializable;

public class FundTradeBean implements Serializable {
    private String fundCode;
    private String fundName;
    private String holdShare;
    private String unconfirmedShare;
    private String type;
    private String typeName;

    public String getFundCode() {
        return fundCode;
    }

    public String getFundName() {
        return fundName;
    }

    public String getHoldShare() {
        return holdShare;
    }

    public String getType() {
        return type;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setUnconfirmedShare(String unconfirmedShare) {
        this.unconfirmedShare = unconfirmedShare;
    }

    /** A held fund row of the asset list. */
    public void parseFund(JSONObject json) {
        fundCode = json.optString("FundCode");
        fundName = json.optString("FundName");
        type = json.optString("FundType");
        typeName = json.optString("FundTypeName");
        // the asset list answers the share as HoldingShare
        holdShare = json.optString("HoldShare", json.optString("HoldingShare"));
    }

    /** A row of LcFundInfo (short-term wealth funds): one type for all of them. */
    public void parseLcFund(JSONObject json) {
        parseFund(json);
        if (type.length() == 0) {
            type = "lc";
        }
    }
}
