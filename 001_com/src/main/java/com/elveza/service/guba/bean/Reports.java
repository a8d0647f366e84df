package com.elveza.service.guba.bean;

import com.google.gson.JsonArray;

import java.io.Serializable;

/** One page of reports: rc and me as in the other guba replies, re the reports of the page. */
public class Reports implements Serializable {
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
