/*
 * Holds one reply as Gson reads it from JSON: @SerializedName binds each field to a snake_case
 * key, and getters and setters expose the values. Besides the reply's own id, time, text and like
 * count, it carries the post it answers. It also carries two nested lists, one of keyword entries
 * and one of FundBarFuReplyBean items.
 */
package com.elveza.android.fund.fundbar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class FundBarReplyBean implements Serializable {
    /**
     * The Java field names differ from the JSON keys, so renaming a field keeps parsing intact,
     * but changing an annotation value stops that key from being read.
     */
    @SerializedName("reply_id")
    private String ReplyId;
    @SerializedName("publish_time")
    private String PublishTime;
    @SerializedName("reply_text")
    private String ReplyText;
    /**
     * An int, so a missing reply_like_count reads as 0 rather than null.
     */
    @SerializedName("reply_like_count")
    private int ReplyLikeCount;
    @SerializedName("source_post_id")
    private String SourcePostId;
    @SerializedName("source_post_user_id")
    private String SourcePostUserId;
    @SerializedName("source_post_user_nickname")
    private String SourcePostUserNickname;
    /**
     * Both lists stay null when their key is absent from the JSON, so callers must check before
     * iterating.
     */
    @SerializedName("replykeywords")
    private List<FundBarReplyKeyWordsBean> ReplyKeyWords;
    @SerializedName("fureplys")
    private List<FundBarFuReplyBean> FuReplys;


    public String getReplyId() {
        return ReplyId;
    }

    public void setReplyId(String replyId) {
        ReplyId = replyId;
    }

    /**
     * The accessor pair for PublishTime carries a Reply prefix that the field lacks; it reads and
     * writes the same field.
     */
    public String getReplyPublishTime() {
        return PublishTime;
    }

    public void setReplyPublishTime(String replyPublishTime) {
        PublishTime = replyPublishTime;
    }

    public String getReplyText() {
        return ReplyText;
    }

    public void setReplyText(String replyText) {
        ReplyText = replyText;
    }

    public int getReplyLikeCount() {
        return ReplyLikeCount;
    }

    public void setReplyLikeCount(int replyLikeCount) {
        ReplyLikeCount = replyLikeCount;
    }

    public String getSourcePostId() {
        return SourcePostId;
    }

    public void setSourcePostId(String sourcePostId) {
        SourcePostId = sourcePostId;
    }

    public String getSourcePostUserId() {
        return SourcePostUserId;
    }

    public void setSourcePostUserId(String sourcePostUserId) {
        SourcePostUserId = sourcePostUserId;
    }

    public String getSourcePostUserNickname() {
        return SourcePostUserNickname;
    }

    public void setSourcePostUserNickname(String sourcePostUserNickname) {
        SourcePostUserNickname = sourcePostUserNickname;
    }

    public List<FundBarReplyKeyWordsBean> getReplyKeyWords() {
        return ReplyKeyWords;
    }

    public void setReplyKeyWords(List<FundBarReplyKeyWordsBean> replyKeyWords) {
        ReplyKeyWords = replyKeyWords;
    }

    public List<FundBarFuReplyBean> getFuReplys() {
        return FuReplys;
    }

    public void setFuReplys(List<FundBarFuReplyBean> fuReplys) {
        FuReplys = fuReplys;
    }
}
