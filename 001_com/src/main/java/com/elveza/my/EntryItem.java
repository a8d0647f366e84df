package com.elveza.my;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A grid entry of the trade config (a quick-entry icon): its menu name, which the trade pages
 * look entries up by, and the link it opens. A null object gives an entry with both null.
 */
public class EntryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String menuName;

    private String linkUrl;

    public static EntryItem parseData(JSONObject jObj) {
        EntryItem item = new EntryItem();
        if (jObj != null) {
            item.menuName = jObj.optString("menuname", null);
            item.linkUrl = jObj.optString("linkurl", null);
        }
        return item;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }
}
