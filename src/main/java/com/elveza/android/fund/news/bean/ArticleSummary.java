/*
 * Holds an article's code and title, read from one JSON object by fromJson.
 */
package com.elveza.android.fund.news.bean;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

public class ArticleSummary implements Serializable {
    private String artCode;
    private String artTitle;

    public String getArtCode() {
        return artCode;
    }

    public String getArtTitle() {
        return artTitle;
    }

    public static ArticleSummary fromJson(JSONObject json) throws JSONException {
        ArticleSummary summary = new ArticleSummary();
        // A missing Art_Code throws JSONException, while a missing Art_Title becomes an empty
        // string.
        summary.artCode = json.getString("Art_Code");
        summary.artTitle = json.optString("Art_Title");
        return summary;
    }
}
