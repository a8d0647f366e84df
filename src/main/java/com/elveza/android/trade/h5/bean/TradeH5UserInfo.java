package com.elveza.android.trade.h5.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One locally stored trade user as the H5 pages see it; TradeModule's script builder puts one
 * toJson() entry per user into the array it hands to the web layer.
 */
public class TradeH5UserInfo {

    public String tradeNum;
    public String tradeCreditNum;
    public String tradeUserName;
    public String tradeDepartmentNum;
    public String tradeStatus;
    public String mobile;
    public String tradeCustomId;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("tradeNum", tradeNum);
        json.put("tradeCreditNum", tradeCreditNum);
        json.put("tradeUserName", tradeUserName);
        json.put("tradeDepartmentNum", tradeDepartmentNum);
        json.put("tradeStatus", tradeStatus);
        json.put("mobile", mobile);
        json.put("tradeCustomId", tradeCustomId);
        return json;
    }
}
