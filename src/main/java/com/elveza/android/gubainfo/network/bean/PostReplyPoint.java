/*
 * Holds one comment on a post, together with the reply and the post it answers, and turns those
 * values into what a screen shows. parseData builds an instance from a JSON object.
 * ParseJSONUtil.parseString fills the plain fields, and User.parseData builds the nested author.
 * Like state, like count and dialog id are kept as strings, and the format methods turn them into
 * booleans or display text. Fold state and the isFackData flag are plain mutable booleans set only
 * through their setters. The user getters fall back to empty values when no author was parsed.
 */
package com.elveza.android.gubainfo.network.bean;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.util.ParseJSONUtil;
import com.elveza.android.gubainfo.text.SpannableUtil;
import com.elveza.android.util.StringUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 贴子评论的PO类
 */
public class PostReplyPoint implements Serializable {

    /**
     * Fixed for Serializable; changing it makes instances serialized under the old value
     * unreadable.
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
     * 是否已点赞
     */
    private String reply_is_like = "false";
    /**
     * 此条点赞数
     */
    private String reply_like_count = "0";
    /**
     * 源评论id
     */
    private String source_reply_id;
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
     * 源评论IP
     */
    private String source_reply_ip;
    /**
     * 源评论IP地址
     */
    private String source_reply_ip_address;
    /**
     * 源贴子IP
     */
    private String source_post_ip;
    /**
     * 源贴子IP地址
     */
    private String source_post_ip_address;
    /**
     * 用于标记评论虚拟数据data
     */
    private boolean isFackData;
    /**
     * 此条对话id
     */
    private String reply_dialog_id = "0";
    /**
     * 源评论点赞状态
     */
    private String source_reply_is_like;

    /** 是否折叠状态 */
    private boolean isFold = true;
    /** 源评论是否折叠状态 */
    private boolean isFoldSource = true;

