package com.elveza.service.guba.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The counts of one article in an ArticleBriefInfo reply: how often it was shared. */
public class ArticleBriefInfoRe implements Serializable {
    @SerializedName("post_forward_count")
    private int postForwardCount;

    public int getPostForwardCount() {
        return postForwardCount;
    }
}
