/*
 * Maps one hot-topic entry of the feed. As a parser that FlowDispatcher calls for type 2501, it
 * turns a JSON array of such entries into a list and posts that list on the default EventBus.
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.NonNull;

import com.elveza.android.util.JsonUtils;
import com.elveza.sdk.home.config.FlowItemParser;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.MessageTypes;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

@MessageTypes(ids = 2501)
public class HomeHotTopics implements FlowItemParser {

    int htid;
    String nickname;
    String introduction;
    String rectangleImg;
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
    public void parse(int flag, @NonNull String json) {
        // The registered instance only acts as a parser: it builds new objects from the JSON and
        // never fills its own fields. The anonymous TypeToken keeps the List element type
        // available to Gson.
        List<HomeHotTopics> texts = JsonUtils.fromJson(json, new TypeToken<List<HomeHotTopics>>() {
        });
        // Every old-flow parser uses the same tag, so listeners tell item kinds apart by the type,
        // which is set from flag.
        EventBus.getDefault()
                .post(new HomeEvent()
                        .setType(flag)
                        .setTag("home_old_flow")
                        .setData(texts).build());
    }

}
