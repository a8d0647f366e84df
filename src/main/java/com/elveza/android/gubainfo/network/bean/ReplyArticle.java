/*
 * Holds one comment with the reply and the post it answers, built from JSON the same way as
 * PostReplyPoint. ParseJSONUtil.parseString fills the plain fields, and User.parseData builds the
 * author. Unlike PostReplyPoint, its like, count and dialog fields have no defaults and start
 * null, and it keeps no fold state. Fake data is recognised from reply_checkState instead of a
 * separate flag. Publish time and author details are formatted on demand by NumberFormatUtil and
 * the User object.
 */
package com.elveza.android.gubainfo.network.bean;

import com.elveza.android.data.NumberFormatUtil;
import com.elveza.android.gubainfo.network.util.ParseJSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * "我的帖子"中帖子返回评论列表类
 */
public class ReplyArticle implements Serializable {

    /**
     * Fixed for Serializable; changing it breaks reading instances stored under the old value.
     */
    private static final long serialVersionUID = 1L;
    /**
     * 评论id
     */
    private String reply_id;
    /**
     * 评论用户
     */
    private User reply_user;
    /**
     * 评论IP
     */
    private String reply_ip;
    /**
     * 评论时间
     */
    private String reply_publish_time;
    /**
     * 评论正文
     */
    private String reply_text;
    /**
     * 源评论正文
     */
    private String source_reply_text;
    /**
     * 源评论用户id
     */
    private String source_reply_user_id;
    /**
     * 源评论用户昵称
     */
    private String source_reply_user_nickname;
    /**
     * 这条评论的点赞数
     */
    private String reply_like_count;
    /**
     * 源评论id
     */
    private String source_reply_id;
    /**
     * 源贴子id
     */
    private String source_post_id;
    /**
     * 源贴子状态
     */
    private String source_post_state;
    /**
     * 源贴子用户id
     */
    private String source_post_user_id;
    /**
     * 源贴子用户昵称
     */
    private String source_post_user_nickname;
    /**
     * 源贴子标题
     */
    private String source_post_title;
    /**
     * 评论人IP地址
     */
    private String reply_ip_address;
    /**
     * 源评论状态
     */
    private String source_reply_state;
    /**
     * 源评论IP地址
     */
    private String source_reply_ip_address;
    /**
     * 源贴子IP地址
     */
    private String source_post_ip_address;
    /**
     * 评论状态是否正确， 假数据为2
     */
    private String reply_checkState;
    /**
     * 此条对话id
     */
    private String reply_dialog_id;
    /**
     * 是否已点赞
     */
    private String reply_is_like;
    /**
     * 源评论IP
     */
    private String source_reply_ip;
    /**
     * 源贴子IP
     */
    private String source_post_ip;

    /**
     * 解析json数据
     */
    public static ReplyArticle parseData(JSONObject j) {
        // post is declared outside the try so the catch can fall through and return the partly
        // built object.
        ReplyArticle post = null;
        try {
            // A null object gives null, so callers must check the result.
            if (j == null) {
                return null;
            }
            post = new ReplyArticle();
            // The object parseString returns replaces the new instance, and the author is then set
            // on that returned object.
            post = ParseJSONUtil.parseString(j, post);
            // The nested reply_user object is parsed separately; optJSONObject passes null when
            // the key is missing or not an object.
            post.setReply_user(User.parseData(j.optJSONObject("reply_user")));
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the caller may get an object without its
            // author.
            e.printStackTrace();
        }
        return post;
    }

    public String getReply_id() {
        return reply_id;
    }

    public void setReply_id(String reply_id) {
        this.reply_id = reply_id;
    }

    public User getReply_user() {
        return reply_user;
    }

    public void setReply_user(User reply_user) {
        this.reply_user = reply_user;
    }

    public String getReply_ip() {
        return reply_ip;
    }

    public void setReply_ip(String reply_ip) {
        this.reply_ip = reply_ip;
    }

    public String getReply_publish_time() {
        return reply_publish_time;
    }

    public void setReply_publish_time(String reply_publish_time) {
        this.reply_publish_time = reply_publish_time;
    }

    public String getReply_text() {
        return reply_text;
    }

    public void setReply_text(String reply_text) {
        this.reply_text = reply_text;
    }

    public String getSource_reply_text() {
        return source_reply_text;
    }

    public void setSource_reply_text(String source_reply_text) {
        this.source_reply_text = source_reply_text;
    }

    public String getSource_reply_user_id() {
        return source_reply_user_id;
    }

    public void setSource_reply_user_id(String source_reply_user_id) {
        this.source_reply_user_id = source_reply_user_id;
    }

    public String getSource_reply_user_nickname() {
        return source_reply_user_nickname;
    }

    public void setSource_reply_user_nickname(String source_reply_user_nickname) {
        this.source_reply_user_nickname = source_reply_user_nickname;
    }

