/*
 * Models one news entry of the home feed, including a possibly null list of related topics, and
 * parses a JSON array of such entries into a list that it posts on the default EventBus with the
 * caller's type and the flow name home_old_flow. Parsing does not touch the receiving instance;
 * the result leaves only through the posted event.
 */
package com.elveza.sdk.home.bean.old;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.FlowType;
import com.elveza.sdk.home.HomeEventBuilder;
import com.elveza.sdk.home.parser.ItemParser;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.event.EventBus;

import java.util.List;

@FlowType(types = 1200)
public class HomeNewsItem implements ItemParser {
    int commentCount;
    @Nullable
    String title;
    @Nullable
    String source;
    @Nullable
    String infoCode;
    @Nullable
    String imgUrl;
    @Nullable
    String code;
    long updateTime;
    @Nullable
    List<NewsTopic> simpleSpecial;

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

    @Override
    public void parse(int i, @NonNull String s) {
        // The TypeToken captures List<HomeNewsItem>, so Gson also fills each nested simpleSpecial
        // array with NewsTopic objects from their field type.
        List<HomeNewsItem> list = GsonUtil.fromJsonTypeToken(s, new TypeToken<List<HomeNewsItem>>() {
        });
        EventBus.getDefault().post(new HomeEventBuilder().withType(i).withFlow("home_old_flow").withData(list).build());
    }

    /**
     * Pairs a topic name with its code; unlike the outer class it has setters, so its fields can
     * be changed after parsing.
     */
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
