package com.elveza.service.guba.bean;

import com.elveza.android.gubainfo.network.bean.User;

import java.io.Serializable;

/**
 * One report the user made: what was reported (the post of source_post_id and source_post_type,
 * its title, text, author post_user or the author's address post_ip; for a reply also the reply's
 * text and author reply_user) and how the report stands (fb_info).
 */
public class Report implements Serializable {
    private String source_post_id;
    private int source_post_type;
    private String post_title;
    private String post_content;
    private String post_ip;
    private User post_user;
    private String reply_text;
    private User reply_user;
    private FbInfo fb_info;

    public String getSourcePostId() {
        return source_post_id;
    }

    public int getSourcePostType() {
        return source_post_type;
    }

    public String getPostTitle() {
        return post_title;
    }

    public String getPostContent() {
        return post_content;
    }

    public String getPostIp() {
        return post_ip;
    }

    public User getPostUser() {
        return post_user;
    }

    public String getReplyText() {
        return reply_text;
    }

    public User getReplyUser() {
        return reply_user;
    }

    public FbInfo getFbInfo() {
        return fb_info;
    }
}
