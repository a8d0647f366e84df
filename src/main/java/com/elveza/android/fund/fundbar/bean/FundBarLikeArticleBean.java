/*
 * Holds the outcome of a like on a post, namely the liked flag, the like count and the post id.
 * Each value is read from the snake_case JSON key named in its SerializedName annotation.
 */
package com.elveza.android.fund.fundbar.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FundBarLikeArticleBean implements Serializable {
    @SerializedName("is_liked")
    private boolean IsLiked;
    @SerializedName("like_count")
    private long LikeCount;
    /**
     * Gson reads "post_id" into an int, so the value must fit in int range, while "like_count"
     * goes into a long.
     */
    @SerializedName("post_id")
    private int PostId;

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

    public int getPostId() {
        return this.PostId;
    }

    public void setPostId(int postId) {
        this.PostId = postId;
    }
}
