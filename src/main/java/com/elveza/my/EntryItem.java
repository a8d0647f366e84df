package com.elveza.my;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A grid entry of the trade config (a quick-entry icon): its menu name, which the trade pages
 * look entries up by (also its key), and the link it opens; its title, description (tips), icon
 * (name), whether it needs a login (islogin "1"), its status ("0" shown), type ("h5" a web page)
 * and log event id. A null object gives an entry with all null.
 */
public class EntryItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String menuName;

    private String linkUrl;

    private String title;

    private String desc;

    private String name;

    private String islogin;

    private String status;

    private String type;

    private String logEventId;

    private String cornerUrl;

    public static EntryItem parseData(JSONObject jObj) {
        EntryItem item = new EntryItem();
        if (jObj != null) {
            item.menuName = jObj.optString("menuname", null);
            item.linkUrl = jObj.optString("linkurl", null);
            item.title = jObj.optString("title", null);
            item.desc = jObj.optString("desc", null);
            item.name = jObj.optString("name", null);
            item.islogin = jObj.optString("islogin", null);
            item.status = jObj.optString("status", null);
            item.type = jObj.optString("type", null);
            item.logEventId = jObj.optString("logeventid", null);
            item.cornerUrl = jObj.optString("cornerurl", null);
        }
        return item;
    }

    public String getMenuName() {
        return menuName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    /** A copy the caller may change without touching the config's entry. */
    public static EntryItem copy(EntryItem other) {
        EntryItem item = new EntryItem();
        item.menuName = other.menuName;
        item.linkUrl = other.linkUrl;
        item.title = other.title;
        item.desc = other.desc;
        item.name = other.name;
        item.islogin = other.islogin;
        item.status = other.status;
        item.type = other.type;
        item.logEventId = other.logEventId;
        item.cornerUrl = other.cornerUrl;
        return item;
    }

    public String getKey() {
        return menuName;
    }

    public void setKey(String key) {
        this.menuName = key;
    }

    public String getUrl() {
        return linkUrl;
    }

    public void setUrl(String url) {
        this.linkUrl = url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    /** The tips shown under the title (the description). */
    public void setTips(String tips) {
        this.desc = tips;
    }

    /** The icon: its name in the config, or its full address once prefixed. */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return name;
    }

    public String getIslogin() {
        return islogin;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }

    public String getLogEventId() {
        return logEventId;
    }

    /** The same entry as a new object (see copy). */
    public static EntryItem copyObject(EntryItem other) {
        return copy(other);
    }

    /** The grid id ("grid_buy", ...): the menu name. */
    public String getId() {
        return menuName;
    }

    /** The grid code the log codes are chosen by: the menu name. */
    public String getCode() {
        return menuName;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    /** The link to open as the config gives it. */
    public String getActualLinkUrl() {
        return linkUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.name = iconUrl;
    }

    public String getIsLogin() {
        return islogin;
    }

    /** "0" when the entry is shown (its status). */
    public String getHide() {
        return status;
    }

    /** A native page (any type but "h5"). */
    public boolean isNativeLinkType() {
        return !"h5".equals(type);
    }

    /** A link of the app's own scheme rather than a web address. */
    public boolean isCustomUrl() {
        return linkUrl != null && !linkUrl.startsWith("http://") && !linkUrl.startsWith("https://");
    }

    public void setLogCode(String logCode) {
        this.logEventId = logCode;
    }

    public void setLogEventName(String logEventName) {
        this.logEventId = logEventName;
    }

    /** The small corner badge's picture. */
    public String getCornerUrl() {
        return cornerUrl;
    }
}
