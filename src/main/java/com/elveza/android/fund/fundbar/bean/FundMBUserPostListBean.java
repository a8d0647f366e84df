/*
 * Represents one post in a user's post list: post id, author, the bar it belongs to, title, body,
 * publish time and like, comment and click counts. Every field is a string with a plain getter and
 * setter, so counts and times are parsed by callers.
 */
package com.elveza.android.fund.fundbar.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so adding or removing fields changes the default
 * id the JVM computes.
 */
public class FundMBUserPostListBean implements Serializable {

    /**
     * Post id and user id are strings and may hold non-numeric ids.
     */
    private String PostId;
    private String UserNickname;
    private String UserId;
    /**
     * Code, name and market together name the bar the post was published in.
     */
    private String StockbarCode;
    private String StockbarName;
    private String StockbarMarket;
    private String PostTitle;
    private String PostContent;
    /**
     * Publish time text, stored without parsing.
     */
    private String PostPublishTime;
    /**
     * Like, comment and click counts are strings, so "0" and null are different states.
     */
    private String PostLikeCount;
    private String PostCommentCount;
    private String PostClickCount;

    public String getPostId() {
        return PostId;
    }

    public void setPostId(String postId) {
        PostId = postId;
    }

    public String getUserNickname() {
        return UserNickname;
    }

    public void setUserNickname(String userNickname) {
        UserNickname = userNickname;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getStockbarCode() {
        return StockbarCode;
    }

    public void setStockbarCode(String stockbarCode) {
        StockbarCode = stockbarCode;
    }

    public String getStockbarName() {
        return StockbarName;
    }

    public void setStockbarName(String stockbarName) {
        StockbarName = stockbarName;
    }

    public String getStockbarMarket() {
        return StockbarMarket;
    }

    public void setStockbarMarket(String stockbarMarket) {
        StockbarMarket = stockbarMarket;
    }

    public String getPostTitle() {
        return PostTitle;
    }

    public void setPostTitle(String postTitle) {
        PostTitle = postTitle;
    }

    public String getPostContent() {
        return PostContent;
    }

    public void setPostContent(String postContent) {
        PostContent = postContent;
    }

    public String getPostPublishTime() {
        return PostPublishTime;
    }

    public void setPostPublishTime(String postPublishTime) {
        PostPublishTime = postPublishTime;
    }

    public String getPostLikeCount() {
        return PostLikeCount;
    }

    public void setPostLikeCount(String postLikeCount) {
        PostLikeCount = postLikeCount;
    }

    public String getPostCommentCount() {
        return PostCommentCount;
    }

    public void setPostCommentCount(String postCommentCount) {
        PostCommentCount = postCommentCount;
    }

    public String getPostClickCount() {
        return PostClickCount;
    }

    public void setPostClickCount(String postClickCount) {
        PostClickCount = postClickCount;
    }


}
