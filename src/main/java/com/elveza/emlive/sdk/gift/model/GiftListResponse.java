package com.elveza.emlive.sdk.gift.model;

import com.elveza.emlive.sdk.Response;

import java.util.List;

/** The gift service's catalog (or the gifts asked by number), with the catalog's version. */
public class GiftListResponse extends Response {
    private String version;
    private List<GiftItem> data;

    public String getVersion() {
        return version;
    }

    public List<GiftItem> getData() {
        return data;
    }
}
