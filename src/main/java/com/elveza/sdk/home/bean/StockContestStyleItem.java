package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.CollectionUtil;
import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.FlowType;

import java.util.List;

import org.json.JSONObject;

/**
 * The stock contests of the feed (type 1900): one card per ranking (rows), each naming its best
 * entries with their values and the page each opens.
 */
@FlowType(types = 1900)
public class StockContestStyleItem extends BaseFlowItem {

    @Nullable
    List<StockRankList> rows;

    @Nullable
    public List<StockRankList> getRows() {
        return rows;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        StockContestStyleItem item = GsonUtil.fromJson(object.toString(), StockContestStyleItem.class);
        if (item == null || CollectionUtil.isEmpty(item.getRows())) {
            return null;
        }
        return new BaseFlowItem[]{item};
    }

    public static class StockRankList {
        @Nullable
        String name;
        @Nullable
        String imageUrl;
        @Nullable
        List<StockContestData> list;
        // The page of the whole ranking, opened from the row's title and its more button.
        @Nullable
        String listUrl;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getImageUrl() {
            return imageUrl;
        }

        @Nullable
        public List<StockContestData> getList() {
            return list;
        }

        @Nullable
        public String getListUrl() {
            return listUrl;
        }
    }

    public static class StockContestData {
        @Nullable
        String name;
        @Nullable
        String value;
        @Nullable
        String infoUrl;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getValue() {
            return value;
        }

        @Nullable
        public String getInfoUrl() {
            return infoUrl;
        }
    }
}
