package com.elveza.my;

/**
 * A view copy of a trade menu entry (EntryItem) for the "more" trade grid: its menu key, link,
 * icon address, whether it needs a login, display flag ("0" shown), type ("h5" a web page), title
 * and log event key. Changing a copy never touches the config's entry.
 */
public class TradeMenuItem {

    private String menuKey;
    private String url;
    private String iconUrl;
    private String isLogin;
    private String displayFlag;
    private String type;
    private String title;
    private String logEventKey;

    public static TradeMenuItem copyOf(EntryItem entry) {
        TradeMenuItem item = new TradeMenuItem();
        item.menuKey = entry.getKey();
        item.url = entry.getUrl();
        item.iconUrl = entry.getIconUrl();
        item.isLogin = entry.getIslogin();
        item.displayFlag = entry.getStatus();
        item.type = entry.getType();
        item.title = entry.getTitle();
        item.logEventKey = entry.getLogEventId();
        return item;
    }

    public static TradeMenuItem copyOf(TradeMenuItem other) {
        TradeMenuItem item = new TradeMenuItem();
        item.menuKey = other.menuKey;
        item.url = other.url;
        item.iconUrl = other.iconUrl;
        item.isLogin = other.isLogin;
        item.displayFlag = other.displayFlag;
        item.type = other.type;
        item.title = other.title;
        item.logEventKey = other.logEventKey;
        return item;
    }

    public String getMenuKey() {
        return menuKey;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIsLogin() {
        return isLogin;
    }

    public String getDisplayFlag() {
        return displayFlag;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getLogEventKey() {
        return logEventKey;
    }

    public void setLogEventKey(String logEventKey) {
        this.logEventKey = logEventKey;
    }
}
