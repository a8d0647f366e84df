package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.FlowType;

import org.json.JSONObject;

/**
 * A portfolio's latest trade in the feed (1600; 1800 for a contest portfolio): the portfolio, its
 * account, what it bought or sold (mmbz) of which stock, and its total return.
 */
@FlowType(types = {1600, 1800})
public class PortfolioStyleItem extends BaseFlowItem {

    @Nullable
    String zjzh;
    @Nullable
    String zuheName;
    @Nullable
    String mmbz;
    @Nullable
    String stkName;
    @Nullable
    String totalRate;

    @Nullable
    public String getZjzh() {
        return zjzh;
    }

    @Nullable
    public String getZuheName() {
        return zuheName;
    }

    @Nullable
    public String getMmbz() {
        return mmbz;
    }

    @Nullable
    public String getStkName() {
        return stkName;
    }

    @Nullable
    public String getTotalRate() {
        return totalRate;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        PortfolioStyleItem item = GsonUtil.fromJson(object.toString(), PortfolioStyleItem.class);
        return item == null ? null : new BaseFlowItem[]{item};
    }
}
