/*
 * Models one video entry of the home feed, with image, nickname, counts, channel, state and avatar
 * data, and is annotated with two flow types, 2101 and 2102. Its parse turns a JSON array string
 * into a list of entries and posts it on the default EventBus; the type passed in i goes into the
 * event and is the only thing in it that separates the two types.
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

@FlowType(types = {2101, 2102})
public class ElribexVideoItem implements ItemParser {
    String imgUrl;
    String nickname;
    int viewerCount;
    // likeCount is a String while viewerCount is an int, so callers must parse it before any
    // arithmetic.
    String likeCount;
    String channelName;
    String state;
    long endTime;
    String type;
    String avatarState;
    int channelId;
    String subjectId;
    String avatarUrl;


    public String getImgUrl() {
        return imgUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public int getViewerCount() {
        return viewerCount;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getState() {
        return state;
    }

    public long getEndTime() {
        return endTime;
    }

    public String getType() {
        return type;
    }

    public String getAvatarState() {
        return avatarState;
    }

    public int getChannelId() {
        return channelId;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    @Override
    public void parse(int i, @NonNull String s) {
        // Both annotated types share this one parse path; the element type is fixed by the
        // TypeToken, not by i.
        List<ElribexVideoItem> eventList = GsonUtil.fromJsonTypeToken(s, new TypeToken<List<ElribexVideoItem>>() {
        });
        EventBus.getDefault().post(new HomeEventBuilder()
                .withType(i)
                .withFlow("home_old_flow")
                .withData(eventList)
                .build());
    }
}
