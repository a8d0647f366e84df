/*
 * Represents one question-and-answer entry of the feed. For item type 2601 it turns a JSON array
 * of entries into a list and sends that list on the default EventBus with the "home_old_flow" tag.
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

@MessageTypes(ids = 2601)
public class HomeQAItem implements FlowItemParser {

    String answerSummary;
    int answerTotal;
    String answerUserId;
    int readCount;
    String answerUserName;
    String jumpUrl;
    float money;
    long modifyDate;
    /**
     * Gson matches this field to the JSON key "qId" by name; its getter keeps that spelling as
     * getqId.
     */
    String qId;
    String questionSummary;

    public String getQuestionSummary() {
        return questionSummary;
    }

    public float getMoney() {
        return money;
    }

    public long getModifyDate() {
        return modifyDate;
    }

    public int getAnswerTotal() {
        return answerTotal;
    }

    public String getAnswerSummary() {
        return answerSummary;
    }

    public String getAnswerUserId() {
        return answerUserId;
    }

    public int getReadCount() {
        return readCount;
    }

    public String getAnswerUserName() {
        return answerUserName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public String getqId() {
        return qId;
    }


    @Override
    public void parse(int flag, @NonNull String json) {
        // As with the other old-flow parsers, this instance only reads the array, and the posted
        // list holds new objects that Gson builds.
        List<HomeQAItem> texts = JsonUtils.fromJson(json, new TypeToken<List<HomeQAItem>>() {
        });
        EventBus.getDefault()
                .post(new HomeEvent()
                        .setType(flag)
                        .setTag("home_old_flow")
                        .setData(texts).build());
    }

}
