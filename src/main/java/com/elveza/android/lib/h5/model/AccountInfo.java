package com.elveza.android.lib.h5.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The account handed to H5 pages (AccountProvider.getAccountInfo); subclasses add fields, and
 * toJson writes every field of the runtime class.
 */
public class AccountInfo {

    public String pi;
    public String ct;
    public String ut;
    public String uid;
    public String nickname;
    public String emCt;
    public String emUt;

    public JSONObject toJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return null;
        }
    }
}
