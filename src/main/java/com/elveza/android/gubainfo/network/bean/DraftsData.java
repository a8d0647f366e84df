package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * What the user is writing (a post or a reply) and what it answers, handed from screen to screen
 * in the "intent_draftsdata" extra: the "@name" it starts with, the post's title and text, and the
 * text of the reply it quotes.
 */
public class DraftsData implements Serializable {
    private String atText;
    private String postTitle;
    private String text;
    private String sourceReplyText;

    public String getAtText() {
        return atText;
    }

    public void setAtText(String atText) {
        this.atText = atText;
    }

    public String getPostTitle() {
        return postTitle;
    }

    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSourceReplyText() {
        return sourceReplyText;
    }

    public void setSourceReplyText(String sourceReplyText) {
        this.sourceReplyText = sourceReplyText;
    }
}
