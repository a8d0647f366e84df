package com.elveza.android.lib.h5.model;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Self-stock data handed to H5 pages (JsBridgeHandler.getSelfStockInfo); subclasses add fields,
 * and toJson writes every field of the runtime class.
 */
public class SelfStockH5JsonInfo {

    public JSONObject toJson() {
        try {
            return new JSONObject(new Gson().toJson(this));
        } catch (JSONException e) {
            return null;
        }
    }
}
