/*
 * Routes each item of a flow response to the parsers registered for its type. parseResponse checks
 * the envelope, walks the items array and calls dispatch with each item's rows text and infoType.
 * dispatch compares that type with the ids in each parser's @MessageTypes, and every matching
 * parser publishes its own result. A single lazily created instance holds the parser list, which
 * the constructor fills.
 */
package com.elveza.sdk.home.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.elveza.sdk.home.bean.old.HomeCfhItem;
import com.elveza.sdk.home.bean.old.HomeHotTopics;
import com.elveza.sdk.home.bean.old.HomeNewsItem;
import com.elveza.sdk.home.bean.old.HomeQAItem;
import com.elveza.sdk.home.MessageTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息流数据解析分发器
 *
 */
public class FlowDispatcher {

    private volatile List<FlowItemParser> parsers = new ArrayList<>();

    private static final int NONE = 0;

    /**
     * Being volatile, together with the double check in getInstance, means a thread never sees a
     * partly built instance and only one instance is created.
     */
    private static volatile FlowDispatcher instance;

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

    private MessageTypes findFlowType(Class clz) {
        if (clz.isAnnotationPresent(MessageTypes.class)) {
            return (MessageTypes) clz.getAnnotation(MessageTypes.class);
        } else {
            return null;
        }
    }

    public void dispatch(@NonNull String data, int flag) {
        // A parser whose class lacks @MessageTypes is skipped. Several parsers may share one id,
        // and a parser that lists the flag twice is called twice.
        for (FlowItemParser perser : parsers) {
            MessageTypes type = findFlowType(perser.getClass());
            if (type == null) continue;
            int[] ids = type.ids();
            for (int id : ids) {
                if (id == flag) {
                    perser.parse(flag, data);

                }
            }
        }
    }

    /**
     * 为新增的数据解析类进行注册
     */
    private FlowDispatcher() {
        parsers.add(new HomeNewsItem());
        parsers.add(new HomeQAItem());
        parsers.add(new HomeHotTopics());
        parsers.add(new HomeCfhItem());
    }


    /**
     * Returns true once the items array has been walked, even if no parser matched. Returns false
     * for empty input, for a code other than 0 (a missing code reads as -1), or for a missing data
     * object or items array.
     */
    public boolean parseResponse(String json, boolean isUpdate) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        try {
            JSONObject data = new JSONObject(json);
            int code = data.optInt("code", -1);
            if (code != 0) {
                return false;
            }
            JSONObject res = data.optJSONObject("data");
            if (res == null) {
                return false;
            }
            JSONArray array = res.optJSONArray("items");
            if (array == null) {
                return false;
            }
            for (int i = 0; i < array.length(); i++) {
                // If an element is not an object, getJSONObject throws and the method returns
                // false, but the earlier items have already been dispatched.
                JSONObject o = array.getJSONObject(i);
                // A missing infoType reads as 0.
                int infoType = o.optInt("infoType");
                // An item without itemData is skipped; the remaining items are still dispatched.
                JSONObject itemData = o.optJSONObject("itemData");
                if (itemData == null) {
                    continue;
                }
                // optString passes the rows value on as text, so an array becomes its JSON string;
                // an absent key gives an empty string.
                dispatch(itemData.optString("rows"), infoType);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }
}
