package com.elveza.emlive.model;

import com.google.gson.Gson;

/** The picture upload's answer, {"result":0,"path":"..."} on success; null for text that is no such JSON. */
public class UploadFeedbackPicResult {

    private int result = -1;
    private String path;

    public static UploadFeedbackPicResult parse(String json) {
        try {
            return new Gson().fromJson(json, UploadFeedbackPicResult.class);
        } catch (RuntimeException e) {
            return null;
        }
    }

    public int getResult() {
        return result;
    }

    public String getPath() {
        return path;
    }
}
