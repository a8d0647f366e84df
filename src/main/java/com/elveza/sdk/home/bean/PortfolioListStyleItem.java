package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.FlowType;

import org.json.JSONObject;

/**
 * A row of portfolios (type 1700) shown as a side-scrolling list under one title. The list's
 * scroll place (lastPosition, offset) is kept on the item so a rebound row scrolls back to it;
 * -1 means it was never scrolled.
 */
@FlowType(types = 1700)
public class PortfolioListStyleItem extends BaseFlowItem {

    @Nullable
    String title;
    private transient int lastPosition = -1;
    private transient int offset;

    @Nullable
    public String getTitle() {
        return title;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        PortfolioListStyleItem item = GsonUtil.fromJson(object.toString(), PortfolioListStyleItem.class);
        return item == null ? null : new BaseFlowItem[]{item};
    }
}
