package com.elveza.my;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A list entry of the trade config (a row of a list menu): its menu name, which the trade pages
 * look entries up by, and the link it opens. A null object gives an entry with both null.
 */
public class TradeEntryListItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mMenuName;

    private String mLinkUrl;

    public static TradeEntryListItem parseData(JSONObject jObj) {
        TradeEntryListItem item = new TradeEntryListItem();
        if (jObj != null) {
            item.mMenuName = jObj.optString("menuname", null);
            item.mLinkUrl = jObj.optString("linkurl", null);
        }
        return item;
    }

    public String getmMenuName() {
        return mMenuName;
    }

    public String getmLinkUrl() {
        return mLinkUrl;
    }
}
