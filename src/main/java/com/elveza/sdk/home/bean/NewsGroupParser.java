/*
 * Parses a type 1200 news group. Each object in the rows array is parsed through HomeFlowParser as
 * a type 1300 item, tagged with its index and collected. When at least one row parses, a "see
 * more" button item is added at the end, carrying a log event with the number of news items.
 */
package com.elveza.sdk.home.bean;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.CollectionUtil;
import com.elveza.sdk.home.FlowItemParser;
import com.elveza.sdk.home.FlowType;
import com.elveza.sdk.home.HomeFlowParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯组解析类
 */
@FlowType(types = 1200)
public class NewsGroupParser implements FlowItemParser {

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        JSONArray rows = object.optJSONArray("rows");
        if (rows == null) {
            return null;
        }

        List<BaseFlowItem> flowItems = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject item = rows.getJSONObject(i);
                // The cast below assumes that type 1300 yields a NewsStyleItem, which is the class
                // annotated with that type.
                BaseFlowItem[] items = HomeFlowParser.getInstance().parseItems(item, 1300);
                if (items != null && items.length > 0 && items[0] != null) {
                    NewsStyleItem newsStyleItem = (NewsStyleItem) items[0];
                    // The index is the row's place in the JSON array, so failed rows leave gaps:
                    // if row 1 fails, the items get positions 0 and 2.
                    newsStyleItem.setPositionInGroup(i);
                    flowItems.add(newsStyleItem);
                }
            } catch (JSONException e) {
                // A bad row is skipped and the loop goes on with the next one.
                e.printStackTrace();
            }
        }

        if (!CollectionUtil.isEmpty(flowItems)) {
            // 在末尾位置添加一个查看更多item
            ButtonStyleItem buttonItem = new ButtonStyleItem("查看更多财经要闻", "dfcft://newsinfomajor");
            EmAppLogEventInfo info = new EmAppLogEventInfo("information", "morenews");
            // P3 is the news count taken before the button is added, so 5 parsed rows give "5".
            info.setP3(flowItems.size() + "");
            buttonItem.setLogEventInfo(info);
            flowItems.add(buttonItem);
        }

        // Returns an empty array, not null, when rows exists but no row parses.
        return flowItems.toArray(new BaseFlowItem[flowItems.size()]);
    }

}
