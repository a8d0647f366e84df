/*
 * Turns the home feed's JSON into flow items. A single lazily created instance holds an ordered
 * list of item parsers. parseFlowResult and parseItemList unwrap each envelope, and
 * appendFlowItems reads the envelope's shared fields. parseItems then picks a parser by matching
 * the envelope's infoType against the codes in that parser's FlowType annotation. The shared
 * envelope fields are copied onto every item the chosen parser returns.
 */
package com.elveza.sdk.home;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.bean.BaseFlowItem;
import com.elveza.sdk.home.bean.BlogStyleItem;
import com.elveza.sdk.home.bean.CFHStyleItem;
import com.elveza.sdk.home.bean.FlowResult;
import com.elveza.sdk.home.bean.GongGaoItem;
import com.elveza.sdk.home.bean.GubaItem;
import com.elveza.sdk.home.bean.IpoStyleItem;
import com.elveza.sdk.home.bean.MultiImageAdStyleItem;
import com.elveza.sdk.home.bean.NewsAdStyleItem;
import com.elveza.sdk.home.bean.NewsGroupParser;
import com.elveza.sdk.home.bean.NewsStyleItem;
import com.elveza.sdk.home.bean.PortfolioListStyleItem;
import com.elveza.sdk.home.bean.PortfolioStyleItem;
import com.elveza.sdk.home.bean.QaItem;
import com.elveza.sdk.home.bean.RecommendTag;
import com.elveza.sdk.home.bean.SingleImageAdStyleItem;
import com.elveza.sdk.home.bean.StockContestStyleItem;
import com.elveza.sdk.home.bean.YanBaoStyleItem;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFlowParser {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile HomeFlowParser instance;
    private volatile List<FlowItemParser> parsers = new ArrayList();

    public static HomeFlowParser getInstance() {
        if (instance == null) {
            synchronized (HomeFlowParser.class) {
                if (instance == null) {
                    instance = new HomeFlowParser();
                }
            }
        }
        return instance;
    }

    /**
     * Registers 17 parsers, and parseItems stops at the first match, so this order decides which
     * parser wins when two annotations list the same type.
     */
    private HomeFlowParser() {
        parsers.add(new NewsStyleItem());
        parsers.add(new GongGaoItem.OneToOne());
        parsers.add(new GongGaoItem.OneToMany());
        parsers.add(new GongGaoItem.ManyToMany());
        parsers.add(new IpoStyleItem());
        parsers.add(new NewsGroupParser());
        parsers.add(new PortfolioListStyleItem());
        parsers.add(new StockContestStyleItem());
        parsers.add(new PortfolioStyleItem());
        parsers.add(new SingleImageAdStyleItem());
        parsers.add(new MultiImageAdStyleItem());
        parsers.add(new NewsAdStyleItem());
        parsers.add(new YanBaoStyleItem());
        parsers.add(new BlogStyleItem());
        parsers.add(new CFHStyleItem());
        parsers.add(new QaItem());
        parsers.add(new GubaItem());
    }

    /**
     * Scans the parsers in registration order and returns the result of the first one whose
     * annotation contains type, even when that result is null or empty. Later parsers are not
     * tried. Parsers without the annotation are skipped, null comes back when no code matches, and
     * the annotation is read by reflection on every call.
     */
    public BaseFlowItem[] parseItems(@NonNull JSONObject data, int type) {
        for (FlowItemParser parser : parsers) {
            FlowType flowType = findFlowType(parser.getClass());
            if (flowType != null) {
                int[] types = flowType.types();
                int length = types.length;
                for (int i = 0; i < length; i++) {
                    if (types[i] == type) {
                        return parser.parseItem(data);
                    }
                }
            }
        }
        return null;
    }

    /**
     * FlowType is not marked inherited, so a parser counts only when the annotation sits on its
     * own class; a subclass of an annotated parser without its own annotation yields null.
     */
    private FlowType findFlowType(Class parser) {
        return parser.isAnnotationPresent(FlowType.class) ? (FlowType) parser.getAnnotation(FlowType.class) : null;
    }

    /**
     * Returns null for an empty string, unparseable JSON, a code other than 0 (a missing code
     * reads as -1), or a missing data object or items array. Otherwise condition, count and the
     * portrait flag default to empty, -1 and false.
     */
    public FlowResult parseFlowResult(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject resultJson = new JSONObject(json);
            if (resultJson.optInt("code", -1) != 0) {
                return null;
            }
            JSONObject dataJson = resultJson.optJSONObject("data");
            if (dataJson == null) {
                return null;
            }
            JSONArray itemsJson = dataJson.optJSONArray("items");
            if (itemsJson == null) {
                return null;
            }
            FlowResult result = new FlowResult();
            result.setCondition(dataJson.optString("condition", ""));
            result.setCount(dataJson.optInt("count", -1));
            result.setHasPortrait(dataJson.optBoolean("isHavePortrait"));
            List<BaseFlowItem> flowItems = new ArrayList();
            List<Object> originArray = new ArrayList();
            // An element that is not an object, or that has a tag that is not an object, is logged
            // and skipped. originArray gets an entry only after appendFlowItems returns, so it
            // holds one JSON string per envelope even when that envelope produced zero or several
            // items.
            for (int i = 0; i < itemsJson.length(); i++) {
                try {
                    JSONObject itemJson = itemsJson.getJSONObject(i);
                    appendFlowItems(flowItems, itemJson);
                    originArray.add(itemJson.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            result.setOriginArray(originArray);
            // deletedInfoList is read as a string and decoded by Gson into a list of strings.
            result.setDeletedInfoList(GsonUtil.fromJsonTypeToken(dataJson.optString("deletedInfoList"), new TypeToken<List<String>>() {}));
            result.setData(flowItems);
            return result;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }

    /**
     * Every item from this envelope shares one tag list. A non-object tag throws JSONException to
     * the caller, while a parser failure is logged and adds nothing. Example: with infoCode A and
     * a parser returning items whose own codes are B and empty, the first keeps B and the second
     * gets A.
     */
    private void appendFlowItems(List<BaseFlowItem> flowItems, JSONObject itemJson) throws JSONException {
        int type = itemJson.optInt("infoType");
        String infoCode = itemJson.optString("infoCode");
        boolean isTop = itemJson.optBoolean("isTop");
        long recommendTime = itemJson.optLong("recommendTime");
        JSONArray tagsJson = itemJson.optJSONArray("tags");
        List<RecommendTag> recommendTags = new ArrayList();
        if (tagsJson != null) {
            for (int j = 0; j < tagsJson.length(); j++) {
                JSONObject tagJson = tagsJson.getJSONObject(j);
                recommendTags.add(new RecommendTag(tagJson.optString("tagCode"), tagJson.optString("tagName"), tagJson.optString("tagType")));
            }
        }
        JSONObject dataJson = itemJson.optJSONObject("itemData");
        if (dataJson != null) {
            BaseFlowItem[] items = null;
            try {
                items = parseItems(dataJson, type);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            if (items != null && items.length > 0) {
                for (BaseFlowItem item : items) {
                    if (item != null) {
                        item.setInfoType(type);
                        if (TextUtils.isEmpty(item.getInfoCode())) {
                            item.setInfoCode(infoCode);
                        }
                        item.setTop(isTop);
                        item.setRecommendTime(recommendTime);
                        item.setRecommendTags(recommendTags);
                        item.setBold(itemJson.optBoolean("isBold"));
                        flowItems.add(item);
                    }
                }
            }
        }
    }

    /**
     * Parses a bare JSON array of envelopes with no code or data wrapper. Each element is turned
     * into text and reparsed as an object, so non-object elements are logged and skipped. The
     * result is empty, not null, when nothing parses, and null only for empty input or text that
     * is not an array.
     */
    @Nullable
    public List<BaseFlowItem> parseItemList(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONArray jsonArray = new JSONArray(json);
            List<BaseFlowItem> list = new ArrayList();
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    appendFlowItems(list, new JSONObject(jsonArray.get(i).toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        } catch (Exception e2) {
            e2.printStackTrace();
            return null;
        }
    }
}
