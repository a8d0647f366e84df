/*
 * Static helpers that turn JSON into HomePageData objects and lists, pick a random element and
 * swap list contents under the list's lock. Each element is converted back to a string and passed
 * to HomePageData.parseData with the datasource code. Elements for which parseData returns null
 * are dropped, and the list-returning helpers return an empty list rather than null.
 */
package com.elveza.home.parser;

import android.support.annotation.NonNull;

import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageDataParser {
    public static <T> T pickRandom(List<T> list) {
        // Math.random() lies in [0,1), so the truncated index is always between 0 and size-1; for
        // example, size 3 and 0.7 give 2.1, which becomes index 2.
        return (list == null || list.size() <= 0) ? null : list.get((int) (list.size() * Math.random()));
    }

    public static List<HomePageData> parseDataList(JSONArray jsonArray, @NonNull int datasource) {
        List<HomePageData> list = new ArrayList<>();
        if (jsonArray != null) {
            // The try wraps the whole loop, so a JSONException stops parsing at that element while
            // the items already parsed are kept.
            try {
                for (int j = 0; j < jsonArray.length(); j++) {
                    HomePageData data = HomePageData.parseData(jsonArray.get(j).toString(), datasource);
                    if (data != null) {
                        list.add(data);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    public static List<HomePageData> parseDataListFromObject(JSONObject content, String fieldname, int datasource) {
        List<HomePageData> list = new ArrayList<>();
        if (content != null) {
            list = parseDataList(content.optJSONArray(fieldname), datasource);
        }
        return list;
    }

    public static HomePageData parseDataFromObject(JSONObject content, String fieldname, int datasource) {
        HomePageData data = null;
        try {
            // Returns null when the field is absent, and also when its value is not a JSON object,
            // because getJSONObject then throws and the exception is caught.
            if (content != null && content.has(fieldname)) {
                data = HomePageData.parseData(content.getJSONObject(fieldname).toString(), datasource);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return data;
    }

    public static <T> void replaceContents(List<T> list, List<T> tmp) {
        // Holding the list's own lock makes the clear and the addAll appear as one step to readers
        // that synchronize on the same list.
        synchronized (list) {
            list.clear();
            list.addAll(tmp);
        }
    }
}
