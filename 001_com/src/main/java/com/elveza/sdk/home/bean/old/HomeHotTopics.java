/*
 * Holds one hot-topic entry of the home feed and, as an ItemParser, turns a JSON array string into
 * a list of these entries and posts that list on the default EventBus, tagged with the given type
 * and the flow name home_old_flow.
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.NonNull;

import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.FlowType;
import com.elveza.sdk.home.HomeEventBuilder;
import com.elveza.sdk.home.parser.ItemParser;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

@FlowType(types = 2501)
public class HomeHotTopics implements ItemParser {

    int htid;
    String rectangleImg;
    String nickname;
    String introduction;
    String jumpUrl;

    public int getHtid() {
        return htid;
    }

    public String getRectangleImg() {
        return rectangleImg;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    @Override
    public void parse(int i, @NonNull String s) {
        // The anonymous TypeToken subclass keeps the generic List element type at runtime so Gson
        // can build HomeHotTopics objects; the instance running parse is left unchanged.
        List<HomeHotTopics> hotTopicsList = GsonUtil.fromJsonTypeToken(s, new TypeToken<List<HomeHotTopics>>() {
        });
        EventBus.getDefault().post(new HomeEventBuilder()
                .withType(i)
                .withFlow("home_old_flow")
                .withData(hotTopicsList)
                .build());
    }
}