    /**
     * 解析json数据
     */
    public static PostReplyPoint parseData(JSONObject j) {
        // post is declared outside the try so that the catch can fall through and return whatever
        // was built before a failure.
        PostReplyPoint post = null;
        try {
            // A null object gives null, not an empty instance, so callers such as ReplyComment,
            // which pass optJSONObject results, must check for null.
            if (j == null) {
                return null;
            }
            post = new PostReplyPoint();
            // The object parseString returns replaces the one just created, so the author on the
            // next line is set on whatever object it hands back.
            post = ParseJSONUtil.parseString(j, post);
            // The author is a nested object and is parsed on its own; optJSONObject passes null
            // when the key is absent or not a JSON object.
            post.setReply_user(User.parseData(j.optJSONObject("reply_user")));
        } catch (Exception e) {
            // Any exception is printed and swallowed. The caller gets the object as far as it was
            // filled, which has no author if the failure came before this step.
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

    /**
     * Starts as the string false, so getReplyIsLikedFormat gives false until a value is parsed or
     * set.
     */
    public String getReply_is_like() {
        return reply_is_like;
    }

    public void setReply_is_like(String reply_is_like) {
        this.reply_is_like = reply_is_like;
    }

    /**
     * Starts as the string 0, which getReplyLikeCountFormat shows as an empty string.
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

    /**
     * Hides counts that mean nothing to show. A blank, "0" or "-1" gives "", while "12" gives "12"
     * unchanged. Any other text passes through as it is.
     */
    public String getReplyLikeCountFormat() {
        if (StringUtil.isBlank(reply_like_count) || "0".equals(reply_like_count) || "-1".equals(reply_like_count)) {
            return "";
        }
        return reply_like_count;
    }

    public String getReply_ip_address() {
        return reply_ip_address;
    }

    public void setReply_ip_address(String reply_ip_address) {
        this.reply_ip_address = reply_ip_address;
    }

    /**
     * Starts as the string 0 rather than null.
     */
    public String getReply_dialog_id() {
        return reply_dialog_id;
    }

    public void setReply_dialog_id(String reply_dialog_id) {
        this.reply_dialog_id = reply_dialog_id;
    }

    public String getSource_reply_state() {
        return source_reply_state;
    }

    public void setSource_reply_state(String source_reply_state) {
        this.source_reply_state = source_reply_state;
    }

    public String getSource_reply_ip() {
        return source_reply_ip;
    }

    public void setSource_reply_ip(String source_reply_ip) {
        this.source_reply_ip = source_reply_ip;
    }

    public String getSource_reply_ip_address() {
        return source_reply_ip_address;
    }

    public void setSource_reply_ip_address(String source_reply_ip_address) {
        this.source_reply_ip_address = source_reply_ip_address;
    }

    public String getSource_post_ip() {
        return source_post_ip;
    }

    public void setSource_post_ip(String source_post_ip) {
        this.source_post_ip = source_post_ip;
    }

    public String getSource_post_ip_address() {
        return source_post_ip_address;
    }

    public void setSource_post_ip_address(String source_post_ip_address) {
        this.source_post_ip_address = source_post_ip_address;
    }

    /**
     * Only the exact lower-case string true counts. "TRUE", "1" or null all give false.
     */
    public boolean getReplyIsLikedFormat() {
        if ("true".equals(reply_is_like)) {
            return true;
        }
        return false;
    }

    public boolean getSourceReplyIsLikedFormat() {
        if ("true".equals(source_reply_is_like)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the raw string, despite the name; getSourceReplyIsLikedFormat reads it back only as
     * the comparison with true.
     */
    public void setSourceReplyIsLikedFormat(String like) {
        source_reply_is_like = like;
    }

    /**
     * 判断评论内容是否超过500
     */
    public boolean isTextTooLong() {
        // Null and empty text give false. The limit is strict: 500 characters give false and 501
        // give true. Length counts Java UTF-16 char units, so some emoji count as two.
        if (!TextUtils.isEmpty(reply_text) && reply_text.length() > 500) {
            return true;
        }
        return false;
    }

    /**
     * 判断源评论内容是否超过500
     */
    public boolean isSourceTextTooLong() {
        // The same check as isTextTooLong, applied to the answered reply's text, with the same
        // strict 500 limit.
        if (!TextUtils.isEmpty(source_reply_text) && source_reply_text.length() > 500) {
            return true;
        }
        return false;
    }

    /**
     * Starts true, so a new instance is folded until setFold(false) is called.
     */
    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean isFold) {
        this.isFold = isFold;
    }

    public boolean isFoldSource() {
        return isFoldSource;
    }

    public void setFoldSource(boolean isFoldSource) {
        this.isFoldSource = isFoldSource;
    }

    /**
     * 是否是假数据
     */
    public boolean isFackData() {
        // Starts false like any boolean field; setFackData changes it.
        return isFackData;
    }

    /**
     * 设置是否为假数据
     */
    public void setFackData(boolean isFackData) {
        this.isFackData = isFackData;
    }

    /**
     * Each author getter guards a missing reply_user and falls back to "", 0 or false instead of
     * throwing.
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

    /** The author's nickname, else the reply's IP, cut to 16 characters. */
    public String getNameFormat() {
        // A 20-character nickname gives its first 16 characters. A blank nickname falls back to
        // reply_ip, so a null IP then gives null. A name of 16 characters or fewer is returned
        // whole.
        String name = reply_user == null ? null : reply_user.getUser_nickname();
        if (StringUtil.isBlank(name)) {
            name = reply_ip;
        }
        return name != null && name.length() > 16 ? name.substring(0, 16) : name;
    }

    /** The same for the author of the reply this one answers. */
    public String getSourceReplyNameFormat() {
        // Reads the flat nickname and IP fields rather than a User object, so no null guard on a
        // user is needed. The cut at 16 characters works as in getNameFormat.
        String name = source_reply_user_nickname;
        if (StringUtil.isBlank(name)) {
            name = source_reply_ip;
        }
        return name != null && name.length() > 16 ? name.substring(0, 16) : name;
    }

    /** The whole text of the reply, its faces, stocks and links marked. */
    public CharSequence getCompleteReplyText() {
        // Computed again on every call; nothing is cached, so a changed reply_text shows at once.
        return SpannableUtil.handText(reply_text);
    }

    /** The whole text of the reply this one answers, marked the same way. */
    public CharSequence getCompleteSourceReplyText() {
        // Like getCompleteReplyText, this is computed again on every call from source_reply_text.
        return SpannableUtil.handText(source_reply_text);
    }
}
