package com.elveza.android.lib.h5.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app handed to H5 pages (AppInfoProvider.getAppInfo); subclasses such as EmH5AppInfo add
 * device fields, and toJson writes every field of the runtime class.
 */
public class AppInfo {

    public String ProductType;
    public String appversion;
    public String uniqueId;
    public String mobile;
    public String network;

    public JSONObject toJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return null;
        }
    }
}
