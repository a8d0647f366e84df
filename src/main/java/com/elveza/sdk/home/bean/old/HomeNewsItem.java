/*
 * Holds one news entry of the feed, together with its optional list of topics. For item type 1200
 * it parses a JSON array of entries and posts the resulting list inside a HomeEvent on the default
 * EventBus. The instance that FlowDispatcher holds stays empty and only acts as the parser.
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.JsonUtils;
import com.elveza.sdk.home.config.FlowItemParser;
import com.elveza.sdk.home.HomeEvent;
import com.elveza.sdk.home.MessageTypes;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

@MessageTypes(ids = 1200)
public class HomeNewsItem implements FlowItemParser {

    /**
     * Gson fills every field from the JSON key with the same name; a missing key leaves a
     * reference null or a number at zero, which is why most getters are nullable.
     */
    @Nullable
    String code;


    int commentCount;
    @Nullable
    String imgUrl;
    @Nullable
    String infoCode;
    @Nullable
    String title;
    long updateTime;

    @Nullable
    String source;

    @Nullable
    public String getCode() {
        return code;
    }

    public int getCommentCount() {
        return commentCount;
    }

    @Nullable
    public String getImgUrl() {
        return imgUrl;
    }

    @Nullable
    public String getInfoCode() {
        return infoCode;
    }

    @Nullable
    public String getTitle() {
        return title;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Nullable
    public List<NewsTopic> getSimpleSpecial() {
        return simpleSpecial;
    }

    @Nullable
    public String getSource() {
        return source;
    }

    /**
     * Null when the JSON has no simpleSpecial key; otherwise each NewsTopic carries a name and
     * code pair.
     */
    @Nullable
    List<NewsTopic> simpleSpecial;

    @Override
    public void parse(int flag, @NonNull String json) {
        // The flag passed in becomes the event type, so the subscriber learns which infoType
        // produced this list.
        List<HomeNewsItem> texts = JsonUtils.fromJson(json, new TypeToken<List<HomeNewsItem>>() {
        });
        EventBus.getDefault()
                .post(new HomeEvent()
                        .setType(flag)
                        .setTag("home_old_flow")
                        .setData(texts).build());
    }

    public static class NewsTopic {

        @Nullable
        String name;
        @Nullable
        String code;

        @Nullable
        public String getName() {
            return name;
        }

        @Nullable
        public String getCode() {
            return code;
        }

        public void setName(@Nullable String name) {
            this.name = name;
        }

        public void setCode(@Nullable String code) {
            this.code = code;
        }
    }
}
