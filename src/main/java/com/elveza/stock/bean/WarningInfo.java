package com.elveza.stock.bean;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * One stock's price-warning setting as the user-config server stores it (a JSON object whose keys
 * are these fields' names): who stored it, for which stock, the announcement switches and the
 * price/range limits.
 */
public class WarningInfo {

    public String status;
    public String userUId;
    public String marketCode;
    public boolean flag;
    public String gonggao;
    public String yanbao;
    public String jiaoyi;
    public String maxPrice;
    public String minPrice;
    public String range;
    public String delta;

    /** The setting of this JSON text, or null when the text is no such object. */
    public static WarningInfo getWarningInfo(String json) {
        try {
            return new Gson().fromJson(json, WarningInfo.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** The settings of a JSON array of such objects (all of a user's stocks), or null when the text is none. */
    public static List<WarningInfo> getList(String json) {
        try {
            return new Gson().fromJson(json, new TypeToken<List<WarningInfo>>() { }.getType());
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    /** Whether any warning is on: the announcement flag or one of the limits. */
    public boolean isWarning() {
        return flag || !TextUtils.isEmpty(maxPrice) || !TextUtils.isEmpty(minPrice) || !TextUtils.isEmpty(range);
    }
}
