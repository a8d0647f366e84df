/*
 * Holds the outcome of a like on a reply, namely the liked flag, the like count and the reply id.
 * Each value is read from the snake_case JSON key named in its SerializedName annotation.
 */
package com.elveza.android.fund.fundbar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundBarLikeReplyBean implements Serializable {
    @SerializedName("is_liked")
    private boolean IsLiked;
    @SerializedName("like_count")
    private long LikeCount;
    /**
     * Gson reads "reply_id" into an int, so the value must fit in int range, while "like_count"
     * goes into a long.
     */
    @SerializedName("reply_id")
    private int ReplyId;

    public long getLikeCount() {
        return this.LikeCount;
    }

    public void setLikeCount(long likeCount) {
        this.LikeCount = likeCount;
    }

    public boolean isLiked() {
        return this.IsLiked;
    }

    public void setLiked(boolean liked) {
        this.IsLiked = liked;
    }

    public int getReplyId() {
        return this.ReplyId;
    }

    public void setReplyId(int replyId) {
        this.ReplyId = replyId;
    }
}
