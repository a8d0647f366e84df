package com.elveza.android.fund.news.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A related keyword of a news article (the article's lRelateKey list): its name and the links
 * that open it in the app, on the wap site and on the web.
 */
public class NewsColumn implements java.io.Serializable {

    private String name;
    private String appUrl;
    private String wapUrl;
    private String webUrl;

    public static NewsColumn fromJson(JSONObject jo) throws JSONException {
        NewsColumn column = new NewsColumn();
        column.name = jo.getString("Name");
        column.appUrl = jo.optString("AppUrl");
        column.wapUrl = jo.optString("WapUrl");
        column.webUrl = jo.optString("WebUrl");
        return column;
    }

    public String getName() {
        return name;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getWapUrl() {
        return wapUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
