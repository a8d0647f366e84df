/*
 * Models one question-and-answer entry of the home feed with its summaries, answerer, counts,
 * amount and modification time, and parses a JSON array of such entries into a list posted on the
 * default EventBus with the given type and the flow name home_old_flow.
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

@FlowType(types = 2601)
public class HomeQAItem implements ItemParser {
    String qId;
    String questionSummary;
    String answerSummary;
    String answerUserId;
    String answerUserName;
    String jumpUrl;
    int answerTotal;
    /**
     * money is a float, so fractional amounts from the JSON are kept only to float precision.
     */
    float money;
    long modifyDate;
    int readCount;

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

    /**
     * Gson matches JSON keys to field names, so the key qId fills this field; the getter name only
     * mirrors it.
     */
    public String getqId() {
        return qId;
    }

    @Override
    public void parse(int i, @NonNull String s) {
        List<HomeQAItem> list = GsonUtil.fromJsonTypeToken(s, new TypeToken<List<HomeQAItem>>() {
        });
        EventBus.getDefault().post(new HomeEventBuilder().withType(i).withFlow("home_old_flow").withData(list).build());
    }
}