    /**
     * Returned raw; this class has no formatting method for the count, and the value stays null
     * until parsed or set.
     */
    public String getReply_like_count() {
        return reply_like_count;
    }

    public void setReply_like_count(String reply_like_count) {
        this.reply_like_count = reply_like_count;
    }

    public String getSource_reply_id() {
        return source_reply_id;
    }

    public void setSource_reply_id(String source_reply_id) {
        this.source_reply_id = source_reply_id;
    }

    public String getSource_post_id() {
        return source_post_id;
    }

    public void setSource_post_id(String source_post_id) {
        this.source_post_id = source_post_id;
    }

    public String getSource_post_state() {
        return source_post_state;
    }

    public void setSource_post_state(String source_post_state) {
        this.source_post_state = source_post_state;
    }

    public String getSource_post_user_id() {
        return source_post_user_id;
    }

    public void setSource_post_user_id(String source_post_user_id) {
        this.source_post_user_id = source_post_user_id;
    }

    public String getSource_post_user_nickname() {
        return source_post_user_nickname;
    }

    public void setSource_post_user_nickname(String source_post_user_nickname) {
        this.source_post_user_nickname = source_post_user_nickname;
    }

    public String getSource_post_title() {
        return source_post_title;
    }

    public void setSource_post_title(String source_post_title) {
        this.source_post_title = source_post_title;
    }

    public String getReply_ip_address() {
        return reply_ip_address;
    }

    public void setReply_ip_address(String reply_ip_address) {
        this.reply_ip_address = reply_ip_address;
    }

    public String getSource_reply_state() {
        return source_reply_state;
    }

    public void setSource_reply_state(String source_reply_state) {
        this.source_reply_state = source_reply_state;
    }

    public String getSource_reply_ip_address() {
        return source_reply_ip_address;
    }

    public void setSource_reply_ip_address(String source_reply_ip_address) {
        this.source_reply_ip_address = source_reply_ip_address;
    }

    public String getSource_post_ip_address() {
        return source_post_ip_address;
    }

    public void setSource_post_ip_address(String source_post_ip_address) {
        this.source_post_ip_address = source_post_ip_address;
    }

    public String getReply_checkState() {
        return reply_checkState;
    }

    public void setReply_checkState(String reply_checkState) {
        this.reply_checkState = reply_checkState;
    }

    public String getUserLevelFormat() {
        return reply_user.getUserLevelFormat();
    }

    /**
     * Passes the raw publish-time string to NumberFormatUtil.formatRelativeTime and returns its
     * result on every call, without caching it.
     */
    public String getReplyPublishTimeFormat() {
        return NumberFormatUtil.formatRelativeTime(reply_publish_time);
    }

    public String getReply_dialog_id() {
        return reply_dialog_id;
    }

    public void setReply_dialog_id(String reply_dialog_id) {
        this.reply_dialog_id = reply_dialog_id;
    }

    public String getReply_is_like() {
        return reply_is_like;
    }

    /**
     * reply_is_like starts null here, so the result is false until the exact string true is parsed
     * or set.
     */
    public boolean getIsLikedFormat() {
        if ("true".equals(reply_is_like)) {
            return true;
        }
        return false;
    }

    public void setReply_is_like(String reply_is_like) {
        this.reply_is_like = reply_is_like;
    }

    /**
     * Gives the string 0 when no author was parsed, otherwise the User's value as it stands.
     */
    public String getVUserFormat() {
        return reply_user == null ? "0" : reply_user.getUser_v();
    }

    /**
     * The same null guard on reply_user as PostReplyPoint, falling back to "", 0 or false.
     */
    public String getUserAge() {
        return (reply_user == null) ? "" : reply_user.getUser_age();
    }

    public float getUserInfluLevel() {
        return (reply_user == null) ? 0 : reply_user.getUserInfluLevel();
    }

    public String getUserId() {
        return (reply_user == null) ? "" : reply_user.getUser_id();
    }

    public boolean getUserIsMaJia() {
        return (reply_user == null) ? false : reply_user.getUserIsMajia();
    }

    public String getUserBlackType() {
        return (reply_user == null) ? "" : reply_user.getUser_black_type();
    }

    /**
     * 是否为假数据
     */
    public boolean isFackeData() {
        // The null check comes first so that equals is never called on null. Only the exact string
        // 2 counts; any other value or null gives false.
        return (reply_checkState != null && reply_checkState.equals("2"));
    }

    public String getSource_reply_ip() {
        return source_reply_ip;
    }

    public void setSource_reply_ip(String source_reply_ip) {
        this.source_reply_ip = source_reply_ip;
    }

    public String getSource_post_ip() {
        return source_post_ip;
    }

    public void setSource_post_ip(String source_post_ip) {
        this.source_post_ip = source_post_ip;
    }
}
