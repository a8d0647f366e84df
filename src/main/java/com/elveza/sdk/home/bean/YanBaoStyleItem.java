package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.FlowType;

import org.json.JSONObject;

/**
 * A research report (研报, type 2300) of the feed: its title, the stock it covers, the target
 * price and the count of comments.
 */
@FlowType(types = 2300)
public class YanBaoStyleItem extends BaseFlowItem {

    @Nullable
    String title;
    @Nullable
    String securityCode;
    @Nullable
    String securityName;
    @Nullable
    String aimPrice;
    int commentCount;

    @Nullable
    public String getTitle() {
        return title;
    }

    @Nullable
    public String getSecurityCode() {
        return securityCode;
    }

    @Nullable
    public String getSecurityName() {
        return securityName;
    }

    @Nullable
    public String getAimPrice() {
        return aimPrice;
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        YanBaoStyleItem item = GsonUtil.fromJson(object.toString(), YanBaoStyleItem.class);
        return item == null ? null : new BaseFlowItem[]{item};
    }
}
