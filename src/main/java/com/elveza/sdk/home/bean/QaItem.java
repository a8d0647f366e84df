package com.elveza.sdk.home.bean;

import android.support.annotation.Nullable;

import com.elveza.android.util.GsonUtil;
import com.elveza.sdk.home.FlowType;

import java.util.List;

import org.json.JSONObject;

/**
 * A question of the Q&A service in the feed: 2602 shows the question, 2603 one answer to it (aId).
 * The reward (money), the counts of answers and likes and its marks (tags) come with it.
 */
@FlowType(types = {2602, 2603})
public class QaItem extends BaseFlowItem {

    @Nullable
    String qId;
    @Nullable
    String aId;
    @Nullable
    String questionSummary;
    @Nullable
    String answerSummary;
    @Nullable
    String answerTotal;
    int likeCount;
    float money;
    @Nullable
    List<String> marks;

    @Nullable
    public String getqId() {
        return qId;
    }

    @Nullable
    public String getaId() {
        return aId;
    }

    @Nullable
    public String getQuestionSummary() {
        return questionSummary;
    }

    @Nullable
    public String getAnswerSummary() {
        return answerSummary;
    }

    @Nullable
    public String getAnswerTotal() {
        return answerTotal;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public float getMoney() {
        return money;
    }

    @Nullable
    public List<String> getMarks() {
        return marks;
    }

    @Override
    public BaseFlowItem[] parseItem(JSONObject object) {
        QaItem item = GsonUtil.fromJson(object.toString(), QaItem.class);
        return item == null ? null : new BaseFlowItem[]{item};
    }
}
