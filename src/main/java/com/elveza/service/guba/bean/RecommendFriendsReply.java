package com.elveza.service.guba.bean;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** The recommended users: rc 1 for success, me the server's message, re the users. */
public class RecommendFriendsReply implements Serializable {
    public int rc;
    public String me;
    @SerializedName("re")
    public JsonArray users;

    public int getRc() {
        return rc;
    }

    public JsonArray getUsers() {
        return users;
    }
}
