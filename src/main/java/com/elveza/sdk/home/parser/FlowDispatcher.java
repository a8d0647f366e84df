/*
 * Routes each row payload from a feed response to the registered parsers whose FlowType annotation
 * lists that row's infoType. parseResponse checks the envelope (code 0 and a non-empty data.items)
 * and reads each item's infoType and itemData.rows. It can skip type 2102 and passes the rest to
 * dispatchRows. The singleton's parser list is filled once, in the private constructor.
 */
package com.elveza.sdk.home.parser;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.sdk.home.FlowType;
import com.elveza.sdk.home.bean.old.HomeCfhItem;
import com.elveza.sdk.home.bean.old.HomeHotTopics;
import com.elveza.sdk.home.bean.old.HomeNewsItem;
import com.elveza.sdk.home.bean.old.HomeQAItem;
import com.elveza.sdk.home.bean.old.ElribexVideoItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FlowDispatcher {
    private static volatile FlowDispatcher instance;

    /**
     * Double-checked locking on the volatile instance field means only one dispatcher is created
     * even if threads race on first access.
     */
    public static FlowDispatcher getInstance() {
        if (instance == null) {
            synchronized (FlowDispatcher.class) {
                if (instance == null) {
                    instance = new FlowDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Fixed set of parsers added by the constructor; nothing in this class adds or removes entries
     * afterwards.
     */
    private volatile List<ItemParser> parsers = new ArrayList<>();

    private FlowType getFlowAnnotation(Class clazz) {
        if (clazz.isAnnotationPresent(FlowType.class)) {
            return (FlowType) clazz.getAnnotation(FlowType.class);
        }
        return null;
    }

    /**
     * Reads the annotation by reflection on every call. A parser whose class lacks FlowType is
     * skipped, and a parser that lists the same type twice is called twice.
     */
    public void dispatchRows(@NonNull String rows, int infoType) {
        for (ItemParser itemParser : parsers) {
            FlowType flowType = getFlowAnnotation(itemParser.getClass());
            if (flowType != null) {
                int[] types = flowType.types();
                for (int type : types) {
                    if (type == infoType) {
                        itemParser.parse(infoType, rows);
                    }
                }
            }
        }
    }

    private FlowDispatcher() {
        parsers.add(new HomeNewsItem());
        parsers.add(new HomeQAItem());
        parsers.add(new HomeHotTopics());
        parsers.add(new HomeCfhItem());
        parsers.add(new ElribexVideoItem());
    }

    /**
     * 解析流服务返回的数据
     *
     * @param filter  true 过滤掉2102标签
     */
    public boolean parseResponse(String content, boolean filter) {
        boolean isOk = false;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject response = new JSONObject(content);
                int code = response.optInt("code", -1);
                if (code == 0) {
                    JSONObject dataObj = response.optJSONObject("data");
                    if (dataObj != null) {
                        JSONArray items = dataObj.optJSONArray("items");
                        if (items != null && items.length() != 0) {
                            for (int i = 0; i < items.length(); i++) {
                                JSONObject itemObj = items.getJSONObject(i);
                                int infoType = itemObj.optInt("infoType");
                                JSONObject itemData = itemObj.optJSONObject("itemData");
                                if (itemData != null) {
                                    // With filter false every type is dispatched; with filter true
                                    // only infoType 2102 is dropped. A missing infoType reads as
                                    // 0.
                                    if (!filter || infoType != 2102) {
                                        // optString returns an empty string when rows is missing,
                                        // and that empty string is still dispatched.
                                        dispatchRows(itemData.optString("rows"), infoType);
                                    }
                                }
                            }
                            // Set only after the whole loop, so an exception part-way through
                            // leaves isOk false even though earlier items were already dispatched.
                            isOk = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isOk;
    }
}
