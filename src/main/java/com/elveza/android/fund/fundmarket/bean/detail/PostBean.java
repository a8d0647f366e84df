/*
 * Models one forum post for display; it can be built empty, around a FundBarListBean, or from a
 * JSON object. The JSON constructor copies the post id, title, content and the nested user fields.
 * It then turns the publish time and the last time into short labels relative to the current day.
 * Getters and setters expose plain fields, and nothing recomputes the time labels later, so they
 * stay relative to the moment the object was built.
 */
package com.elveza.android.fund.fundmarket.bean.detail;

import android.text.TextUtils;

import com.elveza.android.fund.fundbar.bean.FundBarListBean;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

/**
 * 帖子实体类
 */
public class PostBean {
    private String parentId;
    private String postId;
    private String userId;
    /**
     * userPic starts empty and userNickname starts with a placeholder label, so a post built
     * without JSON, or whose post_user object is missing, still has display text.
     */
    private String userPic = "";
    private String userNickname = "未知用户";
    private String publishTimeText;
    private String lastTimeText;
    private String title;
    private String content;
    private boolean fromTtjj;

    private FundBarListBean fundBarBean;

    public PostBean() {
    }

    /**
     * Only parentId and the wrapped bean are set here; every other field keeps its default.
     */
    public PostBean(String parentId, FundBarListBean bean) {
        this.fundBarBean = bean;
        this.parentId = parentId;
    }

    public PostBean(String parentId, JSONObject object) {
        // Any exception in this block is swallowed, for example a missing post_user object or a
        // time that does not parse. Fields assigned before the failure keep their values and the
        // rest keep their defaults.
        try {
            this.parentId = parentId;
            this.postId = object.optString("post_id");
            this.title = object.optString("post_title");
            this.content = object.optString("post_content");
            // getJSONObject throws when post_user is absent, so in that case the nickname keeps
            // its placeholder and both time labels stay null.
            JSONObject user = object.getJSONObject("post_user");
            this.userId = user.optString("user_id");
            this.userNickname = user.optString("user_nickname");
            // optString gives an empty string for a missing or empty nickname, and the post_ip
            // value is then shown in its place.
            if (TextUtils.isEmpty(this.userNickname)) {
                this.userNickname = object.optString("post_ip");
            }
            this.userPic = user.optString("user_pic");
            // today and dayBefore mark the current day and the day before it. The calendar named
            // yesterday is reused to hold each parsed post time.
            Calendar today = Calendar.getInstance();
            Calendar yesterday = Calendar.getInstance();
            Calendar dayBefore = (Calendar) today.clone();
            dayBefore.add(Calendar.DAY_OF_YEAR, -1);
            String pubTime = "yyyy-MM-dd HH:mm:ss";
            // The pattern and parsing use the device's default locale and time zone. An empty or
            // differently shaped time string throws ParseException, which ends the constructor.
            DateFormat dateFormat = new SimpleDateFormat(pubTime);
            Date date = dateFormat.parse(object.optString("post_publish_time"));
            yesterday.setTime(date);
            // dayBefore's year is checked as well so that, on the first day of a year, a post from
            // the last day of the previous year still gets the yesterday label. A post at 09:05
            // today becomes 今天 09:05 and one at that time yesterday becomes 昨天 09:05. Anything
            // older becomes month-day plus hour:minute, and no year is shown even for earlier
            // years.
            if (today.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                    || dayBefore.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) {
                if (today.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                        && today.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                    publishTimeText = "今天" + " " +
                            new SimpleDateFormat("HH:mm").format(date);
                } else if (dayBefore.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                        && dayBefore.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                    publishTimeText = "昨天" + " " +
                            new SimpleDateFormat("HH:mm").format(date);
                } else {
                    publishTimeText =
                            new SimpleDateFormat("MM-dd HH:mm").format(date);
                }
            } else {
                publishTimeText =
                        new SimpleDateFormat("MM-dd HH:mm").format(date);
            }
            // The last time follows the same steps as the publish time. If this parse fails,
            // publishTimeText is already set but lastTimeText stays null.
            date = dateFormat.parse(object.optString("post_last_time"));
            yesterday.setTime(date);
            if (today.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                    || dayBefore.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)) {
                if (today.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                        && today.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                    lastTimeText = "今天" + " " +
                            new SimpleDateFormat("HH:mm").format(date);
                } else if (dayBefore.get(Calendar.YEAR) == yesterday.get(Calendar.YEAR)
                        && dayBefore.get(Calendar.DAY_OF_YEAR) == yesterday.get(Calendar.DAY_OF_YEAR)) {
                    lastTimeText = "昨天" + " " +
                            new SimpleDateFormat("HH:mm").format(date);
                } else {
                    lastTimeText =
                            new SimpleDateFormat("MM-dd HH:mm").format(date);
                }
            } else {
                lastTimeText =
                        new SimpleDateFormat("MM-dd HH:mm").format(date);
            }
            // fromTtjj is read last, so it stays false whenever an earlier step threw.
            this.fromTtjj = object.optBoolean("post_from_ttjj");
        } catch (Exception ignored) {
        }
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getPostId() {
        return postId;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public String getPublishTimeText() {
        return publishTimeText;
    }

    public void setPublishTimeText(String publishTimeText) {
        this.publishTimeText = publishTimeText;
    }

    public String getLastTimeText() {
        return lastTimeText;
    }

    public void setLastTimeText(String lastTimeText) {
        this.lastTimeText = lastTimeText;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isFromTtjj() {
        return fromTtjj;
    }

    public void setFromTtjj(boolean fromTtjj) {
        this.fromTtjj = fromTtjj;
    }
}
