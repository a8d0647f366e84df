package com.elveza.android.fund.bean.fundtrade;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One entry of a fixed-term fund's revoke list, as the server's "Data" array gives it.
 */
public class FixedWithdrawalsBean implements Serializable {
    private transient JSONObject listData;

    public void setListData(JSONObject listData) {
        this.listData = listData;
    }
}
