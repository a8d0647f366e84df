package com.elveza.service.guba.bean;

import com.google.gson.JsonObject;

import java.io.Serializable;

/** A reply carrying one post: rc 1 for success, me the server's message, main_post the post. */
public class ReturnArticle implements Serializable {
    public int rc;
    public String me;
    public JsonObject main_post;
}
