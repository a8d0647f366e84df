package com.elveza.service.guba.bean;

import com.google.gson.JsonArray;

import java.io.Serializable;

/** The short counts of an article: rc and me as in the other guba replies, re the counts. */
public class ArticleBriefInfo implements Serializable {
    public int rc;
    public String me;
    public JsonArray re;

    public int getRc() {
        return rc;
    }

    public String getMe() {
        return me;
    }
}
