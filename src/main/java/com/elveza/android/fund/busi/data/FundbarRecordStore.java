package com.elveza.android.fund.busi.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * What the fund bar's home remembers on the device: the topics read ("fundbar_read", by id) and
 * the bars recently opened ("fundbar_recent", code to bar name).
 */
public class FundbarRecordStore {
    private final SharedPreferences read;
    private final SharedPreferences recent;

    public FundbarRecordStore(Context context) {
        read = context.getSharedPreferences("fundbar_read", Context.MODE_PRIVATE);
        recent = context.getSharedPreferences("fundbar_recent", Context.MODE_PRIVATE);
    }

    public boolean isArticleRead(String id) {
        return read.contains(id);
    }

    public void markArticleRead(String id) {
        read.edit().putBoolean(id, true).commit();
    }

    public void addRecentBar(String code, String name) {
        recent.edit().putString(code, name).commit();
    }

    public HashMap getRecentBars() {
        HashMap<String, String> bars = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : recent.getAll().entrySet()) {
            bars.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return bars;
    }
}
