/*
 * Read-only view of a post: its fields are filled from outside, and the getters shape them for
 * display. The publish and last times lose their year through withoutYear, and missing counts read
 * as "0". A missing user or bar comes back as an empty object, so callers can chain getters
 * without null checks. Only the display flag has a setter.
 */
package com.elveza.android.fund.retrofit.bean;

import java.io.Serializable;

/**
 * One post of a topic discussion: its author, bar, title, abstract, counts and times (the times
 * come as "yyyy-MM-dd HH:mm:ss"; lists show them without the year).
 */
public class FundTopicDiscussBean implements Serializable {

    private String post_id;
    private String post_title;
    private String post_abstract;
    private String post_publish_time;
    private String post_last_time;
    private String post_click_count;
    private String post_comment_count;
    private PostUser post_user;
    private PostGuba post_guba;
    /**
     * Transient, so Java serialization skips it and a deserialized post starts with false; Gson
     * also skips transient fields by default.
     */
    private transient boolean shouldShowLastPublishTime;

    public String getPost_id() {
        return post_id;
    }

    public String getPost_title() {
        return post_title;
    }

    public String getPost_abstract() {
        return post_abstract;
    }

    public String getPost_publish_time() {
        return withoutYear(post_publish_time);
    }

    /**
     * Returns the stored text untouched, for callers that need the full date.
     */
    public String getPost_publish_timeWithYear() {
        return post_publish_time;
    }

    public String getPost_last_time() {
        return withoutYear(post_last_time);
    }

    /**
     * Counts stay strings. A missing one reads as "0", but an empty string is returned as it is.
     */
    public String getPost_click_count() {
        return post_click_count == null ? "0" : post_click_count;
    }

    public String getPost_comment_count() {
        return post_comment_count == null ? "0" : post_comment_count;
    }

    public PostUser getPost_user() {
        // When none is stored, each call makes a new empty PostUser whose fields are all null, so
        // changes to it are not kept in the post.
        return post_user == null ? new PostUser() : post_user;
    }

    public PostGuba getPost_guba() {
        return post_guba == null ? new PostGuba() : post_guba;
    }

    public boolean isShouldShowLastPublishTime() {
        return shouldShowLastPublishTime;
    }

    public void setShouldShowLastPublishTime(boolean shouldShowLastPublishTime) {
        this.shouldShowLastPublishTime = shouldShowLastPublishTime;
    }

    /** "2018-05-02 13:45:10" gives "05-02 13:45"; other text is returned as it is. */
    private static String withoutYear(String time) {
        // Null, text shorter than 16 characters, or text without a dash at index 4 is returned as
        // given; e.g. "2018-05-02" has 10 characters and comes back unchanged.
        if (time == null || time.length() < 16 || time.charAt(4) != '-') {
            return time;
        }
        // Characters 5 through 15 run from the month to the minutes, so the seconds are dropped as
        // well as the year.
        return time.substring(5, 16);
    }

    public static class PostUser implements Serializable {
        private String user_id;
        private String user_nickname;
        private String user_pic;

        public String getUser_id() {
            return user_id;
        }

        public String getUser_nickname() {
            return user_nickname;
        }

        public String getUser_pic() {
            return user_pic;
        }
    }

    public static class PostGuba implements Serializable {
        private String stockbar_code;
        private String stockbar_name;

        public String getStockbar_code() {
            return stockbar_code;
        }

        public String getStockbar_name() {
            return stockbar_name;
        }
    }
}
