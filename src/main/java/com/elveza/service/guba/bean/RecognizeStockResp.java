package com.elveza.service.guba.bean;

import com.google.gson.JsonArray;

import java.io.Serializable;

/** The stocks found in an uploaded picture: resultStatus and resultMsg from the server, data the stocks. */
public class RecognizeStockResp implements Serializable {
    public int resultStatus;
    public String resultMsg;
    public JsonArray data;

    public int getResultStatus() {
        return resultStatus;
    }

    public String getResultMsg() {
        return resultMsg;
    }
}
